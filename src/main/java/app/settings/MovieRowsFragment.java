/*
 * Shows rows of movie sources inside a leanback browse host. onCreate reads header id and title
 * arguments and sets up presenters for banner rows and indexed list rows. It then subscribes
 * observers to MovieDownloadStore.getSources, and source-map updates flow into updateMovies.
 * updateMovies drops rows whose source vanished, inserts rows for new sources at positions taken
 * from the sorted source list, and refreshes every row's items; movieObserver then moves the
 * banner row to the top. On a master device with header 40, a one-item banner row is added, and a
 * runnable on the shared handler advances its selection every five seconds. onDestroy removes that
 * runnable and both observers.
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
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Rows of movie sources for one header, with an auto-scrolling banner row in developer mode.
 */
public class MovieRowsFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    public static String ARG_HEADER_ID = "header_id";

    public static String ARG_HEADER_TITLE = "header_title";

    /**
     * Passed to SettingsItemClickListener in onCreate.
     */
    public boolean playerActivate = false;

    /**
     * Stays -1 without arguments; values 40 to 44 pick observers, the banner row and row
     * filtering.
     */
    public int headerId = -1;

    /**
     * An empty title disables the title filter in updateMovies.
     */
    public String headerTitle = "";

    public Context context = null;

    public ArrayObjectAdapter rowsAdapter;

    /**
     * Static accessors, used by the runnables and animation listeners to reach fields.
     */
    public static Context contextOf(MovieRowsFragment singleton) {
        return singleton.context;
    }

    {
        new ArrayObjectAdapter();
        new ArrayObjectAdapter();
    }

    public HorizontalGridView bannerGrid;

    public ArrayObjectAdapter bannerItems = new ArrayObjectAdapter();

    public static Handler handlerOf(MovieRowsFragment singleton) {
        return singleton.handler;
    }


    public static HorizontalGridView getBannerView(MovieRowsFragment singleton) {
        return getBannerGrid(singleton);
    }

    public static Context getContextOf(MovieRowsFragment singleton) {
        return contextOf(singleton);
    }

    public static HorizontalGridView getBannerGrid(MovieRowsFragment singleton) {
        return singleton.bannerGrid;
    }

    /**
     * Returns the stored grid so a presenter can assign and use it in one expression.
     */
    public static HorizontalGridView setBannerGrid(MovieRowsFragment singleton,
            HorizontalGridView value) {
        singleton.bannerGrid = value;
        return value;
    }

    public HorizontalGridView movieGrid;

    /**
     * Created at construction on the constructing thread's looper. It is shared by auto-scroll,
     * the delayed banner animation and requestStartPosition.
     */
    public Handler handler = new Handler();

    public int topPadding;

    public Object selectedItem;

    public ContentPresenterSelector
            presenterSelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The card mode comes from ActivityMain's static state, not from the activity instance.
        presenterSelector = new ContentPresenterSelector(getActivity());
        ActivityMain activity = ((ActivityMain) getActivity());
        presenterSelector.cardMode = ActivityMain.getCardMode();

        context = getActivity();
        if (getArguments() != null) {
            playerActivate = getArguments().getBoolean("player_activate");
            if (getArguments().containsKey(ARG_HEADER_ID)) {
                headerId = getArguments().getInt(ARG_HEADER_ID);
                headerTitle = getArguments().getString(ARG_HEADER_TITLE);
            }
        }

        topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        // Setup and observer registration run only while rowsAdapter is null, so a repeated
        // onCreate on the same instance does not subscribe twice.
        if (rowsAdapter == null) {
            ClassPresenterSelector mPresenterSelector = new ClassPresenterSelector();
            // Records the banner row's grid view each time it binds, so later code works on the
            // live view.
            mPresenterSelector.addClassPresenter(BannerRow.class, new ProfileRowPresenter(true, 1) {
                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                    super.onBindRowViewHolder(vh, item);
                    MovieRowsFragment.setBannerGrid(MovieRowsFragment.this,
                            ListRowPresenter.ViewHolder.class.cast(vh).getGridView());
                }
            });
            // Records the grid of each bound indexed list row, so movieGrid holds the most
            // recently bound one.
            mPresenterSelector.addClassPresenter(IndexedListRow.class, new SettingsRowPresenter() {
                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                    super.onBindRowViewHolder(vh, item);
                    MovieRowsFragment.setMovieGrid(MovieRowsFragment.this,
                            ListRowPresenter.ViewHolder.class.cast(vh).getGridView());
                }
            });

            new ArrayObjectAdapter(presenterSelector);
            new ArrayObjectAdapter(presenterSelector);

            rowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
            setAdapter(rowsAdapter);

            if (DeviceInfo.isMaster() && headerId == 40) {

                bannerItems = new ArrayObjectAdapter(presenterSelector);

                List<ContentItem> items = new ArrayList<>();
                items.add(new BannerItem("(DEV) " + context.getString(R.string.banner), context.getString(R.string.banner), "", getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));

                for (ContentItem randomItem : items) {
                    bannerItems.add(randomItem);
                }

                // The banner row is added before any movie rows, so it starts at index 0.
                rowsAdapter.add(new BannerRow(bannerItems));
                handler.removeCallbacks(autoScrollRunnable); // Remove any existing callbacks
                handler.postDelayed(autoScrollRunnable, 5000); // Start the auto-scroll after 5 seconds
            }


            // Header 42 registers only the empty observer, so no movie rows are ever built; 41
            // registers only movieObserver; any other header registers both. observeForever is not
            // tied to a lifecycle, which is why onDestroy removes them explicitly.
            if (this.headerId == 42) {
                MovieDownloadStore.getSources(context).observeForever(placeholderObserver);
            } else if (this.headerId == 41) {
                MovieDownloadStore.getSources(context).observeForever(movieObserver);
            } else {
                MovieDownloadStore.getSources(context).observeForever(movieObserver);
                MovieDownloadStore.getSources(context).observeForever(placeholderObserver);
            }
        }

        // Tells the browse host the rows are ready, when a host is attached.
        if (getMainFragmentAdapter() != null
                && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setAlignment(0);


        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity(), playerActivate));
        // Selecting the first banner item while headers are hidden shifts the banner grid by
        // banner_margin_start_first; any other banner selection resets it to 0. Indexed rows use
        // topPadding as the alignment offset.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {

            selectedItem = item;

            if (item instanceof BannerItem) {
                if (bannerGrid.getSelectedPosition() == 0 && !((MainFragmentTv) getParentFragment()).isShowingHeaders()) {
                    bannerGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                } else {
                    bannerGrid.setTranslationX(0);
                }

                setAlignment(0);
            } else if (row instanceof IndexedListRow) {

                setAlignment(topPadding);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing an observer that was never registered does nothing in LiveData, so every header
        // path can remove both.
        handler.removeCallbacks(autoScrollRunnable);
        MovieDownloadStore.getSources(context).removeObserver(movieObserver);
        MovieDownloadStore.getSources(context).removeObserver(placeholderObserver);
        super.onDestroy();
    }

    /**
     * Created at construction and passed to the browse host through getMainFragmentAdapter.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<MovieRowsFragment>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void requestStartPosition() {

        // Inside ActivityMain this runs only when screenState is 2; under any other activity it
        // always proceeds.
        if (getActivity() instanceof ActivityMain
                && ((ActivityMain) getActivity()).screenState != 2) return;
        setSelectedPosition(0);

        if (handler == null) handler = new Handler();

        // Posts the requestStartPosition runnable so it runs on a later pass of the message loop,
        // after the selection reset.
        handler.post(requestStartPosition);
    }


    @Override
    public void setAlignment(int reversedOffset) {

        super.setAlignment(reversedOffset);

    }


    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The banner advances only when its grid is bound, it has items and the parent shows
            // headers. The runnable reschedules itself every time regardless, so the loop
            // continues until removeCallbacks. With one item at position 0, next is 1, which is
            // not below 1, so it wraps to 0.
            if (getBannerGrid(MovieRowsFragment.this) != null && bannerItems.size() > 0 && getParentFragment() instanceof MainFragmentTv
                    && ((MainFragmentTv) getParentFragment()).isShowingHeaders()) {
                int nextPosition = getBannerGrid(MovieRowsFragment.this).getSelectedPosition() + 1;
                if (nextPosition >= bannerItems.size()) {
                    nextPosition = 0; // Loop back to the start if at the end
                }
                getBannerGrid(MovieRowsFragment.this).setSelectedPositionSmooth(nextPosition); // Smooth scroll to the next position
            }
            handlerOf(MovieRowsFragment.this).postDelayed(this, 5000); // Schedule the next auto-scroll
        }
    };

    public Observer<HashMap<Long, MovieSource>> movieObserver = new Observer<HashMap<Long, MovieSource>>() {

        @Override
        public void onChanged(@Nullable HashMap<Long, MovieSource> movieMap) {

            // Rows are reconciled first. If no banner row exists, pos stays 0 and move(0, 0)
            // leaves the order unchanged.
            updateMovies(movieMap);

            int pos = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof BannerRow) {
                    pos = i;
                    break;
                }
            }

            rowsAdapter.move(pos, 0);
        }
    };

    /**
     * Receives source updates but ignores them; for header 42 it is the only observer.
     */
    public Observer<HashMap<Long, MovieSource>> placeholderObserver = new Observer<HashMap<Long, MovieSource>>() {

        @Override
        public void onChanged(@Nullable HashMap<Long, MovieSource> movieMap) {
        }
    };

    /**
     * Always returns false. When the first banner position is selected and the grid is not
     * shifted, it animates to banner_margin_start_first over 200 ms, starting from 0; both end and
     * cancel pin the grid at that margin.
     */
    public boolean animateBannerToStart() {
        if (bannerGrid != null && bannerGrid.getSelectedPosition() == 0 && bannerGrid.getSelectedPosition() == 0 && bannerGrid.getTranslationX() == 0) {
            bannerGrid.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getBannerGrid(MovieRowsFragment.this).setTranslationX(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    getBannerGrid(MovieRowsFragment.this).setTranslationX(contextOf(MovieRowsFragment.this).getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    getBannerGrid(MovieRowsFragment.this).setTranslationX(contextOf(MovieRowsFragment.this).getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
        return false;
    }

    public static HorizontalGridView setMovieGrid(MovieRowsFragment singleton, HorizontalGridView pointer) {
        singleton.movieGrid = pointer;
        return pointer;
    }

    public static void updateMoviesOf(MovieRowsFragment singleton, HashMap movieMap) {
        singleton.updateMovies(movieMap);
    }

    /**
     * Reconciles rows with the map in three passes: removal of rows for vanished keys, insertion
     * of rows for new keys, and a refresh of every row's items.
     */
    public final void updateMovies(HashMap<Long, MovieSource> movieMap) {

        // A null map or an adapter not yet built leaves the rows untouched.
        if (movieMap == null || rowsAdapter == null)
            return;

        //clean up erased
        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (rowsAdapter.get(i) instanceof IndexedListRow) {
                long key = ((IndexedListRow) rowsAdapter.get(i)).getId();
                // Only non-negative row ids are checked against the map, so rows with negative ids
                // survive every update.
                if (key >= 0 && !movieMap.containsKey(key)) {
                    rowsAdapter.removeItems(i, 1);
                    // check the row that moved into this index
                    i--;
                }
            }
        }


        //recycle row data
        HashMap<Long, Integer> rowMap = new HashMap<>();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            try {

                if (rowsAdapter.get(i) instanceof IndexedListRow) {
                    long key = ((IndexedListRow) rowsAdapter.get(i)).getId();
                    rowMap.put(key, i);
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        Log.w("~~~", "RowsAdapter data film " + movieMap.size());
        // The sorted order decides where new rows go relative to rows that already exist.
        ArrayList<MovieSource> sortList = MovieDownloadStore.sortSources(context, movieMap);
        if (sortList != null){

            Log.w("~~~", "RowsAdapter sortedList film " + sortList.size());

            int[] spots = new int[sortList.size()]; //new list position after changes
            for (int j = 0; j < sortList.size(); j++) {
                Long key = sortList.get(j).key.id;
                if (rowMap.containsKey(key)) {
                    int currentPos = rowMap.get(key);
                    spots[j] = currentPos;
                } else {
                    //append missed rows
                    spots[j] = -1;
                }
            }

            // The insertion point just after the last existing row seen in sorted order. With rows
            // [A] and sorted [B, A], spots is [-1, 0]: B is inserted at 0, A's spot becomes 1, and
            // the point moves to 2.
            int prevMoviesListPosition = 0;
            for (int i = 0; i < sortList.size(); i++) {
                if (spots[i] == -1) {

                    MovieSource listSource = sortList.get(i);
                    // Each new row gets its own item adapter, with one FilmLauncher per card; a
                    // null card list gives an empty row.
                    ArrayObjectAdapter horizon = new ArrayObjectAdapter(presenterSelector);
                    if (listSource.cards != null) {
                        ArrayList<Object> arrayList = new ArrayList<>();
                        for (MovieCard movie : listSource.cards)
                        {
                            arrayList.add(new FilmLauncher(movie));
                        }
                        horizon.addAll(0, arrayList);
                    }

                    //if movie's list used in settings
                    boolean shouldBeAdded = headerTitle.isEmpty()
                            || headerTitle.equalsIgnoreCase(listSource.title)
                            || headerTitle.equalsIgnoreCase(String.valueOf(
                            listSource.code));
                    // These header rules override the title test: 43 keeps only "FO" sources, 44
                    // only "F" sources (both when the title is empty), and 40 keeps every source.
                    if (headerId == 43 && headerTitle.isEmpty()) {
                        shouldBeAdded = listSource.key.type.equalsIgnoreCase("FO");
                    } else if (headerId == 44 && headerTitle.isEmpty()) {
                        shouldBeAdded = listSource.key.type.equalsIgnoreCase("F");
                    } else if (headerId == 40) {
                        shouldBeAdded = true;
                    }

                    if (shouldBeAdded) {
                        // "FO" sources get the cloud icon; any other type gets the manual icon.
                        rowsAdapter.add(prevMoviesListPosition, new IndexedListRow(new HeaderItem2(listSource.key.id, listSource.title, listSource.description,
                                listSource.key.type.equals("FO")? R.drawable.ic_menu_movie_cloud
                                :R.drawable.ic_menu_movie_manual), horizon, 2, Integer.MAX_VALUE));

                        //fix positions
                        for (int k = i + 1; k < sortList.size(); k++) {
                            if (spots[k] > -1)
                                spots[k]++;
                        }

                        prevMoviesListPosition++;
                    }
                } else {
                    // An existing row moves the insertion point to just after itself, so the next
                    // new source follows it.
                    prevMoviesListPosition = spots[i] + 1;
                }
            }
        }

        // Notifies each row's item adapter over its full range, so bound cards rebind with current
        // data.
        for (int j = 0; j < rowsAdapter.size(); j++) {
            ListRow list = (ListRow) rowsAdapter.get(j);
            if (list != null) {
                list.getAdapter().notifyItemRangeChanged(0, list.getAdapter().size());
            }
        }

        Log.w("~~~", "RowsAdapter End build " + rowsAdapter.size());
    }

    /**
     * Selects the position only when it differs, avoiding redundant selection changes.
     */
    public void setMovieSelectedPosition(int pos) {
        if (movieGrid != null && movieGrid.getSelectedPosition() != pos) {
            movieGrid.setSelectedPosition(pos);
        }
    }

    /**
     * Always returns false. At banner position 0 it restarts the five-second auto-scroll delay. If
     * a banner item is selected and the grid sits at the start margin, it waits 200 ms, then
     * animates the grid back to 0 over 400 ms.
     */
    public boolean onBannerFocused() {

        if (bannerGrid != null && bannerGrid.getSelectedPosition() == 0) {
            // Temporarily stop autoscrolling
            handler.removeCallbacks(autoScrollRunnable); // Remove any existing callbacks to prevent
            handler.postDelayed(autoScrollRunnable, 5000); // Restart the autoscroll after 5 seconds

            if (selectedItem instanceof BannerItem
                    && bannerGrid.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)) {
                handler.postDelayed(() -> bannerGrid.animate()
                        .translationX(0)
                        .setDuration(400)
                        .setListener(new BannerAnimationListener(MovieRowsFragment.this)).start(), 200);
            }
        }
        return false;
    }

    /**
     * The header item id is used by default. A SettingHeaderItem's Pair payload overrides the id
     * with its first element and supplies the title from its second element's toString.
     */
    public static Fragment newInstance(boolean playing, HeaderItem headerItem) {


        MovieRowsFragment fragment = new MovieRowsFragment();
        Bundle args = new Bundle();
        args.putBoolean("player_activate", playing);
        args.putInt(ARG_HEADER_ID, (int) headerItem.getId());
        if (headerItem instanceof SettingHeaderItem) {
            args.putInt(ARG_HEADER_ID, (Integer) ((Pair) ((SettingHeaderItem) headerItem).getPayload()).first);
            args.putString(ARG_HEADER_TITLE, ((Pair) ((SettingHeaderItem) headerItem).getPayload()).second.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

}
