/*
 * Builds the TV settings screen for device information and its nested subscreens as guided-step
 * lists. The top screen adds each row only when its AppConfig flag is on. A click on a row either
 * shows an info dialog or pushes a nested fragment through FragmentNavigator. The memory row leads
 * to DeviceMemoryFragment, which branches to FreeMemoryFragment (storage and RAM pairs) and
 * UsedMemoryFragment (sizes of database files, cache files and folders). The features row leads to
 * SystemFeaturesFragment, which lists package manager features. On every resume the AC3, HDMI and
 * display rows get fresh descriptions and rows left without text or a next step are disabled;
 * connection-state changes rerun only the last step, updateUnsupportedStates.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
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

/**
 * Список-меню настроек Устройство.
 */
public class DeviceSettingsFragment extends BaseGuidedFragment {
//region ****************************** Factory ************************************
    public static DeviceSettingsFragment newInstance() {
        // Returns a bare instance with no arguments; all rows come from AppConfig flags and device
        // queries when the fragment's callbacks run, so nothing has to be stored in a Bundle.
        return new DeviceSettingsFragment();
    }
//endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** Events ************************************
@Override
public void onCreate(Bundle savedInstanceState) {
    // The observer is bound to the fragment's lifecycle, so it is removed when this fragment is
    // destroyed; updateUnsupportedStates still checks isAdded before touching the activity.
    super.onCreate(savedInstanceState);

    // Each connection-state change fills in the texts of rows 10208, 10209 and 10210 left empty.
    ConnectionStateHolder.getInstance().observe(this, connectionState -> updateUnsupportedStates());
}

@Override
public void onStart() {
    super.onStart();
    // setDescription is called again on every start, so the content description is reapplied each
    // time the fragment comes back to the foreground, not only once after creation.
    setDescription(R.string.setting_device_content_description);
}

@Override
public void onResume() {
    super.onResume();
    // Refreshing on every resume means a change in SettingsStore's HDMI or screen flag, or in AC3
    // support, made while this screen was hidden shows up as soon as the user returns to it.
    refreshDescriptions();
}

@Override
public void onPause() {
    super.onPause();
}

@Override
public void onDestroyView() {
    super.onDestroyView();
}

@Override
public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    // The header shows the device title and description with the system string as breadcrumb; the
    // same device icon is reused for the device-info and build rows in buildActions.
    String title = getResources().getString(R.string.setting_device_title);
    String description = getResources().getString(R.string.setting_device_title_description);
    String breadcrumb = getResources().getString(R.string.system);
    Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_device);
    return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
}

@Override
public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    // The cast requires the base fragment's actions stylist to be an ActionStylist; any other
    // stylist type would throw ClassCastException here before a single row is built.
    ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();
    stylist.setActionType(3, new int[0]);
    stylist.setActionType(7, new int[0]);
    stylist.setLayoutMode(2);

    // Rows are appended to the list passed in, so any entries already in it stay ahead of the
    // generated ones; buildActions also records strike-through state on the same stylist while it
    // adds each row.
    actions.addAll(buildActions());
    // super runs only after the list is complete, so the base class receives the full row set
    // including every flag-gated row.
    super.onCreateActions(actions, savedInstanceState);
}

