/*
 * Builds and edits the header list of a Leanback browse screen held in an ArrayObjectAdapter, for
 * several menu modes chosen by the static ActivityMain.advert value. Builder methods for channels,
 * apps, pages, movies, labels, collections and settings assemble PageRow headers wrapping
 * SettingHeaderItem, plus DividerRow, and either return the list or swap it into the adapter with
 * setItems. LiveData observers registered with observeForever rebuild a menu whenever their data
 * changes. Expand and toggle methods copy the adapter, splice child rows in after a header and
 * switch its icon between ic_more_menu and ic_less_menu, while the collapse methods filter child
 * rows back out. The icon values on each header are the markers that tell section headers from
 * child rows, so builders and the search and collapse helpers must agree on them, and the shared
 * autoExpand flag limits each rebuild to opening one subsection.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.PageRow;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Holds no rows of its own: every method reads or replaces the items of the adapter passed in, so
 * the adapter content and autoExpand are the only state. Observers are attached with
 * observeForever, which must be called on the main thread, and stay attached until removeObserver
 * is given the same instance, which the observer fields provide.
 */
public class MenuRows {

    /**
     * Rows of the header list. Builders that call setItems with a null DiffCallback replace its
     * whole content, while the expand, toggle and collapse methods copy it, splice or filter rows
     * and write the result back.
     */
    public ArrayObjectAdapter adapter;
    /**
     * Source of strings, settings and LiveData singletons. When null, defaultChannelRows and
     * channelRows return at most a hard-coded Main row and addInitialRows returns after logging.
     */
    public Context context;
    // when set, the first non-empty section is expanded on the next rebuild
    public boolean autoExpand = true;

    /**
     * Rebuilds the entire label menu from the latest label map: optional Main row, the all-labels
     * header (id 149) when the map is non-empty, the build, cloud and user subheaders from
     * labelRows, then a divider with the params row and the debug row, each gated by its config
     * flag.
     */
    public Observer<HashMap<Long, LabelSource>> labelsObserver = labels -> {
        // The observer stays attached whatever the current mode, so any value other than 100020 in
        // ActivityMain.advert leaves the adapter untouched instead of replacing another menu.
        if (ActivityMain.advert != 100020) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            items.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        if (labels != null && AppConfig.isLabelsAvailable() && SettingsStore.isLabelsEnabled(context)) {
            // Each flag is true when any of the three label kinds (build, cloud, user) has it set;
            // both are passed with the availability flag and the localized all-labels title to
            // devPrefix.
            boolean buildEnabled = AppConfig.isLabelsBuildEnabled() || AppConfig.isLabelsCloudEnabled() || AppConfig.isLabelsUserEnabled();
            boolean buildTitleOn = AppConfig2.isLabelsBuildTitleOn() || AppConfig2.isLabelsCloudTitleOn() || AppConfig2.isLabelsUserTitleOn();
            String labelsTitle = TextUtil.devPrefix(AppConfig.isLabelsAvailable(), buildEnabled, buildTitleOn, context.getResources().getString(R.string.main_labels_all));
            if (!labels.isEmpty()) {
                // Marked with ic_less_menu because the subheaders from labelRows are appended
                // directly after it. An empty map omits this header, and labelRows then adds
                // nothing either, since no key can match.
                items.add(new PageRow(new SettingHeaderItem(149L, Pair.create(149, ""), CapsText.capsIfEnabled(context, labelsTitle), R.drawable.ic_menu_header_label, R.drawable.ic_less_menu, 1)));
            }
        }
        // labelRows returns an empty list for a null map or when labels are unavailable or
        // disabled, so this call is harmless even when the branch above was skipped.
        items.addAll(labelRows(labels));
        if (AppConfig.isMainParamsEnabled()) {
            items.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isParamsTitleOn(), AppConfig2.isParamsSubtitleOn(), context.getString(R.string.params));
            items.add(new PageRow(new SettingHeaderItem(71L, paramsTitle, R.drawable.ic_params_main, 1)));
        }
        if (AppConfig.isDebugRowEnabled()) {
            items.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        // Replaces all rows at once; with a null DiffCallback the adapter drops its old items and
        // adds the new ones without diffing.
        adapter.setItems(items, null);
    };

    /**
     * The emitted map is not used here; buildPagesMenu reads CategoryRepository's current value
     * itself. Re-arming autoExpand undoes any earlier expandPages call that cleared it, so a
     * subsection can open again on this rebuild.
     */
    public Observer<HashMap<Long, PageSource>> pagesObserver = data -> {
        if (ActivityMain.advert != 100025) {
            return;
        }
        autoExpand = true;
        buildPagesMenu();
    };

    /**
     * Unlike the pages observer, a null map is ignored and the current menu is kept; otherwise the
     * menu is rebuilt from MovieDownloadStore's current value rather than from data.
     */
    public Observer<HashMap<Long, MovieSource>> moviesObserver = data -> {
        if (ActivityMain.advert != 100026) {
            return;
        }
        if (data == null)
            return;
        autoExpand = true;
        buildMoviesMenu();
    };

    /**
     * Both app observers rebuild the whole apps menu, so a change to recommended apps also
     * re-reads installed apps and the other way round.
     */
    public Observer<HashMap<Long, AppSource>> appsObserver = data -> {
        if (ActivityMain.advert != 100024) {
            return;
        }
        autoExpand = true;
        buildAppsMenu();
    };

    /**
     * Fires on installed-app changes and shares the mode check 100024 and the rebuild path with
     * appsObserver.
     */
    public Observer<LongSparseArray<Pair<String, ArrayList<AppItem>>>> deviceAppsObserver = data -> {
        if (ActivityMain.advert != 100024) {
            return;
        }
        autoExpand = true;
        buildAppsMenu();
    };

    /**
     * Builds the apps menu from whatever the LiveData already hold, then registers observers only
     * for the enabled sources. If a LiveData already has a value, observeForever dispatches it at
     * once, so in mode 100024 buildAppsMenu runs again right after registration.
     */
    public void startObserving() {
        buildAppsMenu();
        if (AppConfig.isAppsEnabled())
            RecommendedAppsLiveData.getInstance(context).observeForever(appsObserver);
        if (AppConfig.isDeviceAppsAvailable() && SettingsStore.isShowApp(context))
            InstalledAppsLiveData.getInstance(context).observeForever(deviceAppsObserver);
    }

