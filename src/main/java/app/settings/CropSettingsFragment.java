/*
 * Lets the user view and edit four crop values (top, bottom, right and left) for one Channel2
 * passed in the arguments, plus a row that resets them. createActions reads the channel and builds
 * the rows, using the values stored in SettingsStore as descriptions. A click either resets the
 * crop, or opens a numeric input dialog whose submit stores the new value, updates that row in
 * place and calls ActivityMain.restart. Action ids link rows to click cases: 100 is reset, and 10,
 * 20, 30 and 40 are top, bottom, right and left.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A guided step fragment that shows the crop settings of a channel.
 */
public class CropSettingsFragment extends ChannelGuidanceFragment {

    /**
     * Assigned only in createActions from the channel argument, so onCreateGuidance and the click
     * handlers rely on createActions having run first.
     */
    public Channel2 channel;

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The channel's name appears as the breadcrumb above the crop title.
        GuidanceStylist.Guidance guid =  new GuidanceStylist.Guidance(getResources().getString(R.string.setting_playback_crop_title),
                getResources().getString(R.string.setting_playback_crop_title_description),
                channel.getName(),AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_crop));
        return guid;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The rows come only from createActions; super.onCreateActions is not called here.
        actions.addAll(createActions());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final Context context = getActivity();


        // Ids other than the five cases below fall through the switch with no effect.
        switch ((int) action.getId()) {
            // Reset removes the channel's stored crop and rebuilds every row, so the descriptions
            // show what SettingsStore now returns, then restarts through ActivityMain.
            case 100:
                SettingsStore.removeCrop(context, channel);
                setActions(createActions());
                ActivityMain.restart(context);
                break;
            case 10:
                // The current top value is passed to the dialog as text with a numeric input type;
                // the callback stores on submit and does nothing on cancel.
                DialogUtils.showInputDialog(context, context.getString(R.string.ontop),
                        context.getString(R.string.setting_playback_crop_ontop),

                        "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCropTop(context, channel).toString(),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // An empty submission counts as 0, so clearing the field and
                                // saving stores 0.
                                if (input.isEmpty()) {
                                    input = "0";
                                }
                                try {
                                    // Input that does not fit an int, for example 99999999999,
                                    // throws here; the catch prints it, nothing is stored, the row
                                    // is unchanged and no restart happens.
                                    int paddingValue = Integer.parseInt(input);
                                    SettingsStore.setCropTop(context, channel,paddingValue);

                                        // The row shows the text exactly as typed, so 007 is
                                        // stored as 7 but displayed as 007 until the rows are
                                        // rebuilt.
                                        findActionById(10).setDescription(input);
                                        notifyActionChanged(findActionPositionById(10));

                                    // The restart comes after the store and the row update, so a
                                    // failure above skips it.
                                    ActivityMain.restart(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                // validate accepts any text, so the parse in onSubmit is the only
                                // check on the value.
                                return true;
                            }
                        });

                break;
            case 20:
                // Same flow as top, for the bottom value and row 20.
                DialogUtils.showInputDialog(context, context.getString(R.string.onbottom),
                        context.getString(R.string.setting_playback_crop_onbottom),

                        "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCropBottom(context, channel).toString(),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String input) {
                                if (input.isEmpty()) {
                                    // Empty bottom input also becomes 0, and a non-int entry is
                                    // only printed without storing anything.
                                    input = "0";
                                }
                                try {
                                    int paddingValue = Integer.parseInt(input);
                                    SettingsStore.setCropBottom(context, channel,paddingValue);
                                    // Row 20 is looked up by id, so its position is found
                                    // correctly whatever rows come before it.
                                    findActionById(20).setDescription(input);
                                    notifyActionChanged(findActionPositionById(20));
                                    ActivityMain.restart(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });

                break;
            case 30:
                // Same flow as top, for the right value and row 30.
                DialogUtils.showInputDialog(context, context.getString(R.string.onright),
                        context.getString(R.string.setting_playback_crop_onright),

                        "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCropRight(context, channel).toString(),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String input) {
                                if (input.isEmpty()) {
                                    input = "0";
                                }
                                try {
                                    int paddingValue = Integer.parseInt(input);
                                    SettingsStore.setCropRight(context, channel,paddingValue);
                                    findActionById(30).setDescription(input);
                                    notifyActionChanged(findActionPositionById(30));
                                    ActivityMain.restart(context);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });

                break;
            case 40:
                // Same flow as top, for the left value and row 40.
                DialogUtils.showInputDialog(context, context.getString(R.string.onleft),
                        context.getString(R.string.setting_playback_crop_onleft),

                        "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCropLeft(context, channel).toString(),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String input) {
                                if (input.isEmpty()) {
                                    input = "0";
                                }
                                try {
                                    int paddingValue = Integer.parseInt(input);
                                    SettingsStore.setCropLeft(context, channel,paddingValue);
                                    findActionById(40).setDescription(input);
                                    notifyActionChanged(findActionPositionById(40));
                                    ActivityMain.restart(context);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });

                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The step description text is set on every start, after super.onStart.
        setDescription(R.string.setting_playback_crop_content_description);
    }

    public final List<GuidedAction> createActions() {
        final Context context = getActivity();
        // The channel is read again from the arguments on every call, including the rebuild after
        // a reset.
        channel = (Channel2) getArguments().getSerializable("channel");
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        // Ids 10 to 40 get view type 1 and the reset row 100 gets type 3 before the rows are
        // built.
        stylist.setViewTypeFor(1,new int[]{10, 20, 30,40});
        stylist.setViewTypeFor(3,new int[]{100});
        List<GuidedAction> actions = new ArrayList<>();

        // Row order is version, blank, reset, then top, bottom, right and left.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        // The reset row shows the def string with the crop default description rather than a
        // stored value.
        actions.add(new GuidedAction.Builder(context)
                .id(100)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_player_crop))
                .title(getResources().getString(R.string.def))
                .description(getResources().getString(R.string.setting_playback_crop_def))
                .build());
        // Each side's description is its stored value as text, the same text the dialog receives
        // for that side.
        actions.add(new GuidedAction.Builder(context)
                .id(10)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_player_crop))
                .title(getResources().getString(R.string.ontop))
                .description(SettingsStore.getCropTop(context, channel).toString())
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(20)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_player_crop))
                .title(getResources().getString(R.string.onbottom))
                .description(SettingsStore.getCropBottom(context, channel).toString())
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(30)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_player_crop))
                .title(getResources().getString(R.string.onright))
                .description(SettingsStore.getCropRight(context, channel).toString())
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(40)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_player_crop))
                .title(getResources().getString(R.string.onleft))
                .description(SettingsStore.getCropLeft(context, channel).toString())
                .build());
        return actions;
    }

    /**
     * Use this factory, because createActions reads the channel argument and fails without
     * arguments.
     */
    public static CropSettingsFragment newInstance(Channel2 channel) {
        CropSettingsFragment fragment = new CropSettingsFragment();

        Bundle args = new Bundle();
        // The channel is stored as a Serializable under the channel key, which createActions reads
        // back.
        args.putSerializable("channel", channel);

        fragment.setArguments(args);
        return fragment;
    }
}
