/*
 * Builds two leanback guided-step settings screens for the parser: an outer list with an EPG-error
 * toggle and an entry into a nested list of per-field on/off toggles. On each screen,
 * createActions assembles the actions, keeping only those whose AppConfig check passes, and binds
 * each id to a key on the ActionStylist. A click on a toggle opens an OptionsStepFragment whose
 * listener writes the chosen boolean to SettingsStore. onResume reads SettingsStore back and
 * relabels each present action with a yes or no string. The nested screen sets its changed flag
 * when a label differs from the stored value, and in onDestroy uses that flag to reload the
 * settings activity or restart the app.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Outer parser settings screen: one toggle action (id 10182) and one entry (id 10183) that opens
 * the nested ParserFieldsFragment, each added only when its AppConfig check allows it.
 */
public class ParserSettingsFragment extends BaseGuidedFragment {

    /**
     * Ids handed to refreshActions at the end of onResume; it holds only 10182, the id whose
     * description onResume rewrites just before that call.
     */
    public int[] parserActionIds = new int[]{
            10182
    };

    /**
     * Attaching an empty Bundle means a later getArguments call on this fragment returns a Bundle
     * rather than null.
     */
    public static ParserSettingsFragment newInstance() {
        ParserSettingsFragment fragment = new ParserSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The built actions are appended to the list before super.onCreateActions runs, so the base
     * class receives the list already filled.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(createActions());

        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * The Guidance constructor takes title, description, breadcrumb and icon in that order, so the
     * data settings title appears as the breadcrumb above the parser title.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_data_parser_title),
                getResources().getString(R.string.setting_data_parser_title_description),
                getResources().getString(R.string.setting_data_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_parsing));
    }

    /**
     * A click goes first to the base handler; the parser-specific switch below runs only when
     * handleBaseAction returns false.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleBaseAction(action))
            return;

        // The activity is captured once here and reused inside the option listener, which may run
        // later when the step reports a choice.
        Context ctx = getActivity();

        OptionsStepFragment optionsFragment;

        // GuidedAction ids are longs, while the ids used here are small values set in
        // createActions, so the narrowing cast to int keeps them unchanged for the switch.
        switch ((int) action.getId()) {
            // The option step is opened with the parser title, the toggle's title and two
            // description strings, its icon, and the current value from isIgnoreEpgError, so it
            // opens on the stored setting.
            case 10182:
                optionsFragment = OptionsStepFragment.newInstance(
                        getResources().getString(R.string.setting_data_parser_title),
                        getResources().getString(R.string.setting_data_parser_ignoreepgerror_title),
                        getResources().getString(R.string.setting_data_parser_ignoreepgerror_title_description),
                        getResources().getString(R.string.setting_data_parser_ignoreepgerror_content_description),
                        R.drawable.ic_guideaction_parser_ignoreerror,
                        null,
                        SettingsStore.isIgnoreEpgError(ctx),
                        null);
                // Option index 0 stores true and any other index stores false. For example, option
                // 1 leads to setIgnoreEpgError(ctx, false), and onResume then shows label index 1
                // for this action.
                optionsFragment.setOptionListener((option, payload) ->
                        SettingsStore.setIgnoreEpgError(ctx, option == 0));
                // The step is pushed through FragmentNavigator with this fragment's manager. The
                // new value is written only by the listener above, not at this point.
                FragmentNavigator.add(getFragmentManager(), optionsFragment);
                break;

            // The fields entry opens the nested screen. The per-field switches are stored by that
            // screen's own listeners, so no value is written here.
            case 10183:
                ParserFieldsFragment parserFieldsFragment = ParserFieldsFragment.newInstance();
                FragmentNavigator.add(getFragmentManager(), parserFieldsFragment);
                break;
        }
    }

    /**
     * Runs after super.onResume so the action list exists, then rewrites the toggle's description
     * from the stored value, which is how a choice made in the option step shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity ctx = getActivity();

        GuidedAction a;

        // findActionById returns null when AppConfig left this action out of createActions, so the
        // relabel is skipped in that case.
        a = findActionById(10182L);
        if (a != null) {
            // Label index 0 is used for true and 1 for false. This mirrors the listener, where
            // option 0 means true, so the description matches what the user picked.
            a.setDescription(UiDefaults.getYesNoLabels()[
                    SettingsStore.isIgnoreEpgError(ctx) ? 0 : 1]);
            // The row position is looked up by id rather than fixed, because the set of actions
            // that precede it depends on AppConfig checks.
            notifyActionChanged(findActionPositionById(10182L));
        }

        // The ids list passed here is parserActionIds; what refreshActions does with those ids is
        // defined in BaseGuidedFragment.
        refreshActions(parserActionIds);
    }

    /**
     * After the base onStart, the screen description is set from the parser content description
     * string resource.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.setDescription(R.string.setting_data_parser_content_description);
    }

    /**
     * Builds the action list, and as a side effect binds keys for the actions it adds. It is
     * final, so subclasses cannot change which actions appear.
     */
    public final List<GuidedAction> createActions() {
        // The cast requires the stylist returned by getGuidedActionsStylist to be an
        // ActionStylist; any other stylist type would throw ClassCastException here.
        ActionStylist guidedActionsStylist = (ActionStylist) this.getGuidedActionsStylist();

        // getActivity is read at build time; the drawables and builders below use it as their
        // Context.
        FragmentActivity ctx = getActivity();

        List<GuidedAction> actions = new ArrayList<>();

        // The version entry and a blank entry go first, ahead of the parser actions, so positions
        // of the later actions shift by two and are looked up by id elsewhere.
        actions.add(ApplicationBase.buildVersionAction(ctx));
        actions.add(ApplicationBase.buildBlankAction(ctx));

        // Игнорирование ошибок EPG
        if (AppConfig.supportsIgnoreEpgError()) {
            // The toggle is built with id 10182, which must match both the switch in
            // onGuidedActionClicked and the lookups in onResume. hasNext(true) marks it as opening
            // a further step.
            actions.add( new GuidedAction.Builder(ctx)
                    .id(10182L)
                    .icon( AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_parser_ignoreerror) )
                    .title( getResources().getString(R.string.setting_data_parser_ignoreepgerror_title) )
                    .description( getResources().getString(R.string.setting_data_parser_ignoreepgerror_title_description) )
                    .hasNext(true)
                    .build());
            // The key is bound with the int form of the same id 10182 used by the builder, inside
            // the same AppConfig check, so a key is bound only when the action exists.
            guidedActionsStylist.bindActionKey(10182, ActionHandlers.getIgnoreEpgErrorKey());
        }

        // Настройки полей парсинга
        if (AppConfig.supportsParserFields()) {
            // The fields entry uses id 10183 and the parsing icon. hasNext(true) fits the click
            // handler, which opens ParserFieldsFragment.
            actions.add( new GuidedAction.Builder(ctx)
                    .id(10183L)
                    .icon( AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing) )
                    .title( getResources().getString(R.string.setting_data_parser_fields_title) )
                    .description( getResources().getString(R.string.setting_data_parser_fields_title_description) )
                    .hasNext(true)
                    .build());
            // Binds the parser-fields key to id 10183, matching the builder's id above.
            guidedActionsStylist.bindActionKey(10183, ActionHandlers.getParserFieldsKey());
        }

        // Returns a fresh list on each call. onCreateActions appends it to the framework's list.
        return actions;
    }

    /**
     * Nested screen with one yes/no toggle per parsed field. Its action ids are small integers,
     * and the same id ties together the builder in createActions, a case in onGuidedActionClicked,
     * and a block in onResume.
     */
    public static class ParserFieldsFragment extends BaseGuidedFragment {
        /**
         * Becomes true in onResume when an action's visible label no longer matches the stored
         * setting; onDestroy reads it to decide whether to reload or restart. It starts false for
         * each new instance.
         */
        public boolean changed = false;

        /**
         * The field ids passed to refreshActions at the end of onResume. It lists 1 through 34
         * once each, with 30 placed after 3.
         */
        public int[] allFieldIds = new int[]{
                1, 2, 3, 30, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 31, 32, 33, 34
        };

        /**
         * The same empty-Bundle setup as the outer newInstance, so getArguments is non-null for
         * this fragment.
         */
        public static ParserFieldsFragment newInstance() {
            ParserFieldsFragment fragment = new ParserFieldsFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }

        /**
         * Appends the field actions before delegating, so the base onCreateActions sees the full
         * list.
         */
        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(createActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The breadcrumb here is the parser title, one level deeper than the outer screen, which
         * uses the data title as its breadcrumb.
         */
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_data_parser_fields_title),
                    getResources().getString(R.string.setting_data_parser_fields_title_description),
                    getResources().getString(R.string.setting_data_parser_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_parsing));
        }

        /**
         * Handles the outcome of the session before the base teardown: no action when nothing
         * changed, otherwise a reload or a restart, chosen by the activity's state.
         */
        @Override
        public void onDestroy() {
            // changed is set only by onResume, so edits whose labels were never refreshed before
            // destruction do not trigger anything here.
            if (this.changed) {
                // Only an ActivitySettings host is acted on; with any other host the flag is
                // ignored. requireActivity throws if the fragment is no longer attached.
                if (requireActivity() instanceof ActivitySettings) {
                    // When the host is already destroyed it cannot reload, so the whole app is
                    // restarted through ActivityMain.restartApp. Otherwise the live activity's
                    // reloadSettings is called.
                    if (requireActivity().isDestroyed()) {
                        ActivityMain.restartApp();
                    } else {
                        ((ActivitySettings) requireActivity()).reloadSettings();
                    }
                }
            }
            // The base onDestroy runs last, after the reload or restart decision has used the
            // still-reachable activity.
            super.onDestroy();
        }

        /**
         * Every case below follows one pattern: it opens an OptionsStepFragment titled with the
         * action's own title and prefilled with the stored boolean, and sets a listener that
         * writes option == 0 back through the matching SettingsStore setter.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action))
                return;

            // The host activity is captured for the listeners; a choice made in the option step
            // writes through this Context.
            Context ctx = getActivity();

            OptionsStepFragment optionsFragment;

            // Ids are narrowed to int for the switch. They range from 1 to 34 and are assigned in
            // createActions.
            switch ((int) action.getId()) {
                // Id 1 passes the action title twice, once as the step title and once as the
                // format argument of setting_data_parser_fields_q; for the action titled "title",
                // both places get "title". The fourth argument is an empty string.
                case 1:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldTitle(ctx),
                            null);
                    // Option 0 stores true for the title field. Option 1 stores false, and
                    // onResume then shows label index 1 for id 1.
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTitle(ctx, option == 0));
                    // The step is pushed onto this fragment's manager. The stored value changes
                    // only inside the listener, so backing out without choosing leaves the setting
                    // untouched.
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 2 reads isParserFieldDesc for the initial value and writes through
                // setParserFieldDesc.
                case 2:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldDesc(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldDesc(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 3 pairs isParserFieldCategory with setParserFieldCategory; its row appears
                // only when AppConfig.supportsCategory passed in createActions.
                case 3:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldCategory(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldCategory(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 4 reads isParserFieldSubTitle and writes through setParserFieldSubtitle; the
                // getter and setter names differ only in letter case.
                case 4:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldSubTitle(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldSubtitle(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 5 pairs isParserFieldDescSubTitle with setParserFieldDescSubtitle for the
                // description sub-title switch.
                case 5:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldDescSubTitle(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldDescSubtitle(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 6 reads and writes the topic switch through isParserFieldTopic and
                // setParserFieldTopic.
                case 6:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldTopic(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTopic(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 7 reads isParserFieldGenre and writes setParserFieldGenre; the step title and
                // question use the action's own title text as built in createActions.
                case 7:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldGenre(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldGenre(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 8 reads and writes the country switch through isParserFieldCountry and
                // setParserFieldCountry.
                case 8:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldCountry(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldCountry(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 9 reads and writes the production switch through isParserFieldProduction and
                // setParserFieldProduction.
                case 9:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldProduction(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldProduction(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 10 reads and writes the award switch through isParserFieldAward and
                // setParserFieldAward.
                case 10:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldAward(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldAward(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 11 reads and writes the poster switch through isParserFieldPoster and
                // setParserFieldPoster.
                case 11:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldPoster(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldPoster(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 12 reads and writes the frame switch through isParserFieldFrame and
                // setParserFieldFrame.
                case 12:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldFrame(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldFrame(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 13 reads and writes the date switch through isParserFieldDate and
                // setParserFieldDate.
                case 13:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldDate(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldDate(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 14 reads and writes the year switch through isParserFieldYear and
                // setParserFieldYear.
                case 14:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldYear(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldYear(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 15 reads and writes the serial switch through isParserFieldSerial and
                // setParserFieldSerial.
                case 15:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldSerial(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldSerial(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 16 reads and writes the season switch through isParserFieldSeason and
                // setParserFieldSeason.
                case 16:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldSeason(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldSeason(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 17 reads isParserFieldEpisodeNumber and writes setParserFieldEpisodeNum;
                // onResume uses the same getter to relabel id 17.
                case 17:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldEpisodeNumber(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldEpisodeNum(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 18 reads isParserFieldPremier and writes setParserFieldPremier, while the
                // action itself is built under AppConfig.supportsPremiere.
                case 18:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldPremier(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldPremier(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 19 reads and writes the regular switch through isParserFieldRegular and
                // setParserFieldRegular.
                case 19:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldRegular(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldRegular(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 20 reads and writes the live switch through isParserFieldLive and
                // setParserFieldLive.
                case 20:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldLive(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldLive(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 21 reads isParserFieldBudget and writes through setParserFieldButget, the
                // setter name as SettingsStore declares it.
                case 21:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldBudget(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldButget(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 22 reads and writes the timing switch through isParserFieldTiming and
                // setParserFieldTiming.
                case 22:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldTiming(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTiming(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 23 reads and writes the fees switch through isParserFieldFees and
                // setParserFieldFees.
                case 23:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldFees(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldFees(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 24 reads and writes through isParserFieldFeesRos and setParserFieldFeesRos.
                case 24:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldFeesRos(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldFeesRos(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 25 reads and writes the URL switch through isParserFieldUrl and
                // setParserFieldUrl.
                case 25:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldUrl(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldUrl(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 26 reads isParserFieldIdKinopoisk and writes through setParserFieldKp.
                case 26:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldIdKinopoisk(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldKp(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 27 reads isParserFieldIdImdb and writes through setParserFieldImdb.
                case 27:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldIdImdb(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldImdb(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Ids 32 to 34 are placed here, after 27 and before 28, which mirrors the onResume
                // order; case order in a switch has no effect on which case matches. Id 32 pairs
                // isParserFieldIdTmdb with setParserFieldTmdb.
                case 32:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldIdTmdb(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTmdb(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 33 pairs isParserFieldIdTvdb with setParserFieldTvdb.
                case 33:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldIdTvdb(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTvdb(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 34 pairs isParserFieldIdRotten with setParserFieldRotten.
                case 34:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldIdRotten(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldRotten(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 28 reads and writes the parental switch through isParserFieldParental and
                // setParserFieldParental.
                case 28:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldParental(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldParental(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 29 reads and writes the rating switch through isParserFieldRating and
                // setParserFieldRating.
                case 29:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldRating(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldRating(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 30 reads isParserFieldTitleOriginal and writes through
                // setParserFieldTitleOrig; in createActions its row sits right after the poster
                // row.
                case 30:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldTitleOriginal(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldTitleOrig(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;

                // Id 31 reads and writes the star-rating switch through isParserFieldStarRating
                // and setParserFieldStarRating. An id with no case here is ignored after the base
                // handler declines it.
                case 31:
                    optionsFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_data_parser_fields_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_data_parser_fields_q, action.getTitle().toString()),
                            "",
                            R.drawable.ic_settings_parsing,
                            null,
                            SettingsStore.isParserFieldStarRating(ctx),
                            null);
                    optionsFragment.setOptionListener((option, payload) ->
                            SettingsStore.setParserFieldStarRating(ctx, option == 0));
                    FragmentNavigator.add(getFragmentManager(), optionsFragment);
                    break;
            }
        }

        /**
         * For each present field action, compares the shown label with the label implied by the
         * stored value, sets changed on a mismatch, then rewrites the label and notifies the row.
         */
        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity ctx = getActivity();

            GuidedAction a;

            // Worked case for id 1: the row shows the index-0 label and the user picks option 1,
            // so setParserFieldTitle stores false. On resume, index 1 is chosen, the
            // case-insensitive comparison fails, changed becomes true, and the row is relabelled
            // with index 1.
            a = findActionById(1L);
            if (a != null) {
                // A null description, as on an action built without one in createActions, skips
                // the comparison. On the first resume the labels are only filled in and changed
                // stays false.
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldTitle(ctx) ? 0 : 1]))
                    this.changed = true;
                // The label is rewritten even when it already matches. Index 0 is used for true,
                // matching option 0 in the click listener.
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldTitle(ctx) ? 0 : 1]);
                // The position comes from the id because the rows present, and their order, depend
                // on the AppConfig checks in createActions.
                notifyActionChanged(findActionPositionById(1L));
            }

            // The same compare-then-relabel steps for id 2, driven by isParserFieldDesc.
            a = findActionById(2L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldDesc(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldDesc(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(2L));
            }

            // The same steps for id 3, driven by isParserFieldCategory.
            a = findActionById(3L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldCategory(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldCategory(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(3L));
            }

            // Id 30 is refreshed here, right after id 3, matching its place in allFieldIds.
            a = findActionById(30L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldTitleOriginal(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldTitleOriginal(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(30L));
            }

            // The same steps for id 4, driven by isParserFieldSubTitle, the getter that case 4
            // also uses for its initial value.
            a = findActionById(4L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldSubTitle(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldSubTitle(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(4L));
            }

            // The same steps for id 5, driven by isParserFieldDescSubTitle.
            a = findActionById(5L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldDescSubTitle(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldDescSubTitle(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(5L));
            }

            // The same steps for id 6, driven by isParserFieldTopic.
            a = findActionById(6L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldTopic(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldTopic(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(6L));
            }

            // The same steps for id 7, driven by isParserFieldGenre.
            a = findActionById(7L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldGenre(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldGenre(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(7L));
            }

            // The same steps for id 8, driven by isParserFieldCountry.
            a = findActionById(8L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldCountry(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldCountry(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(8L));
            }

            // The same steps for id 9, driven by isParserFieldProduction.
            a = findActionById(9L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldProduction(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldProduction(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(9L));
            }

            // The same steps for id 10, driven by isParserFieldAward.
            a = findActionById(10L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldAward(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldAward(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10L));
            }

            // The same steps for id 11, driven by isParserFieldPoster.
            a = findActionById(11L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldPoster(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldPoster(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(11L));
            }

            // The same steps for id 12, driven by isParserFieldFrame.
            a = findActionById(12L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldFrame(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldFrame(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(12L));
            }

            // The same steps for id 13, driven by isParserFieldDate.
            a = findActionById(13L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldDate(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldDate(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(13L));
            }

            // The same steps for id 14, driven by isParserFieldYear.
            a = findActionById(14L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldYear(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldYear(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(14L));
            }

            // The same steps for id 15, driven by isParserFieldSerial.
            a = findActionById(15L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldSerial(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldSerial(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(15L));
            }

            // The same steps for id 16, driven by isParserFieldSeason.
            a = findActionById(16L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldSeason(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldSeason(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(16L));
            }

            // The same steps for id 17, driven by isParserFieldEpisodeNumber.
            a = findActionById(17L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldEpisodeNumber(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldEpisodeNumber(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(17L));
            }

            // The same steps for id 18, driven by isParserFieldPremier.
            a = findActionById(18L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldPremier(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldPremier(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(18L));
            }

            // The same steps for id 19, driven by isParserFieldRegular.
            a = findActionById(19L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldRegular(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldRegular(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(19L));
            }

            // The same steps for id 20, driven by isParserFieldLive.
            a = findActionById(20L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldLive(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldLive(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(20L));
            }

            // The same steps for id 21, driven by isParserFieldBudget, the getter read by case 21.
            a = findActionById(21L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldBudget(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldBudget(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(21L));
            }

            // The same steps for id 22, driven by isParserFieldTiming.
            a = findActionById(22L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldTiming(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldTiming(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(22L));
            }

            // The same steps for id 23, driven by isParserFieldFees.
            a = findActionById(23L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldFees(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldFees(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(23L));
            }

            // The same steps for id 24, driven by isParserFieldFeesRos.
            a = findActionById(24L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldFeesRos(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldFeesRos(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(24L));
            }

            // The same steps for id 25, driven by isParserFieldUrl.
            a = findActionById(25L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldUrl(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldUrl(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(25L));
            }

            // The same steps for id 26, driven by isParserFieldIdKinopoisk.
            a = findActionById(26L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldIdKinopoisk(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldIdKinopoisk(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(26L));
            }

            // The same steps for id 27, driven by isParserFieldIdImdb.
            a = findActionById(27L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldIdImdb(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldIdImdb(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(27L));
            }

            // The same steps for id 32, driven by isParserFieldIdTmdb.
            a = findActionById(32L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldIdTmdb(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldIdTmdb(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(32L));
            }

            // The same steps for id 33, driven by isParserFieldIdTvdb.
            a = findActionById(33L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldIdTvdb(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldIdTvdb(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(33L));
            }

            // The same steps for id 34, driven by isParserFieldIdRotten.
            a = findActionById(34L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldIdRotten(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldIdRotten(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(34L));
            }

            // The same steps for id 28, driven by isParserFieldParental.
            a = findActionById(28L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldParental(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldParental(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(28L));
            }

            // The same steps for id 29, driven by isParserFieldRating.
            a = findActionById(29L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldRating(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldRating(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(29L));
            }

            // The same steps for id 31, driven by isParserFieldStarRating. A mismatch on any one
            // block is enough to set changed for the whole screen.
            a = findActionById(31L);
            if (a != null) {
                if (a.getDescription() != null && !a.getDescription().toString()
                        .equalsIgnoreCase(
                                UiDefaults.getYesNoLabels()[
                                        SettingsStore.isParserFieldStarRating(ctx) ? 0 : 1]))
                    this.changed = true;
                a.setDescription(UiDefaults.getYesNoLabels()[
                        SettingsStore.isParserFieldStarRating(ctx) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(31L));
            }

            // The full field id list goes to refreshActions after the per-row relabelling above;
            // what refreshActions does with the ids is defined in BaseGuidedFragment.
            refreshActions(allFieldIds);
        }

        /**
         * After the base onStart, the screen description is set to the same parser content
         * description string the outer screen uses.
         */
        @Override
        public void onStart() {
            super.onStart();
            this.setDescription(R.string.setting_data_parser_content_description);
        }

        /**
         * Builds the field toggles in display order: title, desc and category first, then
         * parental, rating, star-rating, poster, title-original, and the rest. Each toggle is
         * added, and its key bound, only when its AppConfig check passes.
         */
        public final List<GuidedAction> createActions() {
            // The cast assumes the stylist is an ActionStylist, as in the outer screen; a
            // different stylist type would throw here.
            ActionStylist guidedActionsStylist = (ActionStylist) this.getGuidedActionsStylist();

            FragmentActivity ctx = getActivity();

            List<GuidedAction> actions = new ArrayList<>();

            // The version entry and a blank entry head the list here too, so every field row sits
            // at least two positions down.
            actions.add(ApplicationBase.buildVersionAction(ctx));
            actions.add(ApplicationBase.buildBlankAction(ctx));

            // Парсить название
            if (AppConfig.supportsTitle()) {
                // Field titles are literal strings rather than resources. The click handler reuses
                // the title as the option step's title and as the question's format argument, so
                // changing a title changes that text too.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("title")
                        .hasNext(true)
                        .build());
                // The int key id matches the long action id 1, and binding inside the same check
                // means no key is bound for an absent row.
                guidedActionsStylist.bindActionKey(
                        1,
                        ActionHandlers.getTitleKey());
            }

            // Парсить описание
            if (AppConfig.supportsDesc()) {
                // Id 2, titled "desc", is built without a description; onResume fills one in from
                // the stored value.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(2L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("desc")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        2,
                        ActionHandlers.getDescKey());
            }

            // Парсить категорию
            if (AppConfig.supportsCategory()) {
                // Id 3, titled "category", keeps its ordinary slot after desc.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("category")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        3,
                        ActionHandlers.getCategoryKey());
            }

            // Парсить рейтинг контента
            if (AppConfig.supportsParental()) {
                // Id 28 is placed right after category, so its row comes before ids 4 through 27
                // even though its number is higher.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(28L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("parental")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        28,
                        ActionHandlers.getParentalKey());
            }

            // Парсить рейтинг контента
            if (AppConfig.supportsRating()) {
                // Id 29, titled "rating", follows parental in the list.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(29L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("rating")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        29,
                        ActionHandlers.getRatingKey());
            }

            // Парсить рейтинг контента
            if (AppConfig.supportsStarRating()) {
                // Id 31, titled "star-rating", comes before poster in the display order.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(31L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("star-rating")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        31,
                        ActionHandlers.getStarRatingKey());
            }

            // Парсить постеры
            if (AppConfig.supportsPoster()) {
                // Id 11, titled "poster", is moved ahead of the sub-title rows.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(11L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("poster")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        11,
                        ActionHandlers.getPosterKey());
            }

            // Парсить оригинальное название
            if (AppConfig.supportsTitleOriginal()) {
                // Id 30, titled "title-original", follows poster. Its id is higher than those of
                // the rows after it, and rows are found by id, so the order does not matter to
                // lookups.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(30L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("title-original")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        30,
                        ActionHandlers.getTitleOriginalKey());
            }

            // Парсить под-заголовок
            if (AppConfig.supportsSubTitle()) {
                // Id 4 ("sub-title") resumes the ascending run that continues through id 27 with
                // only 11 missing, since it appears above.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("sub-title")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        4,
                        ActionHandlers.getSubTitleKey());
            }

            // Парсить описание под-заголовка
            if (AppConfig.supportsDescSubTitle()) {
                // Id 5, titled "desc-sub-title", is bound through getDescSubTitleKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("desc-sub-title")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        5,
                        ActionHandlers.getDescSubTitleKey());
            }

            // Парсить тему
            if (AppConfig.supportsTopic()) {
                // Id 6, titled "topic", is bound through getTopicKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("topic")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        6,
                        ActionHandlers.getTopicKey());
            }

            // Парсить жанр
            if (AppConfig.supportsGenre()) {
                // Id 7's title is the string "ganre"; the option step's title and question show
                // this exact text.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("ganre")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        7,
                        ActionHandlers.getGenreKey());
            }

            // Парсить страну
            if (AppConfig.supportsCountry()) {
                // Id 8, titled "country", is bound through getCountryKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(8L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("country")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        8,
                        ActionHandlers.getCountryKey());
            }

            // Парсить продакшен
            if (AppConfig.supportsProduction()) {
                // Id 9, titled "production", is bound through getProductionKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(9L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("production")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        9,
                        ActionHandlers.getProductionKey());
            }

            // Парсить номинацию
            if (AppConfig.supportsAward()) {
                // Id 10, titled "award", is bound through getAwardKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(10L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("award")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        10,
                        ActionHandlers.getAwardKey());
            }

            // Парсить кадр
            if (AppConfig.supportsFrame()) {
                // Id 12, titled "frame", is bound through getFrameKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(12L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("frame")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        12,
                        ActionHandlers.getFrameKey());
            }

            // Парсить дату выпуска
            if (AppConfig.supportsDate()) {
                // Id 13, titled "date", is bound through getDateKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(13L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("date")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        13,
                        ActionHandlers.getDateKey());
            }

            // Парсить год выпуска
            if (AppConfig.supportsYear()) {
                // Id 14, titled "year", is bound through getYearKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(14L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("year")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        14,
                        ActionHandlers.getYearKey());
            }

            // Парсить является ли это сериалом
            if (AppConfig.supportsSerial()) {
                // Id 15, titled "serial", is bound through getSerialKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(15L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("serial")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        15,
                        ActionHandlers.getSerialKey());
            }

            // Парсить сезон
            if (AppConfig.supportsSeason()) {
                // Id 16, titled "season", is bound through getSeasonKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(16L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("season")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        16,
                        ActionHandlers.getSeasonKey());
            }

            // Парсить номер серии
            if (AppConfig.supportsEpisodeNumber()) {
                // Id 17, titled "episode-number", is bound through getEpisodeNumberKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(17L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("episode-number")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        17,
                        ActionHandlers.getEpisodeNumberKey());
            }

            // Парсить дату премьеры
            if (AppConfig.supportsPremiere()) {
                // Id 18, titled "premiere", is bound through getPremiereKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(18L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("premiere")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        18,
                        ActionHandlers.getPremiereKey());
            }

            // Является ли это регулярный выпуск
            if (AppConfig.supportsRegular()) {
                // Id 19, titled "regular", is bound through getRegularKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(19L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("regular")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        19,
                        ActionHandlers.getRegularKey());
            }

            // Является ли это прямой эфир
            if (AppConfig.supportsLive()) {
                // Id 20, titled "live", is bound through getLiveKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(20L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("live")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        20,
                        ActionHandlers.getLiveKey());
            }

            // Парсить бюджет
            if (AppConfig.supportsBudget()) {
                // Id 21, titled "budget", is bound through getBudgetKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(21L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("budget")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        21,
                        ActionHandlers.getBudgetKey());
            }

            // Парсить продолжительность
            if (AppConfig.supportsTiming()) {
                // Id 22, titled "timing", is bound through getTimingKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(22L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("timing")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        22,
                        ActionHandlers.getTimingKey());
            }

            // Парсить взносы
            if (AppConfig.supportsFees()) {
                // Id 23, titled "fees", is bound through getFeesKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(23L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("fees")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        23,
                        ActionHandlers.getFeesKey());
            }

            // Парсить сборы
            if (AppConfig.supportsFeesRos()) {
                // Id 24, titled "fees-ros", is bound through getFeesRosKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(24L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("fees-ros")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        24,
                        ActionHandlers.getFeesRosKey());
            }

            // Парсить URL
            if (AppConfig.supportsUrl()) {
                // Id 25, titled "url", is bound through getUrlKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(25L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("url")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        25,
                        ActionHandlers.getUrlKey());
            }

            // Парсить Id Kinopoisk
            if (AppConfig.supportsIdKinopoisk()) {
                // Id 26, titled "id-kinopoisk", starts the group of external-id toggles, whose ids
                // are 26, 27, 32, 33 and 34.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(26L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("id-kinopoisk")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        26,
                        ActionHandlers.getIdKinopoiskKey());
            }

            // Парсить Id IMDb
            if (AppConfig.supportsIdImdb()) {
                // Id 27, titled "id-imdb", is bound through getIdImdbKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(27L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("id-imdb")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        27,
                        ActionHandlers.getIdImdbKey());
            }

            // Парсить Id TMDb
            if (AppConfig.supportsIdTmdb()) {
                // Id 32 follows 27 directly in the list; 28 through 31 were placed earlier.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(32L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("id-tmdb")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        32,
                        ActionHandlers.getIdTmdbKey());
            }

            // Парсить Id TVDb
            if (AppConfig.supportsIdTvdb()) {
                // Id 33, titled "id-tvdb", is bound through getIdTvdbKey.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(33L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("id-tvdb")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        33,
                        ActionHandlers.getIdTvdbKey());
            }

            // Парсить Id Rotten Tomatoes
            if (AppConfig.supportsIdRotten()) {
                // Id 34, titled "id-rotten", is the last field row.
                actions.add(new GuidedAction.Builder(ctx)
                        .id(34L)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_settings_parsing))
                        .title("id-rotten")
                        .hasNext(true)
                        .build());
                guidedActionsStylist.bindActionKey(
                        34,
                        ActionHandlers.getIdRottenKey());
            }

            // When every AppConfig check fails, the list holds only the version and blank entries,
            // and onResume then finds none of the field ids.
            return actions;
        }
    }
}
