/*
 * Shows a guided-step page for editing one channel's user agent. newInstance stores the channel in
 * the arguments, and createActions reads it back and builds three actions in order: version, blank
 * and user agent. The guidance header shows the channel's current agent. Clicking the user-agent
 * action opens an input dialog prefilled with the stored value. Submitting saves or clears the
 * per-channel override in SettingsStore, and updateUserAgentAction then rewrites the action's
 * description from the store.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsGuidedStep extends ChannelGuidanceFragment {
    private static final long KEY_USERAGENT = 1L;
    public Channel2 channel;
    /**
     * Added to the index selected in onStart. createActions resets it to 0, so the selection lands
     * on index 2, which is the user-agent action.
     */
    public int actionOffset = 0;

    public static Channel2 getChannel(SettingsGuidedStep step) {
        return step.channel;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(createActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_playback_useragent_title);
        String breadcrumb = getResources().getString(R.string.setting_playback_useragent_title_description);
        // channel is only assigned in createActions, so this relies on the actions having been
        // created first.
        String description = channel.getUserAgent();
        Drawable icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(getActivity(), R.drawable.ic_player_useragent);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        // The id is narrowed to int and compared with the long key 1. Only the user-agent action
        // matches, and any other click does nothing.
        if ((int) action.getId() == KEY_USERAGENT) {
            // The dialog default stays empty when there is no channel, no account, or no account
            // user agent. Otherwise it is the account's user agent.
            String defUseragent = "";
            if (channel != null) {
                if (channel.getAccount() == null || channel.getAccount().getUserAgent() == null) {
                    defUseragent = "";
                } else {
                    defUseragent = channel.getAccount().getUserAgent();
                }
            }
            DialogUtils.showInputDialog(
                    context, context.getString(R.string.setting_playback_useragent_title),
                    context.getString(R.string.setting_playback_useragent_title_description),
                    getString(R.string.from_channels),
                    context.getString(R.string.save),
                    context.getString(R.string.cancel),
                    SettingsStore.getUserAgent(context, channel),
                    defUseragent,
                    InputType.TYPE_CLASS_TEXT,
                    new DialogUtils.InputValidatorCallback() {
                        @Override
                        public boolean validate(String input) {
                            // Every input is accepted, including empty text, which onSubmit treats
                            // as a request to clear the override.
                            return true;
                        }

                        @Override
                        public void onSubmit(String input) {
                            // An empty entry removes the override, so the description falls back
                            // to the from-channels text. Any other entry is stored as typed.
                            if (TextUtils.isEmpty(input)) {
                                SettingsStore.clearUserAgent(context, channel);
                            } else {
                                SettingsStore.setUserAgent(context, channel, input);
                            }
                            updateUserAgentAction();
                        }

                        @Override
                        public void onCancel() {
                            // Do nothing.
                        }
                    }
            );
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Index 2 is the user-agent action, after the version action at 0 and the blank action at
        // 1.
        setSelectedActionPosition(2 + actionOffset);
        setDescription(R.string.setting_playback_useragent_title_description);
        getActivity().setResult(1006);
        // Refreshing here makes the description match the store every time the page is shown, not
        // only after a submit.
        updateUserAgentAction();
    }

    public final List<GuidedAction> createActions() {
        FragmentActivity context = getActivity();
        ((ActionStylist) getGuidedActionsStylist()).setActionEnabled(1, new int[]{1});
        // This must run before anything else reads channel. The key matches the one newInstance
        // writes.
        channel = ((Channel2) getArguments().getSerializable("channel"));

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        actionOffset = 0;
        actions.add(new GuidedAction.Builder(context).id(KEY_USERAGENT)
                .icon(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_player_useragent))
                .title(getResources().getString(R.string.setting_playback_useragent_title)).build());
        return actions;
    }

    public void updateUserAgentAction() {
        final Context context = getActivity();
        // Assumes the user-agent action exists, which createActions guarantees by always adding
        // it.
        GuidedAction action = findActionById(KEY_USERAGENT);

        if (SettingsStore.hasUserAgent(context, channel)) {
            action.setDescription(SettingsStore.getUserAgent(context, channel));
        } else {
            action.setDescription(getString(R.string.from_channels));
        }
        notifyActionChanged(findActionPositionById(KEY_USERAGENT));
    }

    /**
     * The channel is written as a Serializable under the "channel" key that createActions reads
     * back.
     */
    public static SettingsGuidedStep newInstance(Channel2 channel) {
        SettingsGuidedStep step = new SettingsGuidedStep();
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        step.setArguments(args);
        return step;
    }
}
