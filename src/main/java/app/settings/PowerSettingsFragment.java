/*
 * Leanback guided-step screen that lists power options, plus a submenu that runs or times one of
 * them. createActions builds one row per option enabled in AppConfig, and the TV-level reload and
 * power-off rows also require a rooted or master device. Clicking a row opens
 * ShutdownOptionsFragment with that row's id and strings in its arguments. The submenu runs the
 * option at once through runAction, or stores a minute timer or an exact time string in
 * SettingsStore under the same id. It rewrites its row descriptions from those values on resume
 * and whenever SyncIntervalLiveData emits.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Leanback settings fragment.
 */
public class PowerSettingsFragment extends BaseGuidedFragment {

    public static PowerSettingsFragment newInstance() {
        return new PowerSettingsFragment();
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The power rows are added before super is called, so super.onCreateActions receives the
        // list with them already in it.
        actions.addAll(createActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_system_power_title);
        String description = getResources().getString(R.string.setting_system_power_title_description);
        String breadcrumb = getResources().getString(R.string.system);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_power);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // actions handled by the base fragment
        if (super.handleBaseAction(action))
            return;
        Context context = getContext();
        // Ids are long values built from the int constants below, so the cast recovers them
        // exactly; an id with no case here does nothing.
        switch ((int) action.getId()) {

            // power options
            case EXIT_TV:
                // Root is checked again on click because the TV rows are also listed on master
                // devices without root. There hasNext is false, and a click only shows the
                // needs-root toast instead of opening the submenu.
                if (DeviceInfo.isRooted()) FragmentNavigator.add(getFragmentManager(), ShutdownOptionsFragment.newInstance(
                        (int) action.getId(),
                        getString(R.string.setting_system_power_exit_tv_title),
                        getString(R.string.setting_system_power_exit_tv_title_description),
                        getString(R.string.setting_system_power_exit_tv_content_description)
                ));
                else
                    ToastUtils.showError(context, R.string.toast_need_root);
                break;
            case EXIT_APP:
                // App-level options need no root check and always open the submenu with their own
                // strings.
                FragmentNavigator.add(getFragmentManager(), ShutdownOptionsFragment.newInstance(
                        (int) action.getId(),
                        getString(R.string.setting_system_power_exit_app_title),
                        getString(R.string.setting_system_power_exit_app_title_description),
                        getString(R.string.setting_system_power_exit_app_content_description)
                ));
                break;
            case STOP_STREAM:
                FragmentNavigator.add(getFragmentManager(), ShutdownOptionsFragment.newInstance(
                        (int) action.getId(),
                        getString(R.string.setting_system_power_stop_stream_title),
                        getString(R.string.setting_system_power_stop_stream_title_description),
                        getString(R.string.setting_system_power_stop_stream_content_description)
                ));
                break;
            // REBOOT_TV is the action built from the reload-TV settings, and its screen uses the
            // reload-TV strings.
            case REBOOT_TV:
                if (DeviceInfo.isRooted()) FragmentNavigator.add(getFragmentManager(), ShutdownOptionsFragment.newInstance(
                        (int) action.getId(),
                        getString(R.string.setting_system_power_reload_tv_title),
                        getString(R.string.setting_system_power_reload_tv_title_description),
                        getString(R.string.setting_system_power_reload_tv_content_description)
                ));
                else ToastUtils.showError(context, R.string.toast_need_root);
                break;
            case RELOAD_APP:
                FragmentNavigator.add(getFragmentManager(), ShutdownOptionsFragment.newInstance(
                        (int) action.getId(),
                        getString(R.string.setting_system_power_reload_app_title),
                        getString(R.string.setting_system_power_reload_app_title_description),
                        getString(R.string.setting_system_power_reload_app_content_description)
                ));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_system_power_content_description);
    }

    /**
     * Create guided actions.
     */
    public final List<GuidedAction> createActions() {
    	// The stylist is configured while the rows are built, using settings keyed by action id.
    	ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
    	actionStylist.setDefaultChevronIndex(3);
    	FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        // The version and blank rows always come first. The power rows then follow in block order:
        // stop stream, reload app, exit app, reload TV, exit TV, each present only when enabled.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        // title is overwritten by each enabled block. It only carries the title with its key hint into
        // the builder just below.
        String title = "";
        
        if (AppConfig.isStopStreamEnabled())
        {
        	// The row title comes from TextUtil.devPrefix, given the option's configured key, its
        	// key name and the base title; the same key is passed to setStrikeThrough for this
        	// row's id.
        	title = TextUtil.devPrefix(AppConfig2.getStopStreamKey(), AppConfig2.getStopStreamKeyName(), getResources().getString(R.string.setting_system_power_stop_stream_title));
	        actions.add(new GuidedAction.Builder(context)
	                .id(STOP_STREAM)
	                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_power))
	                .title(title)
	                .description(R.string.setting_system_power_stop_stream_title_description)
	                .hasNext(true)
	                .build());
	        actionStylist.setStrikeThrough(STOP_STREAM, AppConfig2.getStopStreamKey());
        }
        
        if (AppConfig.isReloadAppEnabled())
        {
        	title = TextUtil.devPrefix(AppConfig2.getReloadAppKey(), AppConfig2.getReloadAppKeyName(), getResources().getString(R.string.setting_system_power_reload_app_title));
	        actions.add(new GuidedAction.Builder(context)
	                .id(RELOAD_APP)
	                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_power))
	                .title(title)
	                .description(R.string.setting_system_power_reload_app_title_description)
	                .hasNext(true)
	                .build());
	        actionStylist.setStrikeThrough(RELOAD_APP, AppConfig2.getReloadAppKey());
        }
        
        if (AppConfig.isExitAppEnabled())
        {
        	title = TextUtil.devPrefix(AppConfig2.getExitAppKey(), AppConfig2.getExitAppKeyName(), getResources().getString(R.string.setting_system_power_exit_app_title));
	        actions.add(new GuidedAction.Builder(context)
	                .id(EXIT_APP)
	                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_power))
	                .title(title)
	                .description(R.string.setting_system_power_exit_app_title_description)
	                .hasNext(true)
	                .build());
	        actionStylist.setStrikeThrough(EXIT_APP, AppConfig2.getExitAppKey());
        }

        // Reload TV is listed only when it is enabled and the device is rooted or master; the
        // exit-TV block below applies the same rule.
        if (AppConfig.isReloadTvEnabled() && (DeviceInfo.isRooted() || DeviceInfo.isMaster()))
        {
        	title = TextUtil.devPrefix(AppConfig2.getReloadTvKey(), AppConfig2.getReloadTvKeyName(), getResources().getString(R.string.setting_system_power_reload_tv_title));
	        // hasNext is true only on rooted devices, which matches the click handler opening the
	        // submenu only when rooted.
	        actions.add(new GuidedAction.Builder(context)
	                .id(REBOOT_TV)
	                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_power))
	                .title(title)
	                .description(R.string.setting_system_power_reload_tv_title_description)
	                .hasNext(DeviceInfo.isRooted())
	                .build());
	        actionStylist.setStrikeThrough(REBOOT_TV, AppConfig2.getReloadTvKey());
	        // Gives this row action type 13, the same type the submenu assigns to
	        // SHUTDOWN_SCHEDULE; the exit-TV block does the same for its id.
	        actionStylist.setActionType(13, new int[] {REBOOT_TV});
        }
        
        if (AppConfig.isExitTvEnabled() && (DeviceInfo.isRooted() || DeviceInfo.isMaster()))
        {
        	title = TextUtil.devPrefix(AppConfig2.getExitTvKey(), AppConfig2.getExitTvKeyName(), getResources().getString(R.string.setting_system_power_exit_tv_title));
	        actions.add(new GuidedAction.Builder(context)
	                .id(EXIT_TV)
	                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_power))
	                .title(title)
	                .description(R.string.setting_system_power_exit_tv_title_description)
	                .hasNext(DeviceInfo.isRooted())
	                .build());
	        actionStylist.setStrikeThrough(EXIT_TV, AppConfig2.getExitTvKey());
	        actionStylist.setActionType(13, new int[] {EXIT_TV});
        }

        return actions;
    }

    /**
     * Submenu for one power option, opened with that option's id and texts. Its four rows run the
     * option now, set a countdown in minutes, set an exact time, or show the future-developments
     * toast for scheduling. The countdown and exact-time values live in SettingsStore, keyed by
     * the parent option's id.
     */
    public static class ShutdownOptionsFragment extends BaseGuidedFragment {

        /**
         * Values travel in the arguments bundle, which is kept when the fragment is re-created,
         * and are read back into the fields in onCreateGuidance.
         */
        public static ShutdownOptionsFragment newInstance(int id, String title, String subtitle, String content) {
            ShutdownOptionsFragment ret = new ShutdownOptionsFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_ID, id);
            args.putString(ARG_TITLE, title);
            args.putString(ARG_SUBTITLE, subtitle);
            args.putString(ARG_CONTENT, content);
            ret.setArguments(args);
            return ret;
        }

        /**
         * The dialog callbacks read this at submit time to store their value under this fragment's
         * option id.
         */
        public static int getActionId(ShutdownOptionsFragment fragment) {
            return fragment.id;
        }

        /**
         * Row ids local to this submenu; only its click handler and refreshDescriptions match
         * them, and they are never passed to runAction.
         */
        private static final int SHUTDOWN_NOW = 1;
        private static final int SHUTDOWN_AFTER = 2;
        private static final int SHUTDOWN_EXACT = 3;
        private static final int SHUTDOWN_SCHEDULE = 4;

        private static final String ARG_ID = "id";
        private static final String ARG_TITLE = "title";
        private static final String ARG_SUBTITLE = "subtitle";
        private static final String ARG_CONTENT = "content";

        /**
         * This stays -1 until onCreateGuidance reads the arguments.
         */
        public int id = -1;
        public String title = "";
        public String subtitle = "";
        public String content = "";

        public ShutdownOptionsFragment() {
            super();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The observer is tied to this fragment's lifecycle, so descriptions are recomputed
            // whenever the sync-interval value is emitted while the fragment is active, with no
            // manual removal.
            SyncIntervalLiveData.getInstance().observe(this, v -> refreshDescriptions());
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Type codes are set per id before the rows exist: 1 for the minutes and exact-time
            // rows, 13 for schedule and 3 for run-now.
            actionStylist.setActionType(1, new int[]{SHUTDOWN_AFTER});
            actionStylist.setActionType(1, new int[]{SHUTDOWN_EXACT});
            actionStylist.setActionType(13, new int[]{SHUTDOWN_SCHEDULE});
            actionStylist.setActionType(3, new int[]{SHUTDOWN_NOW});

            actions.add(new GuidedAction.Builder(activity)
                    .id(SHUTDOWN_NOW)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
                    .title(getResources().getString(R.string.setting_system_power_now_title))
                    .description(getResources().getString(R.string.setting_system_power_now_title_description))
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(SHUTDOWN_AFTER)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
                    .title(getResources().getString(R.string.setting_system_power_after_title))
                    .description(getResources().getString(R.string.setting_system_power_after_title_description))
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(SHUTDOWN_EXACT)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
                    .title(getResources().getString(R.string.setting_system_power_extact_title))
                    .description(getResources().getString(R.string.setting_system_power_extact_title_description))
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(SHUTDOWN_SCHEDULE)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
                    .title(getResources().getString(R.string.setting_system_power_schedule_title))
                    .description(getResources().getString(R.string.setting_system_power_schedule_title_description))
                    .build());

            // Super is called last so it receives all six rows: version, blank and the four
            // options.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Each field is overwritten only when its key is present, so a missing key keeps the
            // default of -1 or an empty string; onStart and the click handlers read these fields
            // afterwards.
            if (getArguments() != null && getArguments().containsKey(ARG_ID))
                id = getArguments().getInt(ARG_ID, -1);

            if (getArguments() != null && getArguments().containsKey(ARG_TITLE))
                title = getArguments().getString(ARG_TITLE);

            if (getArguments() != null && getArguments().containsKey(ARG_SUBTITLE))
                subtitle = getArguments().getString(ARG_SUBTITLE);

            if (getArguments() != null && getArguments().containsKey(ARG_CONTENT))
                content = getArguments().getString(ARG_CONTENT);

            return new GuidanceStylist.Guidance(title, subtitle, getString(R.string.setting_system_power_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_power));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // actions handled by the base fragment
            if (super.handleBaseAction(action))
                return;
            final Context context = getActivity();
            switch ((int) action.getId()) {
                case SHUTDOWN_NOW:
                    // Runs the parent option immediately, using the id from the arguments rather
                    // than this row's id.
                    PowerSettingsFragment.runAction(getActivity(), id);
                    break;

                case SHUTDOWN_AFTER:
                    // Remaining minutes come from the stored end time in milliseconds, truncated
                    // and then raised by one when positive; 90 s left gives 1, shown as 2. A timer
                    // already past, or unset at 0, gives zero or less, so it is cleared in
                    // SettingsStore and the dialog starts at 0.
                    int mins = (int) ((SettingsStore.getTimerByCode(context, id) - ApplicationBase.getCurrentTime()) / 1000 / 60);
                    if (mins > 0) mins++;
                    else {
                        SettingsStore.setTimerByCode(context, id, 0L);
                        mins = 0;
                    }
                    // The dialog is pre-filled with that minute count as text and takes numeric
                    // input; validate accepts anything, so all handling of the entry happens in
                    // onSubmit.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_system_power_after_title),
                            context.getString(R.string.setting_system_power_after_title_set),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            "" + mins, InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String outputText) {
                                    // An empty entry counts as 0, which stores the current time as
                                    // the end time; refreshDescriptions then shows the default
                                    // description once the clock has passed it.
                                    if (outputText.isEmpty())
                                        outputText = "0";
                                    try {
                                        // A non-numeric or out-of-range entry throws here; the
                                        // exception is only logged and the stored timer stays as
                                        // it was.
                                        int minutes = Integer.parseInt(outputText);
                                        long endTime = ApplicationBase.getCurrentTime() + minutes * 1000 * 60;
                                        SettingsStore.setTimerByCode(context, getActionId(ShutdownOptionsFragment.this), endTime);
                                        // Calling onResume directly reruns refreshDescriptions, so
                                        // the row shows the new countdown.
                                        onResume();
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case SHUTDOWN_EXACT:
                    // Exact times are stored as strings per option id. With nothing stored, the
                    // dialog opens on the current time formatted by TimeFormat, and hasStoredTime
                    // tells it whether the value came from storage.
                    String oldValue = SettingsStore.getExtactTimeByCode(context, id);
                    boolean hasStoredTime = !TextUtils.isEmpty(oldValue);
                    if (TextUtils.isEmpty(oldValue))
                        oldValue = TimeFormat.formatTime(ApplicationBase.getCurrentTime());

                    DialogUtils.showTimeDialog(context,
                            context.getString(R.string.setting_system_power_extact_title),
                            context.getString(R.string.setting_system_power_extact_title_set),
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            oldValue,
                            hasStoredTime,
                            new DialogUtils.InputValidatorCallback() {

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String outputText) {
                                    // The dialog's text is saved unchanged, with no parsing;
                                    // refreshDescriptions later shows it as the row description.
                                    SettingsStore.setExtactTimeByCode(context, getActionId(ShutdownOptionsFragment.this), outputText);
                                    onResume();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case SHUTDOWN_SCHEDULE:
                    ToastUtils.showToast(getActivity(), R.string.toast_future_developments);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Descriptions are refreshed on every resume, so timers that ran down while the screen
            // was away show current values.
            refreshDescriptions();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The content text from the arguments becomes the description each time the submenu
            // starts.
            setDescription(content);
        }

        /**
         * Rewrites the minutes and exact-time row descriptions from SettingsStore and asks the
         * list to redraw each one; a row not found in the list is skipped.
         */
        public final void refreshDescriptions() {
            final FragmentActivity activity = getActivity();

            // after
            GuidedAction action = findActionById(SHUTDOWN_AFTER);
            if (action != null) {
                Long time = SettingsStore.getTimerByCode(activity, id);
                // A timer in the past shows the generic description. Otherwise the text is the
                // capitalized left string, N and the min string, where N is the truncated minutes
                // plus one, matching the dialog's pre-fill: 5 min 30 s left gives 5 + 1 = 6, and
                // an end time exactly now gives 1.
                if (time < ApplicationBase.getCurrentTime())
                    action.setDescription(getString(R.string.setting_system_power_after_title_description));
                else
                    action.setDescription(TextUtil.capitalize(getString(R.string.left)) + " " + ((int) ((time - ApplicationBase.getCurrentTime()) / 1000 / 60 + 1)) + " " + getString(R.string.min));

                // Without this notify the list keeps drawing the old description.
                notifyActionChanged(findActionPositionById(SHUTDOWN_AFTER));
            }

            // exact
            action = findActionById(SHUTDOWN_EXACT);
            if (action != null) {
                String value = SettingsStore.getExtactTimeByCode(activity, id);
                if (TextUtils.isEmpty(value))
                    action.setDescription(getString(R.string.setting_system_power_extact_title_description));
                else
                    action.setDescription(value);
                notifyActionChanged(findActionPositionById(SHUTDOWN_EXACT));
            }
        }
    }

    /**
     * Ids for the parent rows. The same values are passed into the submenu, back to runAction and
     * used as SettingsStore keys, so changing one leaves timers stored under the old value unread.
     */
    private static final int STOP_STREAM = 10287;
    private static final int RELOAD_APP = 10285;
    private static final int EXIT_APP = 10288;
    private static final int REBOOT_TV = 10286;
    private static final int EXIT_TV = 10289;
    
    /**
     * Dispatches on the parent option id; an id with no branch, such as the submenu's default of
     * -1, does nothing.
     */
    public static void runAction(Activity context, int id)
    {
        if (id == STOP_STREAM)
        {
            ActivityMain.stopStream(context);
        }
        else if (id == RELOAD_APP)
        {
            ActivityMain.reload(context);
        }
        else if (id == REBOOT_TV)
        {
            try {
                // Runs reboot through su and waits for the process to exit; if su cannot be
                // started or the wait is interrupted, the exception is only logged.
                Process proc = Runtime.getRuntime()
                        .exec(new String[]{"su", "-c", "reboot"});
                proc.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (id == EXIT_APP)
        {
            // Inside ActivityMain its instance exitApp is used; from any other activity the static
            // exit is called with that activity.
            if (context instanceof ActivityMain)
                ((ActivityMain) context).exitApp();
            else
                ActivityMain.exit(context);
        }
        else if (id == EXIT_TV)
        {
            try {
                // Same su path as reboot, but with reboot -p, the power-off form of the command.
                Process proc = Runtime.getRuntime()
                        .exec(new String[]{"su", "-c", "reboot -p"});
                proc.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
