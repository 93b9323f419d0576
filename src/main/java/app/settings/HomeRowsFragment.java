/*
 * Builds the home screen's row list, which here holds one banner row, and keeps that banner
 * rotating. onCreate sets up the presenters and the rows adapter. rebuildRows refills the rows and
 * restarts a 5000 ms rotation on the shared handler. The banner row's presenter stores its grid
 * view in rowGrid when it binds. The focus and shift methods slide that grid between 0 and the
 * banner_margin_start_first offset, depending on which banner is selected and whether the parent
 * fragment shows headers. onDestroy clears the handler, which ends the rotation.
 */
package app.settings;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class HomeRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Presenter for IndexedListRow rows; the banner row gets its own anonymous presenter instead.
     */
    public ProfileRowPresenter rowPresenter;
    /**
     * Grid of the banner row; it stays null until the banner row's presenter binds, which is why
     * the rotation and focus helpers test it before use.
     */
    public HorizontalGridView rowGrid;
    public ArrayObjectAdapter rowsAdapter;
    public ContentPresenterSelector contentSelector;
    public Object selectedItem;

    /**
     * Replaced with a new adapter on every rebuildRows; its size bounds both the rotation and
     * selectBanner.
     */
    public ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();
    /**
     * View of the last selected banner card, kept so focus can later be cleared from it or
     * returned to it.
     */
    public View selectedItemView;
    /**
     * Taken from the player_activate argument and handed to the click listener.
     */
    public boolean playerActivate = false;
    public int selectedRowIndex;
    /**
     * Set in onCreate; rebuildRows dereferences it, which works because rowsAdapter, the guard in
     * rebuildRows, is also created only in onCreate.
     */
    public Context activityContext = null;

    public Handler handler = new Handler();
    /**
     * Moves the banner grid on by one card and wraps to 0 after the last; with 3 banners and
     * position 2 selected, 3 wraps to 0. It moves only while the parent is a MainFragmentTv
     * showing headers, but it reposts itself every 5000 ms either way, so the loop runs until the
     * handler is cleared.
     */
    public Runnable bannerRotator = new Runnable() {
        @Override
        public void run() {
            if (rowGrid != null && bannerAdapter.size() > 0 && (getParentFragment() instanceof MainFragmentTv) && ((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                int position = rowGrid.getSelectedPosition() + 1;
                if (position >= bannerAdapter.size()) {
                    position = 0;
                }
                if (position == 0 && !((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                    rowGrid.setTranslationX(activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                } else {
                    rowGrid.setTranslationX(0);
                }
                rowGrid.setSelectedPositionSmooth(position);
            }
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }
    /**
     * Adapter the browse host uses to reach this fragment, built once per instance around this.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<HomeRowsFragment>(this);

    public HomeRowsFragment() {
        new ArrayObjectAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach rowsAdapter is still null, so this call returns without doing
        // anything; rows are first built in onCreate.
        rebuildRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentSelector = new ContentPresenterSelector(getActivity());
        ActivityMain activityMain = (ActivityMain) getActivity();
        contentSelector.resultRowSource = ActivityMain.getSource();
        // Any change the content selector reports rebuilds every row.
        contentSelector.contentSelectorListener = c -> {

            rebuildRows();
        };
        new ArrayObjectAdapter(contentSelector);
        activityContext = getActivity();

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();

        rowPresenter = new ProfileRowPresenter(false, false, false);
        presenterSelector.addClassPresenter(IndexedListRow.class, rowPresenter);
        // When the banner row binds, this presenter stores its grid in rowGrid; that is the only
        // place rowGrid is set.
        presenterSelector.addClassPresenter(BannerRow.class, new ProfileRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                HomeRowsFragment.this.rowGrid = ((ListRowPresenter.ViewHolder) vh).getGridView();
            }
        });

        if (getArguments() != null) {
            playerActivate = getArguments().getBoolean( "player_activate" );
        }

        // Alignment offset for every selected item that is not a banner; banner selection resets
        // the alignment to 0.
        int index = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        selectedRowIndex = 0;
        setAlignment(0);
        // Creates and sets the adapter only when none exists, then fills it through rebuildRows.
        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(presenterSelector);
            setAdapter(rowsAdapter);
            rebuildRows();
        }
        // Tells the browse host the data is ready; this is skipped while no host is attached.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity(),playerActivate));

        // Selecting a banner shifts the grid by the first-banner margin only when banner 0 is
        // selected and headers are hidden, and it aligns the list to offset 0. Any other item is
        // aligned at the padding offset read above.
        setOnItemViewSelectedListener( (itemViewHolder, item, rowViewHolder, row) -> {
            selectedItem = item;
            if (item instanceof BannerItem) {
                if (itemViewHolder != null) {
                    selectedItemView = itemViewHolder.view;
                }
                if (rowGrid.getSelectedPosition() == 0 && !((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                    rowGrid.setTranslationX(activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                } else {
                    rowGrid.setTranslationX(0);
                }
                setAlignment(0);
                return;
            }
            setAlignment(index);
        });
    }

    @Override
    public void onDestroy() {
        // Removes the pending rotation and any delayed banner animation so that neither runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True when the remembered banner card, the vertical row list or the banner grid holds focus.
     */
    public boolean isContentFocused() {
        if (this.selectedItemView != null && this.selectedItemView.isFocused()) {
            return true;
        }
        return (getVerticalGridView() != null && getVerticalGridView().hasFocus()) || (this.rowGrid != null && this.rowGrid.hasFocus());
    }

    /**
     * Acts only when the first banner is selected and the grid is not shifted, and slides it to
     * the first-banner margin over 200 ms. The listener sets the final offset on both end and
     * cancel, so an interrupted animation still ends at the margin. Returns false in every case.
     */
    public boolean animateBannerToMargin() {
        if (this.rowGrid != null && this.rowGrid.getSelectedPosition() == 0 && this.rowGrid.getTranslationX() == 0.0f) {
            this.rowGrid.animate().
                    translationX(activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)).
                    setDuration(200).
                    setListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animator) {
                            rowGrid.setTranslationX(activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        public void onAnimationEnd(Animator animator) {
                            rowGrid.setTranslationX(activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                            rowGrid.setTranslationX(0);
                        }
                    }).
                    start();
        }
        return false;
    }



    /**
     * Acts only when the first banner is selected. It clears banner focus and restarts the 5000 ms
     * rotation countdown. If a banner item is selected and the grid sits exactly at the margin
     * offset, it slides the grid back to 0 over 400 ms after a 200 ms delay. Returns false in
     * every case.
     */
    public boolean focusBanner() {
        if (this.rowGrid != null && this.rowGrid.getSelectedPosition() == 0) {
            this.rowGrid.clearFocus();
            if (this.selectedItemView != null) {
                this.selectedItemView.clearFocus();
            }
            // Removing before posting leaves one pending rotation instead of stacking one per
            // call.
            this.handler.removeCallbacks(this.bannerRotator);
            this.handler.postDelayed(this.bannerRotator, 5000);
            if ((this.selectedItem instanceof BannerItem) && ((float)this.rowGrid.getTranslationX()) == ((float)activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))) {
                this.handler.postDelayed(() -> {
                    rowGrid.animate().translationX(0.0f).setDuration(400).setListener(new BannerAnimatorListener2(HomeRowsFragment.this)).start();
                }, 200);
            }
        }
        return false;
    }

    /**
     * Asks first for focus on the remembered banner card, then on the row list if the fragment is
     * added and its list exists.
     */
    public void focusRows() {
        if (this.selectedItemView != null) {
            this.selectedItemView.requestFocus();
        }
        if (isAdded() && getVerticalGridView() != null) {
            getVerticalGridView().requestFocus();
        }
    }

    public void setAlignment(int windowAlignOffsetFromTop) {
        super.setAlignment(windowAlignOffsetFromTop);
    }

    public int getSelectedBannerPosition() {
        // Returns 0 both when no banner grid is bound and when the first banner is selected.
        if (!isAdded() || this.rowGrid == null) {
            return 0;
        }
        return this.rowGrid.getSelectedPosition();
    }

    /**
     * true sets the grid to 0 and false sets it to the first-banner margin; the call does nothing
     * until both rowGrid and activityContext exist.
     */
    public void setBannerShifted(boolean shouldBeShifted) {
        if (this.rowGrid != null && this.activityContext != null) {
            this.rowGrid.setTranslationX(shouldBeShifted?0:activityContext.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
        }
    }

    /**
     * Only positions 1 to size-1 are accepted, so with 3 banners only 1 and 2 move the grid; 0 and
     * out-of-range values are ignored.
     */
    public void selectBanner(int position) {
        if (isAdded() && this.rowGrid != null && position > 0 && position < this.bannerAdapter.size()) {
            this.rowGrid.setSelectedPositionSmooth(position);
        }
    }

    /**
     * Clears all rows, builds a fresh banner adapter holding one banner item, adds it as the only
     * row and restarts the rotation countdown. It does nothing before onCreate has made
     * rowsAdapter.
     */
    public final void rebuildRows() {
        if (rowsAdapter != null) {
            rowsAdapter.clear();

            bannerAdapter = new ArrayObjectAdapter(contentSelector);

            List<ContentItem> items = new ArrayList<>();
            items.add(new BannerItem("(DEV) "+activityContext.getString(R.string.banner), activityContext.getString(R.string.banner), "", getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));
            for (ContentItem item: items) {
                this.bannerAdapter.add(item);
            }
            rowsAdapter.add(new BannerRow(bannerAdapter));

            // Removing first keeps exactly one rotation pending across repeated rebuilds.
            handler.removeCallbacks(bannerRotator);
            handler.postDelayed(bannerRotator, 5000);
        }
    }
}
