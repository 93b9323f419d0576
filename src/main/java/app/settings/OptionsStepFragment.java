/*
 * A guided step that offers one choice from a list of titles as a radio group of rows and reports
 * the chosen index to a listener. The newInstance overloads all end in the full form, which merges
 * caller extras with the non-null texts, icon, style, selected index, descriptions and per-row
 * icons into the fragment arguments. onCreateActions puts a version action and a blank action
 * first, then one row per title whose id is its index. Focus is moved to value + 2 to pass over
 * those two header rows. A click pops the back stack, then calls the listener, so a listener must
 * be set before the step is shown.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import team.anterra.player.ApplicationBase;

public class OptionsStepFragment extends BaseGuidedFragment  {

    public interface OptionListener {
        /**
         * position is the index into titles; args are this fragment's arguments, including any
         * extras the caller passed in.
         */
        void onOptionSelected(int position, Bundle args);
    }

    /**
     * Null until one of the setters runs; onGuidedActionClicked calls it without a check.
     */
    public OptionListener listener;
    /**
     * Filled from the arguments each time onCreateActions runs.
     */
    public String [] titles;

    public static OptionsStepFragment newInstance(String overtitle, String title, String title_desc, String content_desc, Integer icon, Integer style, Boolean value, Bundle args) {

        // The flag is mapped onto the on/off labels: true checks row 0, false checks row 1.
        return newInstance(overtitle, title, title_desc, content_desc, icon, style, UiDefaults.getOnOffLabels(), null, null, !value ? 1 : 0, args);
    }

    public static OptionsStepFragment newInstance(String overtitle, String title, String title_desc, String content_desc, Integer icon, Integer style, int value, Bundle args) {
        // The int form offers the color names, with value as the checked index.
        return newInstance(overtitle, title, title_desc, content_desc, icon, style, UiDefaults.getColorNames(), null,null,value, args);

    }

    public static OptionsStepFragment newInstance(String overtitle, String title, String title_desc, String content_desc, Integer icon, Integer style, String[] titles, Integer value, Bundle args) {
       return newInstance(overtitle, title, title_desc, content_desc, icon, style,titles,null, null, value, args);
    }


    public static OptionsStepFragment newInstance(String overtitle, String title, String title_desc, String content_desc, Integer icon, Integer style, String[] titles, String []descriptions, int[] icons, Integer value, Bundle args) {



        OptionsStepFragment fragment = new OptionsStepFragment();

        Bundle arguments = new Bundle();
        // Caller extras are copied first, so the named keys below replace any same-named extras.
        if(args!=null) {
            arguments.putAll(args);
        }
        if (overtitle != null)
            arguments.putString("overtitle", overtitle);
        if (title != null)
            arguments.putString("title", title);
        if (title_desc != null)
            arguments.putString("title_desc", title_desc);
        if (content_desc != null)
            arguments.putString("content_desc", content_desc);
        if (icon != null)
            arguments.putInt("icon", icon);
        if (style != null)
            arguments.putInt("style", style);
        // With no value the key is absent; onCreateActions then checks row 0 and focus goes to
        // position 2.
        if (value != null)
            arguments.putInt("value", value);
        if (descriptions != null)
            arguments.putStringArray("descriptions", descriptions);
        // Titles are stored even when null, unlike the optional keys above.
        arguments.putStringArray("titles", titles);
        if (icons!=null)
            arguments.putIntArray("arricon", icons);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Drawable icon;
        String overtitle = null;
        String title = null;
        String description = null;
        Bundle args = getArguments();
        // The icon is loaded only when the key exists, so the -1 fallback is never used.
        if (args.containsKey("icon"))
            icon = AppCompatResources.getDrawable(getActivity(), args.getInt("icon", -1));
        else
            icon = null;
        if (args.containsKey("overtitle"))
            overtitle = args.getString("overtitle");
        if (args.containsKey("title"))
            title = args.getString("title");
        if (args.containsKey("title_desc"))
            description = args.getString("title_desc");
        // Guidance takes title, description, breadcrumb and icon in that order, so the overtitle
        // is shown as the breadcrumb.
        return new GuidanceStylist.Guidance(title, description, overtitle, icon);
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        // One fixed action id is registered as wide with the custom stylist.
        stylist.addWideIds(new Long[]{-9223372036854775806L});
        return stylist;
    }


    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        int i = 0;
        FragmentActivity context = getActivity();
        Bundle arguments = getArguments();
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.reset();
        titles = arguments.getStringArray("titles");
        String[] descr=null;
        Drawable drawable;
        int[] icons= arguments.containsKey("arricon")? arguments.getIntArray("arricon") : null;
        // The version and blank actions take positions 0 and 1, so option row i sits at position i
        // + 2.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        // For example, value 3 checks the fourth title; without a value row 0 is checked.
        int checkedIndex =getArguments().containsKey("value")?getArguments().getInt("value"):0;
        if(getArguments().containsKey("descriptions")){
            descr = getArguments().getStringArray("descriptions");
            // descr, and icons when given, must hold at least titles.length entries, since both
            // are indexed by i.
            for (i = 0; i < titles.length; i++) {
                drawable =icons!=null? AppCompatResources.getDrawable(context, icons[i]):null;
                // The id is the title index, which is what a click reports; the shared check set
                // id makes the rows behave as a radio group.
                GuidedAction option = new GuidedAction.Builder(context)
                        .id(i)
                        .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                        .checked(i == checkedIndex).icon(drawable).title(titles[i]).description(descr[i]).build();
                actions.add(option);
                stylist.setActionIds(9, new int[]{i});
            }
        }
        else {
            // Same rows as above, only without descriptions.
            for (i = 0; i < titles.length; i++) {
                drawable = icons != null ? AppCompatResources.getDrawable(context, icons[i]) : null;
                GuidedAction option = new GuidedAction.Builder(context)
                        .id(i)
                        .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                        .checked(i == checkedIndex).icon(drawable).title(titles[i]).build();
                actions.add(option);
                stylist.setActionIds(9, new int[]{i});
            }
        }
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // popBackStack is asynchronous, so the listener runs before this step has actually left
        // the screen.
        getFragmentManager().popBackStack();
        // The action id is narrowed back to the int index given in onCreateActions.
        this.listener.onOptionSelected((int) action.getId(), getArguments());
    }

    public void setOptionListener(OptionListener listener) {
        // Only one listener is kept; each setter below replaces the one set before.
        this.listener = listener;
    }

    /**
     * Other names for setOptionListener, as the screens that open this step call it.
     */
    public void setListener(OptionListener listener) {
        setOptionListener(listener);
    }

    public void setCallback(OptionListener listener) {
        setOptionListener(listener);
    }

    public void setOnOptionSelected(OptionListener listener) {
        setOptionListener(listener);
    }

    public void setOnResultListener(OptionListener listener) {
        setOptionListener(listener);
    }

    /**
     * Marks a wizard step that may be left without choosing.
     */
    public boolean skippable;

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * Another name for setStepLabel.
     */
    public void setSubtitle(String label) {
        setStepLabel(label);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        // the option rows follow the two header actions
        if(args.containsKey("value")) {
            // For example, value 1 puts focus on position 3, the second option row.
            setSelectedActionPosition(args.getInt("value") + 2);
        }else{
            setSelectedActionPosition(2);
        }
        // Set on every start, and only when a content description was passed in.
        if(args.containsKey("content_desc"))
            setDescription(args.getString("content_desc"));
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args.containsKey("value")) {
            // The same focus is applied once the view exists and again in onStart, so it holds on
            // first display and each time the step restarts.
            setSelectedActionPosition(args.getInt("value") + 2);
        }else{
            setSelectedActionPosition(2);
        }

        }
}
