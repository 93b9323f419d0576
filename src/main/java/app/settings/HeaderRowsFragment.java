/*
 * Shows one header's content as a vertical list of rows on a Leanback browse screen: an optional
 * banner row that scrolls by itself, followed by one card row for each page from
 * CategoryRepository. onCreate sets up the row presenters, fills the banner in debug mode and
 * subscribes to the repository's pages LiveData. Each update runs updatePages, which drops rows
 * for pages that are gone and inserts rows for new pages next to their existing neighbours; the
 * observer then moves the banner row back to the top. Banner focus and blur slide the banner grid
 * by a margin, and a handler drives the banner's five-second scrolling.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class HeaderRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static String ARG_HEADER_ID = "header_id";
    public static String ARG_HEADER_TITLE = "header_title";

    public ArrayObjectAdapter rowsAdapter;
    /**
     * Starts empty and is replaced by a banner adapter only in debug mode for header 30.
     */
    public ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();
    /**
     * Set by the row presenters each time a row binds, so these hold the most recently bound
     * banner grid and card row grid.
     */
    private HorizontalGridView bannerGridView;
    private HorizontalGridView rowGridView;
    /**
     * Set by the selection listener when the last card row is focused and qualifies for loading
     * more; exposed through isLoadMorePending.
     */
    private boolean loadMorePending = false;
    private PresenterSelector presenterSelector;
    private int headerId = -1;
    private String headerTitle = "";
    private int topPadding;
    private Context context = null;
    private Object selectedItem;
    private Handler handler = new Handler();
    /**
     * Moves the banner selection forward by one every five seconds and wraps to the start after
     * the last item; with three items, position 2 goes to 0. It steps only while the parent
     * MainFragmentTv is showing headers, but it posts itself again in every case, so it keeps
     * running until removeCallbacks.
     */
    private Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            if (bannerGridView != null && bannerAdapter.size() > 0 &&
                    getParentFragment() instanceof MainFragmentTv && ((MainFragmentTv) getParentFragment()).isShowingHeaders()) {
                int pos = bannerGridView.getSelectedPosition();
                pos++;
                if (pos >= bannerAdapter.size())
                    pos = 0;
                bannerGridView.setSelectedPositionSmooth(pos);
            }
            handler.postDelayed(this, 1000 * 5);
        }
    };
    /**
     * LiveData observer for the page map; it is registered with observeForever, so it stays
     * attached until onDestroy removes it.
     */
    private Observer<HashMap<Long, PageSource>> pagesObserver = new Observer<HashMap<Long, PageSource>>() {
        @Override
        public void onChanged(@Nullable HashMap<Long, PageSource> pageSourceHashMap) {

            updatePages(pageSourceHashMap);
            // keep the banner row on top
            int k = 0;
            while (k < rowsAdapter.size()) {
                if (rowsAdapter.get(k) instanceof BannerRow) {
                    break;
                }
                k++;
            }
            // With no banner row, k becomes 0 and the move below leaves the order unchanged.
            if (k >= rowsAdapter.size())
                k = 0;
            // updatePages may insert new rows at index 0 ahead of the banner, so this puts the
            // banner back first.
            rowsAdapter.move(k, 0);
        }
    };
    /**
     * Acts only when the first banner item is selected: it restarts the five-second timer so the
     * scroller does not jump right after focus. If a banner item is selected and the grid is still
     * shifted by the first-item margin, it slides the grid back to 0 over 400 ms after a 200 ms
     * delay. Always returns false.
     */
    public boolean onBannerFocus() {
        if(bannerGridView != null && bannerGridView.getSelectedPosition() == 0) {
            handler.removeCallbacks(autoScroller);
            handler.postDelayed(autoScroller, 1000 * 5);
            if (selectedItem instanceof BannerItem
                    && bannerGridView.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)) {
                handler.postDelayed(() -> {
                    bannerGridView.animate().translationX(0).setDuration(400).setListener(new BannerAnimatorListener3(HeaderRowsFragment.this)).start();
                }, 200);

            }


        }
        return false;
    }

    /**
     * Acts only when the first banner item is selected and the grid has no shift: it slides the
     * grid out to the first-item margin over 200 ms. Always returns false.
     */
    public boolean onBannerBlur() {
        if (bannerGridView != null && bannerGridView.getSelectedPosition() == 0
                && bannerGridView.getSelectedPosition() == 0
                && this.bannerGridView.getTranslationX() == 0) {
            bannerGridView.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                    .setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    bannerGridView.setTranslationX(0);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Both end and cancel set the margin directly, so the grid ends up shifted
                    // even when the animation is interrupted.
                    bannerGridView.setTranslationX( context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    bannerGridView.setTranslationX( context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
        return false;
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    /**
     * Handed to the browse host through getMainFragmentAdapter and used in onCreate to report that
     * data is ready.
     */
    private BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<HeaderRowsFragment>(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterSelector = new ContentPresenterSelector(getActivity());
        context = getActivity();
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();
        // The banner and card row presenters are picked by row class; each override records its
        // grid view on bind, so the scroll and selection methods can reach it later.
        rowPresenterSelector.addClassPresenter(BannerRow.class, new ProfileRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                bannerGridView = ((ListRowPresenter.ViewHolder) holder).getGridView();

            }


        });
        rowPresenterSelector.addClassPresenter(IndexedListRow.class, new SettingsRowPresenter() {

            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                rowGridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });
        if (getArguments() != null && getArguments().containsKey(ARG_HEADER_ID)) {
            headerId = getArguments().getInt(ARG_HEADER_ID);
            headerTitle = getArguments().getString(ARG_HEADER_TITLE);
        }
        topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        // Adapter setup and the observer registration run only while rowsAdapter is still null;
        // shown code never clears it, so the observer is added at most once per instance.
        if (rowsAdapter == null) {
            setAdapter(rowsAdapter = new ArrayObjectAdapter(rowPresenterSelector));
            if(DeviceInfo.isDebugMode())
            {
                // Debug builds showing header 30 get a one-item banner row, and the scroller
                // starts five seconds later.
                if(headerId == 30)
                {
                    bannerAdapter = new ArrayObjectAdapter(presenterSelector);
                    List<ContentItem> bannerData = new ArrayList<>();

                    String apkName = "(DEV) " + context.getString(R.string.banner);
                    bannerData.add(new BannerItem(apkName,context.getString(R.string.banner), "",
                            getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));

                    for (ContentItem contentItem : bannerData) {
                        bannerAdapter.add(contentItem);
                    }
                    rowsAdapter.add(new BannerRow(bannerAdapter));
                    handler.removeCallbacks(autoScroller);
                    handler.postDelayed(autoScroller, 1000 * 5);
                }
            }

            CategoryRepository.getPagesLiveData(context).observeForever(pagesObserver);
        }

        // Notifies the host only when a host is attached.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null)
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());

        setAlignment(0);
        // Обработчики нажатий на пункты списка
        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity()));
        setOnItemViewSelectedListener(new BaseOnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder viewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Object row) {
                selectedItem = item;
                // On the first banner item with headers hidden, the grid is shifted by the
                // first-item margin; otherwise it is not shifted at all.
                if (item instanceof BannerItem) {
                    if (bannerGridView.getSelectedPosition() == 0 && !((MainFragmentTv) getParentFragment()).isShowingHeaders()) {
                        bannerGridView.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    } else bannerGridView.setTranslationX(0);
                    setAlignment(0);
                } else if (row instanceof IndexedListRow) {
                    setAlignment(topPadding);
                    // Only the last row in the list can set the flag, and only when it has more
                    // than 15 cards, has row type 2 and ErrorLog.isValid rejects the selected
                    // card's index. Any other card row clears the flag; banner selections leave it
                    // as it is.
                    if (getVerticalGridView() != null && rowsAdapter != null && getSelectedPosition() == rowsAdapter.size() - 1) {
                        IndexedListRow listRow = ((IndexedListRow) row);
                        if (listRow.getAdapter().size() > 15 && listRow.getRowType() == 2 && !ErrorLog.isValid(indexOf(listRow.getAdapter(), item))) {
                            loadMorePending = true;
                            return;
                        }
                    }
                    loadMorePending = false;
                }
            }
        });
    }

    @Override
    public void setAlignment(int err) {
        super.setAlignment(err);
    }

    @Override
    public void onDestroy() {
        // The observer is tied to no lifecycle, so it must be removed here along with the pending
        // scroller to stop callbacks after destroy.
        handler.removeCallbacks(autoScroller);
        CategoryRepository.getPagesLiveData(context).removeObserver(pagesObserver);
        super.onDestroy();
    }

    @Override
    public void requestStartPosition() {
        // When the host is an ActivityMain, nothing happens unless its screenState is 2.
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenState != 2)
            return;
        setSelectedPosition(0);
        if (handler == null) {
            handler = new Handler();
        }
        // Selects row 0 straight away, then posts the requestStartPosition task to run on a later
        // pass of the handler.
        handler.post(requestStartPosition);
    }


    public boolean isLoadMorePending() {
        return loadMorePending;
    }

    /** The banner row that scrolls by itself. */
    public static HorizontalGridView getAutoScroller(HeaderRowsFragment fragment) {
        return fragment.bannerGridView;
    }

    /**
     * Always stores the header's id; for a SettingHeaderItem that id is replaced by the first
     * element of its pair, and the title comes from the second.
     */
    public static HeaderRowsFragment newInstance(HeaderItem headerItem) {
        HeaderRowsFragment fragment = new HeaderRowsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HEADER_ID, (int) headerItem.getId());
        if (headerItem instanceof SettingHeaderItem) {
            args.putInt(ARG_HEADER_ID, ((SettingHeaderItem) headerItem).getIdAndTitle().first);
            args.putString(ARG_HEADER_TITLE, ((SettingHeaderItem) headerItem).getIdAndTitle().second.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear scan using equals on each adapter entry; returns the first match, or -1 when nothing
     * matches or the adapter is empty.
     */
    private int indexOf(ObjectAdapter objectAdapter, Object item) {
        for (int i = 0; i < objectAdapter.size(); i++) {
            if (objectAdapter.get(i).equals(item))
                return i;
        }
        return -1;
    }

    /**
     * Merges the page map into the row list without rebuilding rows that already exist. A null map
     * or adapter leaves everything as it is.
     */
    private void updatePages(HashMap<Long, PageSource> map) {
        if (map == null || rowsAdapter == null)
            return;

        int k = 0;
        // Removes card rows whose non-negative id has no entry in the map; k stays put after a
        // removal so the row that moves into that slot is checked too.
        while (k < rowsAdapter.size()) {
            if (rowsAdapter.get(k) instanceof IndexedListRow) {
                long headerId = ((IndexedListRow) rowsAdapter.get(k)).getId();
                if (headerId >= 0 && !map.containsKey(headerId)) {
                    rowsAdapter.removeItems(k, 1);
                } else
                    k++;
            } else
                k++;
        }
        // Maps each remaining card row's id to its current position.
        HashMap<Long, Integer> ratingIds = new HashMap<>();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            try {
                if (!(rowsAdapter.get(i) instanceof IndexedListRow))
                    continue;
                IndexedListRow row = (IndexedListRow) rowsAdapter.get(i);
                ratingIds.put(row.getId(), i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayList<PageSource> pageSourceArrayList = CategoryRepository.buildPageList(getActivity(), map);
        if (pageSourceArrayList != null) {
            // current row position of each page, -1 for pages without a row yet
            int[] natureSort = new int[pageSourceArrayList.size()];
            for (int i = 0; i < pageSourceArrayList.size(); i++) {
                // Pages are matched to rows by playlistSource.id, the same id each new row's header
                // gets below.
                Long ratingId = pageSourceArrayList.get(i).playlistSource.id;
                if (ratingIds.containsKey(ratingId)) {
                    natureSort[i] = ratingIds.get(ratingId);
                } else natureSort[i] = -1;

            }
            // currentStart is where the next new row goes: right after the last existing row seen,
            // or after the previous inserted row. Example: rows [Banner, A], pages [X, A, Y] gives
            // natureSort [-1, 1, -1]; X is inserted at 0, giving [X, Banner, A], A's position
            // shifts to 2 and currentStart becomes 1; A sets currentStart to 3; Y is appended,
            // giving [X, Banner, A, Y].
            for (int i = 0, currentStart = 0; i < pageSourceArrayList.size(); i++) {
                if (natureSort[i] == -1) {
                    PageSource pageSource = pageSourceArrayList.get(i);
                    ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(presenterSelector);
                    if (pageSource.cards != null) {
                        List<DealItem> cards = new ArrayList<>();
                        for (PageCard card : pageSource.cards)
                            cards.add(new DealItem(card));
                        rowAdapter.addAll(0, cards);
                    }
                    // By default a page belongs here when the title is empty or matches the page
                    // title or id. With an empty title, header 33 takes only type DO and header 32
                    // only type D; header 30 takes every page.
                    boolean forFragment = headerTitle.isEmpty() || headerTitle.equalsIgnoreCase(pageSource.title) || headerTitle.equalsIgnoreCase(String.valueOf(pageSource.playlistSource.id));
                    if (headerId == 33 && headerTitle.isEmpty()) {
                        forFragment = pageSource.playlistSource.type.equalsIgnoreCase("DO");
                    } else if (headerId == 32 && headerTitle.isEmpty()) {
                        forFragment = pageSource.playlistSource.type.equalsIgnoreCase("D");
                    } else if (headerId == 30) {
                        forFragment = true;

                    }
                    if (forFragment) {
                        // If currentStart is past the end, the row is appended.
                        if (rowsAdapter.size() > currentStart)
                            rowsAdapter.add(currentStart, new IndexedListRow(
                                    new HeaderItem2(pageSource.playlistSource.id,
                                            pageSource.title,
                                            pageSource.subtitle,
                                            pageSource.playlistSource.type.equals("DO") ? R.drawable.ic_menu_page_cloud : R.drawable.ic_menu_page_manual),
                                    rowAdapter, 2, 15));
                        else
                            rowsAdapter.add(new IndexedListRow(
                                    new HeaderItem2(pageSource.playlistSource.id,
                                            pageSource.title,
                                            pageSource.subtitle,
                                            pageSource.playlistSource.type.equals("DO") ? R.drawable.ic_menu_page_cloud : R.drawable.ic_menu_page_manual),
                                    rowAdapter, 2, 15));
                    }
                    // Inserting a row pushes every later existing row down one place, so their
                    // stored positions go up to keep currentStart correct.
                    for (int j = i + 1; j < pageSourceArrayList.size(); j++) {
                        if (forFragment && natureSort[j] > -1)
                            natureSort[j]++;
                    }
                    if (forFragment)
                        currentStart++;
                } else {
                    currentStart = natureSort[i];
                    currentStart++;
                }
            }
        }
        // Marks every card in every row as changed so bound views refresh; each row is cast to
        // ListRow, and a null entry is skipped.
        for (int i = 0; i < rowsAdapter.size(); i++) {
            ListRow listRow = (ListRow) rowsAdapter.get(i);
            if (listRow == null)
                continue;
            listRow.getAdapter().notifyItemRangeChanged(0, listRow.getAdapter().size());
        }
        Log.w("~~~", "End build");
    }

    /**
     * Works on the most recently bound card row grid, and only when the position differs from the
     * current selection.
     */
    public void selectRowPosition(int position) {
        if (rowGridView != null && rowGridView.getSelectedPosition() != position)
            rowGridView.setSelectedPosition(position);
    }
}
