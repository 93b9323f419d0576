package app.settings;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.SinglePresenterSelector;
import androidx.leanback.widget.VerticalGridView;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;

/**
 * The TV interface of the main screen: the menu headers built by {@link MenuRows} on the left and,
 * on the right, the page of the selected header (home, channels, labels, pages, apps, movies,
 * collections, settings).
 */
public class MainFragmentTv extends BrowseSupportFragmentCustom {
    public static final String ARG_PLAYING = "player_activate";

    /**
     * True while the home page with its banner is shown and the banner has not finished its
     * animation: cards then start their guide later.
     */
    public static boolean bannerShown;

    /** A channel plays behind the interface. */
    public boolean playing;
    /** Set once the player started under this interface. */
    public boolean playerStarted;
    public boolean subscribed;
    public View view;
    public View orbView;
    public VerticalGridView headersGrid;
    public ArrayObjectAdapter rowsAdapter;
    public MenuRows menuRows;
    public Handler handler = new Handler();
    /** Position of the channel last selected in the channel page, -1 for none. */
    public int selectedChannel = -1;

    public static MainFragmentTv newInstance(boolean playing) {
        MainFragmentTv fragment = new MainFragmentTv();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PLAYING, playing);
        fragment.setArguments(args);
        return fragment;
    }

    public static MainFragmentTv create(boolean playing) {
        return newInstance(playing);
    }

    public static boolean isBannerShown() {
        return bannerShown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playing = getArguments().getBoolean(ARG_PLAYING);
        }
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setHeaderPresenterSelector(new SinglePresenterSelector(new HeaderPresenter(requireContext(), null)));
        getMainFragmentRegistry().registerFragment(PageRow.class, new PageFragmentFactory());
        rowsAdapter = new ArrayObjectAdapter(new IconHeaderPresenter());
        setAdapter(rowsAdapter);
        menuRows = new MenuRows(requireContext(), rowsAdapter);
        buildMenu();
    }

    /**
     * Builds the menu of the open section (ActivityMain.advert) as MenuRows lays it out; each
     * section's builder replaces the rows of the one before.
     */
    public void buildMenu() {
        switch (ActivityMain.advert) {
            case 100021:
                menuRows.refreshRows();
                break;
            case 100024:
                menuRows.startObserving();
                break;
            case 100025:
                menuRows.observePages();
                break;
            case 100026:
                menuRows.startMovies();
                break;
            case 100027:
                rowsAdapter.setItems(menuRows.settingsRows(), null);
                break;
            case 100032:
                menuRows.buildCollectionsMenu();
                break;
            default:
                rowsAdapter.clear();
                menuRows.addInitialRows();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSelectedPosition(findSectionHeader());
        setupHeadersGrid();
        if (getTitleViewAdapter() != null) {
            orbView = getTitleViewAdapter().getSearchAffordanceView();
        }
    }

    /** Builds the page of a menu header; the header id tells which page. */
    public class PageFragmentFactory extends FragmentFactory<Fragment> {
        @Override
        public Fragment createFragment(Object rowObj) {
            Row row = (Row) rowObj;
            HeaderItem header = row.getHeaderItem();
            int id = (int) header.getId();
            bannerShown = id == 0;
            if (id == 10 && header instanceof SettingHeaderItem && ((SettingHeaderItem) header).getTag() instanceof Pair) {
                Pair tag = (Pair) ((SettingHeaderItem) header).getTag();
                return ChannelGridFragment.newInstance((Integer) tag.first, String.valueOf(tag.second), selectedChannel);
            }
            if (id >= 20 && id < 30) {
                return AppRowsFragment.newInstance(header);
            }
            if (id >= 30 && id < 40) {
                return HeaderRowsFragment.newInstance(header);
            }
            if (id >= 40 && id < 50) {
                return MovieRowsFragment.newInstance(playing, header);
            }
            if (id >= 80 && id < 90) {
                return CollectionsFragment.newInstance(playing, header);
            }
            if (id >= 140 && id < 150 && header instanceof SettingHeaderItem) {
                return LabelRowsFragment.newInstance((SettingHeaderItem) header);
            }
            Fragment fragment;
            switch (id) {
                case 50:
                    fragment = new SettingsRowsFragment2();
                    break;
                case 60:
                    fragment = new SettingsRowsFragment3();
                    break;
                case 70:
                case 71:
                    fragment = new SettingsRowsFragment();
                    break;
                default:
                    fragment = new HomeRowsFragment3();
                    break;
            }
            Bundle args = new Bundle();
            args.putBoolean(ARG_PLAYING, playing);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public void setupHeadersGrid() {
        if (getHeadersSupportFragment() != null) {
            headersGrid = getHeadersSupportFragment().getVerticalGridView();
        }
    }

    /**
     * The headers' list exists once the headers fragment has its view, which may come after this
     * fragment's own view: it is looked up again until found.
     */
    public boolean isReady() {
        if (headersGrid == null) {
            setupHeadersGrid();
        }
        return isAdded() && view != null && headersGrid != null;
    }

    public boolean isOpened() {
        return isAdded() && isVisible();
    }

    public boolean isMainVisible() {
        return isOpened() && isShowingHeaders();
    }

    public void onShown() {
        if (isShowingHeaders() && headersGrid != null) {
            headersGrid.requestFocus();
        }
    }

    public void requestListFocus() {
        if (isShowingHeaders() && headersGrid != null) {
            headersGrid.requestFocus();
        } else if (getRowsGrid() != null) {
            getRowsGrid().requestFocus();
        }
    }

    public void requestStartPosition() {
        if (getMainFragment() instanceof RowsSupportFragmentCustom) {
            ((RowsSupportFragmentCustom) getMainFragment()).requestStartPosition();
        }
    }

    /** The rows list of the page shown, or null when the page is no rows list. */
    public VerticalGridView getRowsGrid() {
        if (getMainFragment() instanceof RowsSupportFragment) {
            return ((RowsSupportFragment) getMainFragment()).getVerticalGridView();
        }
        return null;
    }

    /** The grid that holds the focus: the headers while they show, else the rows of the page. */
    public VerticalGridView getFocusedGrid() {
        return isShowingHeaders() ? headersGrid : getRowsGrid();
    }

    public boolean moveUp() {
        return move(-1);
    }

    public boolean moveDown() {
        return move(1);
    }

    /**
     * Moves the selection of the focused grid one item up (-1) or down (1); in the headers it
     * passes over the dividers, which take no focus. False when no item lies that way.
     */
    public boolean move(int step) {
        VerticalGridView grid = getFocusedGrid();
        if (grid == null || grid.getAdapter() == null) {
            return false;
        }
        int position = grid.getSelectedPosition() + step;
        while (grid == headersGrid && position >= 0 && position < rowsAdapter.size() && rowsAdapter.get(position) instanceof DividerRow) {
            position += step;
        }
        if (position < 0 || position >= grid.getAdapter().getItemCount()) {
            return false;
        }
        grid.setSelectedPositionSmooth(position);
        return true;
    }

    /** Opens the page of the header the selection rests on, once a key is released. */
    public void moveSelection() {
        if (isShowingHeaders() && headersGrid != null && headersGrid.getSelectedPosition() != getSelectedPosition()) {
            setSelectedPosition(headersGrid.getSelectedPosition());
        }
    }

    /** Enters the page from the headers, once the right key is released. */
    public void moveRight() {
        if (isShowingHeaders() && canHideHeaders()) {
            hideHeaders();
        }
    }

    /**
     * The right key: it is left to the focus (false), which goes from the headers into the page
     * and in the page on along the row of cards.
     */
    public boolean moveToLeftColumn() {
        return false;
    }

    /** Moves from the headers into the page; true when the key was used. */
    public boolean moveToRightColumn() {
        if (isShowingHeaders() && canHideHeaders()) {
            hideHeaders();
            return true;
        }
        return false;
    }

    public boolean canHideHeaders() {
        return getMainFragment() != null && getMainFragment().isAdded();
    }

    public void hideHeaders() {
        startHeadersTransition(false);
    }

    public void showHeadersPanel() {
        startHeadersTransition(true);
    }

    public boolean hasOrbFocus() {
        return orbView != null && orbView.hasFocus();
    }

    public void selectRow(int position) {
        setSelectedPosition(position);
    }

    /**
     * Selects the header with the given id, if the menu has one. A section id (100020 and up)
     * opens that section's menu on its first header after Main.
     */
    public void setHeaderSelected(int headerId) {
        if (headerId >= 100020) {
            ActivityMain.setSection(headerId);
            buildMenu();
            setSelectedPosition(findSectionHeader());
            return;
        }
        for (int i = 0; i < rowsAdapter.size(); i++) {
            Object item = rowsAdapter.get(i);
            if (item instanceof Row && ((Row) item).getHeaderItem() != null && ((Row) item).getHeaderItem().getId() == headerId) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    /** Position of the open section's first header after Main; 0 (Main) in the main section. */
    public int findSectionHeader() {
        if (ActivityMain.advert != 100020) {
            for (int i = 0; i < rowsAdapter.size(); i++) {
                Object item = rowsAdapter.get(i);
                if (item instanceof PageRow && ((Row) item).getHeaderItem().getId() != 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Selects the header or menu section with the given id, as setHeaderSelected does. */
    public void selectItem(int headerId) {
        setHeaderSelected(headerId);
    }

    public Object getSelectedItem() {
        if (getMainFragment() instanceof RowsSupportFragment) {
            RowsSupportFragment rows = (RowsSupportFragment) getMainFragment();
            int position = rows.getSelectedPosition();
            if (position >= 0 && rows.getRowViewHolder(position) != null) {
                return rows.getRowViewHolder(position).getSelectedItem();
            }
        }
        return null;
    }

    public String getSelectedHeaderName() {
        int position = getSelectedPosition();
        if (position >= 0 && position < rowsAdapter.size() && rowsAdapter.get(position) instanceof Row) {
            HeaderItem header = ((Row) rowsAdapter.get(position)).getHeaderItem();
            if (header != null && header.getName() != null) {
                return header.getName();
            }
        }
        return "";
    }

    public boolean hasPlayingChannel() {
        return playing;
    }

    /** The channel page moved its selection to position. */
    public void onChannelSelected(int position) {
        selectedChannel = position;
    }

    /** From the last row of a page the selection goes back to the top unless headers show. */
    public boolean shouldReturnToTop() {
        return !isShowingHeaders();
    }

    public void setSortTitle(String title) {
        setTitle(title);
    }

    public void hideTitle() {
        showTitle(false);
    }

    public void onBannerDismissed() {
        bannerShown = false;
    }

    public void onBannerAnimationEnd() {
        bannerShown = false;
    }

    public void onBannerAnimationFinished() {
        bannerShown = false;
    }

    public void onStartPlayer() {
        playerStarted = true;
        playing = true;
    }

    /** Starts following the sources the menu is built from. */
    public void subscribe() {
        if (!subscribed && menuRows != null) {
            subscribed = true;
            menuRows.startObserving();
        }
    }

    /** Stops the timers of the interface; the pages stop theirs when removed. */
    public void stopUpdates() {
        handler.removeCallbacksAndMessages(null);
    }

    public void clearData() {
        selectedChannel = -1;
        if (rowsAdapter != null) {
            rowsAdapter.clear();
        }
    }

    public void refresh() {
        if (menuRows != null) {
            buildMenu();
        }
    }

    public void refreshView() {
        if (rowsAdapter != null) {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }
    }

    /** Goes back to the first header with the headers shown. */
    public void reset() {
        if (!isShowingHeaders()) {
            showHeadersPanel();
        }
        setSelectedPosition(0);
    }

    /** Sets where the interface opens: on the playing channel (true) or on the menu. */
    public void setPosition(boolean onChannel) {
        playing = onChannel;
    }

    public void hideMenu() {
        if (isShowingHeaders() && canHideHeaders()) {
            hideHeaders();
        }
    }

    public void hideMainMenu() {
        hideMenu();
    }

    public void hideChannelMenu() {
        hideMenu();
    }

    /** Opens the programme guide of the selected channel: its page with the headers hidden. */
    public void openEpg() {
        hideMenu();
        requestListFocus();
    }

    public void showEpgGuide() {
        setHeaderSelected(10);
        openEpg();
    }

    /** Runs the menu action with the given id, as a menu card would. */
    public void handleAction(int actionId) {
        ApplicationBase.performAction(getActivity(), actionId);
    }

    public void showError(int sectionId) {
        setHeaderSelected(sectionId);
    }

    /** Selects the header or menu section with the given id, as setHeaderSelected does. */
    public void dispatchKey(int headerId) {
        setHeaderSelected(headerId);
    }
}
