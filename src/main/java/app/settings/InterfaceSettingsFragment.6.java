package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top-level interface settings screen. The steps below are nested static classes, and each keeps
 * its own action id list.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {
    /**
     * Action ids for this screen. The nested steps reuse ids such as 10101 and 10102, so an id
     * only has to be unique within one step.
     */
    public int[] actionIds = new int[] {
            10016,
            10017,
            10003,
            10008,
            10005,
            10024,
            10009,
            10013,
            10006,
            10037,
            10034
    };

    /**
     * Groups the font steps for interface, description, subtitle and title text. Each step offers
     * the same pair of options: an uppercase toggle (10101) and a stylewide toggle (10102).
     */
    public static class FontsFragment extends BaseGuidedFragment {

        /**
         * Font options for interface text. Both options are added only when the matching AppConfig
         * flag allows them, so this step can show nothing beyond back and home.
         */
        public static class InterfaceFontsStep extends BaseGuidedFragment {
            /**
             * Passed to refreshActions in onResume. It has to list every id this step can add, and
             * the same ids are used in onCreateActions and in the click switch.
             */
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                // Guidance title and description come from this step's strings. The breadcrumb is
                // the shared fonts title, and all four font steps use the same icon here.
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_interface_title),
                        getString(R.string.setting_interface_fonts_interface_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                // The cast assumes the actions stylist created by BaseGuidedFragment is an
                // ActionStylist. Any other stylist would throw ClassCastException here.
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                // Back and home always come first, ahead of any option, so their positions do not
                // depend on which AppConfig flags are on.
                actions.add(ApplicationBase.createBackAction(context));
                actions.add(ApplicationBase.createHomeAction(context));

                // The option is not added at all when the flag is off, rather than added disabled.
                if (AppConfig.isInterfaceUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title))
                            .hasNext(true)
                            .build());

                    // Keyed by the same id as the action just built. If one id is changed without
                    // the other, the value attaches to no action.
                    stylist.setActionValue(10101, AppConfig2.getInterfaceCapsOption());
                }

                if (AppConfig.isInterfaceStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getInterfaceStylewideOption());
                }

                // Called after all entries are added, so the base class receives the complete list
                // with back and home at the front.
                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                // Clicks the base class consumes stop here. The switch below only has to handle
                // this step's own ids.
                if (super.handleAction(action)) {
                    return;
                }

                // Declared final because the anonymous listeners below capture it. Each listener
                // writes through the activity captured when the click happened.
                final Context context = getActivity();

                // Action ids are long. The cast is lossless because every id used here fits in an
                // int.
                switch ((int) action.getId()) {
                    case 10101: {
                        // Opens an options dialog with the current stored value for interface
                        // uppercase. The text resources and icon match the action that was
                        // clicked.
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_interface_title),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isInterfaceUppercase(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option index 0 stores true and any other index stores false.
                                // onResume follows the same order: true shows description 0, false
                                // shows description 1.
                                SettingsStore.setInterfaceUppercase(context, (selected == 0));
                            }
                        });
                        // The setting is written only from the listener. Closing the dialog
                        // without a selection leaves the stored value unchanged.
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_interface_title),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isInterfaceStylewide(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                SettingsStore.setInterfaceStylewide(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Set on every start, so the step's description text is restored whenever it
                // becomes visible again.
                setDescriptionResource(R.string.setting_interface_fonts_interface_content_description);
            }

            @Override
            public void onResume() {
                // Re-reads the stored settings on every resume, so each action's description
                // follows whatever the options dialog last saved.
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                // Maps the stored boolean to a description index. For example, uppercase on gives
                // getDescriptions()[0], and off gives getDescriptions()[1].
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isInterfaceUppercase(context) ? 0 : 1]);
                // setDescription only changes the action object. This call tells the list at that
                // position to redraw it.
                notifyActionChanged(findActionPositionById(10101L));

                action = findActionById(10102L);
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isInterfaceStylewide(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                // Refreshes the ids in this step's own actionIds field, not those of the outer
                // screen.
                refreshActions(actionIds);
            }
        }

        /**
         * Font options for description text, built the same way as InterfaceFontsStep but backed
         * by the Desc settings and flags.
         */
        public static class DescriptionFontsStep extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_desctitle_title),
                        getString(R.string.setting_interface_fonts_desctitle_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.createBackAction(context));
                actions.add(ApplicationBase.createHomeAction(context));

                // Shown only when description uppercase is allowed by AppConfig.
                if (AppConfig.isDescUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title))
                            .hasNext(true)
                            .build());

                    // The value shown next to the action comes from AppConfig2, keyed by the same
                    // id 10101.
                    stylist.setActionValue(10101, AppConfig2.getDescCapsOption());
                }

                if (AppConfig.isDescStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getDescStylewideOption());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_desctitle_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isDescUppercase(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Index 0 stores true, which onResume shows as description 0.
                                SettingsStore.setDescUppercase(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_desctitle_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isDescStylewide(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                SettingsStore.setDescStylewide(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Uses the shared fonts content description, not one specific to description text.
                setDescriptionResource(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                // true maps to index 0 and false to index 1, matching the option order in the
                // dialog.
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isDescUppercase(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10101L));

                action = findActionById(10102L);
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isDescStylewide(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }

        /**
         * Font options for subtitle text. The uppercase toggle has its own flag, while the
         * stylewide toggle uses the common AppConfig stylewide flag and option.
         */
        public static class FontsSubtitleFragment extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_subtitle_title),
                        getString(R.string.setting_interface_fonts_subtitle_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.createBackAction(context));
                actions.add(ApplicationBase.createHomeAction(context));

                // Shown only when subtitle uppercase is allowed by AppConfig.
                if (AppConfig.isSubtitleUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10101, AppConfig2.getSubtitleCapsOption());
                }

                // Same flag and value source as the stylewide entry in TitleFontsStep, so the
                // config switches both screens together. The stored setting itself is kept
                // separately per screen.
                if (AppConfig.isStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getStylewideOption());
                }
                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_subtitle_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isSubtitleUppercase(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Index 0 stores true, which onResume shows as description 0.
                                SettingsStore.setSubtitleUppercase(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_subtitle_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isSubtitleStylewide(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                SettingsStore.setSubtitleStylewide(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setDescriptionResource(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                // true maps to index 0 and false to index 1.
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isSubtitleUppercase(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10101L));

                action = findActionById(10102L);
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isSubtitleStylewide(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }

        /**
         * Font options for title text. Like the subtitle step, its stylewide entry depends on the
         * common stylewide flag.
         */
        public static class TitleFontsStep extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_title_title),
                        getString(R.string.setting_interface_fonts_title_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.createBackAction(context));
                actions.add(ApplicationBase.createHomeAction(context));

                if (AppConfig.isTitleUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_titleuppercase_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10101, AppConfig2.getTitleCapsOption());
                }

                // Shares the common stylewide flag and AppConfig2 value with
                // FontsSubtitleFragment.
                if (AppConfig.isStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_titlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getStylewideOption());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_title_title),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isTitleUppercase(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Index 0 stores true, which onResume shows as description 0.
                                SettingsStore.setTitleUppercase(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_title_title),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isTitleStylewide(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                SettingsStore.setTitleStylewide(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setDescriptionResource(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();

                GuidedAction action;

                action = findActionById(10101L);
                // true maps to index 0 and false to index 1.
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isTitleUppercase(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10101L));

                action = findActionById(10102L);
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isTitleStylewide(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }
    }

    /**
     * Channel screen options: the EPG list view (10095) and the EPG details view (10094). Each
     * option is shown only when AppConfig enables it.
     */
    public static class ChannelScreensStep extends BaseGuidedFragment {
        /**
         * Lists 10094 before 10095, while onCreateActions adds 10095 first. The order here does
         * not set the display order.
         */
        public int[] actionIds = new int[] {
                10094,
                10095,
        };

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_screens_title),
                    getString(R.string.setting_interface_screens_title_description),
                    getString(R.string.setting_interface_channels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            boolean hasNext;
            boolean enabled;

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createHomeAction(context));

            if (AppConfig.isEpgListEnabled()) {
                // An entry that AppConfig shows but does not mark as checked is still listed. It
                // appears disabled and without a next arrow, so it cannot open its dialog.
                hasNext = enabled = AppConfig.isEpgListChecked();

                // Added before the details entry, so the list view option appears above the
                // details option.
                actions.add(new GuidedAction.Builder(context)
                        .id(10095L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_listchannels))
                        .title(getResources().getString(R.string.setting_interface_epglist_title))
                        .hasNext(hasNext)
                        .enabled(enabled)
                        .build());

                // The displayed value comes from AppConfig2, keyed by the same id 10095.
                stylist.setActionValue(10095, AppConfig2.getEpgListOption());
            }

            if (AppConfig.isEpgDetailsEnabled()) {
                // Same rule as the list entry: not checked means shown but disabled.
                hasNext = enabled = AppConfig.isEpgDetailsChecked();

                actions.add(new GuidedAction.Builder(context)
                        .id(10094L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_cardchannels))
                        .title(getResources().getString(R.string.setting_interface_epgdetails_title))
                        .hasNext(hasNext)
                        .enabled(enabled)
                        .build());

                stylist.setActionValue(10094, AppConfig2.getEpgDetailsOption());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleAction(action)) {
                return;
            }

            final Context context = getActivity();

            switch ((int) action.getId()) {
                // Reached only when the list entry is enabled, because a disabled action does not
                // deliver clicks.
                case 10095: {
                    OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_screens_title),
                            getResources().getString(R.string.setting_interface_epglist_title),
                            getResources().getString(R.string.setting_interface_epglist_title_description),
                            getResources().getString(R.string.setting_interface_epglist_content_description),
                            R.drawable.ic_guideaction_listchannels,
                            null,
                            SettingsStore.isEpgListEnabled(context),
                            null);
                    dialog.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int selected, Bundle extras) {
                            // Index 0 turns the EPG list on and any other index turns it off.
                            SettingsStore.setEpgListEnabled(context, (selected == 0));
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), dialog);
                    break;
                }
                case 10094: {
                    OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_screens_title),
                            getResources().getString(R.string.setting_interface_epgdetails_title),
                            getResources().getString(R.string.setting_interface_epgdetails_title_description),
                            getResources().getString(R.string.setting_interface_epgdetails_content_description),
                            R.drawable.ic_guideaction_cardchannels,
                            null,
                            SettingsStore.isEpgDetailsEnabled(context),
                            null);
                    dialog.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int selected, Bundle extras) {
                            // Index 0 turns the EPG details on and any other index turns it off.
                            SettingsStore.setEpgDetailsEnabled(context, (selected == 0));
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), dialog);
                    break;
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Description for the channel screens step, restored on each start.
            setDescriptionResource(R.string.setting_interface_screens_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();

            final Context context = getActivity();
            GuidedAction action;

            // findActionById returns null when AppConfig left this entry out, so the update below
            // only runs for entries that were added.
            action = findActionById(10095L);
            if (action != null) {
                // Enabled gives description 0 and disabled gives description 1.
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isEpgListEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10095L));
            }

            // The same null guard applies to the details entry when its AppConfig flag is off.
            action = findActionById(10094L);
            if (action != null) {
                action.setDescription(UiDefaults.getDescriptions()[SettingsStore.isEpgDetailsEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10094L));
            }

            // Refreshes 10094 and 10095, including any that were not added because their flag was
            // off.
            refreshActions(actionIds);
        }
    }
}
