/*
 * A guided settings step with three rows for EPG language options: the local EPG language and two
 * on/off flags. buildActions puts the version and blank header actions first, then the three rows.
 * Clicking a row opens an OptionsStepFragment whose listener writes the chosen value to
 * SettingsStore. onResume reads SettingsStore again to rewrite each row's description, so a choice
 * made in the pushed step shows once this step comes back. Actions the base class recognises are
 * handled there before any row logic.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class RegionSettingsFragment extends BaseGuidedFragment {

    /**
     * Row ids are used as switch cases in onGuidedActionClicked and as lookup keys in onResume, so
     * each must be distinct.
     */
    private static final int ROW_EPG_LOCAL_LANG = 10238;
    private static final int ROW_EPG_SHOW_LANG = 10239;
    private static final int ROW_EPG_SHOW_NOLANG = 10240;

    /**
     * Passed to refreshActions at the end of onResume; it covers only the two on/off rows.
     */
    public int[] changedActionIds = {ROW_EPG_SHOW_LANG,ROW_EPG_SHOW_NOLANG};

    public static RegionSettingsFragment newInstance() {
        return new RegionSettingsFragment();
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guidance takes title, description, breadcrumb and icon in that order, so the local named
        // breadcrumb fills the description slot and the region title fills the breadcrumb slot.
        String title = getResources().getString(R.string.setting_region_epglocal_title);
        String breadcrumb = getResources().getString(R.string.setting_region_epglocal_title_description);
        String description = getResources().getString(R.string.setting_region_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_epglanguage);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // A true result means the base class consumed the click, so the row handling below is
        // skipped.
        if (super.handleBaseAction(action))
            return;
        Context context = getContext();
        OptionsStepFragment optionsFragment;
        switch ((int) action.getId()) {
            case ROW_EPG_LOCAL_LANG:
                // OptionsStepFragment reads icons[i] for every title, so this array needs at least
                // as many entries as title_list; the first two are both the default icon for the
                // default row and the first language row.
                int[] img_ids = new int[]{R.drawable.ic_guideaction_lang_def,R.drawable.ic_guideaction_lang_def, R.drawable.ic_guideaction_lang_eng, R.drawable.ic_guideaction_lang_rus, R.drawable.ic_guideaction_lang_ukr, R.drawable.ic_guideaction_lang_bul};
                String[] values = getResources().getStringArray(R.array.set_language_values);
                // the first entry stands for the default value
                List<String> values_l = new ArrayList<String>();
                values_l.add(UiDefaults.DEFAULT_VALUE);
                values_l.addAll(Arrays.asList(values));
                // The options are offset by one for the default entry, so a stored value equal to
                // values[1] gives index 2; an unknown value gives -1, which is turned into 0
                // below.
                int selIndex = values_l.indexOf(SettingsStore.getLocalEpgLang(context));
                String[] titles = getResources().getStringArray(R.array.set_language);
                List<String> title_list = new ArrayList<String>();
                // titles[0] is repeated so the default row has a label and titles, values and
                // descriptions stay aligned index by index with values_l.
                title_list.add(titles[0]);
                title_list.addAll(Arrays.asList(titles));
                String[] descriptions = getResources().getStringArray(R.array.set_language_description);
                List<String> description_list = new ArrayList<String>();
                // The default row's description is the app_value string; the real descriptions
                // follow from index 1.
                description_list.add(getString(R.string.app_value));
                description_list.addAll(Arrays.asList(descriptions));
                optionsFragment = OptionsStepFragment.newInstance(getString(R.string.setting_region_title),getString(R.string.setting_region_epglocal_title),
                        getResources().getString(R.string.setting_region_epglocal_title_description2),
                        getResources().getString(R.string.setting_region_epglocal_content_description),
                        R.drawable.ic_guideaction_epglanguage,null, title_list.toArray(new String[title_list.size()]), description_list.toArray(new String[title_list.size()]),  img_ids, selIndex <= 0 ? 0 : selIndex,null);
                // The row index maps back through values_l, so choosing row 0 stores
                // DEFAULT_VALUE.
                optionsFragment.setOptionListener((position, bundle) -> {
                    SettingsStore.setLocalEpgLang(context,values_l.get(position));
                });
                 FragmentNavigator.add(getFragmentManager(), optionsFragment);
            break;

            case ROW_EPG_SHOW_LANG:
                optionsFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epgshowlang_title),
                        getResources().getString(R.string.setting_region_epgshowlang_title_description),
                        getResources().getString(R.string.setting_region_epgshowlang_content_description),
                        R.drawable.ic_guideaction_epglanguage,null, SettingsStore.isLocalEpgShowLang(context), null);
                optionsFragment.setOptionListener((position, bundle) -> {
                    SettingsStore.setLocalEpgShowLang(context, position == 0);
                });
                FragmentNavigator.add(getFragmentManager(), optionsFragment);

                break;
            case ROW_EPG_SHOW_NOLANG:
                optionsFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epgshownolang_title),
                        getResources().getString(R.string.setting_region_epgshownolang_title_description),
                        getResources().getString(R.string.setting_region_epgshownolang_content_description),
                        R.drawable.ic_guideaction_epglanguage,null, SettingsStore.isLocalEpgShowNoLang(context), null);
                // Same row 0 means on mapping as above, for the no-language flag.
                optionsFragment.setOptionListener((position, bundle) -> {
                    SettingsStore.setLocalEpgShowNoLangFlag(context, position == 0);
                });
                FragmentNavigator.add(getFragmentManager(), optionsFragment);
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        // findActionById is checked for null because the rows may not be built yet.
        GuidedAction action = findActionById(ROW_EPG_SHOW_LANG);
        if (action != null) {
            String[] descriptions = UiDefaults.getOnOffLabels();
            // Flag true picks label 0 and false picks label 1, the same order the option step
            // uses.
            action.setDescription(descriptions[!SettingsStore.isLocalEpgShowLang(activity) ? 1 : 0]);
            notifyActionChanged(findActionPositionById(ROW_EPG_SHOW_LANG));
        }
        action = findActionById(ROW_EPG_SHOW_NOLANG);
        if (action != null) {
            String[] descriptions = UiDefaults.getOnOffLabels();
            action.setDescription(descriptions[!SettingsStore.isLocalEpgShowNoLang(activity) ? 1 : 0]);
            notifyActionChanged(findActionPositionById(ROW_EPG_SHOW_NOLANG));
        }
        action = findActionById(ROW_EPG_LOCAL_LANG);
        if (action != null) {

            // These lists are built the same way as in the click handler, so a row index means the
            // same in both places.
            String[] titles = getResources().getStringArray(R.array.set_language);
            List<String> title_list = new ArrayList<String>();
            title_list.add(titles[0]);
            title_list.addAll(Arrays.asList(titles));
            String[] values = getResources().getStringArray(R.array.set_language_values);
            List<String> values_l = new ArrayList<String>();
            values_l.add(UiDefaults.DEFAULT_VALUE);
            values_l.addAll(Arrays.asList(values));

            // Math.max turns a -1 from indexOf into 0, so an unknown stored value shows the
            // default row's label, which is titles[0].
            action.setDescription(title_list.get(Math.max(0, values_l.indexOf(SettingsStore.getLocalEpgLang(activity)))));
            notifyActionChanged(findActionPositionById(ROW_EPG_LOCAL_LANG));
        }

        // Called after each row's description is updated and notified above.
        refreshActions( changedActionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The region content description is set again each time the step starts.
        setDescription(R.string.setting_region_epglocal_content_description);
    }


    /**
     * Order matters: the two header actions sit at positions 0 and 1, followed by the three rows;
     * hasNext marks each row as opening another step.
     */
    public List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));
        GuidedAction action;

        action = new GuidedAction.Builder(activity)
                .id(ROW_EPG_LOCAL_LANG)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage))
                .title(getResources().getString(R.string.setting_region_epglocal_title)).hasNext(true).editable(false).build();
        actions.add(action);
        action = new GuidedAction.Builder(activity)
                .id(ROW_EPG_SHOW_LANG)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage))
                .title(getResources().getString(R.string.setting_region_epgshowlang_title)).hasNext(true).editable(false).build();
        actions.add(action);
        action = new GuidedAction.Builder(activity).id(ROW_EPG_SHOW_NOLANG).icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage)).title(getResources().getString(R.string.setting_region_epgshownolang_title)).hasNext(true).editable(false).build();
        actions.add(action);



        return actions;
    }

}
