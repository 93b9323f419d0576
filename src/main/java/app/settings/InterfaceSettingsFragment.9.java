package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/*
 * Interface settings screen with nested steps for the transparent menu,
 * date and time, and web browser options.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {
    public int[] actionIds = new int[]{
            10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034
    };

    /**
     * Step with back, close and, when the config allows, a row that opens a picker for menu
     * transparency.
     */
    public static class TransparentMenuStep extends BaseGuidedFragment {
        private static final int ID_SHOW_TRANSPARENTMENU = 1;

        /**
         * Empty, so hideActions in onResume is given no ids.
         */
        public int[] actionIds = new int[]{
        };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            // Back and close are added first, ahead of any optional rows.
            actions.add(ApplicationBase.backAction(context));
            actions.add(ApplicationBase.closeAction(context));

            // The row is added only when the config allows it, and its option ids are registered
            // only in that case as well.
            if (AppConfig.hasTransparentMenu()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOW_TRANSPARENTMENU)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparentmenu))
                        .title(getResources().getString(R.string.setting_interface_transparentmenu_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setOptions(ID_SHOW_TRANSPARENTMENU, AppConfig2.transparentMenuIds());
            }

            // super runs after the list is complete, so it receives every row added above.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_interface_transparent_title);
            String breadcrumb = getString(R.string.setting_interface_transparent_title_description);
            String description = getString(R.string.setting_interface_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_transparent);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The base class gets the first chance at the click. When it reports the click as
            // handled, nothing below runs.
            if (super.handleBaseClick(action)) {
                return;
            }

            Context context = getActivity();

            // GuidedAction ids are long. The cast to int works because every id in this step is a
            // small int constant.
            int actionId = (int) action.getId();

            switch (actionId) {
                case ID_SHOW_TRANSPARENTMENU:
                    // The stored enum's ordinal preselects an option, and the listener turns the
                    // chosen position back into an enum with getInstance. The name list must
                    // therefore follow the enum's ordinal order.
                    OptionsStepFragment step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_transparent_title),
                            getResources().getString(R.string.setting_interface_transparentmenu_title),
                            getResources().getString(R.string.setting_interface_transparentmenu_title_description),
                            getResources().getString(R.string.setting_interface_transparentmenu_content_description),
                            R.drawable.ic_guideaction_transparentmenu, null,
                            TextUtil.getString(context, MenuTransparency.getNameRes()), null,
                            MenuTransparency.getIconRes(), SettingsStore.getMenuTransparent(context).ordinal(), null);

                    // The listener is attached before the step is added, so it is in place before
                    // the user can make a choice.
                    step.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle args) {
                            SettingsStore.setMenuTransparency(context, MenuTransparency.getInstance(position));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            // The row exists only when the config allows it, so the lookup can return null. The
            // description is read again on every resume so that a value picked in the nested step
            // shows after returning.
            if (findActionById(ID_SHOW_TRANSPARENTMENU) != null) {
                findActionById(ID_SHOW_TRANSPARENTMENU).setDescription(SettingsStore.getMenuTransparent(context).getName(context));
                notifyActionChanged(findActionPositionById(ID_SHOW_TRANSPARENTMENU));
            }

            hideActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Set in onStart, so the content description is applied every time the step becomes
            // visible.
            setContentDescription(R.string.setting_interface_screens_content_description);
        }
    }

    /**
     * Step for the date and player clock settings. Each of its three rows is shown only when its
     * config flag allows it.
     */
    public static class DateTimeStep extends BaseGuidedFragment {
        private static final int ID_SHOWDATE = 10060;
        private static final int ID_SHOWPLAYERCLOCK = 10061;
        private static final int ID_SHOWPLAYERCLOCKANGLE = 10062;

        /**
         * These two ids are passed to hideActions on every resume. The clock angle id is not in
         * this list.
         */
        public int[] actionIds = new int[]{
                ID_SHOWDATE,
                ID_SHOWPLAYERCLOCK
        };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.backAction(context));
            actions.add(ApplicationBase.closeAction(context));

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            if (AppConfig.hasExtendedTime()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWDATE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime_showdate))
                        .title(getString(R.string.setting_interface_showextendedtime_title))
                        .description(getString(R.string.setting_interface_showextendedtime_title_description))
                        .hasNext(true)
                        .build());
                actionStylist.setOptions(ID_SHOWDATE, AppConfig2.extendedTimeIds());
            }

            if (AppConfig.hasPlayerClock()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWPLAYERCLOCK)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerclock))
                        .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setOptions(ID_SHOWPLAYERCLOCK, AppConfig2.playerClockIds());
            }

            if (AppConfig.hasPlayerClockAngle()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWPLAYERCLOCKANGLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                        .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setOptions(ID_SHOWPLAYERCLOCKANGLE, AppConfig2.angleIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_interface_datetime_title);
            String breadcrumb = getString(R.string.setting_interface_datetime_title_description);
            String description = getString(R.string.setting_interface_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_datetime);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseClick(action)) {
                return;
            }

            Context context = getActivity();

            int actionId = (int) action.getId();

            OptionsStepFragment step;

            switch (actionId) {
                case ID_SHOWDATE:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_datetime_showdate, null,
                            SettingsStore.isShowDate(context), null);

                    // Position 0 means on and any other position means off. This matches onResume,
                    // which shows on/off label 0 for true.
                    step.setListener((position, args) ->
                            SettingsStore.setShowDate(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_SHOWPLAYERCLOCK:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_playerclock, null,
                            SettingsStore.isPlayerClock(context), null);

                    step.setListener((position, args) ->
                            SettingsStore.setPlayerClock(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                // The preselected index is the stored angle's position in angleValues, which is -1
                // when the stored value is not among them.
                case ID_SHOWPLAYERCLOCKANGLE:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_datetime, null,
                            InterfaceSettingsFragment.angleLabels(context).toArray(new String[InterfaceSettingsFragment.angleLabels(context).size()]), null, null,
                            InterfaceSettingsFragment.angleValues(context).indexOf(SettingsStore.getAngle(context)), null);

                    // The chosen position is mapped back through angleValues. The label list and
                    // the value list must therefore keep the same order, or the saved angle will
                    // not match the label that was picked.
                    step.setListener((position, args) ->
                            SettingsStore.setAngle(context, (String) InterfaceSettingsFragment.angleValues(context).get(position)));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            GuidedAction action = findActionById(ID_SHOWDATE);
            if (action != null) {
                // Label index 0 is shown for true and index 1 for false, the same mapping the
                // option listeners use when they test position == 0.
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowDate(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_SHOWDATE));
            }

            action = findActionById(ID_SHOWPLAYERCLOCK);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isPlayerClock(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_SHOWPLAYERCLOCK));
            }

            action = findActionById(ID_SHOWPLAYERCLOCKANGLE);
            if (action != null) {

                // The description is set only when the stored angle is found and its index also
                // falls inside the label list. For example, with 4 values and 3 labels, a stored
                // angle at index 3 is skipped, and the row keeps its earlier description.
                if (InterfaceSettingsFragment.angleValues(context).indexOf(SettingsStore.getAngle(context)) >= 0
                        && InterfaceSettingsFragment.angleLabels(context).size() > InterfaceSettingsFragment.angleValues(context).indexOf(SettingsStore.getAngle(context))) {
                    action.setDescription((CharSequence) InterfaceSettingsFragment.angleLabels(context).get(InterfaceSettingsFragment.angleValues(context).indexOf(SettingsStore.getAngle(context))));
                    notifyActionChanged(findActionPositionById(ID_SHOWPLAYERCLOCKANGLE));
                }

            }

            // Runs after the descriptions are refreshed, once every row has its current text.
            hideActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_datetime_content_description);
        }
    }

    /**
     * Step for the web browser settings. Its rows are rebuilt from config and stored settings on
     * every resume.
     */
    public static class WebBrowserStep extends BaseGuidedFragment {
        private static final int ID_WEBBROWSEREXTERNALBOWSER = 10054;
        private static final int ID_WEBBROWSERUSERAGENT = 10055;
        private static final int ID_WEBBROWSERHOMEPAGE = 10056;
        private static final int ID_WEBBROWSERHELPERPAGE = 10057;
        private static final int ID_WEBBROWSERSTOPPLAYER = 10058;
        private static final int ID_WEBBROWSERDIALOG = 10059;

        public int[] actionIds = new int[]{
                ID_WEBBROWSEREXTERNALBOWSER,
                ID_WEBBROWSERSTOPPLAYER,
                ID_WEBBROWSERDIALOG
        };

        /**
         * Builds the full row list and re-registers every option set on the stylist. This runs
         * from onCreateActions and again on every onResume, so the stylist is cleared first and
         * then filled again from the current config and settings.
         */
        public final ArrayList<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.clearActions();
            // Registered on every build before the rows are added. The three ids listed are the
            // rows that open input dialogs rather than nested steps.
            actionStylist.setOptions(1, new int[]{ID_WEBBROWSERUSERAGENT, ID_WEBBROWSERHOMEPAGE, ID_WEBBROWSERHELPERPAGE});

            FragmentActivity context = getActivity();

            ArrayList<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.backAction(context));
            actions.add(ApplicationBase.closeAction(context));

            if (AppConfig.hasExternalBrowser()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSEREXTERNALBOWSER)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_external))
                        .title(getResources().getString(R.string.setting_base_externalwebbrowser_title))
                        .hasNext(true)
                        .build());
                actionStylist.setOptions(ID_WEBBROWSEREXTERNALBOWSER, AppConfig2.externalBrowserIds());
            }

            if (AppConfig.hasStopPlayer()) {
                // enabled and hasNext both follow this flag, so a disabled row also shows no
                // next-step marker.
                boolean hasStopPlayer = AppConfig.isStopPlayerEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERSTOPPLAYER)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser))
                        .title(getResources().getString(R.string.setting_base_webbrowserstopplayer_title))
                        .enabled(hasStopPlayer)
                        .hasNext(hasStopPlayer)
                        .build());
                actionStylist.setOptions(ID_WEBBROWSERSTOPPLAYER, AppConfig2.stopPlayerIds());
            }

            // No hasNext here, because clicking this row opens an input dialog instead of a nested
            // step.
            if (AppConfig.hasUserAgent()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERUSERAGENT)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_useragent))
                        .title(getResources().getString(R.string.setting_base_webbrowseruseragent_title))
                        .build());
                actionStylist.setOptions(ID_WEBBROWSERUSERAGENT, AppConfig2.userAgentIds());
            }

            if (AppConfig.hasHomepage()) {
                boolean hasHomepage = AppConfig.isHomepageEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERHOMEPAGE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_homepage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhomepage_title))
                        .enabled(hasHomepage)
                        .build());
                actionStylist.setOptions(ID_WEBBROWSERHOMEPAGE, AppConfig2.homepageIds());
            }

            if (AppConfig.hasHelperPage()) {
                boolean hasHelperPage = AppConfig2.isHelperEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERHELPERPAGE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_helperpage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhelperpage_title))
                        .enabled(hasHelperPage)
                        .build());
                actionStylist.setOptions(ID_WEBBROWSERHOMEPAGE, AppConfig2.helperPageIds());
            }

            if (AppConfig.hasDialog()) {
                boolean hasDialog = AppConfig.isDialogEnabled();
                Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser_dialog);
                if (icon != null) {
                    // When no homepage is saved, the icon is dimmed to alpha 51 of 255, about 20%
                    // opaque; otherwise it is fully opaque. getDrawable can return null, hence the
                    // check.
                    icon.setAlpha(TextUtils.isEmpty(SettingsStore.getHomepage(context)) ? 51 : 255);
                }
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERDIALOG)
                        .icon(icon)
                        .title(getResources().getString(R.string.setting_base_webbrowserdialog_title))
                        .enabled(hasDialog)
                        .hasNext(hasDialog && !SettingsStore.getHomepage(context).isEmpty())
                        .build());
                actionStylist.setOptions(ID_WEBBROWSERDIALOG, AppConfig2.dialogIds());
                // Extra options under key 13 are registered only while no homepage is stored.
                if (SettingsStore.getHomepage(context).isEmpty()) {
                    actionStylist.setOptions(13, new int[]{ID_WEBBROWSERDIALOG});
                }
            }

            return actions;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The supplied list is left empty. The rows are installed through setActions, the same
            // path onResume uses, so both give the same result.
            setActions(buildActions());
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_base_webbrowser_title);
            String breadcrumb = getString(R.string.setting_base_webbrowser_title_description);
            String description = getString(R.string.setting_base_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseClick(action)) {
                return;
            }

            Context context = getActivity();

            int actionId = (int) action.getId();

            OptionsStepFragment step;

            switch (actionId) {
                case ID_WEBBROWSEREXTERNALBOWSER:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_externalwebbrowser_title),
                            getResources().getString(R.string.setting_base_externalwebbrowser_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser_external, null,
                            SettingsStore.isExternalBrowser(context), null);

                    step.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle args) {
                            SettingsStore.setExternalBrowser(context, position == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_WEBBROWSERUSERAGENT:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowseruseragent_title),
                            context.getString(R.string.setting_base_webbrowseruseragent_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getUserAgent(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    // Every input is accepted, including an empty one. An empty
                                    // user agent is shown as the by_build text.
                                    return true;
                                }

                                @Override
                                public void onSaved(String input) {
                                    // Only this row's description changes here, so it is updated
                                    // in place without a full rebuild.
                                    SettingsStore.setWebBrowserUserAgent(getActivity(), input);
                                    String description = SettingsStore.getUserAgent(getActivity());
                                    action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.by_build) : description);
                                    notifyActionChanged(findActionPositionById(ID_WEBBROWSERUSERAGENT));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERHOMEPAGE:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowserhomepage_title),
                            context.getString(R.string.setting_base_webbrowserhomepage_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getHomepage(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    // Empty input passes so that the homepage can be cleared.
                                    // Non-empty text that is not a URL shows a toast and keeps the
                                    // dialog from saving.
                                    if (!AndroidUtils.isUrl(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }

                                    return true;
                                }

                                @Override
                                public void onSaved(String input) {
                                    // Only a URL or an empty string is stored; anything else was
                                    // already rejected by validate. onResume is called rather than
                                    // updating one row, because whether the homepage is empty
                                    // decides the dialog row's icon alpha, its hasNext flag and
                                    // its extra options, and those are only set while the rows are
                                    // rebuilt.
                                    if (AndroidUtils.isUrl(input)) {
                                        SettingsStore.setWebBrowserHomepage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        SettingsStore.setWebBrowserHomepage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERHELPERPAGE:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowserhelperpage_title),
                            context.getString(R.string.setting_base_webbrowserhelperpage_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getHelperPage(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    // Same rule as the homepage: an empty value clears the page,
                                    // and any other text must be a URL.
                                    if (!AndroidUtils.isUrl(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }

                                    return true;
                                }

                                @Override
                                public void onSaved(String input) {
                                    // onResume rebuilds the rows so that the description shows the
                                    // new page, or the missing placeholder when it was cleared.
                                    if (AndroidUtils.isUrl(input)) {
                                        SettingsStore.setHelperPage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        SettingsStore.setHelperPage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERSTOPPLAYER:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_webbrowserstopplayer_title),
                            getResources().getString(R.string.setting_base_webbrowserstopplayer_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser, null,
                            SettingsStore.isStopPlayer(context), null);

                    step.setListener((position, args) ->
                            SettingsStore.setStopPlayer(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_WEBBROWSERDIALOG:
                    // hasNext was fixed in buildActions from the enabled flag and the homepage
                    // being non-empty. When it is false, a toast asks for a homepage and no step
                    // is opened.
                    if (!action.hasNext()) {
                        ToastUtils.showToast(context, R.string.setting_base_webbrowserhomepage_enter);
                        break;
                    }

                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_webbrowserdialog_title),
                            getResources().getString(R.string.setting_base_webbrowserdialog_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser_dialog, null,
                            SettingsStore.isDialog(context), null);

                    step.setListener((position, args) ->
                            SettingsStore.setDialog(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // The rows are rebuilt on every resume so that a homepage saved in a dialog, or a
            // changed config, changes which rows exist and their enabled and hasNext flags. The
            // rebuilt rows carry no descriptions, so these are filled in below.
            setActions(buildActions());

            GuidedAction action = findActionById(ID_WEBBROWSEREXTERNALBOWSER);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isExternalBrowser(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSEREXTERNALBOWSER));
            }

            action = findActionById(ID_WEBBROWSERUSERAGENT);
            if (action != null) {
                String description = SettingsStore.getUserAgent(getActivity());
                // An empty or null user agent shows the by_build string instead of a blank line.
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.by_build) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERUSERAGENT));
            }

            action = findActionById(ID_WEBBROWSERHOMEPAGE);
            if (action != null) {
                String description = SettingsStore.getHomepage(getActivity());
                // An empty homepage shows the missing placeholder.
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.missing) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERHOMEPAGE));
            }

            action = findActionById(ID_WEBBROWSERHELPERPAGE);
            if (action != null) {
                String description = SettingsStore.getHelperPage(getActivity());
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.missing) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERHELPERPAGE));
            }

            action = findActionById(ID_WEBBROWSERSTOPPLAYER);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isStopPlayer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERSTOPPLAYER));
            }

            action = findActionById(ID_WEBBROWSERDIALOG);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isDialog(context) ? 0 : 1]);
                // The option set under key 13 is applied again while no homepage is stored,
                // matching what buildActions registers.
                if (SettingsStore.getHomepage(context).isEmpty()) {
                    actionStylist.setOptions(13, new int[]{ID_WEBBROWSERDIALOG});
                }
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERDIALOG));
            }

            // Runs last, after the rows are rebuilt and their descriptions filled in.
            hideActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_base_webbrowser_content_description);
        }
    }

    public Pair<String[], String[]> options;

    public float[] floatValues;
}
