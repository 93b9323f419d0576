package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top-level interface settings screen. The nested fragments below are its sub-screens, each pushed
 * through FragmentNavigator.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {
    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    /**
     * Sub-screen for EPG depth. It links to the past and future depth screens, the next-EPG
     * screen, and an inline dialog for EPG slicing in minutes.
     */
    public static class DepthEpgFragment extends BaseGuidedFragment {
        private static final int ACTION_ID_DEPTH_EPG_PAST = 10103;
        private static final int ACTION_ID_DEPTH_EPG_FUTURE = 10104;
        private static final int ACTION_ID_EPG_SLICING = 10105;
        private static final int ACTION_ID_NEXT_EPG = 10106;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            // Group 1 is the group selected here and receives the slicing action below. The past
            // and future entries are assigned to group 0.
            stylist.setSelectedGroup(1);
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_PAST});
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_FUTURE});

            String Title;

            // Back and exit are added first on every screen here. Clicks on them are taken by
            // handleCommonAction before the id switch runs.
            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            // Each entry is added only when its feature is available. hasNext and enabled follow
            // the enabled flag, while the stylist's enabled state comes from the separate checked
            // flag.
            if (AppConfig.isPastEpgAvailable()) {
                Title = getResources().getString(R.string.setting_interface_depthepgpast_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_PAST)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(Title)
                        .hasNext(AppConfig.isPastEpgEnabled())
                        .enabled(AppConfig.isPastEpgEnabled())
                        .build());
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_PAST, AppConfig2.isPastEpgChecked());
            }

            if (AppConfig.isFutureEpgAvailable()) {
                Title = getResources().getString(R.string.setting_interface_depthepgfuture_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_FUTURE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(Title)
                        .hasNext(AppConfig.isFutureEpgEnabled())
                        .enabled(AppConfig.isFutureEpgEnabled())
                        .build());
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_FUTURE, AppConfig2.isFutureEpgChecked());
            }

            if (AppConfig.isEpgSlicingAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_EPG_SLICING)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epg_slicing))
                        .title(getResources().getString(R.string.setting_interface_epgslicing_title))
                        .enabled(AppConfig.isEpgSlicingEnabled())
                        .build());
                stylist.setActionGroup(1, new int[]{ACTION_ID_EPG_SLICING});
                stylist.setActionEnabled(ACTION_ID_EPG_SLICING, AppConfig2.isEpgSlicingChecked());
            }

            // The next-EPG entry is shown when either flag is set and is always clickable.
            if (AppConfig.isNextEpgAvailable() || AppConfig.isNextEpgOptionAvailable()) {
                Title = getResources().getString(R.string.setting_interface_showepg_next_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_NEXT_EPG)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg))
                        .title(Title)
                        .hasNext(true)
                        .enabled(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_NEXT_EPG, AppConfig.isNextEpgAvailable() || AppConfig.isNextEpgOptionAvailable());
            }

            // The base class is called last, so it receives the complete action list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_depthepg_title);
            String Description = getString(R.string.setting_interface_depthepg_title_description);
            String Action = getString(R.string.setting_interface_title);

            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Common actions such as back and exit are consumed here and never reach the switch.
            if (super.handleCommonAction(action)) return;
            Context context = getActivity();
            FragmentManager fm = getFragmentManager();

            // The action ids are small int constants, so narrowing the long id loses nothing.
            switch ((int) action.getId()) {
                case ACTION_ID_DEPTH_EPG_PAST:
                    FragmentNavigator.add(fm, new DepthEpgPastFragment());
                    break;
                case ACTION_ID_DEPTH_EPG_FUTURE:
                    FragmentNavigator.add(fm, new DepthEpgFutureFragment());
                    break;
                case ACTION_ID_EPG_SLICING:
                    // The stored milliseconds are shown as whole minutes, truncated. For example,
                    // 1,800,000 ms shows "30" and 90,000 ms shows "1".
                    String currentVal = String.valueOf(SettingsStore.getEmptyEpgMillis(context) / 60000);
                    DialogUtils.InputValidatorCallback inputValidatorCallback = new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onInputConfirmed(String text) {
                            try {
                                // Entered in minutes, stored in seconds
                                long emptyEpgSeconds = Long.parseLong(text) * 60000 / 1000;
                                SettingsStore.setEmptyEpgSec(context, emptyEpgSeconds);
                                // onResume is re-run so the slicing description picks up the value
                                // just saved.
                                DepthEpgFragment.this.onResume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean isInputValid(String value) {
                            return true;
                        }
                    };
                    // TYPE_CLASS_NUMBER brings up a numeric keyboard. The current minutes are
                    // passed in as the prefilled value.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_interface_epgslicing_title),
                            context.getString(R.string.setting_interface_epgslicing_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            currentVal,
                            InputType.TYPE_CLASS_NUMBER,
                            inputValidatorCallback);
                    break;
                case ACTION_ID_NEXT_EPG:
                    FragmentNavigator.add(fm, new EpgNextFragment());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            Context context = getActivity();
            GuidedAction action = findActionById(ACTION_ID_DEPTH_EPG_PAST);

            action = findActionById(ACTION_ID_EPG_SLICING);

            // The action is null when slicing is unavailable, because it was never added. The
            // description update is then skipped.
            if (action != null) {
                action.setDescription(String.valueOf(SettingsStore.getEmptyEpgMillis(context) / 60000));
                notifyActionChanged(findActionPositionById(ACTION_ID_EPG_SLICING));
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // The content description is set on every start, not only when the fragment is
            // created.
            setContentDescription(R.string.setting_interface_depthepg_content_description);
        }
    }

    /**
     * Sub-screen for past EPG depth. It holds a priority choice and the past period in hours.
     */
    public static class DepthEpgPastFragment extends BaseGuidedFragment {
        private static final int ACTION_ID_DEPTH_EPG_PRIORITY = 10107;
        private static final int ACTION_ID_PAST_EPG_HOURS = 10108;

        /**
         * This static entry point lets the dialog callback refresh this fragment's descriptions.
         */
        public static void refreshDescriptions(DepthEpgPastFragment fragment) {
            fragment.updateDescriptions();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            stylist.setSelectedGroup(1);
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_PRIORITY});

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            if (AppConfig.isDepthEpgPastAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_PRIORITY)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                        .hasNext(AppConfig.isDepthEpgPastEnabled())
                        .enabled(AppConfig.isDepthEpgPastEnabled())
                        .build());
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_PRIORITY, AppConfig2.isDepthEpgPriorityChecked());
            }

            // The period entry gets no hasNext. A click opens an input dialog instead of pushing a
            // screen.
            if (AppConfig.isDepthEpgPeriodAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_PAST_EPG_HOURS)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                        .enabled(AppConfig.isDepthEpgPeriodEnabled())
                        .build());
                // The period action is put in group 1, the group selected above.
                stylist.setActionGroup(1, new int[]{ACTION_ID_PAST_EPG_HOURS});
                stylist.setActionEnabled(ACTION_ID_PAST_EPG_HOURS, AppConfig2.isDepthEpgPeriodChecked());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_depthepgpast_title);
            String Description = getString(R.string.setting_interface_depthepgpast_title_description);
            String Action = getString(R.string.setting_interface_depthepg_title);
            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_past);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            final Context context = getActivity();

            switch ((int) action.getId()) {
                case ACTION_ID_PAST_EPG_HOURS:
                    // The stored milliseconds are shown as whole hours, truncated. For example,
                    // 86,400,000 ms shows "24".
                    String currentVal = String.valueOf(SettingsStore.getDepthEpgPeriodMillis(context) / (60 * 60 * 1000));
                    DialogUtils.InputValidatorCallback inputValidatorCallback = new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onInputConfirmed(String text) {
                            try {
                                // Entered in hours, stored in seconds
                                long depthEpgPeriodSec = Long.parseLong(text) * 60 * 60 * 1000 / 1000;

                                // The EPG is cleared and reloaded only when the new period is
                                // longer than the stored one (both in seconds) and refresh is not
                                // blocked. A shorter or equal period keeps the current data. The
                                // comparison reads the stored value, so it must run before the
                                // store below.
                                if (depthEpgPeriodSec > (SettingsStore.getDepthEpgPeriodMillis(context) / 1000) && !SettingsStore.isEpgRefreshBlocked(context)) {
                                    // The database is cleared before the reload is requested, so
                                    // the reload starts from an empty EPG.
                                    EpgDatabase.clearEpgDatabase(context);

                                    EpgDatabase.reloadEpg(DepthEpgPastFragment.this.getActivity());
                                }

                                // This is stored after the reload call, so anything the reload
                                // reads from SettingsStore synchronously still sees the old
                                // period.
                                SettingsStore.setDepthEpgPeriodMillis(context, depthEpgPeriodSec);
                                // Descriptions are refreshed so the hours shown match what was
                                // just saved.
                                refreshDescriptions(DepthEpgPastFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean isInputValid(String value) {
                            return true;
                        }
                    };
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_interface_depthepgpast_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            currentVal,
                            InputType.TYPE_CLASS_NUMBER,
                            inputValidatorCallback);
                    break;
                case ACTION_ID_DEPTH_EPG_PRIORITY: {
                    // The option screen receives labels and starts at the index of the stored
                    // priority within the values list.
                    final OptionsStepFragment epgDepthPriorityFragment = OptionsStepFragment.newInstance(
                            getString(R.string.setting_interface_depthepgpast_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_past,
                            null,
                            getDepthEpgPriorityLabels(context).toArray(new String[getDepthEpgPriorityLabels(context).size()]),
                            null,
                            null,
                            getDepthEpgPriorityValues(context).indexOf(SettingsStore.getDepthEpgPriority(context)), null);
                    epgDepthPriorityFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle bundle) {
                            // The chosen option indexes the values list directly. The labels and
                            // values lists must therefore have the same length and order, or the
                            // wrong priority is saved.
                            SettingsStore.setDepthEpgPriority(context, getDepthEpgPriorityValues(context).get(option));
                            updateDescriptions();
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), epgDepthPriorityFragment);
                    break;
                }
            }
        }

        /**
         * Descriptions are rebuilt on every resume, so they also catch changes made on screens
         * pushed from here.
         */
        @Override
        public void onResume() {
            super.onResume();
            updateDescriptions();
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_depthepgpast_content_description);
        }

        /**
         * Shared refresh used by onResume, the period dialog and the priority listener. Each
         * action is updated only if it was added.
         */
        public final void updateDescriptions() {
            Context context = getActivity();
            GuidedAction action = findActionById(ACTION_ID_PAST_EPG_HOURS);

            // The action is null when the period feature is unavailable.
            if (action != null) {
                // Hours are truncated. For example, 172,800,000 ms shows "48".
                action.setDescription(String.valueOf(SettingsStore.getDepthEpgPeriodMillis(context) / (60 * 60 * 1000)));
                notifyActionChanged(findActionPositionById(ACTION_ID_PAST_EPG_HOURS));
            }

            action = findActionById(ACTION_ID_DEPTH_EPG_PRIORITY);

            // The action is null when priority is unavailable.
            if (action != null) {
                action.setDescription(getPriorityDescription(context, SettingsStore.getDepthEpgPriority(context)));
                notifyActionChanged(findActionPositionById(ACTION_ID_DEPTH_EPG_PRIORITY));
            }
        }
    }

    /**
     * Fonts screen. Each entry leads to the style and caps settings for one text role.
     */
    public static class FontsFragment extends BaseGuidedFragment {
        private static final int ACTION_ID_FONTS_INTERFACE = 10096;
        private static final int ACTION_ID_FONTS_TITLE = 10097;
        private static final int ACTION_ID_FONTS_SUBTITLE = 10098;
        private static final int ACTION_ID_FONTS_DESC_TITLE = 10099;
        private static final int ACTION_ID_FONTS_DESCRIPTION = 10100;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            // An entry appears when either its style or its caps option is available. Its stylist
            // enabled state is on when either checked flag is set.
            if (AppConfig.isInterfaceFontStyleAvailable() || AppConfig.isInterfaceFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_INTERFACE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_interface_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_interface_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_INTERFACE, AppConfig2.isInterfaceFontStyleChecked() || AppConfig2.isInterfaceFontCapsChecked());
            }

            if (AppConfig.isTitleFontStyleAvailable() || AppConfig.isTitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_TITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_title_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_title_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_TITLE, AppConfig2.isTitleFontStyleChecked() || AppConfig2.isTitleFontCapsChecked());
            }

            if (AppConfig.isSubtitleFontStyleAvailable() || AppConfig.isSubtitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_SUBTITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_subtitle_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_subtitle_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_SUBTITLE, AppConfig2.isSubtitleFontStyleChecked() || AppConfig2.isSubtitleFontCapsChecked());
            }

            // The description-title and description entries use the description icon. The other
            // entries use the interface icon.
            if (AppConfig.isDescTitleFontStyleAvailable() || AppConfig.isDescTitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_DESC_TITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_description))
                        .title(getResources().getString(R.string.setting_interface_fonts_desctitle_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_desctitle_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_DESC_TITLE, AppConfig2.isDescTitleFontStyleChecked() || AppConfig2.isDescTitleFontCapsChecked());
            }

            if (AppConfig.isDescriptionFontStyleAvailable() || AppConfig.isDescriptionFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_DESCRIPTION)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_description))
                        .title(getResources().getString(R.string.setting_interface_fonts_description_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_description_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_DESCRIPTION, AppConfig2.isDescriptionFontStyleChecked() || AppConfig2.isDescriptionFontCapsChecked());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_fonts_title);
            String Description = getString(R.string.setting_interface_fonts_title_description);
            String Action = getString(R.string.setting_interface_title);
            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            FragmentManager fm = getFragmentManager();

            switch ((int) action.getId()) {
                case ACTION_ID_FONTS_INTERFACE:
                    FragmentNavigator.add(fm, new FontsInterfaceFragment());
                    break;
                case ACTION_ID_FONTS_TITLE:
                    FragmentNavigator.add(fm, new FontsTitleFragment());
                    break;
                case ACTION_ID_FONTS_SUBTITLE:
                    FragmentNavigator.add(fm, new FontsSubtitleFragment());
                    break;
                case ACTION_ID_FONTS_DESC_TITLE:
                    FragmentNavigator.add(fm, new FontsDescTitleFragment());
                    break;
                case ACTION_ID_FONTS_DESCRIPTION:
                    FragmentNavigator.add(fm, new FontsDescriptionFragment());
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_fonts_content_description);
        }

        /**
         * Toggles for description text: uppercase and wide style.
         */
        public static class FontsDescriptionFragment extends BaseGuidedFragment {
            private static final int ACTION_ID_DESCRIPTION_UPPERCASE = 10101;
            private static final int ACTION_ID_DESCRIPTION_STYLE_WIDE = 10102;

            public int[] actionIds = new int[]{
                    ACTION_ID_DESCRIPTION_UPPERCASE,
                    ACTION_ID_DESCRIPTION_STYLE_WIDE
            };

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.createBackAction(context));
                actions.add(ApplicationBase.createExitAction(context));

                // Each toggle is added only when its own feature is available. That is a narrower
                // test than the OR the parent screen uses to show this screen.
                if (AppConfig.isDescriptionFontCapsAvailable()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(ACTION_ID_DESCRIPTION_UPPERCASE)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title))
                            .hasNext(true)
                            .build());
                    stylist.setActionEnabled(ACTION_ID_DESCRIPTION_UPPERCASE, AppConfig2.isDescriptionFontCapsChecked());
                }

                if (AppConfig.isDescriptionFontStyleAvailable()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(ACTION_ID_DESCRIPTION_STYLE_WIDE)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title))
                            .hasNext(true)
                            .build());
                    stylist.setActionEnabled(ACTION_ID_DESCRIPTION_STYLE_WIDE, AppConfig2.isDescriptionFontStyleChecked());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                String Title = getString(R.string.setting_interface_fonts_description_title);
                String Description = getString(R.string.setting_interface_fonts_description_title_description);
                String Action = getString(R.string.setting_interface_fonts_title);
                Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_description);

                return new GuidanceStylist.Guidance(Title, Description, Action, logo);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleCommonAction(action)) return;
                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case ACTION_ID_DESCRIPTION_STYLE_WIDE: {
                        // The toggle screen opens on the current stored state.
                        OptionsStepFragment styleWideFragment = OptionsStepFragment.newToggleInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isDescriptionFontStyleWide(context),
                                null);
                        styleWideFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int option, Bundle bundle) {
                                // The first option turns the setting on
                                SettingsStore.setDescriptionFontStyleWide(context, option == 0);
                            }
                        });
                        FragmentNavigator.add(getFragmentManager(), styleWideFragment);
                        break;
                    }
                    case ACTION_ID_DESCRIPTION_UPPERCASE: {
                        OptionsStepFragment uppercaseFragment = OptionsStepFragment.newToggleInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isDescriptionFontUppercase(context),
                                null);
                        uppercaseFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int option, Bundle bundle) {
                                // Same rule as the wide-style toggle: option 0 turns uppercase on.
                                SettingsStore.setDescriptionFontUppercase(context, option == 0);
                            }
                        });
                        FragmentNavigator.add(getFragmentManager(), uppercaseFragment);
                        break;
                    }
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                Context context = getActivity();
                // The action is null when uppercase is unavailable.
                GuidedAction action = findActionById(ACTION_ID_DESCRIPTION_UPPERCASE);

                if (action != null) {
                    // Toggle label 0 is shown when the setting is on and label 1 when it is off.
                    // This matches the listeners, where option 0 means on.
                    action.setDescription(LabelUtils.getToggleLabels()[!SettingsStore.isDescriptionFontUppercase(context) ? 1 : 0]);
                    notifyActionChanged(findActionPositionById(ACTION_ID_DESCRIPTION_UPPERCASE));
                }

                action = findActionById(ACTION_ID_DESCRIPTION_STYLE_WIDE);

                // The action is null when wide style is unavailable.
                if (action != null) {
                    action.setDescription(LabelUtils.getToggleLabels()[!SettingsStore.isDescriptionFontStyleWide(context) ? 1 : 0]);
                    notifyActionChanged(findActionPositionById(ACTION_ID_DESCRIPTION_STYLE_WIDE));
                }

                // All ids in actionIds are passed, so both toggles are refreshed even if only one
                // value changed.
                refreshActions(actionIds);
            }

            @Override
            public void onStart() {
                super.onStart();

                setContentDescription(R.string.setting_interface_fonts_description_content_description);
            }
        }
    }
}