@Override
public void onGuidedActionClicked(GuidedAction action) {
    // Rows that BaseGuidedFragment handles itself are consumed first; the id switch below sees
    // only the remaining rows.
    if (super.handleBaseAction(action)) {
        return;
    }

    // Fetched once up front; only the network-info case below passes it on.
    FragmentActivity activity = getActivity();

    // GuidedAction ids are long, but every id buildActions assigns (10208 to 10214) fits in an
    // int, so the narrowing cast leaves them unchanged for the switch.
    int actionId = (int) action.getId();
    switch (actionId) {
        case 10119:
            DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
            break;

        case 10208:
        case 10209:
        case 10210:
            // The AC3, HDMI and display rows have no next step, so a click only echoes the row
            // title and whatever description refreshDescriptions or updateUnsupportedStates last
            // wrote into the row.
            DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
            break;

        case 10211:
            // The dialog body is built at click time by formatBuildInfo with ": " and "\n" passed
            // as its two separators, instead of reusing the row's description, which holds only a
            // static resource string.
            DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), DeviceInfo.formatBuildInfo(": ", "\n"));
            break;

        case 10212:
            // Opens the memory submenu; the row is built with hasNext, which also keeps
            // disableEmptyActions from disabling it.
            FragmentNavigator.add(getFragmentManager(), new DeviceMemoryFragment());
            break;

        case 10213:
            // Opens the features list; like the memory row it carries hasNext and a static
            // description, so it always stays enabled.
            FragmentNavigator.add(getFragmentManager(), new SystemFeaturesFragment());
            break;

        case 10214:
            // Network details are read on click through the activity fetched above, so the dialog
            // shows current values rather than the row's fixed description.
            DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), DeviceInfo.getNetworkInfoText(activity));
            break;
    }
}
//endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** Private ************************************
    /**
     * Создание списка команд.
     */
    public final List<GuidedAction> buildActions() {
        // Calls getActivity and getResources, so this must run while the fragment is attached;
        // each row block below also writes a strike-through entry to the stylist under the row's
        // id.
        FragmentActivity activity = getActivity();
        ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();

        // A single drawable instance is shared by the device-info row and the build row.
        Drawable actionDeviceinfo = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_device);

        List<GuidedAction> actions = new ArrayList<>();

        // The version row and a blank row always come first, ahead of every flag-gated row.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // Память устройства
        //--------------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isMemoryInfoEnabled()) {
            // Each block follows the same pattern: the title is composed from the flag's value and
            // detail plus the localized title, and the same value is passed afterwards to
            // setStrikeThrough under the row's id.
            String title = TextUtil.devPrefix(AppConfig2.getMemoryValue(), AppConfig2.getMemoryDetail(), getResources().getString(R.string.setting_info_devicememory_title));

            // hasNext marks this row as leading to DeviceMemoryFragment and, with its static
            // description, keeps it enabled when disableEmptyActions runs.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10212L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_devicememory))
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_devicememory_title_description))
                    .hasNext(true)
                    .build());
            stylist.setStrikeThrough(10212, AppConfig2.getMemoryValue());
        }

        // Установлена ли поддержка Ac3?
        //--------------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isAc3InfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getAc3Value(), AppConfig2.getAc3Detail(), getResources().getString(R.string.setting_info_enabledac3_title));

            // Built without a description: the text arrives later from refreshDescriptions and
            // updateUnsupportedStates, which both find the row by id 10208; until then the row
            // counts as empty.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10208L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_ac3_info))
                    .title(title)
                    .build());
            stylist.setStrikeThrough(10208, AppConfig2.getAc3Value());
        }

        // HDMI
        //--------------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isHdmiInfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getHdmiValue(), AppConfig2.getHdmiDetail(), getResources().getString(R.string.setting_info_enabled_hdmi_title));

            // HDMI row, id 10209; its description is filled on resume from
            // SettingsStore.isHdmiActive using the on/off label pair.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10209L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_hdmi_info))
                    .title(title)
                    .build());
            stylist.setStrikeThrough(10209, AppConfig2.getHdmiValue());
        }

        // Экран
        //--------------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isDisplayInfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getDisplayValue(), AppConfig2.getDisplayDetail(), getResources().getString(R.string.setting_info_enabled_display_title));

            // Display row, id 10210; its description is filled on resume from
            // SettingsStore.isScreenLastActive using the on/off label pair.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10210L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_display_info))
                    .title(title)
                    .build());
            stylist.setStrikeThrough(10210, AppConfig2.getDisplayValue());
        }

        // Информация об устройстве
        //-----------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isDeviceInfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getDeviceInfoValue(), AppConfig2.getDeviceInfoDetail(), getResources().getString(R.string.setting_info_deviceinfo_title));

            // No hasNext: a click shows network text that DeviceInfo computes at that moment,
            // while this description stays fixed.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10214L)
                    .icon(actionDeviceinfo)
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_deviceinfo_title_description))
                    .build());
            stylist.setStrikeThrough(10214, AppConfig2.getDeviceInfoValue());
        }

        // Полная информация о версии сборки
        //-----------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isBuildInfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getBuildValue(), AppConfig2.getBuildDetail(), getResources().getString(R.string.setting_info_buildfull_title));

            // No hasNext: a click shows build details formatted at click time.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10211L)
                    .icon(actionDeviceinfo)
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_buildfull_title_description))
                    .build());
            stylist.setStrikeThrough(10211, AppConfig2.getBuildValue());
        }

        // Системные возможности Android
        //----------------------------------------------------------------------------------------------------------------------
        if (AppConfig.isSystemFeaturesEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getSystemFeaturesValue(), AppConfig2.getSystemFeaturesDetail(), getResources().getString(R.string.setting_info_systemfeatures_title));

            // hasNext leads to SystemFeaturesFragment.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10213L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_systemfeature))
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_systemfeatures_title_description))
                    .hasNext(true)
                    .build());
            stylist.setStrikeThrough(10213, AppConfig2.getSystemFeaturesValue());
        }

        // Rows appear in block order: memory, AC3, HDMI, display, device info, build and system
        // features. If every flag is off, only the two leading rows remain.
        return actions;
    }

    /**
     * Обновление состояний.
     */
    public void refreshDescriptions() {
        // Needed by the SettingsStore lookups below, which take a context.
        FragmentActivity activity = getActivity();

        // A row exists only when its AppConfig flag was on in buildActions, so a null lookup means
        // the row was never added and it is skipped.
        if (findActionById(10208L) != null) {
            // The label pair is indexed by the boolean: isAc3Supported true picks index 0 and
            // false picks index 1.
            findActionById(10208L).setDescription(UiDefaults.getSupportedLabels()[DeviceInfo.isAc3Supported()?0:1]);
        }
        if (findActionById(10209L) != null) {
            // Same pattern with the on/off pair: an active HDMI flag picks index 0 and an inactive
            // one index 1.
            findActionById(10209L).setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isHdmiActive(activity) ? 0 : 1]);
        }
        if (findActionById(10210L) != null) {
            // The display row uses the same on/off pair, driven by the stored last-active screen
            // flag.
            findActionById(10210L).setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isScreenLastActive(activity) ? 0 : 1]);
        }

        // Changing a description does not redraw the row by itself, so each row's position is
        // looked up by id and notified.
        notifyActionChanged(findActionPositionById(10208L));
        notifyActionChanged(findActionPositionById(10209L));
        notifyActionChanged(findActionPositionById(10210L));

        // Runs after the three descriptions are set, so those rows are judged by their new text
        // rather than the empty text they were built with.
        disableEmptyActions();

        // This runs last, so its texts fill only rows still empty after the descriptions above.
        updateUnsupportedStates();
    }

    /**
     * Отключить элементы, которые не имеют перехода и описания.
     */
    public final void disableEmptyActions() {
        // getLabel2 is the row's description, so a row is disabled only when it neither opens a
        // submenu nor has description text; nothing here ever re-enables a row.
        for (GuidedAction a : getActions()) {
            if (!a.hasNext() && TextUtils.isEmpty(a.getLabel2())) {
                a.setEnabled(false);
            }
        }
    }

    public void updateUnsupportedStates() {
        // getActivity can return null while the fragment is not added, so observer calls that
        // arrive in that state do nothing.
        if (isAdded()) {
            Activity activity = getActivity();

            // The strings are fetched through the activity, which is why the isAdded check above
            // has to pass first; AC3 gets the not-supported text, while display and HDMI get the
            // off text.
            setActionValue(10208L, activity.getString(R.string.notsupported));
            setActionValue(10210L, activity.getString(R.string.off));
            setActionValue(10209L, activity.getString(R.string.off));
        }
    }
//endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** Used Memory  ************************************
    public static class UsedMemoryFragment extends BaseGuidedFragment {
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_info_usedmemory_content_description);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ((ActionStylist)getGuidedActionsStylist()).setLayoutMode(2);

            // Each row shows one file or folder: file rows use getFileInfo and folder rows
            // getFolderInfo, both computed here while the list is built, so the sizes stay as they
            // were when the screen opened.
            Activity activity = getActivity();
            // The same object as activity, typed as Context for the database path and file
            // lookups.
            Context context = activity;
            // One drawable instance is shared by every file and folder row.
            Drawable action = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_memory_used);

            // As on every screen in this file, the version row and a blank row come first.
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // GROUP
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_db_group))
                    .build());

            // base.db
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_dbplaylist_title)
                    .description(StorageUtils.getFileInfo(context, context.getDatabasePath("base.db")))
                    .build());

            // epg.db
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_dbepg_title)
                    .description(StorageUtils.getFileInfo(context, context.getDatabasePath("epg.db")))
                    .build());

            // GROUP
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_cachefiles_group))
                    .build());

            // обг компрессированый
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachefiles_epgcompressed_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.epgGzFile()))
                    .build());

            // обг Источник
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachefiles_epgsource_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.epgXmlFile()))
                    .build());

			// логи
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachefiles_enginelogs_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.engineZipFile()))
                    .build());

            // db logs
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachefiles_dblogs_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.dbBackupFile()))
                    .build());

            // update
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachefiles_update_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.autoupdateApkFile()))
                    .build());

            // messages
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_messages_title)
                    .description(StorageUtils.getFileInfo(context, FileStore.eventsPrefsFile()))
                    .build());

            // GROUP
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_cachedirs_group))
                    .build());

            // cache dir
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_cache_title)
                    .description(StorageUtils.getFolderInfo(activity, ApplicationBase.getInstance().getCacheDir()))
                    .build());

            // источники dir
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.sourcesDir()))
                    .build());

            // сборка источников dir
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_build_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.buildSourcesDir()))
                    .build());

            // источники с облаков
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_cloud_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.cloudSourcesDir()))
                    .build());

            // источники пользовательские
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_user_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.manualSourcesDir()))
                    .build());

            // графические файлы
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_graphics_title)
                    .description(StorageUtils.getFolderInfo(activity, ImageLoader.getGraphicsCacheDir()))
                    .build());

            // logcat
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_logcat_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.logcatDir()))
                    .build());

            // engine logs
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_enginelogs_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.mediaEngineLogsDir()))
                    .build());

            // apk dir
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_cachedirs_recomendedapk_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.apkDir()))
                    .build());

            // Загруженные файлы
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(action)
                    .title(R.string.setting_info_usedmemory_downloaded_title)
                    .description(StorageUtils.getFolderInfo(activity, FileStore.downloadedDir()))
                    .build());

            // Every file and folder row shares id 10119, so rows can't be told apart by id; the
            // click handler works from the clicked action's own title and description instead.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_info_usedmemory_title);
            String description = getResources().getString(R.string.setting_info_usedmemory_title_description);
            // The breadcrumb names the device memory screen, the parent that opens this one.
            String breadcrumb = getResources().getString(R.string.setting_info_devicememory_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_memory_used);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Rows the base handler consumes never reach the dialog logic.
            if (super.handleBaseAction(action)) {
                return;
            }

            // The three group rows were built without a description, so a click on one stops here
            // and shows nothing.
            if (action == null || action.getDescription() == null) {
                return;
            }
            // Текст после первого перевода строки передаётся отдельно
            String value = action.getDescription().toString();
            // For a description "A\nB\nC", pos is 1 and value becomes "B\nC"; pos + 1 skips the
            // newline itself. The full description still goes as the third argument and the tail
            // goes as an extra fourth one.
            int pos = value.indexOf("\n");
            if (pos > -1) {
                value = value.substring(pos + 1);
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString(), value);
            } else {
                // A description without a newline uses the three-argument dialog call.
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
            }
        }
    }
    //endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** Free Memory  ************************************
    public static class FreeMemoryFragment extends BaseGuidedFragment {
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_info_freememory_content_description);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ((ActionStylist)getGuidedActionsStylist()).setLayoutMode(2);

            // Used both to build rows and as the context for the storage and memory queries.
            FragmentActivity activity = getActivity();

            // The version row and a blank row come first, as on the sibling screens.
            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // внутренний диск
            Pair<Long, Long> space = DeviceInfo.getInternalStorageSpace(activity);
            // The description joins the pair's first and second values, each passed through
            // formatSize, with " / ". For example, Pair(2048, 8192) gives formatSize(2048) + " / "
            // + formatSize(8192), and a null pair gives "unknow".
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_internal))
                    .title(R.string.setting_info_freememory_internalspace_title)
                    .description(space == null ? "unknow" : TextUtil.formatSize(space.first) + " / " + TextUtil.formatSize(space.second))
                    .build());

            // внешний диск
            space = DeviceInfo.getExternalStorageSpace();
            // The external query takes no context; the space variable is reused, and the same
            // format and null fallback apply.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_external))
                    .title(R.string.setting_info_freememry_externalspace_title)
                    .description(space == null ? "unknow" : TextUtil.formatSize(space.first) + " / " + TextUtil.formatSize(space.second))
                    .build());

            // memory
            Pair<Long, Long> used = DeviceInfo.getMemoryInfo(activity);
            // The RAM row tests the pair the other way round (non-null first) but gives the same
            // format and the same fallback.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_ram))
                    .title(R.string.setting_info_freememory_memory_title)
                    .description(used != null ? TextUtil.formatSize(used.first) + " / " + TextUtil.formatSize(used.second) : "unknow")
                    .build());

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_info_freememory_title);
            String description = getResources().getString(R.string.setting_info_freememory_title_description);
            // The breadcrumb points back to the device memory screen that opens this one.
            String breadcrumb = getResources().getString(R.string.setting_info_devicememory_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_memory);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            // Every click that the base handler does not consume shows the row's title and
            // description, so the dialog repeats the values computed when the list was built.
            DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
        }
    }
    //endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** Device Memory ************************************
    public static class DeviceMemoryFragment extends BaseGuidedFragment {
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_info_devicememory_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Uses the fragment's getString while the sibling screens go through getResources;
            // both return the same localized text.
            String title = getString(R.string.setting_info_devicememory_title);
            String description = getString(R.string.setting_info_devicememory_title_description);
            String breadcrumb = getString(R.string.setting_device_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_devicememory);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Used both to build the rows and to read their titles and descriptions.
            FragmentActivity activity = getActivity();

            // The version row and a blank row come first.
            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Доступно
            actions.add(new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory))
                    .title(activity.getString(R.string.setting_info_freememory_title))
                    .description(activity.getString(R.string.setting_info_freememory_title_description))
                    .hasNext(true)
                    .build());

            // Использовано
            actions.add(new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_used))
                    .title(activity.getString(R.string.setting_info_usedmemory_title))
                    .description(activity.getString(R.string.setting_info_usedmemory_title_description))
                    .hasNext(true)
                    .build());

            // Ids 1 and 2 are local to this screen and are matched only in onGuidedActionClicked
            // below; both rows carry hasNext because each one opens another screen.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            // Any id other than 1 or 2 falls through and does nothing.
            switch ((int)action.getId()) {
                case 1:
                    // A fresh instance is pushed on each click, so its storage and RAM values are
                    // queried again.
                    FragmentNavigator.add(getFragmentManager(), new FreeMemoryFragment());
                    break;
                case 2:
                    // A new UsedMemoryFragment is pushed each time, so the file and folder sizes
                    // are measured again.
                    FragmentNavigator.add(getFragmentManager(), new UsedMemoryFragment());
                    break;
            }
        }
    }
    //endregion
