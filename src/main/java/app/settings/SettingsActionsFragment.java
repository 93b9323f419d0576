/*
 * Leanback guided-step screen that shows a single-choice list of options from its argument Bundle
 * and reports the picked option to an ActionListener. newInstance packs titles, optional
 * descriptions, icons and the current value into the arguments. onCreateActions turns them into
 * checkable actions placed after a version row and a blank row, which is why positions are offset
 * by two. A title equal to the profile-color string gets id 999 and, when clicked, opens a hex
 * input dialog. Every selection pops the back stack before notifying the listener, so setListener
 * must be called before any click.
 */
package app.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsActionsFragment extends BaseGuidedFragment{

    /**
     * Receives the chosen action id, a string value ("#RRGGBB" for id 999, otherwise empty) and
     * this fragment's arguments.
     */
    public ActionListener listener;
    public interface ActionListener {
        void onActionSelected(int actionId, String strValue, Bundle fragmentArguments);
    }
    public void setListener(ActionListener listener){
        this.listener = listener;
    }

    public String[] titles;
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        final FragmentActivity context = getActivity();
        Bundle args = getArguments();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // Earlier type registrations are cleared, then the loops below register exactly one type
        // per option.
        actionStylist.clearActionTypes();

        titles = args.getStringArray("titles");
        // When present, arricon and descriptions need at least as many entries as titles, or the
        // loops throw on indexing.
        final int [] icons = (args.containsKey("arricon")) ? args.getIntArray("arricon"): null;

        // These two leading rows shift every option by two positions, which onStart accounts for
        // when it selects.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        // value is the index of the option to check; without it, the first option is checked.
        int checkedIndex = 0;
        if (getArguments().containsKey("value"))
            checkedIndex = getArguments().getInt("value");

        if (getArguments().containsKey("descriptions")){
            final String [] descs = getArguments().getStringArray("descriptions");
            for (int j = 0; j < titles.length; j++) {

                Drawable drawable = (icons == null)? null: UiHelper.createRectShadowDrawable(icons[j]);
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    drawable = UiHelper.createCircleShadowDrawable(icons[j]);
                // The profile-color option gets the fixed id 999 that onGuidedActionClicked tests
                // for. Every other option uses its index, so the third title gets id 2.
                int actionId = j;
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    actionId = 999;
                actions.add(new GuidedAction.Builder(context)
                        .id(actionId)
                        .checkSetId(1)
                        .checked(j == checkedIndex)
                        .icon(drawable)
                        .title(titles[j])
                        .description(descs[j])
                        .build());
                // ActionStylist gets type 1 for the color option and type 9 for every other
                // option.
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    actionStylist.setActionType(1, new int[]{actionId});
                else
                    actionStylist.setActionType(9, new int[]{actionId});
            }
        }else{
            for (int j = 0; j < titles.length; j++) {

                Drawable drawable = (icons == null)? null: UiHelper.createRectShadowDrawable(icons[j]);
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    drawable = new ColorDrawable(icons[j]);
                int actionId = j;
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    actionId = 999;
                actions.add(new GuidedAction.Builder(context)
                        .id(actionId)
                        .checkSetId(1)
                        .checked(j == checkedIndex)
                        .icon(drawable)
                        .title(titles[j])
                        .build());
                if (titles[j].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    actionStylist.setActionType(1, new int[]{actionId});
                else
                actionStylist.setActionType(9, new int[]{actionId});
            }
        }

    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        Long[] id ={-9223372036854775806L};
        stylist.addDimmedIds(id);

        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle args = getArguments();

        Drawable icon = null;
        if (args.containsKey("icon")) {
            icon = UiHelper.createRectShadowDrawable(args.getInt("icon"));
        }
        String title = null;
        if (args.containsKey("overtitle")) {
            title = args.getString("overtitle");
        }
        String breadcrumb = null;
        if (args.containsKey("title")) {
            breadcrumb = args.getString("title");
        }
        String description = null;
        if (args.containsKey("title_desc")){
            description = args.getString("title_desc");
        }
        final GuidanceStylist.Guidance guidance =
                new GuidanceStylist.Guidance(breadcrumb, description, title, icon);
        return guidance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entranceEnabled = false; // block animation
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // The color option keeps the screen open while a dialog asks for a hex value, prefilled
        // from the action's description with "#" removed.
        if (action.getId() == 999){

            DialogUtils.showInputDialog(getContext(),
                    getString(R.string.setting_profile_color_set),
                    getString(R.string.setting_profile_color_set_description),
                    "", getString(R.string.ok), getString(R.string.cancel),
                    action.getDescription().toString().replace("#","") , new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String input) {
                            // The screen is popped before the listener runs, and the listener gets
                            // the value with "#" put back, so input 1A2B3C arrives as "#1A2B3C".
                            getFragmentManager().popBackStack();
                            getListener(SettingsActionsFragment.this).onActionSelected((int)action.getId(), "#" + input, getArguments());
                        }

                        @Override
                        public boolean validate(String input) {
                            // Only exactly six characters that Color.parseColor accepts pass.
                            // "FF0000" passes, "GG0000" fails parsing, and eight-digit ARGB fails
                            // the length check.
                            if (input.length()!=6)
                                return false;
                            try {
                                Color.parseColor("#" + input);
                            }
                            catch(Exception e){
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        else {
            // Every other option reports its index as the id, with an empty value.
            getFragmentManager().popBackStack();
            listener.onActionSelected((int) action.getId(), "", getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        // Focuses the checked option, offset by the version and blank rows. For example, value 3
        // focuses position 5, and with no value the first option at position 2 is focused.
        if (args.containsKey("value")){
            setSelectedActionPosition( args.getInt("value")+2);
        }else
            setSelectedActionPosition(2);

        if (args.containsKey("content_desc"))
            setDescription(args.getString("content_desc"));
    }


    /**
     * Null optional parameters are left out of the Bundle, so the containsKey checks elsewhere
     * fall back to defaults. titles is always stored and must be non-null, since onCreateActions
     * reads its length. Entries from args go in first, so explicit parameters overwrite keys with
     * the same name.
     */
    public static SettingsActionsFragment newInstance(String title,
                                                      String description,
                                                      String descShort,
                                                      String contentDesc,
                                                      Integer icon,
                                                      Integer style,
                                                      String[] titles,
                                                      String[] descriptions,
                                                      int[] arricon,
                                                      Integer value,
                                                      Bundle args){
        final SettingsActionsFragment fragment = new SettingsActionsFragment();
        final Bundle arguments = new Bundle();
        if (args != null)
            arguments.putAll(args);
        if (title != null)
            arguments.putString("overtitle", title);
        if (description !=null)
            arguments.putString("title", description);
        if (descShort != null)
            arguments.putString("title_desc", descShort);
        if (contentDesc != null)
            arguments.putString("content_desc", contentDesc);
        if (icon != null)
            arguments.putInt("icon", icon);
        if (style != null)
            arguments.putInt("style", style);
        if (value != null)
            arguments.putInt("value", value);
        if (descriptions != null)
            arguments.putStringArray("descriptions", descriptions);

        arguments.putStringArray("titles", titles);

        if (arricon != null)
            arguments.putIntArray("arricon", arricon);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Static accessor for the listener field, used from the anonymous dialog callback.
     */
    public static ActionListener getListener(SettingsActionsFragment fragment){
        return fragment.listener;
    }
}
