/*
 * Shows app rows in a Leanback rows list: an optional banner row, rows of recommended apps per
 * source (operator or user), and rows of installed device apps per group. Two LiveData observers,
 * registered with observeForever in onCreate and removed in onDestroy, pass each new value to
 * updateSources or updateInstalledApps, which reconcile rowsAdapter in place and then move the
 * banner row to index 0. The selection listener records the selected item, row, adapter and grid,
 * and the key handlers read them. In sort mode, a static flag, those handlers move the item inside
 * its adapter and save 1-based indexes through SettingsStore, which getInstalledApps reads back
 * when ordering. headerId from the arguments chooses which rows are built or admitted.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static String ARG_HEADER_ID = "header_id";
    public static String ARG_HEADER_TITLE = "header_title";

    /**
     * Recomputed on every selection of an indexed row and returned by onMoveDown when not sorting.
     */
    public boolean canExpandDown = false;
    /**
     * Stays -1 when the fragment has no arguments, which matches none of the header checks for 20,
     * 22, 23 or 24.
     */
    public int headerId = -1;
    public String headerTitle = "";
    public Context context = null;

    /**
     * These three adapters start without a presenter and are replaced by presenter-backed adapters
     * in onCreate on the first creation. buildRows fills them, and refreshAdapters refills them
     * with the all-source lists.
     */
    public ArrayObjectAdapter operatorAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter userAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter deviceAdapter = new ArrayObjectAdapter();

    /**
     * Selection state for the key handlers. Selecting a banner item sets it to null, so every sort
     * branch is skipped until an indexed row is selected again.
     */
    public ArrayObjectAdapter selectedRowAdapter = null;
    public IndexedListRow selectedRow = null;
    /**
     * Assigned when the banner row is bound, so it stays null until then; every use outside the
     * banner selection branch checks for null first.
     */
    public HorizontalGridView bannerGrid;
    public ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();
    public ProfileRowPresenter profileRowPresenter;
    public ArrayObjectAdapter rowsAdapter;

    public Handler handler = new Handler();
    /**
     * Static, so one sort mode is shared by every instance of this fragment. startSortMode sets it
     * and updateRowAlphas clears it.
     */
    public static boolean sortMode = false;

    /**
     * Advances the banner one card and wraps to the start. With 3 cards and card 2 selected, pos
     * becomes 3, which is not below 3, so it goes back to 0. With the single card buildRows adds,
     * the selection stays at 0. The task reposts itself every 5000 ms whether or not it moved
     * anything, so it keeps running until onDestroy removes it.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {

            // Scrolls only while the parent MainFragmentTv shows its headers; in any other state
            // the tick does nothing but reschedule.
            if (bannerGrid != null && bannerAdapter.size() > 0 && getParentFragment() instanceof MainFragmentTv &&
                    ((MainFragmentTv) getParentFragment()).isShowingHeaders()) {

                int pos = bannerGrid.getSelectedPosition() + 1;
                if (pos >= bannerAdapter.size()) pos = 0;
                bannerGrid.setSelectedPositionSmooth(pos);
            }
            handler.postDelayed(this, 5000);
        }
    };

    public PresenterSelector presenterSelector;
    /**
     * Runs on every new recommended-sources map, including a null one, which updateSources
     * ignores.
     */
    public Observer<HashMap<Long, AppSource>> appSourcesObserver = new Observer<HashMap<Long, AppSource>>() {
        @Override
        public void onChanged(@Nullable HashMap<Long, AppSource> appSources) {

            updateSources(appSources);

            // Keep the banner row on top
            int id = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof BannerRow) {
                    id = i;
                    break;
                }
            }
            // When no BannerRow is present id stays 0, so the move goes from 0 to 0 and changes
            // nothing.
            rowsAdapter.move(id, 0);
        }
    };
    /**
     * Receives the installed-app groups keyed by group id, each holding a title and its app list;
     * a null value leaves the rows untouched.
     */
    public Observer<LongSparseArray<Pair<String, ArrayList<AppItem>>>> installedAppsObserver = new Observer<LongSparseArray<Pair<String, ArrayList<AppItem>>>>() {
        @Override
        public void onChanged(@Nullable LongSparseArray<Pair<String, ArrayList<AppItem>>> appSources) {

            updateInstalledApps(appSources);

            // Keep the banner row on top
            int id = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof BannerRow) {
                    id = i;
                    break;
                }
            }
            rowsAdapter.move(id, 0);
        }
    };

    /**
     * Used by setItems to match old and new cards: apps match by package name and content cards by
     * id. Pairs of different types never match.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

            if (oldItem instanceof AppInfo && newItem instanceof AppInfo)
                return ((AppInfo) oldItem).getPackageName().equals(((AppInfo) newItem).getPackageName());
            else if (oldItem instanceof AppItem && newItem instanceof AppItem)
                return ((AppItem) oldItem).getPackageName().equals(((AppItem) newItem).getPackageName());
            else if (oldItem instanceof ContentCard && newItem instanceof ContentCard)
                return ((ContentCard) oldItem).getId() == ((ContentCard) newItem).getId();
            else
                return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Always false, so every matched card is treated as changed and rebound on each
            // setItems, even when its data is equal.
            return false;
        }
    };
    /**
     * Stores the header id as an int. For a SettingHeaderItem, the data Pair replaces it: first
     * must be an Integer id, which overwrites the header id, and second's text becomes the title.
     * Any other data type fails with a ClassCastException at the cast.
     */
    public static AppRowsFragment newInstance(HeaderItem headerItem) {

        AppRowsFragment fragment = new AppRowsFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(ARG_HEADER_ID, (int) headerItem.getId());
        if (headerItem instanceof SettingHeaderItem) {
            arguments.putInt(ARG_HEADER_ID, (Integer) ((Pair) ((SettingHeaderItem) headerItem).getData()).first);
            arguments.putString(ARG_HEADER_TITLE, ((Pair) ((SettingHeaderItem) headerItem).getData()).second.toString());
        }
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only app cards, AppInfo or AppItem, open the action menu on a long press; other cards
        // ignore it.
        BaseCardPresenter.OnItemLongClickListener onItemLongClickListener = (view, item) -> {
            if (item instanceof AppInfo || item instanceof AppItem) {
                showActions(item);
            }
        };
        presenterSelector = new ContentPresenterSelector(getActivity(), onItemLongClickListener);

        ClassPresenterSelector mRowPresenterSelector = new ClassPresenterSelector();

        // Each bind overwrites indexedRowGrid, so it holds the grid of whichever indexed row was
        // bound most recently; selectRowGridPosition acts on that grid.
        indexedRowPresenter = new SettingsRowPresenter() {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                indexedRowGrid = ((ListRowPresenter.ViewHolder) vh).getGridView();
            }
        };

        // Captures the banner grid on bind; autoScrollTask and the left and right handlers depend
        // on it.
        profileRowPresenter = new ProfileRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                bannerGrid = ((ListRowPresenter.ViewHolder) vh).getGridView();
            }
        };
        mRowPresenterSelector.addClassPresenter(BannerRow.class, profileRowPresenter);
        mRowPresenterSelector.addClassPresenter(IndexedListRow.class, indexedRowPresenter);
        // Every builder and filter below returns an empty list while this is null, as it is before
        // the fragment is attached.
        context = getActivity();

        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_HEADER_ID)) {
                headerId = getArguments().getInt(ARG_HEADER_ID);
                headerTitle = getArguments().getString(ARG_HEADER_TITLE, "");
            }
        }

        // Used as the window alignment offset whenever an indexed row gets the selection; the
        // listener below captures it.
        int startPadding =
                getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // Only the first onCreate of this instance builds the adapters and registers the
        // observers. A later onCreate of the same instance keeps the existing rows and does not
        // call observeForever a second time.
        if (rowsAdapter == null) {

            operatorAdapter = new ArrayObjectAdapter(presenterSelector);
            userAdapter = new ArrayObjectAdapter(presenterSelector);
            deviceAdapter = new ArrayObjectAdapter(presenterSelector);
            bannerAdapter = new ArrayObjectAdapter(presenterSelector);

            rowsAdapter = new ArrayObjectAdapter(mRowPresenterSelector);
            setAdapter(rowsAdapter);


            // Header 20 is the only case that builds the fixed rows. The banner auto-scroll starts
            // only when buildRows also added the banner, which needs debug mode and an empty
            // title. Removing before posting keeps a single pending tick.
            if (headerId == 20) {
                rowsAdapter.setItems(buildRows(), null);

                if (DeviceInfo.isDebugMode() && headerTitle.isEmpty()) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, 5000);
                }
            }

            // observeForever ignores the lifecycle, which is why onDestroy removes the observer by
            // hand. Any value already held is delivered at once, so updateSources may run before
            // onCreate returns.
            if (AppConfig.isAppSectionsEnabled() && headerId != 22)
                RecommendedAppsLiveData.getInstance(context).observeForever(appSourcesObserver);

            // Headers 23 and 24 are the user and operator sections and get no installed-app rows.
            if (AppConfig.isDeviceEnabled() && SettingsStore.isShowApp(context) &&
                    headerId != 24 &&
                    headerId != 23) {
                InstalledAppsLiveData.getInstance(context).observeForever(installedAppsObserver);
            }
        }

        // Tells the browse host that this fragment's rows are ready, when a host is attached.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null)
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());

        int paddingBottom =
                getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        setAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity()));
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Kept for every selection, banner cards included; the sort handlers and
                // showActions' sort flow compare against it.
                selectedItem = item;

                // A banner selection clears the row state and shifts the first banner card by the
                // start margin while the headers are hidden. The cast assumes the parent is a
                // MainFragmentTv.
                if (item instanceof BannerItem) {

                    selectedRow = null;
                    selectedRowAdapter = null;
                    selectedRowGrid = null;

                    if (bannerGrid.getSelectedPosition() == 0 && !((MainFragmentTv) getParentFragment()).isShowingHeaders())
                        bannerGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    else
                        bannerGrid.setTranslationX(0);

                    setAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
                } else if (row instanceof IndexedListRow) {

                    // The adapter is recorded only when it is an ArrayObjectAdapter. Otherwise
                    // selectedRowAdapter keeps its previous value.
                    selectedRow = (IndexedListRow) row;
                    if (selectedRow.getAdapter() instanceof ArrayObjectAdapter)
                        selectedRowAdapter = (ArrayObjectAdapter) selectedRow.getAdapter();

                    selectedRowGrid = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView();

                    // Indexed rows align at the top-padding offset instead of no-edge. Example for
                    // canExpandDown: on the last row, with 20 items and 2 columns, an item at
                    // index 7 is odd, so the flag is true; index 6 gives false, and so does any
                    // row with 15 items or fewer.
                    setAlignment(startPadding);
                    // Moving down from the last row is allowed only outside the first column of a large two-row grid
                    if (getVerticalGridView() != null && rowsAdapter != null && getSelectedPosition() == rowsAdapter.size() - 1 &&
                            ((IndexedListRow) row).getAdapter().size() > 15 && ((IndexedListRow) row).getColumnCount() == 2 &&
                            !AndroidUtils.isEven(indexOfItem(((IndexedListRow) row).getAdapter(), item)))

                        canExpandDown = true;
                    else
                        canExpandDown = false;

                }
            }
        });
    }

    /**
     * Refills each indexed row from the source its header icon marks: the device icon uses
     * installed groups, the operator icon uses operator sources, and any other icon uses user
     * sources, each keyed by the row's header id. It then refreshes the three fixed adapters.
     * showActions calls this after toggling visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (rowsAdapter.get(i) instanceof IndexedListRow) {
                IndexedListRow row = (IndexedListRow) rowsAdapter.get(i);
                // Every IndexedListRow this class creates carries a HeaderItem2, so the cast holds
                // for rows added here.
                HeaderItem2 header = (HeaderItem2) row.getHeaderItem();

                if (header.iconResId == R.drawable.ic_menu_apps_device) {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getInstalledApps(header.getId()), diffCallback);

                } else if (header.iconResId == R.drawable.ic_menu_apps_operator) {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getOperatorSourceApps(header.getId()), diffCallback);
                } else {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getUserSourceApps(header.getId()), diffCallback);
                }
            }
        }
        // Runs after the per-row refill, so the fixed adapters get the all-source lists even when
        // their rows were also refilled above by header id.
        refreshAdapters();
    }


    @Override
    public void onDestroy() {
        // Stops the banner ticks and detaches both forever-observers. Removing an observer that
        // was never added does nothing in LiveData.
        handler.removeCallbacks(autoScrollTask);
        RecommendedAppsLiveData.getInstance(context).removeObserver(appSourcesObserver);
        InstalledAppsLiveData.getInstance(context).removeObserver(installedAppsObserver);
        super.onDestroy();
    }

    @Override
    public void requestStartPosition() {
        // When the activity is an ActivityMain, this proceeds only in its state 2; any other
        // activity always proceeds.
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).currentState != 2)
            return;

        // Selects the first row at once, then posts the requestStartPosition runnable so its work
        // runs after this selection change.
        setSelectedPosition(0);
        if (handler == null)
            handler = new Handler();
        handler.post(requestStartPosition);
    }

    /**
     * Rebuilds the rows in the same order as onCreate. It reads the current LiveData values
     * synchronously instead of waiting for the observers.
     */
    public void reloadRows() {

        // Clearing first means updateSources and updateInstalledApps see no old rows, so every row
        // they keep is newly inserted.
        rowsAdapter.clear();

        if (headerId == 20) {
            rowsAdapter.setItems(buildRows(), null);

            if (DeviceInfo.isDebugMode() && headerTitle.isEmpty()) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            }
        }

        if (AppConfig.isAppSectionsEnabled() && headerId != 22) {
            updateSources(RecommendedAppsLiveData.getInstance(context).getValue());

            int id = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof BannerRow) {
                    id = i;
                    break;
                }
            }
            rowsAdapter.move(id, 0);
        }

        if (AppConfig.isDeviceEnabled() && SettingsStore.isShowApp(context) &&
                headerId != 24 &&
                headerId != 23) {
            updateInstalledApps(InstalledAppsLiveData.getInstance(context).getValue());

            int id = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof BannerRow) {
                    id = i;
                    break;
                }
            }
            rowsAdapter.move(id, 0);
        }
    }

    /**
     * Leaves sort mode and restores the visible cards. A card goes back to full alpha only when
     * both its hide_m and hide_b views are GONE; otherwise it stays at 0.3. Only cards that are
     * currently attached to the grid are touched.
     */
    public void updateRowAlphas() {
        sortMode = false;
        if (selectedRowGrid != null) {
            for (int i = 0; i < selectedRowGrid.getChildCount(); i++) {
                View vh = selectedRowGrid.getChildAt(i);
                View rootView = vh.findViewById(R.id.root);
                View title = vh.findViewById(R.id.title);
                View pin = vh.findViewById(R.id.hide_m);
                View up = vh.findViewById(R.id.hide_b);

                boolean needChange = pin.getVisibility() == View.GONE && up.getVisibility() == View.GONE;
                if (title != null) {
                    title.setAlpha(needChange ? 1f : 0.3f);
                    rootView.setAlpha(needChange ? 1f : 0.3f);
                }
            }
        }
    }

    /**
     * Handles up in sort mode. AppInfo items and one-column rows consume the key without moving.
     * In a two-column row even positions are the upper cell and are blocked. An odd position swaps
     * with the item before it and saves every item's 1-based index under "(d_<header
     * id>)_<package>".
     */
    public boolean onMoveUp() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppItem || selectedItem instanceof AppInfo)) {
            if (selectedItem instanceof AppInfo) return true;
            // indexOf returns -1 when the item is no longer in the adapter. In a two-column row -1
            // is odd and greater than 0 fails, so nothing moves.
            int pos = selectedRowAdapter.indexOf(selectedItem);

            if (selectedRow.getColumnCount() == 1)
                return true;
            else if (selectedRow.getColumnCount() == 2 && pos % 2 == 0)
                return true;
            else if (pos > 0) {
                // Example: in a two-column row under header 22, the item at index 3 moves to 2,
                // and its package x is saved as "(d_22)_x" with index 3.
                selectedRowAdapter.move(pos, pos - 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppItem app = (AppItem) selectedRowAdapter.get(i);
                    String id = "(d_" + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();
                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            }
        }

        // Returned after a swap as well as when not sorting, so the key still goes on to normal
        // handling.
        return false;
    }

    /**
     * Passes 1005, so only the source whose id is 1005 contributes, and only its non-operator
     * apps.
     */
    public final ArrayList<AppInfo> getUserApps() {
        return getUserSourceApps(1005);
    }

    /**
     * Passing 1005 to getInstalledApps takes every installed group, sorted by the stored indexes
     * under the "(d_1005)_" prefix.
     */
    public final ArrayList<AppItem> getDeviceApps() {
        return getInstalledApps(1005);
    }

    public boolean isSortMode() {
        return sortMode;
    }

    /**
     * Turns on sort mode, sets the parent's title, and dims every attached card except those whose
     * title matches the selected app's name, ignoring case. Always returns true. The left and
     * right handlers call it again after each move to reapply the highlight to the rebound cards.
     */
    public boolean startSortMode() {

        sortMode = true;
        if (getParentFragment() instanceof MainFragmentTv)
            ((MainFragmentTv) getParentFragment()).setSortTitle(requireContext().getString(R.string.sort));
        if (selectedRowGrid != null) {
            // Stays the text "null" when the selected item is not an app, so only a card with that
            // exact title would stay bright.
            String title = "null";
            if (selectedItem instanceof AppInfo) title = ((AppInfo) selectedItem).getLabel();
            if (selectedItem instanceof AppItem)
                title = ((AppItem) selectedItem).getAppName(requireContext());
            // Highlight only the card being sorted
            for (int i = 0; i < selectedRowGrid.getChildCount(); i++) {
                View vh = selectedRowGrid.getChildAt(i);
                TextView titleTv = vh.findViewById(R.id.title);
                View rootView = vh.findViewById(R.id.root);
                boolean needChange = titleTv != null && titleTv.getText().toString().equalsIgnoreCase(title);
                if (titleTv != null) {
                    titleTv.setAlpha(needChange ? 1f : 0.3f);
                    rootView.setAlpha(needChange ? 1f : 0.3f);
                }
            }
        }
        return true;
    }

    /**
     * In sort mode it moves the selected app one place toward the start and always consumes the
     * key. An AppInfo steps by 1. An AppItem steps by 1 in one column, and by 2 in two columns,
     * which keeps it in the same row of the column-major grid: index 5 goes to 3, while index 1
     * stays because pos must exceed 1.
     */
    public boolean onLeft() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppItem || selectedItem instanceof AppInfo)) {
            int pos = selectedRowAdapter.indexOf(selectedItem);

            if (selectedItem instanceof AppInfo && pos != 0) {
                selectedRowAdapter.move(pos, pos - 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppInfo app = (AppInfo) selectedRowAdapter.get(i);
                    // AppInfo keys carry "(c_" for custom apps and "(m_" for others, plus the
                    // header id and package, so the two kinds keep separate indexes.
                    String id = (app.app.custom ? "(c_" : "(m_")
                            + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();
                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            } else if (selectedItem instanceof AppItem && pos != 0) {

                if (selectedRow.getColumnCount() == 1) {
                    selectedRowAdapter.move(pos, pos - 1);
                }
                if (selectedRow.getColumnCount() == 2 && pos > 1) {
                    selectedRowAdapter.move(pos, pos - 2);
                }

                // All items are re-saved after each move, even when no move happened, with 1-based
                // indexes.
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppItem app = (AppItem) selectedRowAdapter.get(i);
                    String id = "(d_" + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();

                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            }

            startSortMode();
            return true;

        } else {

            // Outside sort mode this restores the card alphas. If the banner's first card is
            // selected, it restarts the auto-scroll delay, and when the banner item sits at the
            // start margin it slides back to 0 over 400 ms after a 200 ms delay. The key is then
            // left to normal handling.
            updateRowAlphas();

            if (bannerGrid != null && bannerGrid.getSelectedPosition() == 0) {

                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);

                if (selectedItem instanceof BannerItem &&
                        bannerGrid.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                    handler.postDelayed(() -> bannerGrid.animate().translationX(0).setDuration(400).setListener(new BannerAnimatorListener(this)).start(), 200);
            }

            return false;
        }
    }

    /**
     * Mirrors onLeft toward the end. A two-column AppItem moves by 2 only while pos < size - 2:
     * with 7 items, index 4 goes to 6 and index 5 stays. An AppInfo moves by 1 until it is last.
     */
    public boolean onRight() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppItem || selectedItem instanceof AppInfo)) {
            int pos = selectedRowAdapter.indexOf(selectedItem);

            if (selectedItem instanceof AppInfo && pos < selectedRowAdapter.size() - 1) {
                selectedRowAdapter.move(pos, pos + 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppInfo app = (AppInfo) selectedRowAdapter.get(i);
                    String id = (app.app.custom ? "(c_" : "(m_")
                            + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();
                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            } else if (selectedItem instanceof AppItem && pos < selectedRowAdapter.size() - 1) {

                if (selectedRow.getColumnCount() == 1) {
                    selectedRowAdapter.move(pos, pos + 1);
                }
                if (selectedRow.getColumnCount() == 2 && pos < selectedRowAdapter.size() - 2) {
                    selectedRowAdapter.move(pos, pos + 2);
                }
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppItem app = (AppItem) selectedRowAdapter.get(i);
                    String id = "(d_" + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();
                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            }

            startSortMode();
            return true;

        } else {

            // Outside sort mode, the banner's first card slides out to the start margin over 200
            // ms, but only when it is not already shifted.
            updateRowAlphas();

            if (bannerGrid != null && (bannerGrid.getSelectedPosition() == 0 && bannerGrid.getSelectedPosition() == 0) &&
                    bannerGrid.getTranslationX() == 0) {
                bannerGrid.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Starting at exactly 0 and ending or cancelling at the exact margin
                        // leaves the grid at one of the two values that onLeft and the selection
                        // listener test for.
                        bannerGrid.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bannerGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        bannerGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }

            return false;
        }
    }

    /**
     * In sort mode it always consumes the key. AppInfo items and one-column rows never move. In
     * two columns only an upper, even cell swaps with the cell below it: index 4 moves to 5 and
     * the indexes are re-saved, while an odd index stays.
     */
    public boolean onMoveDown() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppItem || selectedItem instanceof AppInfo)) {
            if (selectedItem instanceof AppInfo) return true;
            int pos = selectedRowAdapter.indexOf(selectedItem);

            if (selectedRow.getColumnCount() == 1)
                return true;
            else if (selectedRow.getColumnCount() == 2 && pos % 2 != 0)
                return true;
            else if (pos < selectedRowAdapter.size() - 1) {
                selectedRowAdapter.move(pos, pos + 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppItem app = (AppItem) selectedRowAdapter.get(i);
                    String id = "(d_" + ((HeaderItem2) selectedRow.getHeaderItem()).getId() + ")_" + app.getPackageName();
                    SettingsStore.setSortIndex(context, id, i + 1);
                }
            }
            return true;
        }
        // Outside sort mode it reports the flag that the selection listener last computed for the
        // current item.
        return canExpandDown;
    }

    /**
     * Refills the three fixed adapters with the all-source lists, diffed through diffCallback so
     * unchanged packages keep their position matches.
     */
    public final void refreshAdapters() {
        ArrayObjectAdapter operator = operatorAdapter;
        if (operator != null) {
            operator.setItems(getOperatorApps(), diffCallback);
        }
        ArrayObjectAdapter user = userAdapter;
        if (user != null) {
            user.setItems(getUserApps(), diffCallback);
        }
        ArrayObjectAdapter device = deviceAdapter;
        if (device != null) {
            device.setItems(getDeviceApps(), diffCallback);
        }
    }

    /**
     * Builds the right-side action menu for an app card: a title entry, then open, settings and
     * uninstall for installed AppItems only, a visibility toggle for hideable apps on a master
     * device, sort, and the system actions. The cast requires the host activity to be an
     * ActivityMain.
     */
    public final void showActions(Object item) {
        ActivityMain activity = (ActivityMain) (getActivity());
        ArrayList<GuidedAction> actions = new ArrayList<>();
        actions.add(new GuidedAction.Builder(activity)
                .id(-9223372036854775804L)
                .title(getString(R.string.actions))
                .build());

        String packageName = "";
        boolean isSystem = false;

        if (item instanceof AppItem) {
            packageName = ((AppItem) item).getPackageName();
            // isSystem comes from the item's own hideable check; for AppInfo that check takes the
            // context.
            isSystem = ((AppItem) item).isHideable();

            GuidedAction open = new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch))
                    .title(R.string.app_option_open)
                    .description(R.string.app_option_open_description)
                    .build();
            actions.add(open);

            GuidedAction setting = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_setting))
                    .title(R.string.app_option_settings)
                    .description(R.string.app_option_settings_description)
                    .build();
            actions.add(setting);

            try {
                GuidedAction uninstall = new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_uninstall))
                        .title(R.string.app_option_uninstall)
                        .description(R.string.app_option_uninstall_description)
                        .build();
                actions.add(uninstall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item instanceof AppInfo) {
            packageName = ((AppInfo) item).getPackageName();
            isSystem = ((AppInfo) item).isHideable(context);
        }

        // The toggle's label depends on this value, which is true only for a hideable app for
        // which SettingsStore.setAppMappingWhite returns true.
        boolean isVisible = SettingsStore.setAppMappingWhite(context, packageName) && isSystem;

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);
        GuidedAction visibility = null;
        if (isSystem && DeviceInfo.isMaster()) {
            visibility = new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(drawable)
                    .title(!isVisible ? context.getString(R.string.visible) : context.getString(R.string.unvisible))
                    .description(!isVisible ? context.getString(R.string.visible) : context.getString(R.string.unvisible))
                    .build();

            actions.add(visibility);
        }

        GuidedAction sort = new GuidedAction.Builder(context)
                .id(5L)
                .icon(R.drawable.orb_sort)
                .title(context.getString(R.string.sort))
                .description(context.getString(R.string.sort))
                .build();
        actions.add(sort);

        actions.addAll(ApplicationBase.buildSystemActions(getActivity()));

        RightActionsFragment menuActions = RightActionsFragment.newInstance(actions);
        menuActions.setItem(item);
        String finalPackageName = packageName;
        // Every action, including 1 to 5, is also forwarded to ApplicationBase.performAction after
        // the local handling.
        menuActions.setActionListener((action) -> {
            switch ((int) action.getId()) {
                case 1:
                    ActivityMain.prepareForLaunch(getActivity());
                    PackageUtils.launchApp(context, finalPackageName);
                    break;
                case 2:
                    PackageUtils.openAppSettings(context, finalPackageName);
                    break;
                case 3:
                    try {
                        Intent i = new Intent(Intent.ACTION_DELETE);
                        i.setData(Uri.parse("package:" + finalPackageName));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Stores the opposite of the current setAppMappingWhite result, marks the row
                    // flag, then reruns onResume so the rows are refiltered at once.
                    SettingsStore.setShowAppEntry(context, finalPackageName, !SettingsStore.setAppMappingWhite(context, finalPackageName));
                    SettingsStore.setShowRowFlag(context, finalPackageName, true);
                    onResume();
                    break;
                case 5:
                    startSortMode();
                    break;
            }

            ApplicationBase.performAction(activity, (int) action.getId());
        });


        activity.showRightActions(menuActions);
    }

    public Object selectedItem;

    /**
     * Builds the fixed rows for header 20: a debug-only banner, then operator (id 24), user (id
     * 23) and device (id 22) rows. Each row is added only when its config flags allow it and its
     * adapter ends up non-empty. Returns an empty list with no context.
     */
    public final ArrayList<Object> buildRows() {

        ArrayList<Object> items = new ArrayList<>();

        if (context == null) return items;

        if (DeviceInfo.isDebugMode() && headerTitle.isEmpty()) {

            List<BannerItem> commonItemListList = new ArrayList<>();
            // A single banner card is added, so autoScrollTask always wraps back to this card.
            commonItemListList.add(new BannerItem("(DEV) " + context.getString(R.string.banner), context.getString(R.string.banner),
                    "", context.getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));
            bannerAdapter.setItems(commonItemListList, null);
            items.add(new BannerRow(bannerAdapter));
        }

        if (AppConfig.isAppSectionsEnabled()) {
            if (AppConfig.isOperatorEnabled()) {

                String title = TextUtil.devPrefix(AppConfig.isOperatorEnabled(),
                        true, true,
                        context.getResources().getString(R.string.main_apps_cloud));
                operatorAdapter.setItems(getOperatorApps(), null);
                if (operatorAdapter.size() > 0)
                    items.add(new IndexedListRow(new HeaderItem2(24L, title, R.drawable.ic_menu_apps_operator),
                            operatorAdapter, 2, 15));
            }
            if (AppConfig.isUserEnabled()) {

                String title = TextUtil.devPrefix(AppConfig.isUserEnabled(),
                        true, true,
                        context.getResources().getString(R.string.main_apps_user));
                userAdapter.setItems(getUserApps(), null);
                if (userAdapter.size() > 0)
                    items.add(new IndexedListRow(new HeaderItem2(23L, title, R.drawable.ic_menu_apps_user),
                            userAdapter, 2, 15));
            }
        }


        if (AppConfig.isDeviceEnabled() && SettingsStore.isShowApp(context)) {

            String title = TextUtil.devPrefix(AppConfig.isDeviceEnabled(),
                    true, true,
                    context.getResources().getString(R.string.applications_device));
            deviceAdapter.setItems(getDeviceApps(), null);
            if (deviceAdapter.size() > 0)
                items.add(new IndexedListRow(new HeaderItem2(22L, title, R.drawable.ic_menu_apps_device),
                        deviceAdapter, 2, 15));
        }

        return items;
    }

    /**
     * Linear search using equals; returns -1 for a null adapter, a null item, or no match.
     */
    public final int indexOfItem(ObjectAdapter adapter, Object item) {
        if (adapter != null && item != null)
            for (int i = 0; i < adapter.size(); i++) {
                if (adapter.get(i).equals(item))
                    return i;
            }

        return -1;
    }

    /**
     * Collects the non-operator apps of every sorted source whose id is sourceId or 1005. Filter:
     * debug mode keeps all; a master device keeps items whose isVisible is true; otherwise an item
     * needs both isVisible and a true setAppMappingWhite result. Returns an empty list when there
     * is no context or no sources.
     */
    public final ArrayList<AppInfo> getUserSourceApps(long sourceId) {

        ArrayList<AppInfo> apps = new ArrayList<>();

        if (context == null) return apps;

        HashMap<Long, AppSource> sources = RecommendedAppsLiveData.getInstance(context).getValue();
        if (sources != null) {
            ArrayList<AppSource> appSources = RecommendedAppsLiveData.toSortedList(getActivity(), sources);
            if (appSources != null) {
                for (int i = 0; i < appSources.size(); i++) {
                    AppSource appSource = appSources.get(i);

                    if (appSource.id == sourceId || appSource.id == 1005) {

                        ArrayList<AppInfo> sourceApps = appSource.getApps();
                        if (sourceApps != null) {

                            if (!appSource.isOperator)
                                for (AppInfo item : sourceApps) {

                                    boolean visible = item.isVisible();
                                    visible = visible && SettingsStore.setAppMappingWhite(context, item.app.packageName);

                                    if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isVisible()) || visible)
                                        apps.add(item);
                                }
                        }
                    }
                }
            }
        }

        return apps;
    }

    public final ArrayList<AppInfo> getOperatorApps() {
        return getOperatorSourceApps(1005);
    }

    /**
     * Same lookup and filter as getUserSourceApps, but it keeps only operator sources.
     */
    public final ArrayList<AppInfo> getOperatorSourceApps(long sourceId) {

        ArrayList<AppInfo> apps = new ArrayList<>();

        if (context == null) return apps;

        HashMap<Long, AppSource> sources = RecommendedAppsLiveData.getInstance(context).getValue();
        if (sources != null) {
            ArrayList<AppSource> appSources = RecommendedAppsLiveData.toSortedList(getActivity(), sources);
            if (appSources != null) {
                for (int i = 0; i < appSources.size(); i++) {
                    AppSource appSource = appSources.get(i);
                    if (appSource.id == sourceId || appSource.id == 1005) {

                        ArrayList<AppInfo> sourceApps = appSource.getApps();
                        if (sourceApps != null) {

                            if (appSources.get(i).isOperator) {
                                for (AppInfo item : sourceApps) {

                                    boolean visible = item.isVisible();
                                    visible = visible && SettingsStore.setAppMappingWhite(context, item.app.packageName);

                                    if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isVisible()) || visible)
                                        apps.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }

        return apps;
    }

    /**
     * Gathers installed apps from the group whose key equals sourceId, or from every group when
     * sourceId is 1005. The filter uses isMasterDevice where the source lists use isVisible. The
     * result is then ordered as described below.
     */
    public final ArrayList<AppItem> getInstalledApps(long sourceId) {

        ArrayList<AppItem> apps = new ArrayList<>();

        if (context == null) return apps;

        LongSparseArray<Pair<String, ArrayList<AppItem>>> sources = InstalledAppsLiveData.getInstance(context).getValue();
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                long source = sources.keyAt(i);
                if (source == sourceId || sourceId == 1005) {

                    ArrayList<AppItem> installedSources = sources.get(source).second;
                    for (AppItem item : installedSources) {

                        boolean visible = item.isMasterDevice();
                        visible = visible && SettingsStore.setAppMappingWhite(context, item.getPackageName());

                        if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isMasterDevice()) || visible)
                            apps.add(item);
                    }
                }
            }
        }

        // A stored sort index overrides the default order; 0 means none was stored
        if (!apps.isEmpty())
            Collections.sort(apps, (first, second) -> {
                // Example: A has order 5 and a stored index of 2; B has order 1 and no stored
                // index. That gives 2 against 1, so B comes first. Without an app context both
                // fall back to their own order fields. Keys use the sourceId argument, not a row's
                // header id.
                int firstOrder = first.order;
                int secondOrder = second.order;
                if (ApplicationBase.getAppContext() != null) {
                    firstOrder = SettingsStore.getSortIndex(ApplicationBase.getAppContext(), "(d_" + sourceId + ")_" + first.getPackageName());
                    secondOrder = SettingsStore.getSortIndex(ApplicationBase.getAppContext(), "(d_" + sourceId + ")_" + second.getPackageName());
                }
                if (firstOrder == 0) firstOrder = first.order;
                if (secondOrder == 0) secondOrder = second.order;

                return firstOrder - secondOrder;
            });


        return apps;
    }

    /**
     * Grid of the selected indexed row. Cleared on banner selection; the alpha and sort-highlight
     * loops walk its attached children.
     */
    public HorizontalGridView selectedRowGrid = null;
    /**
     * Reconciles recommended-source rows with a new map in five steps: remove stale rows, index
     * the surviving rows by id, find each sorted source's current position, insert the missing
     * sources in sorted order, and rebind every row. Rows with negative ids are never removed
     * here, so installed-group rows survive.
     */
    public final void updateSources(HashMap<Long, AppSource> newSources) {

        if (newSources != null && rowsAdapter != null) {

            int i = 0;
            while (i < rowsAdapter.size()) {
                if (rowsAdapter.get(i) instanceof IndexedListRow) {
                    IndexedListRow indexedListRow = ((IndexedListRow) rowsAdapter.get(i));
                    long sourceId = indexedListRow.getId();

                    // A removal shifts later rows down, so continue re-examines the same index
                    // without advancing i.
                    if (sourceId >= 0 && !newSources.containsKey(sourceId)) {
                        rowsAdapter.removeItems(i, 1);
                        continue;
                    }
                    AppSource source = newSources.get(sourceId);
                    // A row is also dropped when its source id differs from its header id and its
                    // items no longer match, so that source gets rebuilt in step four.
                    if (source != null &&
                            source.id != indexedListRow.getHeaderItem().getId() &&
                            !sameItems(source.getApps(), (ArrayObjectAdapter) indexedListRow.getAdapter())) {
                        rowsAdapter.removeItems(i, 1);
                        continue;
                    }
                }
                i++;
            }

            HashMap<Long, Integer> rows = new HashMap<>();
            for (i = 0; i < rowsAdapter.size(); i++) {
                try {
                    if (rowsAdapter.get(i) instanceof IndexedListRow) {
                        rows.put(((IndexedListRow) rowsAdapter.get(i)).getId(), i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ArrayList<AppSource> appSources = RecommendedAppsLiveData.toSortedList(getActivity(), newSources);

            if (appSources != null) {
                // A -1 entry marks a source that has no row yet; other entries are that source's
                // row index, which grows as rows are inserted before it.
                int[] positions = new int[appSources.size()];
                for (i = 0; i < appSources.size(); i++) {
                    AppSource source = appSources.get(i);
                    if (rows.containsKey(source.id)) {
                        positions[i] = rows.get(source.id);
                    } else {
                        positions[i] = -1;
                    }
                }

                // New rows go right after the previous source's row. Example: sources A at row 1,
                // B new, C at row 2. After A the target is 2, B is inserted at 2, C's position
                // becomes 3, and the target becomes 3.
                int desiredRowIndex = 0;
                for (i = 0; i < appSources.size(); i++) {
                    if (positions[i] == -1) {

                        AppSource appSource = appSources.get(i);

                        ArrayObjectAdapter appAdapter = new ArrayObjectAdapter(presenterSelector);
                        ArrayList<AppInfo> sourceApps = appSource.getApps();
                        if (sourceApps != null) {

                            for (AppInfo item : sourceApps) {

                                boolean visible = item.isVisible();
                                visible = visible && SettingsStore.setAppMappingWhite(context, item.app.packageName);

                                if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isVisible()) || visible)
                                    appAdapter.add(item);
                            }
                        }

                        boolean allow = true;
                        boolean inserted = false;
                        // Header 23 admits only user sources and header 24 only operator sources;
                        // every other header admits both.
                        if (headerId == 23)
                            allow = !appSource.isOperator;
                        else if (headerId == 24)
                            allow = appSource.isOperator;

                        // Beyond that, a source is admitted when the title is empty, the title
                        // matches its name or id ignoring case, headerId equals its id, or
                        // headerId is 20.
                        if (allow && (
                                (headerTitle.isEmpty() || headerTitle.equalsIgnoreCase(appSource.name) ||
                                        headerTitle.equalsIgnoreCase(String.valueOf(appSource.id))) ||
                                        headerId == appSource.id || headerId == 20)) {

                            boolean isEnabled = SettingsStore.isShowChannelEntry(context, "app_" + appSource.id);

                            // A source needs a master device or its "app_<id>" channel entry
                            // enabled, plus at least one visible app, before it gets a row.
                            if ((DeviceInfo.isMaster() || isEnabled) && appAdapter.size() > 0) {
                                // Append
                                inserted = true;

                                if (rowsAdapter.size() > desiredRowIndex)
                                    rowsAdapter.add(desiredRowIndex, new IndexedListRow(new HeaderItem2(appSource.id, appSource.name, appSource.description, appSource.isOperator ? R.drawable.ic_menu_apps_operator : R.drawable.ic_menu_apps_user), appAdapter, 2, 15));
                                else
                                    rowsAdapter.add(new IndexedListRow(new HeaderItem2(appSource.id, appSource.name, appSource.description, appSource.isOperator ? R.drawable.ic_menu_apps_operator : R.drawable.ic_menu_apps_user), appAdapter, 2, 15));
                            }
                        }

                        // Rows after this one shift by the new row
                        for (int j = i + 1; inserted && j < appSources.size(); j++) {
                            int position = positions[j];
                            if (position > -1) {
                                positions[j] = position + 1;
                            }
                        }
                        if (inserted) desiredRowIndex++;
                    } else {
                        desiredRowIndex = positions[i] + 1;
                    }
                }
            }

            // Rebinds every card of every row; each row is cast to ListRow.
            for (i = 0; i < rowsAdapter.size(); i++) {
                ListRow row = (ListRow) rowsAdapter.get(i);
                if (row != null)
                    row.getAdapter().notifyItemRangeChanged(0, row.getAdapter().size());
            }
        }
    }

    /**
     * Order-sensitive comparison by equals. Lists of different sizes are never the same.
     */
    public final boolean sameItems(ArrayList<AppInfo> a, ArrayObjectAdapter b) {
        if (a.size() == b.size()) {
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i)))
                    return false;

            }
        } else
            return false;

        return true;
    }

    public static boolean isAppListed(LongSparseArray<Pair<String, ArrayList<AppItem>>> sources, long appGroup) {
        return hasVisibleApps(sources, appGroup);
    }

    /**
     * Answers whether a group would get a row, using the same filter and channel-entry rule as
     * updateInstalledApps. The temporary adapter only counts the apps that pass. Returns false for
     * null sources.
     */
    public static boolean hasVisibleApps(LongSparseArray<Pair<String, ArrayList<AppItem>>> sources, long appGroup) {
        if (sources != null) {

            Pair<String, ArrayList<AppItem>> source = sources.get(appGroup);

            ArrayObjectAdapter appAdapter = new ArrayObjectAdapter();
            ArrayList<AppItem> installedSources = source.second;
            if (installedSources != null) {

                for (AppItem item : installedSources) {

                    boolean visible = item.isMasterDevice();
                    visible = visible && SettingsStore.setAppMappingWhite(ApplicationBase.getAppContext(), item.getPackageName());

                    if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isMasterDevice()) || visible)
                        appAdapter.add(item);
                }
            }

            boolean isEnabled = SettingsStore.isShowChannelEntry(ApplicationBase.getAppContext(), "app_" + appGroup);
            if ((DeviceInfo.isMaster() || isEnabled) && appAdapter.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reconciles installed-group rows, which have negative ids, in three passes. Enabled rows are
     * refilled in place, or marked for deletion when their group is gone or has no list. Every
     * group not refilled gets a new row if it is admitted. The marked rows are removed last.
     */
    public final void updateInstalledApps(LongSparseArray<Pair<String, ArrayList<AppItem>>> sources) {
        if (rowsAdapter != null && sources != null) {

            HashSet<Long> toDelete = new HashSet<>();
            HashSet<Long> updated = new HashSet<>();

            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof IndexedListRow) {
                    IndexedListRow row = ((IndexedListRow) rowsAdapter.get(i));
                    long sourceId = row.getId();

                    boolean isEnabled = SettingsStore.isShowChannelEntry(context, "app_" + sourceId);
                    // A negative-id row that is neither master nor enabled is neither refilled nor
                    // deleted. Its group is then not in updated, so the next pass may add a row
                    // for that group as well.
                    if (sourceId < 0 && (DeviceInfo.isMaster() || isEnabled))
                        if (sources.get(sourceId) == null || sources.get(sourceId).second == null)
                            toDelete.add(sourceId);
                        else {
                            ArrayObjectAdapter appAdapter = (ArrayObjectAdapter) row.getAdapter();
                            // The adapter is cleared and refilled without a diff, so every card of
                            // the row rebinds.
                            appAdapter.clear();
                            for (AppItem item : sources.get(sourceId).second) {

                                boolean visible = item.isMasterDevice();
                                visible = visible && SettingsStore.setAppMappingWhite(context, item.getPackageName());

                                if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isMasterDevice()) || visible)
                                    appAdapter.add(item);
                            }

                            updated.add(sourceId);
                        }
                }
            }

            for (int j = 0; j < sources.size(); j++) {

                long appGroup = sources.keyAt(j);
                if (!updated.contains(appGroup)) {

                    Pair<String, ArrayList<AppItem>> source = sources.get(appGroup);

                    ArrayObjectAdapter appAdapter = new ArrayObjectAdapter(presenterSelector);
                    ArrayList<AppItem> installedSources = source.second;
                    if (installedSources != null) {

                        for (AppItem item : installedSources) {

                            boolean visible = item.isMasterDevice();
                            visible = visible && SettingsStore.setAppMappingWhite(context, item.getPackageName());

                            if (DeviceInfo.isDebugMode() || (DeviceInfo.isMaster() && item.isMasterDevice()) || visible)
                                appAdapter.add(item);
                        }
                    }

                    // Insert after the last device row with a smaller group id
                    int desiredRowIndex = rowsAdapter.size();
                    // Example: rows -3 at index 1 and -2 at index 2, group -1. Since -1 is greater
                    // than both, the target is 3. Without any smaller negative id the row goes at
                    // the end.
                    for (int i = 0; i < rowsAdapter.size(); i++) {
                        long id = ((ListRow) rowsAdapter.get(i)).getId();
                        if (id < 0 && (appGroup > id))
                            desiredRowIndex = i + 1;
                    }

                    boolean allow = headerTitle.isEmpty() || headerTitle.equalsIgnoreCase(source.first) ||
                            headerTitle.equalsIgnoreCase(context.getString(R.string.applications_device)) || headerTitle.equalsIgnoreCase(String.valueOf(appGroup)) ||
                            headerId == appGroup;
                    // Groups -3, -2 and -1 each need their own config flag. Any other group is
                    // limited only by the title and header test.
                    allow = allow && (
                            (appGroup == -3 ? AppConfig.isGroup3Enabled() : true) &&
                                    (appGroup == -2 ? AppConfig.isGroup2Enabled() : true) &&
                                    (appGroup == -1 ? AppConfig.isGroup1Enabled() : true)
                    );

                    if (allow) {
                        boolean isEnabled = SettingsStore.isShowChannelEntry(context, "app_" + appGroup);

                        // The new row needs a master device or an enabled "app_<group>" entry,
                        // plus at least one visible app.
                        if ((DeviceInfo.isMaster() || isEnabled) && appAdapter.size() > 0) {
                            rowsAdapter.add(desiredRowIndex, new IndexedListRow(new HeaderItem2(appGroup, source.first, R.drawable.ic_menu_apps_device), appAdapter, 2, 15));
                        }
                    }
                }
            }

            // i-- re-checks the index that a removal has just filled. The insert positions above
            // were computed before these removals.
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (toDelete.contains(((ListRow) rowsAdapter.get(i)).getId()))
                    rowsAdapter.removeItems(i--, 1);
            }
        }
    }

    public HorizontalGridView indexedRowGrid;
    public SettingsRowPresenter indexedRowPresenter;

    /**
     * Acts on the most recently bound indexed row's grid; it does nothing when that grid is unset
     * or already at the position.
     */
    public void selectRowGridPosition(int position) {
        if (indexedRowGrid != null && indexedRowGrid.getSelectedPosition() != position) {
            indexedRowGrid.setSelectedPosition(position);
        }
    }

    /**
     * Handed to the browse host through getMainFragmentAdapter; onCreate uses it to report that
     * the data is ready.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<AppRowsFragment>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void setAlignment(int windowAlignOffsetTop) {
        super.setAlignment(windowAlignOffsetTop);
    }
}
