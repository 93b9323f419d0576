/*
 * Builds the settings row for the section named by ActivityMain.currentSection. buildItems turns
 * the section, AppConfig flags, the device's master status and each id's hidden and locked state
 * in SettingsStore into action cards. refreshRows places those cards in at most one IndexedListRow
 * with a section-specific header in rootAdapter. Items are updated in place through
 * itemsAdapter.setItems with diffCallback on resume, on presenter change and on every refreshRows.
 * onCreate creates rootAdapter and sets context; until it runs, refreshRows does nothing.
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
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsRowsFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Holds the single settings row, or no rows when the section is unavailable or has no cards.
     * It is null until onCreate.
     */
    public ArrayObjectAdapter rootAdapter;
    public ContentPresenterSelector presenterSelector;
    public ProfileRowPresenter profileRowPresenter;
    public int startPosition;
    public boolean playerActivate = false;
    /**
     * Set in onCreate. buildItems and createItem read it only after that, because refreshRows
     * returns early while rootAdapter is null.
     */
    public Context context = null;

    /**
     * Replaced in onCreate by an adapter backed by presenterSelector; this first instance has no
     * presenter.
     */
    public ArrayObjectAdapter itemsAdapter = new ArrayObjectAdapter();

    /**
     * Lets setItems update cards in place. Action cards match by action id and content cards by
     * card id, and an action card never matches a content card.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionCardItem && newItem instanceof ActionCardItem) {
                return ((ActionCardItem) oldItem).getAction().getId()
                    == ((ActionCardItem) newItem).getAction().getId();
            } else if (oldItem instanceof ContentCard && newItem instanceof ContentCard) {
                return ((ContentCard) oldItem).getId() == ((ContentCard) newItem).getId();
            }
            return false;
        }
        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionCardItem && newItem instanceof ActionCardItem) {
                // Contents are never reported equal, so every matched item is rebound on each
                // setItems and changed icons, alpha or titles always reach the screen.
                return false;
            } else if (oldItem instanceof ContentCard && newItem instanceof ContentCard) {

            }
            return false;
        }
    };

    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter =
            new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach rootAdapter is still null, so this returns at once. It only rebuilds
        // rows when the fragment is attached again with its adapter kept.
        refreshRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterSelector = new ContentPresenterSelector(getActivity());
        ActivityMain activity = (ActivityMain) getActivity();
        presenterSelector.source = ActivityMain.getSource();
        // Any change reported by the selector rebuilds the list from current state and diffs it
        // into the row; the list passed to the listener is ignored.
        presenterSelector.onChangeListener = itemList -> itemsAdapter.setItems(buildItems(), diffCallback);

        // Must come before refreshRows below, which fills this adapter and puts it in the row.
        itemsAdapter = new ArrayObjectAdapter(presenterSelector);

        context = getActivity();
        final ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();

        profileRowPresenter = new ProfileRowPresenter(false, false, false);

        rowPresenterSelector.addClassPresenter(IndexedListRow.class, profileRowPresenter);

        if (getArguments() != null) {
            // Stays false when there are no arguments; the value is passed to the click listener.
            playerActivate = getArguments().getBoolean("player_activate");
        }

        final int topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        startPosition = 0;
        // Starts with no top offset. The selection listener below switches between zero and
        // topPadding.
        setAlignment(0);

        // An existing adapter is kept across re-creation instead of rebuilding the rows.
        if (rootAdapter == null) {
            rootAdapter = new ArrayObjectAdapter(rowPresenterSelector);
            setAdapter(rootAdapter);
            refreshRows();
        }

        // Tells the host browse fragment that data is ready, but only when a host is attached.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity(), playerActivate));
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) -> {
            // Banner items align flush to the top, and every other item keeps topPadding above it.
            if (item instanceof BannerItem) {
                setAlignment(0);
            } else {
                setAlignment(topPadding);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (itemsAdapter != null) {
            // Picks up hidden, locked or config changes made while the fragment was paused.
            itemsAdapter.setItems(buildItems(), diffCallback);
            // refreshRows adds the row only if cards exist at that moment. A section that was
            // empty earlier gets its row here once cards appear.
            if (rootAdapter.size() == 0 && itemsAdapter.size() > 0) {
                refreshRows();
            }
        }
    }

    @Override
    public void requestStartPosition() {
        // Only take focus while the main activity shows the panel with this fragment.
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).focusedPanel != 2) {
            return;
        }
        // Selects and focuses the first card directly, then posts the inherited
        // requestStartPosition runnable so it runs again after the current message.
        setSelectedPosition(0);
        if (getVerticalGridView() != null) {
            getVerticalGridView().setSelectedPosition(0);
            getVerticalGridView().requestFocus();
            if (getVerticalGridView().getChildAt(0) != null) {
                getVerticalGridView().getChildAt(0).requestFocus();
            }
        }
        // The handler is created lazily on first use.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.post(requestStartPosition);
    }

    @Override
    public void setAlignment(int i) {
        super.setAlignment(i);
    }

    public final void refreshRows() {
        if (rootAdapter != null) {
            rootAdapter.clear();
            // Id 131 and the generic params title are the defaults. The main-page cases switch to
            // id 130, most cases prefix the title, and the 100027 case and unknown sections keep
            // both defaults.
            int id = 131;
            String title = getResources().getString(R.string.params);
            // Unknown sections leave this false, so they never get a row.
            boolean isAvailable = false;
            int iconRes = 0;
            // The values -1, 0, 200 and 100020 share one case here and in buildItems, so the
            // header and cards always come from the same branch.
            switch (ActivityMain.currentSection) {
                case -1:
                case 0:
                case 200:
                case 100020:
                    id = 130;
                    // Example: with currentSection 0 the row gets id 130, the prefixed main-page
                    // title and the main icon. It appears only if AppConfig.isMainEnabled() is
                    // true and buildItems returns at least one card.
                    title = TextUtil.devPrefix(AppConfig2.mainPageStart(), AppConfig2.mainPageEnd(), title);
                    isAvailable = AppConfig.isMainEnabled();
                    iconRes = R.drawable.ic_params_main;
                    break;
                case 100021:
                    title = TextUtil.devPrefix(AppConfig2.channelsStart(), AppConfig2.channelsEnd(), title);
                    isAvailable = AppConfig.isChannelsEnabled();
                    iconRes = R.drawable.ic_params_channels;
                    break;
                case 100026:
                    title = TextUtil.devPrefix(AppConfig2.moviesStart(), AppConfig2.moviesEnd(), title);
                    isAvailable = AppConfig.isMoviesEnabled();
                    iconRes = R.drawable.ic_params_movies;
                    break;
                case 100025:
                    title = TextUtil.devPrefix(AppConfig2.pagesStart(), AppConfig2.pagesEnd(), title);
                    isAvailable = AppConfig.isPagesEnabled();
                    iconRes = R.drawable.ic_params_pages;
                    break;
                case 100032:
                    title = TextUtil.devPrefix(AppConfig2.collectionsStart(), AppConfig2.collectionsEnd(), title);
                    isAvailable = AppConfig.isCollectionsEnabled();
                    iconRes = R.drawable.ic_params_collections;
                    break;
                case 100027: {
                    // This section is always available and keeps the plain title, so its row
                    // depends only on buildItems producing a card.
                    iconRes = R.drawable.ic_params_settings;
                    isAvailable = true;
                }
                break;
                case 100024: {
                    title = TextUtil.devPrefix(AppConfig2.appsStart(), AppConfig2.appsEnd(), title);
                    isAvailable = AppConfig.isAppsEnabled();
                    iconRes = R.drawable.ic_params_apps;
                }
                break;
            }
            // Items are rebuilt even when no row is added, so onResume's size check sees the
            // current list.
            itemsAdapter.setItems(buildItems(), diffCallback);
            // A row needs both the availability flag and at least one card.
            if (itemsAdapter.size() > 0 && isAvailable) {
                HeaderItem2 headerItem = new HeaderItem2(id, title, iconRes);
                rootAdapter.add(new IndexedListRow(headerItem, itemsAdapter, 2, Integer.MAX_VALUE));
            }
        }
    }

    /**
     * Each case adds the cards for one section, and an unknown section yields an empty list. Most
     * cards appear on master devices or when their own id is locked.
     */
    public final ArrayList<Object> buildItems() {
        ArrayList<Object> itemList = new ArrayList<>();

        switch (ActivityMain.currentSection) {
            case -1:
            case 0:
            case 200:
            case 100020:
                // A non-master device only reaches this branch when 100018 is locked. The hide_m
                // icon, which needs hidden and not locked, and createItem's dimming can therefore
                // show only on master devices.
                if (AppConfig.isMainScreenEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100018))) {

                    int icon = SettingsStore.isHidden(context, 100018)
                            && !SettingsStore.isLocked(context, 100018) ?
                            R.drawable.ic_label_screens_main_hide_m : R.drawable.ic_label_screens_main;

                    itemList.add(
                            createItem(100018,
                                    TextUtil.devPrefix(AppConfig2.mainStart(),
                                            AppConfig2.mainEnd(), context.getString(R.string.setting_title)),
                                    icon));
                }
                // Non-master devices see this card only when some setting activities are hidden,
                // so for them it is always at full alpha. The faded variant at alpha 51 of 255
                // appears only on a master device with none hidden.
                if (DeviceInfo.isMaster() || !SettingsStore.getHiddenSettingActivities(context).isEmpty()) {
                    int iconRes = R.drawable.ic_menu_dots_hidden_inverse;
                    int alpha = 51;
                    if (SettingsStore.getHiddenSettingActivities(context).isEmpty()) {
                        iconRes = R.drawable.ic_menu_dots_hidden_inverse_a;
                    } else {
                        alpha = 255;
                    }
                    Drawable icon = AppCompatResources.getDrawable(context, iconRes);
                    // When the drawable cannot be loaded the card is added without an icon instead
                    // of failing.
                    if (icon != null) {
                        icon.setAlpha(alpha);
                    }
                    // Unlike createItem cards, this card's dimming follows the hidden-activities
                    // list, not its own hidden and locked state.
                    itemList.add(new ActionCardItem(new Action(100039,
                            context.getResources().getString(R.string.hidden_partitions),
                            null, icon)));
                }
                break;

            case 100032:
                // Every section-settings card uses id 100027, so its hidden and locked state is a
                // single value shared by the collection, app, channel, movie and page sections.
                if (AppConfig.isCollectionSettingsEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100027))) {
                    int icon = SettingsStore.isHidden(context, 100027)
                            && !SettingsStore.isLocked(context, 100027) ?
                            R.drawable.ic_label_settings_hide_m : R.drawable.ic_label_settings;

                    itemList.add(
                            createItem(100027,
                                    TextUtil.devPrefix(AppConfig2.collectionSettingsStart(),
                                            AppConfig2.collectionSettingsEnd(), context.getString(R.string.setting_title)),
                                    icon));
                }
                break;

            case 100024:
                if (AppConfig.isAppSettingsEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100027))) {
                    int icon = SettingsStore.isHidden(context, 100027)
                            && !SettingsStore.isLocked(context, 100027) ?
                            R.drawable.ic_label_settings_hide_m : R.drawable.ic_label_settings;

                    itemList.add(
                            createItem(
                                    100027,
                                    TextUtil.devPrefix(AppConfig2.appSettingsStart(),
                                            AppConfig2.appSettingsEnd(), context.getString(R.string.setting_title)),
                                    icon));
                }
                // App sources use their own id 10312, so hiding or locking them is independent of
                // the settings card above.
                if (AppConfig.isAppSourcesEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 10312))) {
                    int icon = SettingsStore.isHidden(context, 10312) &&
                            !SettingsStore.isLocked(context, 10312) ?
                            R.drawable.ic_label_sources_app_hide_m : R.drawable.ic_label_sources_app;

                    itemList.add(
                            createItem(10312,
                                    TextUtil.devPrefix(AppConfig2.appSourcesStart(), AppConfig2.appSourcesEnd(),
                                            context.getString(R.string.setting_sources_app_title)),
                                    icon));
                }
                break;
            case 100021:
                if (AppConfig.isChannelSettingsEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100027))) {
                    int icon = SettingsStore.isHidden(context, 100027)
                            && !SettingsStore.isLocked(context, 100027) ?
                            R.drawable.ic_label_settings_hide_m : R.drawable.ic_label_settings;

                    itemList.add(createItem(100027,
                            TextUtil.devPrefix(AppConfig2.channelSettingsStart(),
                                    AppConfig2.channelSettingsEnd(), context.getString(R.string.setting_title)),
                            icon));
                }
                // Channel sources use id 10310 and follow the same master-or-locked rule.
                if (AppConfig.isChannelSourcesEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 10310))) {
                    int icon = SettingsStore.isHidden(context, 10310)
                            && !SettingsStore.isLocked(context, 10310) ?
                            R.drawable.ic_label_sources_tvchannels_hide_m : R.drawable.ic_label_sources_tvchannels;

                    itemList.add(
                            createItem(10310,
                                    TextUtil.devPrefix(AppConfig2.channelSourcesStart(),
                                            AppConfig2.channelSourcesEnd(), context.getString(R.string.setting_sources_tvchannel_title)),
                                    icon));
                }
                // Unlike the other cards, non-master devices see this one when the channel list is
                // premium and manual mode is on; no lock check is involved.
                if (DeviceInfo.isMaster() ||
                        (ChannelListLiveData.getInstance().isPremium() && SettingsStore.isManualMode(getContext()))) {
                    int iconRes = R.drawable.ic_card_channels_hide_a;
                    int alpha = 51;
                    // Example: a master device with a non-premium list gets the faded icon at
                    // alpha 51. A premium list gets full alpha, with the hide_m variant when
                    // 100023 is hidden and not locked. Non-master devices reach this branch only
                    // with a premium list.
                    if (!ChannelListLiveData.getInstance().isPremium()) {
                        iconRes = R.drawable.ic_card_channels_hide_a;
                        alpha = 51;
                    } else if (SettingsStore.isHidden(context, 100023) &&
                            !SettingsStore.isLocked(context, 100023)) {
                        iconRes = R.drawable.ic_card_channels_hide_m;
                        alpha = 255;
                    } else {
                        iconRes = R.drawable.ic_card_channels_hide;
                        alpha = 255;
                    }
                    Drawable icon = AppCompatResources.getDrawable(context, iconRes);
                    if (icon != null) {
                        icon.setAlpha(alpha);
                    }
                    String title = context.getString(R.string.channels_hide);
                    itemList.add(new ActionCardItem(new Action(100023, title,
                            null, icon)));
                }
                break;
            case 100026:
                if (AppConfig.isMovieSettingsEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100027))) {
                    int icon = SettingsStore.isHidden(context, 100027)
                            && !SettingsStore.isLocked(context, 100027) ?
                            R.drawable.ic_label_settings_hide_m : R.drawable.ic_label_settings;

                    itemList.add(
                            createItem(100027,
                                    TextUtil.devPrefix(AppConfig2.movieSettingsStart(), AppConfig2.movieSettingsEnd(),
                                            context.getString(R.string.setting_title)), icon));
                }
                // Movie sources use id 10311 and are gated the same way as the other source cards.
                if (AppConfig.isMovieSourcesEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 10311))) {
                    int icon = SettingsStore.isHidden(context, 10311) &&
                            !SettingsStore.isLocked(context, 10311) ?
                            R.drawable.ic_label_sources_movie_hide_m : R.drawable.ic_label_sources_movie;

                    itemList.add(
                            createItem(10311,
                                    TextUtil.devPrefix(AppConfig2.movieSourcesStart(), AppConfig2.movieSourcesEnd(),
                                            context.getString(R.string.setting_sources_movies_title)), icon));
                }
            break;
            case 100025:
                if (AppConfig.isPageSettingsEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 100027))) {
                    int icon = SettingsStore.isHidden(context, 100027)
                            && !SettingsStore.isLocked(context, 100027) ?
                            R.drawable.ic_label_settings_hide_m : R.drawable.ic_label_settings;

                    itemList.add(
                            createItem(100027,
                                    TextUtil.devPrefix(AppConfig2.pageSettingsStart(), AppConfig2.pageSettingsEnd(),
                                            context.getString(R.string.setting_title)), icon));
                }

                // Page sources use id 10313, again independent of the shared settings id.
                if (AppConfig.isPageSourcesEnabled() && (DeviceInfo.isMaster() ||
                        SettingsStore.isLocked(context, 10313))) {
                    int icon = SettingsStore.isHidden(context, 10313) &&
                            !SettingsStore.isLocked(context, 10313) ?
                            R.drawable.ic_label_sources_page_hide_m : R.drawable.ic_label_sources_page;

                    itemList.add(
                            createItem(10313,
                                    TextUtil.devPrefix(AppConfig2.pageSourcesStart(), AppConfig2.pageSourcesEnd(),
                                            context.getString(R.string.setting_sources_pages_title)), icon));
                }
                break;
            case 100027: {
                // This break leaves the switch. Non-master devices with no hidden activities
                // therefore get an empty list, and refreshRows adds no row for them.
                if (!DeviceInfo.isMaster() && SettingsStore.getHiddenActivities(context).isEmpty()) {
                    break;
                }
                int iconRes = R.drawable.ic_menu_visibility_off_a;
                int alpha = 51;
                // Only a master device can reach this point with an empty list, and it gets the
                // faded icon.
                if (SettingsStore.getHiddenActivities(context).isEmpty()) {
                    iconRes = R.drawable.ic_menu_visibility_off_a;
                    alpha = 51;
                } else {
                    iconRes = R.drawable.ic_menu_visibility_off;
                    alpha = 255;
                }
                Drawable icon = AppCompatResources.getDrawable(context, iconRes);
                if (icon != null) {
                    icon.setAlpha(alpha);
                }
                itemList.add(new ActionCardItem(new Action(100040,
                        context.getResources().getString(R.string.hidden_settings),
                        null, icon)));
            }
            break;
        }
        return itemList;
    }

    /**
     * Cards whose id is hidden but not locked are faded to alpha 51 of 255. A locked id stays
     * fully opaque even when hidden. If the drawable cannot be loaded, the card is built without
     * an icon.
     */
    public final ActionCardItem createItem(int id, String title, int iconRes) {
        int alpha = 255;
        if (SettingsStore.isHidden(context, id) && !SettingsStore.isLocked(context, id)) {
            alpha = 51;
        } else {
            alpha = 255;
        }
        Drawable icon = AppCompatResources.getDrawable(context, iconRes);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return new ActionCardItem(new Action(id, title, null, icon));
    }

    /**
     * True only when the app-settings flag holds and id 100027 is both locked and hidden.
     */
    public static boolean isSettingsVisible(Context context) {
        return AppConfig2.appSettingsStart() && SettingsStore.isLocked(context, 100027) &&
                SettingsStore.isHidden(context, 100027);
    }

    /**
     * The same test for the main screen: the main flag holds and id 100018 is both locked and
     * hidden.
     */
    public static boolean isMainScreenVisible(Context context) {
        return AppConfig2.mainStart() && SettingsStore.isLocked(context, 100018) &&
                SettingsStore.isHidden(context, 100018);
    }
}
