package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings screen whose nested InterfaceSettingsActions step lists the interface icon toggles. Ids
 * 10046 to 10053 are repeated in action creation, click handling and the resume refresh, so
 * changing one id means changing it in all three places.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {

    /**
     * Guided step with one row per interface icon; each row opens an option step and shows the
     * stored value as its description.
     */
    public static class InterfaceSettingsActions extends BaseGuidedFragment {

        /**
         * Ids handed to refreshActions at the end of every onResume.
         */
        public int[] actionIds = new int[] {
                10046,
                10047,
                10048,
                10049
        };

        @Override
        public void onStart() {
            super.onStart();

            setDescription(R.string.setting_interface_infoicon_content_description);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            final FragmentActivity context = getActivity();

            // The two ApplicationBase actions are always added first, ahead of every conditional
            // row, so they keep the top positions whatever the AppConfig flags are.
            actions.add(ApplicationBase.createFirstAction(context));
            actions.add(ApplicationBase.createSecondAction(context));

            // The cast expects the stylist created by the base class to be an ActionStylist.
            // setChecked is keyed by the same id as each action, so the two ids must stay in step.
            ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();

            // Each row is added only when its AppConfig flag is set. A row left out is why
            // onResume checks every findActionById result for null.
            if (AppConfig.hasDecoderName())
            {
                actions.add(new GuidedAction.Builder(context)
                        .id(10046L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showdecoder))
                        .title(getString(R.string.setting_interface_showdecodername_title))
                        .description(getString(R.string.setting_interface_showdecodername_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10046, FeatureConfig.isDecoderNameShown());
            }

            if (AppConfig.hasCatchupIcon()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10047L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showcatchup))
                        .title(getString(R.string.setting_interface_showcatchupicon_title))
                        .description(getString(R.string.setting_interface_showcatchupicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10047, FeatureConfig.isCatchupIconEnabled());
            }
            if (AppConfig.hasAudioIcon()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10048L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaudio))
                        .title(getString(R.string.setting_interface_showaudioicon_title))
                        .description(getString(R.string.setting_interface_showaudioicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10048, FeatureConfig.isAudioIconEnabled());
            }
            if (AppConfig.hasParentControl()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10049L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showparentcontrol))
                        .title(getString(R.string.setting_interface_showparentcontrol_title))
                        .description(getString(R.string.setting_interface_showparentcontrol_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10049, FeatureConfig.isParentControlEnabled());
            }

            // Rows 10050 to 10053 are all gated by hasIconOptions and all take their checked state
            // from the single isIconsEnabled flag. The value each row shows and stores comes from
            // its own SettingsStore entry.
            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10050L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showsubtitle))
                        .title(getString(R.string.setting_interface_showsubtitleicon_title))
                        .description(getString(R.string.setting_interface_showsubtitleicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10050, FeatureConfig.isIconsEnabled());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10051L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showteletext))
                        .title(getString(R.string.setting_interface_showteletexticon_title))
                        .description(getString(R.string.setting_interface_showteletexticon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10051, FeatureConfig.isIconsEnabled());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10052L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaction))
                        .title(getString(R.string.setting_interface_showactionicon_title))
                        .description(getString(R.string.setting_interface_showactionicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10052, FeatureConfig.isIconsEnabled());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10053L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showads))
                        .title(getString(R.string.setting_interface_showadsicon_title))
                        .description(getString(R.string.setting_interface_showadsicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10053, FeatureConfig.isIconsEnabled());
            }

            // Called after every row is added, so the base class receives the complete list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Leanback Guidance arguments are title, description, breadcrumb and icon; the
            // breadcrumb here is the interface settings title.
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_infoicon_title),
                    getString(R.string.setting_interface_infoicon_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_interface_icons));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Clicks the base class reports as handled stop here, so the ids below never act on
            // them.
            if (super.handleAction(action))
                return;

            final Context context = getActivity();

            // The long id is narrowed to int; every id used here fits, so the cast loses nothing.
            // Each case opens an OptionsStepFragment seeded with the current stored value and
            // stores true only for option 0, the same index onResume uses for "shown".
            switch ((int) action.getId()) {
                case 10046:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title_description),
                            getResources().getString(R.string.setting_interface_showdecodername_content_description),
                            R.drawable.ic_guideaction_showdecoder,
                            null,
                            SettingsStore.isShowDecoderName(context),
                            null);

                    // The listener keeps the activity obtained at click time and runs when the
                    // user picks an option in the pushed step.
                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 is "show", any other option hides it
                            SettingsStore.setShowDecoderName(context, option == 0);
                        }
                    });

                    // Pushes the option step on top of this one; coming back to this step runs
                    // onResume, which rereads the stored value.
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10047:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title_description),
                            getResources().getString(R.string.setting_interface_showcatchupicon_content_description),
                            R.drawable.ic_guideaction_showcatchup,
                            null,
                            SettingsStore.isShowCatchupIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowCatchupIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10048:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title_description),
                            getResources().getString(R.string.setting_interface_showaudioicon_content_description),
                            R.drawable.ic_guideaction_showaudio,
                            null,
                            SettingsStore.isShowAudioIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowAudioIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10049:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title_description),
                            getResources().getString(R.string.setting_interface_showparentcontrol_content_description),
                            R.drawable.ic_guideaction_showparentcontrol,
                            null,
                            SettingsStore.isShowParentControl(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowParentControl(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10050:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title_description),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_content_description),
                            R.drawable.ic_guideaction_showsubtitle,
                            null,
                            SettingsStore.isShowSubtitleIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowSubtitleIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
                case 10051:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title_description),
                            getResources().getString(R.string.setting_interface_showteletexticon_content_description),
                            R.drawable.ic_guideaction_showteletext,
                            null,
                            SettingsStore.isShowTeletextIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowTeletextIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
                case 10052:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title_description),
                            getResources().getString(R.string.setting_interface_showactionicon_content_description),
                            R.drawable.ic_guideaction_showaction,
                            null,
                            SettingsStore.isShowActionIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowActionIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10053:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title_description),
                            getResources().getString(R.string.setting_interface_showadsicon_content_description),
                            R.drawable.ic_guideaction_showads,
                            null,
                            SettingsStore.isShowAdsIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            SettingsStore.setShowAdsIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Runs again after returning from an option step, so each row's description is reread
            // from SettingsStore to reflect the value just chosen.
            FragmentActivity context = getActivity();

            GuidedAction settingsAction = findActionById(10046L);
            if (settingsAction != null)
            {
                // A stored true maps to description index 0 and false to index 1, the same order
                // as the option indices written by the click callbacks.
                // UiDefaults.getDescriptions() must therefore hold at least two entries.
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowDecoderName(context) ? 0 : 1]);

                // setDescription only changes the action object; notifyActionChanged is needed for
                // the visible row to be rebound with the new text.
                notifyActionChanged(findActionPositionById(10046L));
            }

            settingsAction = findActionById(10047L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowCatchupIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10047L));
            }

            settingsAction = findActionById(10048L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowAudioIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10048L));
            }

            settingsAction = findActionById(10049L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowParentControl(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10049L));
            }

            settingsAction = findActionById(10050L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowSubtitleIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10050L));
            }

            settingsAction = findActionById(10051L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowTeletextIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10051L));
            }

            settingsAction = findActionById(10052L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowActionIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10052L));
            }

            settingsAction = findActionById(10053L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getDescriptions()[
                        SettingsStore.isShowAdsIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10053L));
            }

            // Runs after every description above has been set.
            refreshActions(actionIds);
        }
    }

    public int[] itemIds = new int[] {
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

}
