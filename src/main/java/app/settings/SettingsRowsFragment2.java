/*
 * Builds the settings screen as up to two rows of action cards inside a browse host and keeps them
 * current when the card presenter asks for a refresh. onCreate gives the presenter selector to the
 * two item adapters, builds the rows once through addSettingRows and tells the host its data is
 * ready. The card builders decide per setting id whether a card appears, whether it is dimmed and
 * which icon it uses. The refresh listener reruns those builders and diffs the results into the
 * same adapters, while the selection listener tracks the focused item for header updates.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsRowsFragment2 extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Holds the row objects; the null check on it in onCreate is what keeps the rows from being
     * added twice.
     */
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Anonymous subclass created in onCreate; the refresh listener calls its updateHeader.
     */
    public ProfileRowPresenter rowPresenter;
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter;
    /**
     * Grid of the most recently bound row. Each row bind overwrites it, and it stays null until
     * the first bind, which makes selectPosition do nothing until then.
     */
    public HorizontalGridView gridView;
    /**
     * Last item reported by the selection listener. While it is null, or in neither adapter, the
     * refresh listener matches no row and leaves the header alone.
     */
    public Object selectedItem;
    /**
     * Read from resources in onCreate and used by setAlignment in place of the offset it is given.
     */
    public int paddingTop;

    /**
     * These adapters start with no presenter and are given the presenter selector in onCreate. The
     * refresh lambda reads the fields when it runs, so it sees the adapters the rows hold.
     */
    public ArrayObjectAdapter sourcesAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter contentAdapter = new ArrayObjectAdapter();

    /**
     * Created in onCreate with the activity; its onRefreshListener is the hook that rebuilds both
     * card lists.
     */
    public ContentPresenterSelector presenterSelector;

    /**
     * Passed to setItems during refresh so cards keep their identity across rebuilds: two items
     * match only when both are ActionCardItems with equal action ids.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return (oldItem instanceof ActionCardItem)
                    && (newItem instanceof ActionCardItem)
                    && (((ActionCardItem) oldItem).getAction().getId() == ((ActionCardItem) newItem).getAction().getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Always false, so every matched card is treated as changed and rebound, which picks
            // up a new icon or alpha even though the id is the same.
            return false;
        }
    };

    public SettingsRowsFragment2() {
        // Created in the constructor, so the adapter exists from construction on, before any
        // lifecycle callback runs.
        mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return (BrowseSupportFragmentCustom.MainFragmentAdapter) mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler on the thread running onCreate; requestStartPosition posts to it and creates one
        // itself if this field is still null.
        mHandler = new Handler();

        presenterSelector = new ContentPresenterSelector(getActivity());
        // Runs whenever the presenter selector signals a refresh. It first points the header at
        // the row that holds the focused item, then rebuilds both lists: an empty result removes
        // the row, and any other result is diffed into the adapter. This listener only updates or
        // removes rows; inserting a row happens only in addSettingRows.
        presenterSelector.onRefreshListener = unused -> {
            // Header id 110 is the id addSettingRows gives the row of sourcesAdapter, and 111 the
            // row of contentAdapter, so these ids must stay in step with those.
            if (sourcesAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(), new HeaderItem2(110, "", 0));
            } else if (contentAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(), new HeaderItem2(111, "", 0));
            }

            // buildContentItems feeds sourcesAdapter and buildAppItems feeds contentAdapter, the
            // same pairing addSettingRows uses.
            ArrayList<ContentItem> videoItems = buildContentItems(false, requireContext());
            if (videoItems.isEmpty()) {
                // removeRow matches rows by adapter, so it finds the row wrapping sourcesAdapter;
                // if that row is already gone the call changes nothing.
                removeRow(sourcesAdapter);
            } else {
                sourcesAdapter.setItems(videoItems, diffCallback);
            }

            ArrayList<ContentItem> musicItems = buildAppItems(false, requireContext());
            if (musicItems.isEmpty()) {
                removeRow(contentAdapter);
            } else {
                contentAdapter.setItems(musicItems, diffCallback);
            }
        };

        // Set before addSettingRows so both adapters can create card views as soon as their rows
        // are attached.
        sourcesAdapter.setPresenterSelector(presenterSelector);
        contentAdapter.setPresenterSelector(presenterSelector);

        paddingTop = requireContext().getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // Rows are built only while no adapter exists yet, so a second onCreate on the same
        // instance keeps the existing rows and presenter.
        if (rowsAdapter == null) {
            rowPresenter = new ProfileRowPresenter(false, false, false) {
                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                    super.onBindRowViewHolder(holder, item);
                    // Every row bind records its grid view, so gridView ends up as the grid of the
                    // last row bound, which need not be the focused one.
                    bindGridView(SettingsRowsFragment2.this, ((ListRowPresenter.ViewHolder) holder).getGridView());
                }
            };
            rowsAdapter = new ArrayObjectAdapter(rowPresenter);
            setAdapter(rowsAdapter);
            addSettingRows();
        }

        // Both checks cover a fragment that has no browse host yet; in that case no one is
        // notified.
        if (getMainFragmentAdapter() != null &&
                getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
        // Click handling goes to SettingsItemClickListener, built from the activity.
        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity()));
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                selectedItem = item;
            }
        });
    }

    @Override
    public void requestStartPosition() {
        if (getActivity() instanceof ActivityMain) {
            if (((ActivityMain) getActivity()).startState == 2) {
                setSelectedPosition(0);
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.post(requestStartPosition);
            }
        } else {
            setSelectedPosition(0);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(requestStartPosition);
        }
    }

    @Override
    public void setAlignment(int windowAlignOffsetFromTop) {
        // The passed offset is ignored: rows always align at paddingTop, the
        // row_fragment_top_padding_apps dimension read in onCreate.
        super.setAlignment(paddingTop);
    }

    /**
     * Adds at most two rows, the sources row first. Each row needs a non-empty card list and its
     * feature flag; if either is missing the row is skipped and its adapter stays empty. Items are
     * set with no diff callback, which replaces the adapter contents outright, and each row gets
     * its header id, 110 or 111, and its icon. onCreate calls this once, after the adapters have
     * their presenter selector.
     */
    public final void addSettingRows() {
        ArrayList<ContentItem> videoItems = buildContentItems(false, requireContext());
        if (!videoItems.isEmpty() && FeatureFlags.isContentEnabled()) {
            // The visible title comes from TextUtil.devPrefix over the server prefix, suffix and
            // localized row name; the ListItem below carries it into the header.
            String title = TextUtil.devPrefix(ServerConfig.getContentTitlePrefix(), ServerConfig.getContentTitleSuffix(), requireContext().getResources().getString(R.string.setting_title_row1));
            ListItem sources = new ListItem(ListItem.ItemType.TYPE_DEFAULT, title, false, videoItems);
            sourcesAdapter.setItems(videoItems, null);
            rowsAdapter.add(new SettingsRow(new HeaderItem2(110, sources.getTitle(), R.drawable.ic_menu_header_settingapp), sourcesAdapter, sources));
        }

        ArrayList<ContentItem> musicItems = buildAppItems(false, requireContext());
        if (!musicItems.isEmpty() && FeatureFlags.isAppsEnabled()) {
            String title = TextUtil.devPrefix(ServerConfig.getAppsTitlePrefix(), ServerConfig.getAppsTitleSuffix(), requireContext().getResources().getString(R.string.setting_title_row2));
            ListItem content = new ListItem(ListItem.ItemType.TYPE_DEFAULT, title, false, musicItems);
            contentAdapter.setItems(musicItems, null);
            rowsAdapter.add(new SettingsRow(new HeaderItem2(111, content.getTitle(), R.drawable.ic_menu_header_settingcontent), contentAdapter, content));
        }
    }

    /**
     * Builds the cards for the second row from ids 100005 and then 100016. Each id goes through
     * the same tests: a visibility gate, then either a full card or a beta placeholder. With
     * includeHidden true the visibility gate always passes. A null context gives an empty list,
     * which the refresh listener treats as no row.
     */
    public ArrayList<ContentItem> buildAppItems(boolean includeHidden, Context context) {
        ArrayList<ContentItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }

        // Visibility gate: it passes when includeHidden is set, on a master device, or when
        // SettingsStore marks the id visible; failing it adds no card at all.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100005)
        ) {
            // Full card when the feature is on and the device is master or the id is purchased. A
            // non-master device reaches this branch only with a purchase, so the dimmed icon below
            // applies only on a master device with the id locked and not purchased. Example:
            // non-master, visible, feature on, not purchased: this test fails, the placeholder
            // test fails too because the feature is on, and no card is added.
            if (AppConfig2.isFeature100005Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100005))) {
                int iconId = R.drawable.ic_card_setting_sources;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100005) &&
                        !SettingsStore.isItemPurchased(context, 100005)) {
                    iconId = R.drawable.ic_card_setting_sources_hide_m;
                    // 51 of 255 is 20% opacity, against 255 for a normal card.
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                // getDrawable may return null; the card is still created, with no icon and no
                // alpha change.
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100005,
                        context.getResources().getString(R.string.setting_sources_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                // A placeholder card appears only on beta builds with the feature switched off,
                // using the _hide_a icon at alpha 51 and the extra false argument. An enabled
                // feature that fails the purchase test adds nothing.
                if (!AppConfig2.isFeature100005Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_sources_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100005,
                            context.getString(R.string.setting_sources_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        // Id 100016 follows the same rules, with the data icons and title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100016)
        ) {
            if (AppConfig2.isFeature100016Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100016))) {
                int iconId = R.drawable.ic_card_setting_data;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100016) &&
                        !SettingsStore.isItemPurchased(context, 100016)) {
                    iconId = R.drawable.ic_card_setting_data_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100016,
                        context.getResources().getString(R.string.setting_data_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100016Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_data_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100016,
                            context.getString(R.string.setting_data_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Builds the cards for the first row from ids 100000, 100013, 100010, 100011 and 100012, in
     * that order. Each id goes through the same rules as in buildAppItems; only the ids, icons and
     * titles differ.
     */
    public ArrayList<ContentItem> buildContentItems(boolean includeHidden, Context context) {
        ArrayList<ContentItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }

        // Id 100000 uses the base icons and title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100000)
        ) {
            if (AppConfig2.isFeature100000Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100000))) {
                int iconId = R.drawable.ic_card_setting_base;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100000) &&
                        !SettingsStore.isItemPurchased(context, 100000)) {
                    iconId = R.drawable.ic_card_setting_base_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100000,
                        context.getResources().getString(R.string.setting_base_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100000Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_base_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100000,
                            context.getString(R.string.setting_base_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        // Id 100013 uses the locale icons with the region title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100013)
        ) {
            if (AppConfig2.isFeature100013Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100013))) {
                int iconId = R.drawable.ic_card_setting_locale;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100013) &&
                        !SettingsStore.isItemPurchased(context, 100013)) {
                    iconId = R.drawable.ic_card_setting_locale_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100013,
                        context.getResources().getString(R.string.setting_region_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100013Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_locale_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100013,
                            context.getString(R.string.setting_region_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        // Id 100010 uses the interface icons and title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100010)
        ) {
            if (AppConfig2.isFeature100010Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100010))) {
                int iconId = R.drawable.ic_card_setting_interface;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100010) &&
                        !SettingsStore.isItemPurchased(context, 100010)) {
                    iconId = R.drawable.ic_card_setting_interface_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100010,
                        context.getResources().getString(R.string.setting_interface_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100010Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_interface_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100010,
                            context.getString(R.string.setting_interface_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        // Id 100011 uses the player icons and title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100011)
        ) {
            if (AppConfig2.isFeature100011Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100011))) {
                int iconId = R.drawable.ic_card_setting_player;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100011) &&
                        !SettingsStore.isItemPurchased(context, 100011)) {
                    iconId = R.drawable.ic_card_setting_player_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100011,
                        context.getResources().getString(R.string.setting_player_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100011Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_player_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100011,
                            context.getString(R.string.setting_player_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        // Id 100012 uses the navigation icons and title.
        if (includeHidden ||
                DeviceInfo.isMaster() ||
                SettingsStore.isItemVisible(context, 100012)
        ) {
            if (AppConfig2.isFeature100012Enabled() && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100012))) {
                int iconId = R.drawable.ic_card_setting_navigation;
                int iconAlpha = 255;
                if (SettingsStore.isItemLocked(context, 100012) &&
                        !SettingsStore.isItemPurchased(context, 100012)) {
                    iconId = R.drawable.ic_card_setting_navigation_hide_m;
                    iconAlpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                if (drawable != null) {
                    drawable.setAlpha(iconAlpha);
                }
                ContentItem item = new ActionCardItem(new Action(
                        100012,
                        context.getResources().getString(R.string.setting_navigation_title),
                        null,
                        drawable));
                items.add(item);
            } else {
                if (!AppConfig2.isFeature100012Enabled() && DeviceInfo.isBetaBuild()) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_navigation_hide_a);
                    if (drawable != null) {
                        drawable.setAlpha(51);
                    }
                    ContentItem item = new ActionCardItem(new Action(
                            100012,
                            context.getString(R.string.setting_navigation_title),
                            null,
                            drawable),
                            false);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Moves the selection within the last-bound row's grid. It does nothing before any row bind,
     * and skips setSelectedPosition when the grid is already at that position.
     */
    public void selectPosition(int position) {
        if (gridView != null) {
            if (gridView.getSelectedPosition() != position) {
                gridView.setSelectedPosition(position);
            }
        }
    }

    /**
     * Removes the first ListRow whose adapter equals the given one; rows of other types are never
     * matched, and at most one row goes per call. With no rows, or no match, nothing changes.
     */
    public final void removeRow(ArrayObjectAdapter adapter) {
        if (rowsAdapter == null || rowsAdapter.size() <= 0) {
            return;
        }
        Object row = null;
        for (int row_i = 0; row_i < rowsAdapter.size(); row_i++) {
            if (rowsAdapter.get(row_i) instanceof ListRow) {
                if (((ListRow) rowsAdapter.get(row_i)).getAdapter().equals(adapter)) {
                    row = rowsAdapter.get(row_i);
                    break;
                }
            }
        }
        if (row != null) {
            rowsAdapter.remove(row);
        }
    }

    /**
     * Static setter used from the row presenter's bind: it stores the grid on the given fragment
     * and returns the same view.
     */
    public static HorizontalGridView bindGridView(SettingsRowsFragment2 instance, HorizontalGridView listView) {
        instance.gridView = listView;
        return listView;
    }

    /**
     * True when either row has a qualifying setting; the content check runs first and the apps
     * check only when it fails.
     */
    public static boolean hasAnySettings(Context context) {
        if (hasContentSettings(context)) {
            return true;
        }
        if (hasAppsSettings(context)) {
            return true;
        }
        return false;
    }

    /**
     * Stricter than buildContentItems: the row flag must be on, the id must pass the same
     * visibility gate, and it must then be enabled, purchased and locked all at once. Master
     * status only opens the visibility gate and never stands in for the purchase. Example: on a
     * master device with 100000 enabled but not purchased, this check fails for that id, while
     * buildContentItems still shows a card for it. Ids are checked in the builder's order and the
     * first match returns.
     */
    public static boolean hasContentSettings(Context context) {
        if (FeatureFlags.isContentEnabled()) {
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100000)
            ) {
                if (AppConfig2.isFeature100000Enabled() &&
                        SettingsStore.isItemPurchased(context, 100000) &&
                        SettingsStore.isItemLocked(context, 100000)) {
                    return true;
                }
            }
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100013)
            ) {
                if (AppConfig2.isFeature100013Enabled() &&
                        SettingsStore.isItemPurchased(context, 100013) &&
                        SettingsStore.isItemLocked(context, 100013)) {
                    return true;
                }
            }
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100010)
            ) {
                if (AppConfig2.isFeature100010Enabled() &&
                        SettingsStore.isItemPurchased(context, 100010) &&
                        SettingsStore.isItemLocked(context, 100010)) {
                    return true;
                }
            }
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100011)
            ) {
                if (AppConfig2.isFeature100011Enabled() &&
                        SettingsStore.isItemPurchased(context, 100011) &&
                        SettingsStore.isItemLocked(context, 100011)) {
                    return true;
                }
            }
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100012)
            ) {
                if (AppConfig2.isFeature100012Enabled() &&
                        SettingsStore.isItemPurchased(context, 100012) &&
                        SettingsStore.isItemLocked(context, 100012)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasContentSettings, applied to ids 100005 and 100016 under the apps flag.
     */
    public static boolean hasAppsSettings(Context context) {
        if (FeatureFlags.isAppsEnabled()) {
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100005)
            ) {
                if (AppConfig2.isFeature100005Enabled() &&
                        SettingsStore.isItemPurchased(context, 100005) &&
                        SettingsStore.isItemLocked(context, 100005)) {
                    return true;
                }
            }
            if (DeviceInfo.isMaster() ||
                    SettingsStore.isItemVisible(context, 100016)
            ) {
                if (AppConfig2.isFeature100016Enabled() &&
                        SettingsStore.isItemPurchased(context, 100016) &&
                        SettingsStore.isItemLocked(context, 100016)) {
                    return true;
                }
            }
        }
        return false;
    }
}