    /**
     * Stores references only; nothing is built or observed until one of the start, observe or
     * build methods is called.
     */
    public MenuRows (Context context, ArrayObjectAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Same pattern as startObserving: an immediate build, then an unconditional registration that
     * rebuilds again in mode 100026 when MovieDownloadStore already holds a non-null value.
     */
    public void startMovies() {
        buildMoviesMenu();
        MovieDownloadStore.getInstance(context).observeForever(moviesObserver);
    }

    /**
     * Builds the pages menu now, then observes CategoryRepository; the observer re-arms autoExpand
     * on every change.
     */
    public void observePages() {
        buildPagesMenu();
        CategoryRepository.getInstance(context).observeForever(pagesObserver);
    }


    /**
     * Appends to whatever the adapter already holds instead of replacing it. Registering
     * labelsObserver may call it at once if LabelsLiveData already holds a value, and in mode
     * 100020 that call replaces the adapter content with the full label menu before the size check
     * below runs.
     */
    public void addInitialRows() {
        // Without an adapter or context nothing can be built; the log records which one was null,
        // and no row or observer is added.
        if (adapter == null || context == null) {
            Log.e("UtilsMenuList", "mRowsAdapter is null:"+(adapter == null)+" context is null:"+(context == null));
            return;
        }
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            adapter.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        LabelsLiveData.getInstance(context).observeForever(labelsObserver);

        // Params and debug rows are appended only when the adapter holds exactly two rows at this
        // point; any other count, including one left by the labels observer, leaves them out.
        if (adapter.size() == 2) {
            if (AppConfig.isMainParamsEnabled()) {
                String paramsTitle = TextUtil.devPrefix(AppConfig2.isParamsTitleOn(), AppConfig2.isParamsSubtitleOn(), context.getString(R.string.params));
                adapter.add(new PageRow(new SettingHeaderItem(71L, paramsTitle, R.drawable.ic_params_main, 1)));
            }
            if (AppConfig.isDebugRowEnabled()) {
                adapter.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
            }
        }
    }

    /**
     * Appends the settings menu to the adapter without clearing it: optional Main row, the
     * all-settings row (id 50), a divider and params row (id 70), and the debug row (id 60).
     */
    public void addSettingsRows() {
        // main row
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            adapter.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        // settings
        String settingsTitle = TextUtil.devPrefix(AppConfig2.isSettingTitleAllOn(), AppConfig2.isSettingSubtitleAllOn(), context.getString(R.string.setting_title_all));
        adapter.add(new PageRow(new SettingHeaderItem(50L, settingsTitle, R.drawable.ic_menu_settings_inverse, 1)));
        // params
        if (DeviceInfo.isMaster() || !SettingsStore.getHiddenActivities(context).isEmpty()) {
            // The divider and params row appear for a master device even when the hidden-activity
            // list is empty.
            adapter.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isParamsTitleOn(), AppConfig2.isParamsSubtitleOn(), context.getString(R.string.params));
            adapter.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_settings, 1)));
        }
        // debug
        if (AppConfig.isDebugRowEnabled()) {
            adapter.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
    }

    /**
     * Builds a short channel menu: optional Main row, the all-channels header (id 10, extra first
     * element 1) marked open, the channel params pair and the debug row. Nothing is added to the
     * adapter; the caller installs the list.
     */
    public ArrayList<Object> defaultChannelRows() {
        // With no context the localized strings cannot be read, so the Main title falls back to
        // the literal "Main" and no other row is added.
        if (context == null) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
                rows.add(new PageRow(new SettingHeaderItem(0L, "Main", R.drawable.ic_menu_main, true, 1)));

            return rows;
        }
        ArrayList<Object> homeButtons = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            homeButtons.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));

        homeButtons.add(new PageRow(new SettingHeaderItem(10L, Pair.create(1, ""), CapsText.getCapsString(context, R.string.channels_all), R.drawable.ic_menu_channels, R.drawable.ic_less_menu, 1)));
        // Channel params need the feature to be available and either a master device or feature id
        // 100027 enabled in SettingsStore; channelRows uses the same gate.
        if (AppConfig.isChannelsParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            homeButtons.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isChannelsParamsTitleOn(), AppConfig2.isChannelsParamsSubtitleOn(), context.getString(R.string.params));
            homeButtons.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_channels, 1)));
        }
        // debug
        if (AppConfig.isDebugRowEnabled()) {
            homeButtons.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }

        return homeButtons;
    }

    /**
     * Builds the full channel menu without touching the adapter. Every channel row shares header
     * id 10; the first element of the extra Pair tells them apart (0 last, 10 favourites, 11
     * hidden, 1 all, 9 merged, 6/8/7 subsection headers, 2/4/3 entries, 5 source), and the second
     * holds a source id or is empty. addAllChannels forces the all-channels header open and lists
     * the first subsection's entries.
     */
    public ArrayList<Object> channelRows(boolean addAllChannels) {
        if (context == null) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
                rows.add(new PageRow(new SettingHeaderItem(0L, "Main", R.drawable.ic_menu_main, true, 1)));

            return rows;
        }
        ArrayList<Object> rows = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            rows.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));

        if (!ChannelListLiveData.isPro().getLastChannels().isEmpty() && SettingsStore.isShowGroupLast(context))
            rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(0, ""), CapsText.getCapsString(context, R.string.channels_last), R.drawable.ic_menu_channels_last, 1)));
        if (!PlaylistLiveData.getInstance().getValue().isEmpty() && SettingsStore.isShowGroupFav(context))
            rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(10, ""), CapsText.getCapsString(context, R.string.channels_fav), R.drawable.ic_menu_channels_fav, 1)));
        // Reads the adapter's current rows, not the list being built, so the hidden-channels row
        // is kept only if a row with extra first element 11 is already shown; on a freshly built
        // adapter it does not appear.
        if (findHiddenChannelsRow() != -1)
            rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(11, ""), CapsText.getCapsString(context, R.string.channels_hide), R.drawable.ic_menu_channels_hide, 1)));
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> classes = new ArrayList<>();
        ArrayList<String> groups = new ArrayList<>();
        ChannelListLiveData pro = ChannelListLiveData.isPro();
        int viewType = SettingsStore.getTypeIdLastChannels(context);

        SettingsStore.refreshChannelSettings(context);
        String lastSelected = SettingsStore.getTypeNameLastChannels(context);
        // View types 2 and 6, 4 and 8, 3 and 7 are the pairs tested below for the names, classes
        // and groups subsections; grouped is true for any of them and gates both the auto-opening
        // of the all-channels header and the per-source manual selection.
        boolean grouped = viewType == 6 || viewType == 2
                || viewType == 7 || viewType == 3
                || viewType == 8 || viewType == 4;

        boolean expanded;
        int icon;
        // Chooses whether the all-channels header is open and which expander icon it gets. With
        // grouping on and channels present, a selected group without addAllChannels opens it only
        // for a grouped view type with no source last selected; in every other case addAllChannels
        // decides.
        if (!pro.getValue().isEmpty() && SettingsStore.isGroupingEnabled(context)) {
            if (pro.getSelectedGroup() != null && !addAllChannels) {
                expanded = grouped && TextUtils.isEmpty(lastSelected);
            } else {
                expanded = addAllChannels;
            }
            names = pro.getNamesByType(2, "");
            groups = pro.getNamesByType(3, "");
            classes = pro.getNamesByType(4, "");
            // The icon is 0 when there is nothing to list below: no names, groups or classes, and
            // no merged row because the merged list is empty, the header is closed or split
            // playlists are off. Example: all three name lists empty, merged list non-empty,
            // expanded true, split on: the merged row will follow, so the icon is ic_less_menu.
            icon = (names.isEmpty() && groups.isEmpty() && classes.isEmpty()) &&
                        (pro.getMergedList().isEmpty() || (!expanded || !SettingsStore.isSplitPlaylist(context))) ?
                        0 : expanded ? R.drawable.ic_less_menu : R.drawable.ic_more_menu;
        } else if (!pro.getValue().isEmpty() && !pro.getMergedList().isEmpty() && SettingsStore.isSplitPlaylist(context)) {
            // Reached with grouping off; the header can still open to show only the merged row, so
            // it gets an expander icon whenever the merged list exists and split playlists are on.
            if (pro.getSelectedGroup() != null && !addAllChannels) {
                expanded = grouped && TextUtils.isEmpty(lastSelected);
            } else {
                expanded = addAllChannels;
            }
            icon = expanded ? R.drawable.ic_less_menu : R.drawable.ic_more_menu;
        } else {
            // No channels, or neither grouping nor a shown merged list: the header gets no
            // expander icon, but expanded still follows addAllChannels for the checks below.
            icon = 0;
            expanded = addAllChannels;
        }
        rows.add(new PageRow(new SettingHeaderItem(10L,
            Pair.create(1, ""), CapsText.getCapsString(context, R.string.channels_all), R.drawable.ic_menu_channels, icon, 1)));

        // The merged row has no expander of its own and appears only while the all-channels header
        // is open.
        if (!pro.getMergedList().isEmpty() && expanded && SettingsStore.isSplitPlaylist(context))
            rows.add(new PageRow(new SettingHeaderItem(10L,
                    Pair.create(9, ""), CapsText.getCapsString(context, R.string.merged), "", R.drawable.ic_menu_channels_merged,
                        R.drawable.ic_menu_empty, 0, 1)));
        if (SettingsStore.isGroupingEnabled(context)) {
            // typeCount is how many of the three name lists are non-empty. With two or three kinds
            // each gets a subsection header, optionally followed by its entries; with one or none
            // the channel names are listed flat. The lists stay empty here unless the first branch
            // above filled them.
            int typeCount = 0;
            if (!names.isEmpty())
                typeCount++;
            if (!classes.isEmpty())
                typeCount++;
            if (!groups.isEmpty())
                typeCount++;
            if (typeCount > 1) {
                if (!names.isEmpty() && (expanded || !SettingsStore.isShowAllGroups(context))) {
                    boolean groupSorted = viewType == 2 || viewType == 6;
                    // The condition reduces to: not addAllChannels, not sorted by group,
                    // show-all-groups on and a group selected. Only then is the subsection shown
                    // collapsed with ic_more_menu; otherwise it is marked open.
                    int icon2 = !addAllChannels && !groupSorted && SettingsStore.isShowAllGroups(context) &&
                            (!SettingsStore.isShowAllGroups(context) || pro.getSelectedGroup() != null) ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;
                    rows.add(new PageRow(new SettingHeaderItem(10L,
                            Pair.create(6, ""), CapsText.getCapsString(context, R.string.by_group), R.drawable.ic_menu_channels_group, icon2, 0, 1)));
                    // This is exactly the negation of the ic_more_menu case above, so the icon
                    // always matches whether entries follow. Each name needs the feature key ch_2_
                    // plus the lowercased name unless the device is master; example: "Sport" is
                    // checked as ch_2_sport.
                    if (addAllChannels || groupSorted || !SettingsStore.isShowAllGroups(context) || (SettingsStore.isShowAllGroups(context) && pro.getSelectedGroup() == null)) {
                        for (int i = 0; i < names.size(); i++) {
                            boolean canPlayGroup = SettingsStore.isFeatureEnabled(context, "ch_2_"+names.get(i).toLowerCase());
                            if (canPlayGroup || DeviceInfo.isMaster())
                                rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(2, ""), CapsText.capsIfEnabledOther(context, names.get(i)), names.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                        // Clearing addAllChannels means later subsections open only through their
                        // own view type. Example: addAllChannels true and names listed: for
                        // classes, icon2 is ic_more_menu and no entries follow unless the view
                        // type is 4 or 8.
                        addAllChannels = false;
                    }
                }
                // Classes and groups subsections need the all-channels header to be open, unlike
                // the names subsection, which also appears when show-all-groups is off.
                if (!classes.isEmpty() && expanded) {
                    boolean groupSorted = viewType == 4 || viewType == 8;
                    int icon2 = !addAllChannels && !groupSorted ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;
                    rows.add(new PageRow(new SettingHeaderItem(10L,
                            Pair.create(8, ""), CapsText.getCapsString(context, R.string.by_grp), R.drawable.ic_menu_channels_group, icon2, 0, 1)));
                    if (addAllChannels || groupSorted) {
                        for (int i = 0; i < classes.size(); i++) {
                            boolean canPlayClass = SettingsStore.isFeatureEnabled(context, "ch_4_"+classes.get(i).toLowerCase());
                            if (canPlayClass || DeviceInfo.isMaster())
                                rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(4, ""), CapsText.capsIfEnabledOther(context, classes.get(i)), classes.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                        addAllChannels = false;
                    }
                }
                // Last subsection, so addAllChannels is not cleared after it.
                if (!groups.isEmpty() && expanded) {
                    boolean groupSorted = viewType == 3 || viewType == 7;
                    int icon2 = !addAllChannels && !groupSorted ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;
                    rows.add(new PageRow(new SettingHeaderItem(10L,
                            Pair.create(7, ""), CapsText.getCapsString(context, R.string.by_class), R.drawable.ic_menu_channels_group, icon2, 0, 1)));
                    if (addAllChannels || groupSorted) {
                        for (int i = 0; i < groups.size(); i++) {
                            boolean canPlayLang = SettingsStore.isFeatureEnabled(context, "ch_3_"+groups.get(i).toLowerCase());
                            if (canPlayLang || DeviceInfo.isMaster())
                                rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(3, ""), CapsText.capsIfEnabledOther(context, groups.get(i)), groups.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                    }
                }
            } else {
                // Flat listing when at most one kind has names. addType is 4 if classes exist,
                // else 3 if groups exist, else 2, and serves both in the feature key and as the
                // entry's extra. Example: only groups non-empty gives addType 3, so "News" is
                // checked as ch_3_news.
                if (expanded || !SettingsStore.isShowAllGroups(context)) {
                    int addType = !classes.isEmpty() ? 4 : !groups.isEmpty() ? 3 : 2;
                    ArrayList<String> singleCat = pro.getChannelNames("");
                    for (int i = 0; i < singleCat.size(); i++) {
                        boolean canPlaySingle = SettingsStore.isFeatureEnabled(context, "ch_"+addType+"_"+singleCat.get(i).toLowerCase());
                        if (canPlaySingle || DeviceInfo.isMaster())
                            rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(addType, ""), CapsText.capsIfEnabledOther(context, singleCat.get(i)), singleCat.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                    }
                }
            }
        }

        // sources
        if (SettingsStore.isShowGroupByChannels(context) && SourceLiveData.getInstance().getValue().size() > 1) {
            // One header per source, built only when grouping by channels is on and there are at
            // least two sources. Each pass reloads the three name lists filtered by that source's
            // id and recounts the kinds.
            for (Channel source : SourceLiveData.getInstance().getValue()) {
                // Only the source whose id string matches the last selected name, ignoring case,
                // under a grouped view type, shows its subsections inline; every other source
                // stays collapsed.
                boolean manuallySelected = grouped && !lastSelected.isEmpty() && source.getSource().toString().equalsIgnoreCase(lastSelected);

                names = pro.getNamesByType(2, source.getSource().toString());
                groups = pro.getNamesByType(3, source.getSource().toString());
                classes = pro.getNamesByType(4, source.getSource().toString());
                int typeCount = 0;
                if (!names.isEmpty())
                    typeCount++;
                if (!classes.isEmpty())
                    typeCount++;
                if (!groups.isEmpty())
                    typeCount++;
                // iconSource stays 0 when grouping is off or the source has no names of any kind,
                // in which case the source's own sub icon is used below; otherwise it is
                // ic_less_menu for the selected source and ic_more_menu for the rest.
                int iconSource = 0;
                if (SettingsStore.isGroupingEnabled(context)) {
                    if ((!names.isEmpty() || !groups.isEmpty() || !classes.isEmpty()) && manuallySelected) {
                        iconSource = R.drawable.ic_less_menu;
                    } else if (!names.isEmpty() || !groups.isEmpty() || !classes.isEmpty()) {
                        iconSource = R.drawable.ic_more_menu;
                    }
                }

                // The extra is (5, source id); collapseRowsKeepParams keeps rows with first
                // element 5 when it collapses a range.
                rows.add(new PageRow(new SettingHeaderItem(10L,
                        Pair.create(5, String.valueOf(source.getSource())), CapsText.capsIfEnabledOther(context, source.getName()), "",
                        source.getIcon(), iconSource == 0 ? source.getSubIcon() : iconSource, 1)));

                if (SettingsStore.isGroupingEnabled(context)) {
                    if (typeCount > 1) {
                        if (!names.isEmpty() && manuallySelected) {
                            boolean groupSorted = viewType == 2 || viewType == 6;
                            // This block runs only for the selected source, so iconSource starts
                            // as ic_less_menu and becomes ic_more_menu unless the view type is 2
                            // or 6; the changed value carries over to the later subsections of
                            // this source.
                            if (!groupSorted)
                                iconSource = R.drawable.ic_more_menu;
                            rows.add(new PageRow(new SettingHeaderItem(10L,
                                    Pair.create(6, source.getSource().toString()), CapsText.getCapsString(context, R.string.by_group), "", R.drawable.ic_menu_channels_group, iconSource, 0, 1)));
                            // Entries are listed only when the view type sorts by this kind, and
                            // they carry the source id as the extra's second element.
                            if (groupSorted) {
                                for (int i = 0; i < names.size(); i++) {
                                    boolean canPlayGroup = SettingsStore.isFeatureEnabled(context, "ch_2_"+names.get(i).toLowerCase());
                                    if (canPlayGroup || DeviceInfo.isMaster())
                                        rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(2, source.getSource().toString()), CapsText.capsIfEnabledOther(context, names.get(i)), names.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                        }
                        if (!classes.isEmpty() && manuallySelected) {
                            boolean groupSorted = viewType == 4 || viewType == 8;
                            if (!groupSorted)
                                iconSource = R.drawable.ic_more_menu;
                            rows.add(new PageRow(new SettingHeaderItem(10L,
                                    Pair.create(8, source.getSource().toString()), CapsText.getCapsString(context, R.string.by_grp), "", R.drawable.ic_menu_channels_group, iconSource, 0, 1)));
                            if (groupSorted) {
                                for (int i = 0; i < classes.size(); i++) {
                                    boolean canPlayClass = SettingsStore.isFeatureEnabled(context, "ch_4_"+classes.get(i).toLowerCase());
                                    if (canPlayClass || DeviceInfo.isMaster())
                                        rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(4, source.getSource().toString()), CapsText.capsIfEnabledOther(context, classes.get(i)), classes.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                        }
                        if (!groups.isEmpty() && manuallySelected) {
                            boolean groupSorted = viewType == 3 || viewType == 7;
                            int icon2 = !groupSorted ? R.drawable.ic_more_menu : iconSource;
                            rows.add(new PageRow(new SettingHeaderItem(10L,
                                    Pair.create(7, source.getSource().toString()), CapsText.getCapsString(context, R.string.by_class), "", R.drawable.ic_menu_channels_group, icon2, 0, 1)));
                            if (groupSorted) {
                                for (int i = 0; i < groups.size(); i++) {
                                    boolean canPlayLang = SettingsStore.isFeatureEnabled(context, "ch_3_"+groups.get(i).toLowerCase());
                                    if (canPlayLang || DeviceInfo.isMaster())
                                        rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(3, source.getSource().toString()), CapsText.capsIfEnabledOther(context, groups.get(i)), groups.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                        }
                    } else {
                        if (manuallySelected) {
                            // Same flat fallback as the all-channels case, but names come only
                            // from this source and only the selected source lists them.
                            int addType = !classes.isEmpty() ? 4 : !groups.isEmpty() ? 3 : 2;
                            ArrayList<String> singleCat = pro.getChannelNames(source.getSource().toString());
                            for (int i = 0; i < singleCat.size(); i++) {
                                boolean canPlaySingle = SettingsStore.isFeatureEnabled(context, "ch_"+addType+"_"+singleCat.get(i).toLowerCase());
                                if (canPlaySingle || DeviceInfo.isMaster())
                                    rows.add(new PageRow(new SettingHeaderItem(10L, Pair.create(addType, ""), CapsText.capsIfEnabledOther(context, singleCat.get(i)), singleCat.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                            }
                        }
                    }
                }
            }
        }

        // Closing rows: a divider and the channel params row under the same gate as
        // defaultChannelRows, then the debug row.
        if (AppConfig.isChannelsParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            rows.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isChannelsParamsTitleOn(), AppConfig2.isChannelsParamsSubtitleOn(), context.getString(R.string.params));
            rows.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_channels, 1)));
        }

        // debug
        if (AppConfig.isDebugRowEnabled()) {
            rows.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        return rows;
    }

    /**
     * Returns up to three label subheaders, build (140), cloud (141) and user (142), each shown
     * only when the map holds matching labels and its row setting is on. A null map, or labels
     * unavailable or disabled, gives an empty list; the adapter is not touched here.
     */
    public final ArrayList<PageRow> labelRows(HashMap<Long, LabelSource> labels) {
        ArrayList<PageRow> labelItems = new ArrayList<>();
        if (labels == null || !AppConfig.isLabelsAvailable() || !SettingsStore.isLabelsEnabled(context)) {
            return labelItems;
        }
        String labelsTitle = TextUtil.devPrefix(AppConfig.isLabelsAvailable(), AppConfig.isLabelsBuildEnabled(), AppConfig2.isLabelsBuildTitleOn(), context.getResources().getString(R.string.main_labels_build));
        // Build labels sit under key 0; a missing key, a null value or an empty item list all
        // count as absent.
        boolean digitalBuild = labels.containsKey(0L) && labels.get(0L) != null && !labels.get(0L).items.isEmpty();
        if (digitalBuild && AppConfig2.isBuildLabelRowOn())
            labelItems.add(new PageRow(new SettingHeaderItem(140L, Pair.create(140, ""), CapsText.capsIfEnabled(context, labelsTitle), R.drawable.ic_menu_header_label_build, R.drawable.ic_menu_empty, 0, 1)));

        String labelsTitleCloud = TextUtil.devPrefix(AppConfig.isLabelsAvailable(), AppConfig.isLabelsCloudEnabled(), AppConfig2.isLabelsCloudTitleOn(), context.getResources().getString(R.string.main_labels_cloud));
        boolean digitalCloud = false;
        // Cloud presence is true as soon as any id of this type code from BaseDbHelper is a key in
        // the map; only keys are checked, so a source with no items still counts.
        ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "B" + "SO");
        for (Pair<Long, String> pair : sources) {
            if (labels.containsKey(pair.first)) {
                digitalCloud = true;
                break;
            }
        }
        // The cloud and user subheaders start with ic_more_menu and no entries after them;
        // toggleLabels inserts the entries for headers 141 and 142.
        if (digitalCloud && AppConfig2.isCloudLabelRowOn())
            labelItems.add(new PageRow(new SettingHeaderItem(141L, Pair.create(141, ""), CapsText.capsIfEnabled(context, labelsTitleCloud), R.drawable.ic_menu_header_label_cloud, R.drawable.ic_more_menu, 0, 1)));

        String labelsTitleUser = TextUtil.devPrefix(AppConfig.isLabelsAvailable(), AppConfig.isLabelsUserEnabled(), AppConfig2.isLabelsUserTitleOn(), context.getResources().getString(R.string.main_labels_user));
        boolean userEnabled = false;
        // Same presence test as the cloud one, using the other type code.
        ArrayList<Pair<Long, String>> userSources = BaseDbHelper.getIdAndNamesByType(context, "B" + "S");
        for (Pair<Long, String> pair : userSources) {
            if (labels.containsKey(pair.first)) {
                userEnabled = true;
                break;
            }
        }
        if (userEnabled && AppConfig2.isUserLabelRowOn())
            labelItems.add(new PageRow(new SettingHeaderItem(142L, Pair.create(142, ""), CapsText.capsIfEnabled(context, labelsTitleUser), R.drawable.ic_menu_header_label_manual, R.drawable.ic_more_menu, 0, 1)));
        return labelItems;
    }

    /**
     * Returns the cloud (43) and user (44) movie subheaders. While autoExpand is set, the first
     * subheader with entries is marked ic_less_menu, its entries follow it and the flag is
     * cleared, so the second stays collapsed. Example: 3 cloud and 2 user movies give cloud
     * header, 3 rows, user header; with no cloud entries the user header opens instead.
     */
    public final ArrayList<PageRow> movieSectionRows(HashMap<Long, MovieSource> movies) {
        ArrayList<PageRow> movieItems = new ArrayList<>();
        // Outside mode 100026 or with a null map the result is empty, so buildMoviesMenu gives the
        // all-movies header the empty-menu icon.
        if (ActivityMain.advert != 100026)
            return movieItems;
        if (movies == null) {
            return movieItems;
        }

        // devPrefix gets two fixed true flags here, so only the movies title setting varies.
        String moviesTitleCloud = TextUtil.devPrefix(AppConfig.isMoviesTitleOn(), true, true, context.getResources().getString(R.string.main_movies_cloud));
        boolean cloudEnabled = false;
        ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "F" + "O");
        for (Pair<Long, String> pair : sources) {
            if (movies.containsKey(pair.first)) {
                cloudEnabled = true;
                break;
            }
        }
        // The header is added whenever a cloud source key is present and cloud movies are enabled,
        // even if movieItems yields no rows for it.
        if (cloudEnabled && AppConfig.isCloudMoviesEnabled()) {
            ArrayList<PageRow> movieItemsCloud = movieItems(movies, true);
            movieItems.add(new PageRow(new SettingHeaderItem(43L, Pair.create(43, ""), CapsText.capsIfEnabled(context, moviesTitleCloud), R.drawable.ic_menu_movie_cloud, autoExpand && !movieItemsCloud.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            if (autoExpand && !movieItemsCloud.isEmpty()) {
                autoExpand = false;
                movieItems.addAll(movieItemsCloud);
            }
        }

        String moviesTitleUser = TextUtil.devPrefix(AppConfig.isMoviesTitleOn(), true, true, context.getResources().getString(R.string.main_movies_user));
        boolean userEnabled = false;
        ArrayList<Pair<Long, String>> userSources = BaseDbHelper.getIdAndNamesByType(context, "F");
        for (Pair<Long, String> pair : userSources) {
            if (movies.containsKey(pair.first)) {
                userEnabled = true;
                break;
            }
        }
        if (userEnabled && AppConfig.isUserMoviesEnabled()) {
            ArrayList<PageRow> movieItemsUser = movieItems(movies, false);
            movieItems.add(new PageRow(new SettingHeaderItem(44L, Pair.create(44, ""), CapsText.capsIfEnabled(context, moviesTitleUser), R.drawable.ic_menu_movie_manual, autoExpand && !movieItemsUser.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            if (autoExpand && !movieItemsUser.isEmpty()) {
                autoExpand = false;
                movieItems.addAll(movieItemsUser);
            }
        }
        return movieItems;
    }

    /**
     * Rebuilds the whole movies menu and replaces the adapter content: optional Main row, the
     * all-movies header (id 40), the subheaders with any auto-opened entries, then the movies
     * params pair and the debug row.
     */
    public final void buildMoviesMenu() {
        if (ActivityMain.advert != 100026) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            items.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        String moviesTitle = TextUtil.devPrefix(AppConfig2.isAllMoviesTitleOn(), AppConfig2.isAllMoviesSubtitleOn(), context.getString(R.string.all_movies));
        ArrayList<PageRow> newList = movieSectionRows(MovieDownloadStore.getInstance(context).getValue());
        // The all-movies header is marked open because its subheaders follow directly; with none
        // it gets the empty-menu icon.
        items.add(new PageRow(new SettingHeaderItem(40L, Pair.create(40, ""), CapsText.capsIfEnabled(context, moviesTitle), R.drawable.ic_menu_movie, newList.isEmpty() ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1)));
        items.addAll(newList);
        if (AppConfig.isMoviesParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            items.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isMoviesParamsTitleOn(), AppConfig2.isMoviesParamsSubtitleOn(), context.getString(R.string.params));
            items.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_movies, 1)));
        }
        if (AppConfig.isDebugRowEnabled()) {
            items.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        adapter.setItems(items, null);
    }

    /**
     * Lists one row per movie source of the requested kind, in MovieDownloadStore.sortedMovies
     * order; each row's extra is (43 or 44, source id as a string).
     */
    public final ArrayList<PageRow> movieItems(HashMap<Long, MovieSource> movies, boolean isCloud) {
        ArrayList<PageRow> movieItems = new ArrayList<>();
        if (movies == null)
            return movieItems;

        // Returns empty unless the requested kind is enabled: cloud needs isCloudMoviesEnabled,
        // user needs isUserMoviesEnabled. Example: isCloud false with user movies disabled makes
        // both halves true, so the list is empty.
        if ((!isCloud || !AppConfig.isCloudMoviesEnabled()) && (isCloud || !AppConfig.isUserMoviesEnabled()))
            return movieItems;

        ArrayList<MovieSource> newMovies = MovieDownloadStore.sortedMovies(context, movies);
        for (int i = 0; i < newMovies.size(); i++) {
            MovieSource source = newMovies.get(i);
            // A source is cloud when its type equals the cloud type code; every other type lands
            // in the user list.
            boolean sourceIsCloud = source.source.type.equals("F" + "O");
            // The mode is checked per item, so outside mode 100026 the sort still runs but no rows
            // are added.
            if (ActivityMain.advert == 100026 &&
                    ((isCloud && sourceIsCloud) || (!isCloud && !sourceIsCloud))) {
                movieItems.add(new PageRow(new SettingHeaderItem(sourceIsCloud ? 43L : 44L, Pair.create(sourceIsCloud ? 43 : 44, String.valueOf(source.id)), CapsText.capsIfEnabledOther(context, source.name), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
            }
        }
        return movieItems;
    }

    /**
     * Pages counterpart of movieSectionRows: cloud header 33 before user header 32, with the same
     * autoExpand rule that opens only the first subheader that has entries.
     */
    public final ArrayList<PageRow> pagesRows(HashMap<Long, PageSource> pages) {
        ArrayList<PageRow> pageItems = new ArrayList<>();
        if (ActivityMain.advert != 100025)
            return pageItems;
        if (pages == null) {
            return pageItems;
        }

        String pagesTitleCloud = TextUtil.devPrefix(AppConfig.isPagesTitleOn(), true, true, context.getResources().getString(R.string.main_pages_cloud));
        boolean cloudEnabled = false;
        ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "D" + "O");
        for (Pair<Long, String> pair : sources) {
            if (pages.containsKey(pair.first)) {
                cloudEnabled = true;
                break;
            }
        }
        // As with movies, the header is added when a matching source key exists, whether or not
        // pageItems returns rows.
        if (cloudEnabled && AppConfig.isCloudPagesEnabled()) {
            ArrayList<PageRow> pageItemsCloud = pageItems(pages, true);
            pageItems.add(new PageRow(new SettingHeaderItem(33L, Pair.create(33, ""), CapsText.capsIfEnabled(context, pagesTitleCloud), R.drawable.ic_menu_page_cloud, autoExpand && !pageItemsCloud.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            if (autoExpand && !pageItemsCloud.isEmpty()) {
                autoExpand = false;
                pageItems.addAll(pageItemsCloud);
            }
        }

        String pagesTitleUser = TextUtil.devPrefix(AppConfig.isPagesTitleOn(), true, true, context.getResources().getString(R.string.main_pages_user));
        boolean userEnabled = false;
        ArrayList<Pair<Long, String>> userSources = BaseDbHelper.getIdAndNamesByType(context, "D");
        for (Pair<Long, String> pair : userSources) {
            if (pages.containsKey(pair.first)) {
                userEnabled = true;
                break;
            }
        }
        if (userEnabled && AppConfig.isUserPagesEnabled()) {
            ArrayList<PageRow> pageItemsUser = pageItems(pages, false);
            pageItems.add(new PageRow(new SettingHeaderItem(32L, Pair.create(32, ""), CapsText.capsIfEnabled(context, pagesTitleUser), R.drawable.ic_menu_page_manual, autoExpand && !pageItemsUser.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            if (autoExpand && !pageItemsUser.isEmpty()) {
                autoExpand = false;
                pageItems.addAll(pageItemsUser);
            }
        }
        return pageItems;
    }

    /**
     * Replaces the adapter content with the pages menu: optional Main row, all-pages header (id
     * 30), the subheaders from pagesRows, then the pages params pair and debug row.
     */
    public final void buildPagesMenu() {
        if (ActivityMain.advert != 100025) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            items.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        String pagesTitle = TextUtil.devPrefix(AppConfig2.isAllPagesTitleOn(), AppConfig2.isAllPagesSubtitleOn(), context.getString(R.string.all_pages));
        ArrayList<PageRow> newList = pagesRows(CategoryRepository.getInstance(context).getValue());
        items.add(new PageRow(new SettingHeaderItem(30L, Pair.create(30, ""), CapsText.capsIfEnabled(context, pagesTitle), R.drawable.ic_menu_page, newList.isEmpty() ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1)));
        items.addAll(newList);
        if (AppConfig.isPagesParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            items.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isPagesParamsTitleOn(), AppConfig2.isPagesParamsSubtitleOn(), context.getString(R.string.params));
            items.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_pages, 1)));
        }
        if (AppConfig.isDebugRowEnabled()) {
            items.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        adapter.setItems(items, null);
    }

    /**
     * Same filter as movieItems, for pages: the kind must be enabled, cloud means the playlist
     * source type equals the cloud code, and each row's extra is (33 or 32, playlist source id).
     */
    public final ArrayList<PageRow> pageItems(HashMap<Long, PageSource> pages, boolean isCloud) {
        ArrayList<PageRow> pageItems = new ArrayList<>();
        if (pages == null)
            return pageItems;

        if ((!isCloud || !AppConfig.isCloudPagesEnabled()) && (isCloud || !AppConfig.isUserPagesEnabled()))
            return pageItems;

        ArrayList<PageSource> newPages = CategoryRepository.sortedPages(context, pages);
        for (int i = 0; i < newPages.size(); i++) {
            PageSource source = newPages.get(i);
            boolean sourceIsCloud = source.playlistSource.type.equals("D" + "O");
            if (ActivityMain.advert == 100025 &&
                    ((isCloud && sourceIsCloud) || (!isCloud && !sourceIsCloud))) {
                pageItems.add(new PageRow(new SettingHeaderItem(sourceIsCloud ? 33L : 32L, Pair.create(sourceIsCloud ? 33 : 32, String.valueOf(source.playlistSource.id)), CapsText.capsIfEnabledOther(context, source.title), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
            }
        }
        return pageItems;
    }

    /**
     * Replaces the adapter content with the apps menu built from the recommended-apps value;
     * appSectionRows also reads installed apps, so one rebuild covers both observers.
     */
    public final void buildAppsMenu() {
        if (ActivityMain.advert != 100024) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            items.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        String appsTitle = TextUtil.devPrefix(AppConfig2.isAllAppsTitleOn(), AppConfig2.isAllAppsSubtitleOn(), context.getString(R.string.all_apps));
        ArrayList<PageRow> newList = appSectionRows(RecommendedAppsLiveData.getInstance(context).getValue());
        // Header id 20 gets ic_less_menu only when sections follow it, the empty-menu icon
        // otherwise.
        items.add(new PageRow(new SettingHeaderItem(20L, Pair.create(20, ""), CapsText.capsIfEnabled(context, appsTitle), R.drawable.ic_menu_apps, newList.isEmpty() ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1)));
        items.addAll(newList);
        if (AppConfig.isAppsParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            items.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isAppsParamsTitleOn(), AppConfig2.isAppsParamsSubtitleOn(), context.getString(R.string.params));
            items.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_apps, 1)));
        }
        if (AppConfig.isDebugRowEnabled()) {
            items.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        adapter.setItems(items, null);
    }

    /**
     * Returns up to three app sections, cloud (24), user (23) and device (22). Each header needs a
     * master device or its row feature (app_24, app_23, app_22) and at least one entry. A null
     * recommended map skips the first two, but the device section is still evaluated.
     */
    public final ArrayList<PageRow> appSectionRows(HashMap<Long, AppSource> apps) {
        ArrayList<PageRow> applications = new ArrayList<>();
        if (apps != null) {
            String appsTitleCloud = TextUtil.devPrefix(AppConfig.isAppsTitleOn(), AppConfig2.isAppsCloudTitleOn(), AppConfig2.isAppsCloudSubtitleOn(), context.getResources().getString(R.string.main_apps_cloud));
            boolean cloudEnabled = false;
            ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "A" + "O");
            for (Pair<Long, String> pair : sources) {
                if (apps.containsKey(pair.first)) {
                    cloudEnabled = true;
                    break;
                }
            }
            if (cloudEnabled && AppConfig.isCloudAppsEnabled()) {
                ArrayList<PageRow> pageItemsCloud = appItems(apps, true);
                boolean appEnabled = SettingsStore.isFeatureEnabled(context, "app_24");
                if ((DeviceInfo.isMaster() || appEnabled) && !pageItemsCloud.isEmpty())
                    applications.add(new PageRow(new SettingHeaderItem(24L, Pair.create(24, ""), CapsText.capsIfEnabled(context, appsTitleCloud), R.drawable.ic_menu_apps_operator, autoExpand && !pageItemsCloud.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                if (autoExpand && !pageItemsCloud.isEmpty()) {
                    autoExpand = false;
                    applications.addAll(pageItemsCloud);
                }
            }

            String appsTitleUser = TextUtil.devPrefix(AppConfig.isAppsTitleOn(), AppConfig2.isAppsCloudTitleOn(), AppConfig2.isAppsCloudSubtitleOn(), context.getResources().getString(R.string.main_apps_user));
            boolean userEnabled = false;
            ArrayList<Pair<Long, String>> userSources = BaseDbHelper.getIdAndNamesByType(context, "A" + "U");
            for (Pair<Long, String> pair : userSources) {
                if (apps.containsKey(pair.first)) {
                    userEnabled = true;
                    break;
                }
            }
            if (userEnabled && AppConfig.isUserAppsEnabled()) {
                ArrayList<PageRow> pageItemsUser = appItems(apps, false);
                boolean appEnabled = SettingsStore.isFeatureEnabled(context, "app_23");
                if ((DeviceInfo.isMaster() || appEnabled) && !pageItemsUser.isEmpty())
                    applications.add(new PageRow(new SettingHeaderItem(23L, Pair.create(23, ""), CapsText.capsIfEnabled(context, appsTitleUser), R.drawable.ic_menu_apps_user, autoExpand && !pageItemsUser.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                if (autoExpand && !pageItemsUser.isEmpty()) {
                    autoExpand = false;
                    applications.addAll(pageItemsUser);
                }
            }
        }
        // The device section needs device apps available, the show-app setting on and a non-null
        // installed-apps value.
        if (AppConfig.isDeviceAppsAvailable() && SettingsStore.isShowApp(context) && InstalledAppsLiveData.getInstance(context).getValue() != null) {
            ArrayList<PageRow> pageItemsDevice = deviceAppRows(InstalledAppsLiveData.getInstance(context).getValue());
            boolean deviceEnabled = SettingsStore.isFeatureEnabled(context, "app_22");
            if ((DeviceInfo.isMaster() || deviceEnabled) && !pageItemsDevice.isEmpty()) {
                String appsTitleDevice = context.getString(R.string.applications_device);
                applications.add(new PageRow(new SettingHeaderItem(22L, Pair.create(22, ""), CapsText.capsIfEnabled(context, appsTitleDevice), R.drawable.ic_menu_apps_device, autoExpand && !pageItemsDevice.isEmpty() ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            }
            if (autoExpand && !pageItemsDevice.isEmpty()) {
                autoExpand = false;
                applications.addAll(pageItemsDevice);
            }
        }
        return applications;
    }

    /**
     * Lists recommended apps of one kind in RecommendedAppsLiveData.sortedApps order. An app is
     * shown when the device is master, or when both its own feature (app_ plus its id) and its
     * section feature (app_24 for cloud, app_23 for user) are enabled; these lookups use the
     * application context.
     */
    public final ArrayList<PageRow> appItems(HashMap<Long, AppSource> apps, boolean isCloud) {
        ArrayList<PageRow> appItems = new ArrayList<>();
        if (apps == null)
            return appItems;

        // Returns empty unless the requested kind is enabled, by the same rule as movieItems.
        if ((!isCloud || !AppConfig.isCloudAppsEnabled()) && (isCloud || !AppConfig.isUserAppsEnabled()))
            return appItems;

        ArrayList<AppSource> newPages = RecommendedAppsLiveData.sortedApps(context, apps);
        for (int i = 0; i < newPages.size(); i++) {
            AppSource source = newPages.get(i);
            if (ActivityMain.advert == 100024 &&
                    ((isCloud && source.cloud) || (!isCloud && !source.cloud))) {
                boolean appEnabled = SettingsStore.isFeatureEnabled(ApplicationBase.getAppContext(), "app_"+source.id);
                if (DeviceInfo.isMaster() || appEnabled) {
                    // The source's cloud flag picks both the header id and the extra's first
                    // element; the second element is the app id as a string.
                    int rowId = source.cloud ? 24 : 23;
                    boolean rowEnabled = SettingsStore.isFeatureEnabled(ApplicationBase.getAppContext(), "app_"+rowId);
                    if (DeviceInfo.isMaster() || rowEnabled)
                        appItems.add(new PageRow(new SettingHeaderItem(rowId, Pair.create(rowId, String.valueOf(source.id)), CapsText.capsIfEnabledOther(context, source.name), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                }
            }
        }
        return appItems;
    }

    /**
     * Lists installed apps, one row per LongSparseArray key in ascending key order. A key needs a
     * master device or both its own feature (app_ plus the key) and the device section feature
     * app_22, and must pass AppRowsFragment.isAppListed. The extra's second element is the numeric
     * key, not a string.
     */
    public final ArrayList<PageRow> deviceAppRows(LongSparseArray<Pair<String, ArrayList<AppItem>>> apps) {
        ArrayList<PageRow> pageItems = new ArrayList<>();
        if (ActivityMain.advert != 100024)
            return pageItems;
        if (apps == null) {
            return pageItems;
        }

        for (int i = 0; i < apps.size(); i++) {
            long appId = apps.keyAt(i);
            boolean appEnabled = SettingsStore.isFeatureEnabled(ApplicationBase.getAppContext(), "app_" + appId);
            if (DeviceInfo.isMaster() || appEnabled) {
                // Looked up by the key just taken from keyAt, so this yields the value at index i.
                Pair<String, ArrayList<AppItem>> appData = apps.get(appId);
                if (ActivityMain.advert == 100024) {
                    boolean rowEnabled = SettingsStore.isFeatureEnabled(ApplicationBase.getAppContext(), "app_22");
                    if ((DeviceInfo.isMaster() || rowEnabled) && AppRowsFragment.isAppListed(apps, appId)) {
                        pageItems.add(new PageRow(new SettingHeaderItem(22L, Pair.create(22, appId), CapsText.capsIfEnabledOther(context, appData.first), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                    }
                }
            }
        }
        return pageItems;
    }


    /**
     * Replaces the adapter content with the channel menu forced open, so the all-channels header
     * and its first subsection show their entries.
     */
    public void refreshRows() {
        adapter.setItems(channelRows(true), null);
    }

    /**
     * Returns the index of the first header whose extra Pair has 11 as its first element, or -1.
     * The first element is cast to Integer without a check, so every Pair extra in the adapter
     * must hold an Integer there.
     */
    public int findHiddenChannelsRow() {
        for (int i = 0; i < adapter.size(); i++) {
            if (adapter.get(i) instanceof PageRow && ((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem &&
                    ((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getExtra() instanceof Pair
                    && ((Integer) ((Pair) ((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getExtra()).first) == 11) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes child rows after a header and closes nested headers. The range ends at nextIndex:
     * the adapter size when end is true, otherwise the next row whose action icon is none of the
     * three expander icons. Rows whose action icon is the empty-menu icon are dropped inside the
     * range; non-PageRow items are kept, while PageRows with another header type are dropped.
     */
    public void collapseRowsSimple(int position, boolean end) {
        int nextIndex;
        ArrayList<Object> items = new ArrayList<>();
        nextIndex = end ? adapter.size() : findNextPlainHeader(position + 1);
        for (int i=0; i < adapter.size(); i++) {
            if (adapter.get(i) instanceof PageRow) {
                if (((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                    SettingHeaderItem headerItem = (SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem();
                    // Example: position 3 and nextIndex 7: ic_less_menu switches to ic_more_menu
                    // at rows 3 to 5, removal applies to rows 3 to 7, and row 7 survives because
                    // findNextPlainHeader picked it for an action icon other than the empty one.
                    if (headerItem.getActionIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= position)
                        headerItem.setActionIcon(R.drawable.ic_more_menu);
                    if (headerItem.getActionIcon() != R.drawable.ic_menu_empty || i < position || i > nextIndex)
                        items.add(adapter.get(i));
                }
            } else {
                items.add(adapter.get(i));
            }
        }
        adapter.setItems(items, null);
    }

    /**
     * Collapse variant bounded by findNextSectionIndex. Inside the range a header survives when it
     * has a non-zero left icon and a non-empty action icon, when its name equals the params title
     * with or without a "(DEV) " prefix, when its name is empty, or when its extra's first element
     * is 5, a source header.
     */
    public void collapseRowsKeepParams(int position, boolean end) {
        int nextIndex;
        ArrayList<Object> items = new ArrayList<>();
        nextIndex = end ? adapter.size() : findNextSectionIndex(position + 1);
        for (int i=0; i < adapter.size(); i++) {
            if (adapter.get(i) instanceof PageRow) {
                if (((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                    SettingHeaderItem headerItem = (SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem();
                    if (headerItem.getLeftIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= position)
                        headerItem.setRightIcon(R.drawable.ic_more_menu);

                    if ((headerItem.getLeftIcon() != 0 && headerItem.getActionIcon() != R.drawable.ic_menu_empty) || i < position || i > nextIndex) {
                        items.add(adapter.get(i));
                    } else if (headerItem.getName().equalsIgnoreCase(context.getString(R.string.params)) ||
                            headerItem.getName().equalsIgnoreCase("(DEV) "+context.getString(R.string.params)) ||
                            headerItem.getName().isEmpty()) {
                        items.add(adapter.get(i));
                    } else if (headerItem.getExtra() instanceof Pair && ((Pair) headerItem.getExtra()).first instanceof Integer
                            && (Integer) ((Pair) headerItem.getExtra()).first == 5) {
                        items.add(adapter.get(i));
                    }
                }
            } else {
                items.add(adapter.get(i));
            }
        }
        adapter.setItems(items, null);
    }

    /**
     * Collapse bounded by indexOfNextHeader, the next row whose right icon is not the empty-menu
     * icon. Inside the range nested headers are switched to ic_more_menu and rows whose right icon
     * is the empty-menu icon are removed.
     */
    public void collapseRowsToNextHeader(int position, boolean end) {
        int nextIndex;
        ArrayList<Object> items = new ArrayList<>();
        nextIndex = end ? adapter.size() : indexOfNextHeader(position + 1);
        for (int i=0; i < adapter.size(); i++) {
            if (adapter.get(i) instanceof PageRow) {
                if (((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                    SettingHeaderItem headerItem = (SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem();
                    if (headerItem.getLeftIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= position)
                        headerItem.setRightIcon(R.drawable.ic_more_menu);
                    if (headerItem.getActionIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= position)
                        headerItem.setActionIcon(R.drawable.ic_more_menu);
                    if (headerItem.getRightIcon() != R.drawable.ic_menu_empty || i < position || i > nextIndex)
                        items.add(adapter.get(i));
                }
            } else {
                items.add(adapter.get(i));
            }
        }
        adapter.setItems(items, null);
    }


    /**
     * Opens or closes one pages subheader. If the next row is a PageRow whose right icon is an
     * expander or empty-menu icon, the header's action icon is set to ic_more_menu and the rows
     * below collapse; otherwise header id 33 selects cloud pages, any other id user pages, and
     * those rows are inserted right after the header.
     */
    public void togglePages(int position) {
        if (isNextRowCollapsed(position)) {
            if (((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem))) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu) {
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_more_menu);
                }
            }
            // Collapsing starts after the header, so the header lies before the range, is kept and
            // keeps its updated icon.
            collapseRowsSimple(position+1, false);
        } else {
            boolean isCloud = (adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
            ((PageRow) adapter.get(position)).getHeaderItem().getId() == 33L;
            ArrayList<PageRow> rows1 = pageItems(CategoryRepository.getInstance(context).getValue(), isCloud);
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            // position + 1 must not exceed the list size, or addAll throws
            // IndexOutOfBoundsException.
            list.addAll(position + 1, rows1);
            // With no rows to insert the adapter is left untouched, header icon included.
            if (!rows1.isEmpty()) {
                if (list.get(position) instanceof PageRow && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getActionIcon() == R.drawable.ic_more_menu)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setActionIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Apps counterpart of togglePages: header id 24 selects cloud apps, any other id user apps.
     */
    public void toggleApps(int position) {
        if (isNextRowCollapsed(position)) {
            if (((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem)) &&
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu) {
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_more_menu);
            }
            collapseRowsSimple(position+1, false);
        } else {
            boolean isCloud = (adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                    ((PageRow) adapter.get(position)).getHeaderItem().getId() == 24L;
            ArrayList<PageRow> rows1 = appItems(RecommendedAppsLiveData.getInstance(context).getValue(), isCloud);
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                if (list.get(position) instanceof PageRow && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getActionIcon() == R.drawable.ic_more_menu)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setActionIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Device apps have a single kind, so no header id check is made before inserting
     * deviceAppRows.
     */
    public void toggleDeviceApps(int position) {
        if (isNextRowCollapsed(position)) {
            if (((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem))) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu) {
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_more_menu);
                }
            }
            collapseRowsSimple(position+1, false);
        } else {
            ArrayList<PageRow> rows1 = deviceAppRows(InstalledAppsLiveData.getInstance(context).getValue());
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                if (list.get(position) instanceof PageRow && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getActionIcon() == R.drawable.ic_more_menu)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setActionIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Movies counterpart of togglePages: header id 43 selects cloud movies, any other id user
     * movies.
     */
    public void toggleMovies(int position) {
        if (isNextRowCollapsed(position)) {
            if (((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem))) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu) {
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_more_menu);
                }
            }
            collapseRowsSimple(position + 1, false);
        } else {
            boolean isCloud = (adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                    ((PageRow) adapter.get(position)).getHeaderItem().getId() == 43L;
            ArrayList<PageRow> rows1 = movieItems(MovieDownloadStore.getInstance(context).getValue(), isCloud);
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                if (list.get(position) instanceof PageRow && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getActionIcon() == R.drawable.ic_more_menu)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setActionIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Opens or closes a label subheader along the same collapse path as togglePages. On expand,
     * header id 142 lists user-type label sources and any other id lists the remaining sources,
     * each entry carrying (142 or 141, source name) as its extra.
     */
    public void toggleLabels(int position) {
        if (isNextRowCollapsed(position)) {
            if (((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem))) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu) {
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_more_menu);
                }
            }
            collapseRowsSimple(position+1, false);
        } else {
            boolean isUser = ((adapter.get(position) instanceof PageRow) && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) && ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getId() == 142L);
            ArrayList<Object> rows = new ArrayList<>();
            HashMap<Long, LabelSource> sources = LabelsLiveData.getInstance(context).getValue();

            if (ActivityMain.advert == 100020) {
                if (sources != null) {
                    for (int i = 0; i < sources.size(); i++) {
                        // A new key list is built on every pass to reach the i-th key; rows follow
                        // HashMap iteration order, which has no defined ordering.
                        LabelSource source = sources.get(new ArrayList<>(sources.keySet()).get(i));
                        // The type comparison ignores case; any type other than the user code is
                        // treated as non-user.
                        boolean isUserItem = source.type.equalsIgnoreCase("B" + "S");
                        if (ActivityMain.advert == 100020 && ((isUser && isUserItem) || (!isUser && !isUserItem))) {
                            // A source with an empty or null name gets an empty title.
                            rows.add(new PageRow(new SettingHeaderItem(isUserItem ? 142L : 141L, Pair.create(isUserItem ? 142 : 141, source.name), !TextUtils.isEmpty(source.name) ? CapsText.capsIfEnabledOther(context, source.name) : "", R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                    }
                }
            }
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows);
            if (!rows.isEmpty()) {
                if (list.get(position) instanceof PageRow && (((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem))
                    if (((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getActionIcon() == R.drawable.ic_more_menu)
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setActionIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }


    /**
     * Returns one fixed collections row (id 81, by channel) in mode 100032 and an empty list
     * otherwise.
     */
    public final ArrayList<PageRow> collectionItems() {
        ArrayList<PageRow> collectionItems = new ArrayList<>();
        if (ActivityMain.advert != 100032)
            return collectionItems;
        // by channel
        String moviesTitleCloud = TextUtil.devPrefix(AppConfig.isCollectionsTitleOn(), true, true, context.getString(R.string.collections) + " - " + context.getString(R.string.by_channel));
        collectionItems.add(new PageRow(new SettingHeaderItem(81L, Pair.create(81, ""), CapsText.capsIfEnabled(context, moviesTitleCloud), R.drawable.ic_menu_collections_bychannel, R.drawable.ic_menu_empty, 0, 1)));
        return collectionItems;
    }

    /**
     * Replaces the adapter content with the collections menu. The early return already requires
     * mode 100032, so collectionItems is never empty here and header id 80 always gets
     * ic_less_menu.
     */
    public final void buildCollectionsMenu() {
        if (ActivityMain.advert != 100032) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            items.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));

        String channelsTitle = TextUtil.devPrefix(AppConfig2.isAllCollectionsTitleOn(), AppConfig2.isAllCollectionsSubtitleOn(), context.getString(R.string.all_collections));
        ArrayList<PageRow> newList = collectionItems();
        items.add(new PageRow(new SettingHeaderItem(80L, Pair.create(80, ""), CapsText.capsIfEnabled(context, channelsTitle), R.drawable.ic_menu_collections, newList.isEmpty() ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1)));
        items.addAll(newList);
        if (AppConfig.isCollectionsParamsAvailable() && (DeviceInfo.isMaster() || SettingsStore.isFeatureIdEnabled(context, 100027L))) {
            items.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isCollectionsParamsTitleOn(), AppConfig2.isCollectionsParamsSubtitleOn(), context.getString(R.string.params));
            items.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_collections, 1)));
        }
        if (AppConfig.isDebugRowEnabled()) {
            items.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        adapter.setItems(items, null);
    }

    /**
     * Rebuilds the collections menu; callers trigger this directly, as no collections observer
     * exists in this class.
     */
    public void refreshCollections() {
        buildCollectionsMenu();
    }




    /**
     * Walks back from i to the nearest row whose right icon is not the empty-menu icon. Index 0 is
     * never tested: reaching it returns 0, which is also the answer when nothing matches. i must
     * be a valid adapter index.
     */
    public int indexOfPreviousHeader(int i) {
        while (i != 0) {
            if (adapter.get(i) instanceof PageRow && ((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getRightIcon() != R.drawable.ic_menu_empty) {
                    return i;
                }
            }
            i--;
        }
        return 0;
    }

    /**
     * Walks backwards to the nearest row with a non-zero left icon and a non-empty action icon,
     * with the same 0 fallback and range rule as indexOfPreviousHeader.
     */
    public int findPrevHeaderIndex(int position) {
        while (position != 0) {
            if (adapter.get(position) instanceof PageRow && ((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem &&
                    ((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getLeftIcon() != 0) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem()).getActionIcon() != R.drawable.ic_menu_empty) {
                    return position;
                }
            }
            position--;
        }
        return 0;
    }


    /**
     * Opens or closes the all-pages section at position. autoExpand is cleared first, so pagesRows
     * inserts the cloud and user subheaders collapsed, without entries. If the next row carries an
     * expander or empty-menu action icon the section is treated as open and collapseRows removes
     * it instead.
     */
    public void expandPages(int position) {
        autoExpand = false;
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
        } else {
            ArrayList<PageRow> rows1 = pagesRows(CategoryRepository.getInstance(context).getValue());
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                // The header is cast to SettingHeaderItem without a check, so position must point
                // at a PageRow built with one.
                boolean needAdd = list.get(position) instanceof PageRow &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getLeftIcon() == R.drawable.ic_more_menu;

                if (needAdd)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setRightIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Collections counterpart of expandPages; collectionItems ignores autoExpand, so clearing it
     * only affects later builds.
     */
    public void expandCollections(int position) {
        autoExpand = false;
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
        } else {
            ArrayList<PageRow> rows1 = collectionItems();
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                boolean needAdd = list.get(position) instanceof PageRow &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getLeftIcon() == R.drawable.ic_more_menu;

                if (needAdd)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setRightIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Apps counterpart: with autoExpand cleared, appSectionRows gives only the section headers,
     * collapsed.
     */
    public void expandApps(int position) {
        autoExpand = false;
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
        } else {
            ArrayList<PageRow> rows1 = appSectionRows(RecommendedAppsLiveData.getInstance(context).getValue());
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                boolean needAdd = list.get(position) instanceof PageRow &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getLeftIcon() == R.drawable.ic_more_menu;

                if (needAdd)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setRightIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }
    
    /**
     * Movies counterpart of expandPages, inserting the cloud and user subheaders collapsed.
     */
    public void expandMovies(int position) {
        autoExpand = false;
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
        } else {
            ArrayList<PageRow> rows1 = movieSectionRows(MovieDownloadStore.getInstance(context).getValue());
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                boolean needAdd = list.get(position) instanceof PageRow &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getLeftIcon() == R.drawable.ic_more_menu;

                if (needAdd)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setRightIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }

    /**
     * Later builds, observer callbacks and expand or collapse calls all use the new adapter; rows
     * already in the old one stay as they are.
     */
    public void setRowsAdapter(ArrayObjectAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Closes a section: the range runs from pos to the next row whose action icon is none of the
     * three expander icons, or to the end when fromCursor is true. In [pos, nextIndex - 2]
     * ic_less_menu icons switch to ic_more_menu; in [pos, nextIndex] only rows with an action icon
     * outside the three stay, so nested subheaders and entries go together.
     */
    public void collapseRows(int pos, boolean fromCursor) {
        int nextIndex;
        ArrayList<Object> tempAdapter = new ArrayList<>();
        nextIndex = fromCursor ? adapter.size() : findNextPlainHeader(pos + 1);
        for (int i=0; i < adapter.size(); i++) {
            if (adapter.get(i) instanceof PageRow) {
                if (((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                    SettingHeaderItem headerItem = (SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem();
                    if (headerItem.getLeftIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= pos)
                        headerItem.setRightIcon(R.drawable.ic_more_menu);
                    if (headerItem.getActionIcon() == R.drawable.ic_less_menu && i < nextIndex - 1 && i >= pos)
                        headerItem.setActionIcon(R.drawable.ic_more_menu);
                    // The row at nextIndex is inside the inclusive bound but survives, because it
                    // was chosen for an action icon outside the three expander icons. Example: pos
                    // 2, nextIndex 6: rows 2 to 6 are filtered, while rows 0, 1 and from 7 on
                    // stay.
                    if ((headerItem.getActionIcon() != R.drawable.ic_more_menu && headerItem.getActionIcon() != R.drawable.ic_less_menu && headerItem.getActionIcon() != R.drawable.ic_menu_empty) || i < pos || i > nextIndex)
                        tempAdapter.add(adapter.get(i));
                }
            } else {
                tempAdapter.add(adapter.get(i));
            }
        }
        adapter.setItems(tempAdapter, null);
    }

    /**
     * Returns the first index from i whose SettingHeaderItem action icon is none of ic_less_menu,
     * ic_more_menu and ic_menu_empty, skipping dividers and other items, or the adapter size if
     * none.
     */
    public final int findNextPlainHeader(int i) {
        while (i < adapter.size()) {
            if (adapter.get(i) instanceof PageRow && ((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getActionIcon() != R.drawable.ic_less_menu &&
                        ((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getActionIcon() != R.drawable.ic_more_menu &&
                        ((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getActionIcon() != R.drawable.ic_menu_empty)
                    return i;
            }
            i++;
        }
        return adapter.size();
    }
    
    /**
     * Returns the first index from position holding a section header: non-zero left icon, an
     * action icon other than the empty-menu one, and a name that is not the params title, compared
     * ignoring case. The adapter size means no later section.
     */
    public final int findNextSectionIndex(int position) {
        while (position < adapter.size()) {

            if (adapter.get(position) instanceof PageRow && ((PageRow) adapter.get(position)).getHeaderItem() instanceof SettingHeaderItem) {
                SettingHeaderItem item = (SettingHeaderItem) ((PageRow) adapter.get(position)).getHeaderItem();
                if (item.getLeftIcon() != 0 && item.getActionIcon() != R.drawable.ic_menu_empty && !item.getName().equalsIgnoreCase(context.getString(R.string.params)))
                    return position;
            }
            position++;
        }
        return adapter.size();
    }

    

    /**
     * Returns the first index from i whose right icon is not the empty-menu icon, or the adapter
     * size.
     */
    public final int indexOfNextHeader(int i) {
        while (i < adapter.size()) {
            if (adapter.get(i) instanceof PageRow && ((PageRow) adapter.get(i)).getHeaderItem() instanceof SettingHeaderItem) {
                if (((SettingHeaderItem) ((PageRow) adapter.get(i)).getHeaderItem()).getRightIcon() != R.drawable.ic_menu_empty)
                    return i;
            }
            i++;
        }
        return adapter.size();
    }

    /**
     * True when the row after i is a PageRow whose action icon is an expander or the empty-menu
     * icon, which the expand methods take as an open section. A last row or a following DividerRow
     * gives false; the header is cast without a type check.
     */
    public boolean isNextRowMenu(int i) {
        if (adapter.size() > i + 1 && adapter.get(i+1) instanceof PageRow) {
            return ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getActionIcon() == R.drawable.ic_more_menu ||
                    ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getActionIcon() == R.drawable.ic_less_menu ||
                    ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getActionIcon() == R.drawable.ic_menu_empty;
        }
        return false;
    }

    /**
     * True when the row after i is a PageRow whose right icon is ic_more_menu, ic_less_menu or
     * ic_menu_empty; the toggle methods then collapse instead of expanding.
     */
    public boolean isNextRowCollapsed(int i) {
        if (adapter.size() > i + 1 && adapter.get(i+1) instanceof PageRow) {
            return ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getRightIcon() == R.drawable.ic_more_menu ||
                    ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getRightIcon() == R.drawable.ic_less_menu ||
                    ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getRightIcon() == R.drawable.ic_menu_empty;
        }
        return false;
    }

    /**
     * True when the next row's right icon is the empty-menu icon, or its left icon is 0 and its
     * action icon is the empty-menu icon; expandChannelGroup then collapses.
     */
    public boolean isNextRowEmpty(int i) {
        if (adapter.size() > i + 1 && adapter.get(i+1) instanceof PageRow) {
            return ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getRightIcon() == R.drawable.ic_menu_empty ||
                    (((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getLeftIcon() == 0 &&
                            ((SettingHeaderItem) ((PageRow) adapter.get(i+1)).getHeaderItem()).getActionIcon() == R.drawable.ic_menu_empty);
        }
        return false;
    }

    /**
     * Copies references to the current rows into a new list the caller can change without changing
     * the adapter; the rows themselves are shared. Empty for a null or empty adapter.
     */
    public ArrayList<Object> copyRows() {
        ArrayList<Object> tempAdapter = new ArrayList<>();
        if (adapter != null && adapter.size() != 0) {
            for (int i = 0; i < adapter.size(); i++) {
                tempAdapter.add(adapter.get(i));
            }
        }
        return tempAdapter;
    }

    /**
     * Opens or closes a channel section; source is empty for the all-channels header and a source
     * id for a source header. On open it inserts the merged row (all-channels only), then
     * collapsed subsection headers when two or more name kinds exist, or the flat channel list
     * when at most one does.
     */
    public void expandChannelSection(final int position, String source) {
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
            return;
        }
        // Captured before the rows are built so the header can be found again by identity below.
        Object item = adapter.get(position);
        ChannelListLiveData pro = ChannelListLiveData.isPro();
        ArrayList<Object> tempAdapter1 = new ArrayList<>();
        if (source.isEmpty() && !pro.getMergedList().isEmpty() && SettingsStore.isSplitPlaylist(context)) {
            tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(9, source), CapsText.getCapsString(context, R.string.merged), "", R.drawable.ic_menu_channels_merged, R.drawable.ic_menu_empty, 0, 1)));
        }
        if (SettingsStore.isGroupingEnabled(context)) {
            // typeCount is the entry type for the flat list: 2 by default, 4 when type-4 names
            // exist, else 3 when type-3 names exist. Example: only type-3 names gives 3 and
            // feature keys such as ch_3_news.
            int typeCount = 2;
            ArrayList<String> groups = pro.getNamesByType(2, source);
            ArrayList<String> groups2 = pro.getNamesByType(4, source);
            ArrayList<String> groups3 = pro.getNamesByType(3, source);

            // count is the number of non-empty name kinds, as in channelRows; with more than one,
            // only the subsection headers are inserted here and their entries are not.
            int count = groups.isEmpty() ? 0 : 1;
            if (!groups2.isEmpty())
                count++;
            if (!groups3.isEmpty())
                count++;

            if (count > 1) {
                if (!groups.isEmpty()) {
                    tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(6, source), CapsText.getCapsString(context, R.string.by_group), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));
                }
                if (!groups2.isEmpty()) {
                    tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(8, source), CapsText.getCapsString(context, R.string.by_grp), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));
                }
                if (!groups3.isEmpty()) {
                    tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(7, source), CapsText.getCapsString(context, R.string.by_class), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));
                }
            } else {
                if (!groups2.isEmpty())
                    typeCount = 4;
                else if (!groups3.isEmpty())
                    typeCount = 3;
                ArrayList<String> items = pro.getChannelNames(source);
                for (int i = 0; i < items.size(); i++) {
                    boolean canPlaySingle = SettingsStore.isFeatureEnabled(context, "ch_"+typeCount+"_"+items.get(i).toLowerCase());
                    if (canPlaySingle || DeviceInfo.isMaster())
                        tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(typeCount, ""), CapsText.capsIfEnabledOther(context, items.get(i)), items.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                }
            }
        }
        boolean needAdd;
        int insert = position + 1;
        ArrayList<Object> tempAdapter = new ArrayList<>();
        for (int i=0; i< adapter.size(); i++)
            tempAdapter.add(adapter.get(i));
        // the header may have moved; look it up again when the position is out of range
        if (insert >= tempAdapter.size()) {
            for (int i=0; i< tempAdapter.size(); i++)
                if (item == tempAdapter.get(i)) {
                    insert = i + 1;
                    break;
                }
        }
        // Clamping keeps addAll in range when the fallback found no match and insert lies past the
        // end.
        tempAdapter.addAll(insert > tempAdapter.size() ? tempAdapter.size() : insert, tempAdapter1);
        // Nothing is written back when no rows were built, so the header icon stays as it was.
        needAdd = !tempAdapter1.isEmpty();
        if (needAdd) {
            // Insertions happen after position, so the header is still at position in the new
            // list.
            if (tempAdapter.get(position) instanceof PageRow &&
                    (((SettingHeaderItem) ((PageRow) tempAdapter.get(position)).getHeaderItem()).getLeftIcon() == R.drawable.ic_more_menu))
                ((SettingHeaderItem) ((PageRow) tempAdapter.get(position)).getHeaderItem()).setRightIcon(R.drawable.ic_less_menu);
            adapter.setItems(tempAdapter, null);
        }
    }

    /**
     * Opens or closes one group subsection: type is 2, 3 or 4, and source limits names to one
     * source or is empty for all. Each name needs feature ch_<type>_<lowercased name> unless the
     * device is master; example: type 4 with "Kids" checks ch_4_kids.
     */
    public void expandChannelGroup(int type, int position, String source) {
        // A following row counted as empty by isNextRowEmpty means the entries are already shown,
        // so this call closes them instead.
        if (isNextRowEmpty(position)) {
            collapseRowsToNextHeader(position, false);
            return;
        }
        ArrayList<Object> tempAdapter1 = new ArrayList<>();
        ArrayList<String> items = ChannelListLiveData.isPro().getNamesByType(type, source);
        for (int i = 0; i < items.size(); i++) {
            boolean canPlaySingle = SettingsStore.isFeatureEnabled(context, "ch_"+type+"_"+items.get(i).toLowerCase());
            if (canPlaySingle || DeviceInfo.isMaster())
                tempAdapter1.add(new PageRow(new SettingHeaderItem(10L, Pair.create(type, source), CapsText.capsIfEnabledOther(context, items.get(i)), items.get(i), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
        }
        boolean needAdd;
        int insert = position + 1;
        ArrayList<Object> tempAdapter = new ArrayList<>();
        for (int i=0; i< adapter.size(); i++)
            tempAdapter.add(adapter.get(i));
        // Unlike expandChannelSection there is no clamp, so position must be a valid adapter
        // index.
        tempAdapter.addAll(insert, tempAdapter1);
        needAdd = !tempAdapter1.isEmpty();
        if (needAdd) {
            // The row at position is cast to PageRow and SettingHeaderItem without checks.
            boolean needReplace =
                    (((SettingHeaderItem) ((PageRow) tempAdapter.get(position)).getHeaderItem()).getActionIcon() == R.drawable.ic_more_menu);
            if (needReplace)
                ((SettingHeaderItem) ((PageRow) tempAdapter.get(position)).getHeaderItem()).setActionIcon(R.drawable.ic_less_menu);
            adapter.setItems(tempAdapter, null);
        }
    }

    /**
     * Returns the settings menu as a list with the same rows and conditions as addSettingsRows,
     * leaving the adapter unchanged.
     */
    public ArrayList<Object> settingsRows() {
        ArrayList<Object> rows = new ArrayList<>();
        // main row
        if (DeviceInfo.isMaster() || HomeRowsFragment3.isHomeRowsShown(context))
            rows.add(new PageRow(new SettingHeaderItem(0L, context.getString(R.string.main), R.drawable.ic_menu_main, true, 1)));
        // settings
        String settingsTitle = TextUtil.devPrefix(AppConfig2.isSettingTitleAllOn(), AppConfig2.isSettingSubtitleAllOn(), context.getString(R.string.setting_title_all));
        rows.add(new PageRow(new SettingHeaderItem(50L, settingsTitle, R.drawable.ic_menu_settings_inverse, 1)));
        // params
        if (DeviceInfo.isMaster() || !SettingsStore.getHiddenActivities(context).isEmpty()) {
            rows.add(new DividerRow());
            String paramsTitle = TextUtil.devPrefix(AppConfig2.isParamsTitleOn(), AppConfig2.isParamsSubtitleOn(), context.getString(R.string.params));
            rows.add(new PageRow(new SettingHeaderItem(70L, paramsTitle, R.drawable.ic_params_settings, 1)));
        }
        // debug
        if (AppConfig.isDebugRowEnabled()) {
            rows.add(new PageRow(new SettingHeaderItem(60L, "", 0)));
        }
        return rows;
    }

    /**
     * Opens or closes the label subheaders under the all-labels header. Unlike the other expand
     * methods it leaves autoExpand unchanged, which labelRows does not read anyway.
     */
    public void expandLabels(int position) {
        if (isNextRowMenu(position)) {
            collapseRows(position, false);
        } else {
            // Only subheaders are inserted here; their label entries come from toggleLabels.
            ArrayList<PageRow> rows1 = labelRows(LabelsLiveData.getInstance(context).getValue());
            ArrayList<Object> list = new ArrayList<>();
            for (int i=0; i < adapter.size(); i++)
                list.add(adapter.get(i));
            list.addAll(position + 1, rows1);
            if (!rows1.isEmpty()) {
                boolean needAdd = list.get(position) instanceof PageRow &&
                        ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).getLeftIcon() == R.drawable.ic_more_menu;

                if (needAdd)
                    ((SettingHeaderItem) (((PageRow) list.get(position)).getHeaderItem())).setRightIcon(R.drawable.ic_less_menu);
                adapter.setItems(list, null);
            }
        }
    }
}