//----------------------------------------------------------------------------------------------------------------------
//region ****************************** System Features  ************************************
    public static class SystemFeaturesFragment extends BaseGuidedFragment {
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_info_systemfeatures_content_description);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_info_systemfeatures_title);
            String description = getResources().getString(R.string.setting_info_systemfeatures_title_description);
            // The breadcrumb points back to the device screen that opens this one.
            String breadcrumb = getResources().getString(R.string.setting_device_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_systemfeature);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Activity activity = getActivity();
            // One icon drawable is shared by every row on this screen.
            Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_systemfeature);
            // The yes and no strings are read once and used for the touchscreen row's description.
            String yes = activity.getString(R.string.yes);
            String no = activity.getString(R.string.no);

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Row 1 has no description; a click on it shows touchscreen details computed at that
            // moment.
            actions.add(new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(icon)
                    .title(activity.getString(R.string.summary))
                    .build());

            // Row 2 answers from DeviceInfo.hasTouchscreen, resolved once when the list is built.
            actions.add(new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(icon)
                    .title("Has touchscreen")
                    .description(DeviceInfo.hasTouchscreen(activity) ? yes : no)
                    .build());

            // Every feature row shares this id, and it is registered with addWideIds before any
            // feature row is added to the list.
            final Long MESSAGE_ID = 3L;
            PackageManager packageManager = activity.getPackageManager();
            // Holds the features the platform reports; an entry whose name is null stands for an
            // OpenGL ES version requirement rather than a named feature.
            FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
            ((ActionStylist) getGuidedActionsStylist()).addWideIds(MESSAGE_ID);
            for (FeatureInfo feature : features) {
                // Nameless entries are skipped, so the row count can be smaller than the array
                // length. For example, 40 entries with one nameless entry give 39 feature rows.
                if (feature.name != null) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(MESSAGE_ID)
                            .icon(icon)
                            .title(feature.name)
                            .build());
                }
            }

            // super runs after the list is complete, including every feature row.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            // Id 1 gets a fresh touchscreen report. Any other row, including row 2 and every
            // feature row with id 3, shows its own description as the dialog body.
            if ((int)action.getId() == 1) {
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), DeviceInfo.getTouchscreenInfo(getActivity()));
            }
            else {
                // TextUtils.isEmpty covers both a null and a zero-length description, so the
                // feature rows, which are built without one, give an empty body instead of calling
                // toString on null.
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), TextUtils.isEmpty(action.getDescription())?"":action.getDescription().toString());
            }
        }
    }
    //endregion
}
