/*
 * Hosts the grid of a leanback VerticalGridPresenter inside the fragment's dock view and plugs
 * into BrowseSupportFragmentCustom through mainFragmentAdapter. The presenter must be set before
 * onViewCreated, which builds the grid view holder from it, adds it to the dock and binds the
 * adapter through updateAdapter. Selections requested earlier are kept in selectedPosition or
 * pendingSelectedPosition and applied then or in onStart. Selections that the presenter reports
 * pass through internalItemSelectedListener. It can freeze scrolling at scrollLockPosition,
 * records the position, asks the host to show its title and then calls the external listener. The
 * dock's width and left padding switch between two states chosen by an ExpandStateProvider.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildLaidOutListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Shows the grid view of a BrowseSupportFragmentCustom. To show the grid, set the GridPresenter via {@link #setGridPresenter(VerticalGridPresenter)}.
 */
public class AbstractGridFragment extends Fragment implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Calls showOrHideTitle when the first item is laid out, so the title check is retried once
     * rows exist; showOrHideTitle gives up while the selected row has no view holder.
     */
    public final OnChildLaidOutListener childLaidOutListener = new OnChildLaidOutListener() {
        @Override
        public void onChildLaidOut(ViewGroup parent, View view, int position, long id) {
            if (position == 0) {
                showOrHideTitle();
            }
        }
    };
    public VerticalGridPresenter gridPresenter;
    public VerticalGridPresenter.ViewHolder gridViewHolder;
    public ObjectAdapter adapter;
    /**
     * -1 means there is no selection to restore, and updateAdapter then skips setting a selected
     * position.
     */
    public int selectedPosition = -1;

    /**
     * Forwards the host's entrance transition state to the presenter, which is reached directly,
     * so gridPresenter must be set before the host calls this.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter(this) {
        @Override
        public void setEntranceTransitionState(boolean state) {
            AbstractGridFragment.this.setEntranceTransitionState(state);
        }

    };

    public OnItemViewClickedListener itemClickedListener;
    public OnItemViewSelectedListener externalItemSelectedListener;
    public ViewGroup gridDock;

    /**
     * When non-null, this is the item position at which scrolling freezes; setAlignment sets it.
     */
    public Integer scrollLockPosition = null;
    /**
     * Both of these are updated only while scrollLockPosition is set. previousSelectedPosition
     * starts at 0, so stepping from the first item to the second counts as sequential.
     */
    public boolean isSequentialMove = true;
    public int previousSelectedPosition = 0;


    /**
     * Stored until onStart, which selects this position with focus and then clears it.
     */
    public void setPendingSelectedPosition(int position) {
        this.pendingSelectedPosition = position;
    }

    public Integer pendingSelectedPosition;

    public ObjectAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebinds immediately when the grid view exists; otherwise onViewCreated binds the adapter
     * later.
     */
    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        updateAdapter();
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    public void setEntranceTransitionState(boolean state) {
        gridPresenter.setEntranceTransitionState(gridViewHolder, state);
    }

    /**
     * Sets the grid presenter.
     */
    public void setGridPresenter(VerticalGridPresenter gridPresenter) {
        if (gridPresenter == null) {
            throw new IllegalArgumentException("Grid presenter may not be null");
        }
        this.gridPresenter = gridPresenter;
        // The internal listener is always installed because the scroll lock and selectedPosition
        // tracking depend on it. The click listener is applied here only if it was set first, and
        // setOnItemViewClickedListener covers the other order.
        this.gridPresenter.setOnItemViewSelectedListener(internalItemSelectedListener);
        if (itemClickedListener != null) {
            this.gridPresenter.setOnItemViewClickedListener(itemClickedListener);
        }
    }

    /**
     * Sets an item clicked listener on the fragment.
     */
    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        this.itemClickedListener = listener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewClickedListener(listener);
        }
    }

    /**
     * Sets an item selection listener.
     */
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        // Only stored; internalItemSelectedListener calls it after its own handling.
        externalItemSelectedListener = listener;
    }

    /**
     * Sets the selected item position.
     */
    public void setSelectedPosition(int position, boolean smooth) {
        // Recorded even when there is no grid, so updateAdapter can apply it once the view is
        // bound.
        selectedPosition = position;
        if (gridViewHolder != null && gridViewHolder.getGridView() != null && gridViewHolder.getGridView().getAdapter() != null) {
            VerticalGridView gridView = gridViewHolder.getGridView();
            if (gridView == null) {
                return;

            }
            // This compares against the adapter's item count, so positions beyond the laid-out
            // children are applied too.
            if (gridView.getAdapter().getItemCount() > selectedPosition) {
                gridView.setSelectedPosition(position);
                // smooth only decides whether the grid also takes focus.
                if (smooth) {
                    gridView.requestFocus();
                }
            }
        }
    }

    /**
     * Reports whether the dock is expanded; onStart reads it once per start.
     */
    public interface ExpandStateProvider {
        boolean isExpanded();
    }

    public final OnItemViewSelectedListener internalItemSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (gridViewHolder == null || gridViewHolder.getGridView() == null) return;
            final BaseGridView gridView = gridViewHolder.getGridView();
            int position = gridView.getSelectedPosition();
            if (scrollLockPosition != null) {
                // Scrolling stops once the lock position is reached by stepping down one item at a time
                isSequentialMove = (position - 1) == previousSelectedPosition;
                previousSelectedPosition = position;
                // With scrollLockPosition 3, moving from 2 to 3 freezes scrolling, while moving
                // from 3 to 4, or jumping from 0 to 3, re-enables it.
                if (isSequentialMove && position == scrollLockPosition) {
                    gridView.setScrollEnabled(false);
                } else {
                    gridView.setScrollEnabled(true);
                }
            }
            // Position and title bookkeeping runs before the external listener, so that listener
            // already sees the updated selectedPosition.
            gridOnItemSelected(position);
            if (externalItemSelectedListener != null) {
                externalItemSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the leanback browse_grid_dock id that onViewCreated looks up and
        // dereferences.
        return inflater.inflate(R.layout.fragment_abstract_grid, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the holder makes updateAdapter, showOrHideTitle, setSelectedPosition and
        // getGridView skip the grid until a new view is created.
        gridViewHolder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied with focus here and cleared below, so a pending position takes effect only once.
        if (pendingSelectedPosition != null) {
            setSelectedPosition(pendingSelectedPosition, true);
            showOrHideTitle();
        }
        // The value is inverted: a provider reporting expanded leads to applyExpandState(false),
        // which gives a wrap-content dock with expandedPaddingLeft.
        if (expandStateProvider != null) applyExpandState(!expandStateProvider.isExpanded());
        pendingSelectedPosition = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridDock = view.findViewById(androidx.leanback.app.R.id.browse_grid_dock);
        // Captured before any padding change so that applyExpandState(true) can restore the
        // layout's own left padding.
        dockPaddingLeft = gridDock.getPaddingLeft();
        // No holder is created when the presenter is not yet set, and setting it later does not
        // build one for this view.
        if (gridPresenter != null) {
            gridViewHolder = gridPresenter.onCreateViewHolder(gridDock);
        }
        if (gridViewHolder != null) {
            gridDock.addView(gridViewHolder.view);
            if (gridViewHolder.getGridView() != null) {
                gridViewHolder.getGridView().setOnChildLaidOutListener(childLaidOutListener);
            }
        }
        // Only a hosted grid has a fragment host to notify.
        if (mainFragmentAdapter != null && getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyViewCreated(mainFragmentAdapter);
        }
        // Binds any adapter that was set before the view existed and restores selectedPosition.
        updateAdapter();
    }


    public final void updateAdapter() {
        if (gridViewHolder != null) {
            // A holder is only created from a set presenter, and setGridPresenter never accepts
            // null, so gridPresenter is usable here.
            gridPresenter.onBindViewHolder(gridViewHolder, adapter);
            final VerticalGridView gridView = gridViewHolder.getGridView();
            if (gridView != null) {
                if (selectedPosition == -1) return;
                // Positions at or beyond the bound item count are left unapplied; with 5 items,
                // selectedPosition 5 is ignored.
                if (gridView.getAdapter().getItemCount() > selectedPosition) {
                    gridView.setSelectedPosition(selectedPosition);
                }

            }


        }
    }


    public final void showOrHideTitle() {
        if (gridViewHolder == null || gridViewHolder.getGridView() == null) return;

        VerticalGridView verticalGridView = gridViewHolder.getGridView();
        // Returns while the selected row is not laid out, and childLaidOutListener calls again
        // after layout. The title is only ever shown here, never hidden.
        if (verticalGridView.findViewHolderForAdapterPosition(selectedPosition) == null) return;
        // Only a browse fragment hosts a title; the grid opened on its own (a collection's
        // channels in ActivityPoster) has none, as notifyViewCreated above allows for.
        if (mainFragmentAdapter.getFragmentHost() == null) return;
        mainFragmentAdapter.getFragmentHost().showTitleView(true);

    }


    public final void gridOnItemSelected(int position) {
        // Only a change of position updates selectedPosition and re-checks the title.
        if (position != selectedPosition) {
            selectedPosition = position;
            showOrHideTitle();
        }
    }

    public int dockPaddingLeft;

    /**
     * Moves the top inset from the grid to its parent frame and turns off clipping there, so items
     * can draw into the padded area.
     */
    public void applyGridTopPadding(int padding) {
        View view = gridViewHolder != null ? gridViewHolder.getGridView() : null;
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            ViewGroup frame = (ViewGroup) view.getParent();
            frame.setPadding(frame.getPaddingLeft(), padding, frame.getPaddingRight(), frame.getPaddingBottom());
            frame.setClipChildren(false);
            frame.setClipToPadding(false);
        }
    }

    public int expandedPaddingLeft;

    /**
     * Needs gridDock, so call it after onViewCreated; applyExpandState(false) reuses the stored
     * value.
     */
    public void setExpandedPaddingLeft(int paddingLeft) {
        expandedPaddingLeft = paddingLeft;
        setDockPaddingLeft(paddingLeft);
    }

    public final void setDockPaddingLeft(int paddingLeft) {
        // Only the left padding changes; the other sides are kept.
        gridDock.setPadding(paddingLeft,
                gridDock.getPaddingTop(),
                gridDock.getPaddingRight(),
                gridDock.getPaddingBottom());
    }

    public ExpandStateProvider expandStateProvider;

    public void setExpandStateProvider(ExpandStateProvider expandStateProvider) {
        this.expandStateProvider = expandStateProvider;
    }

    /** Pads the grid on the left and the right; ignored before the view is created. */
    public void setHorizontalPadding(int padding) {
        VerticalGridView grid = getGridView();
        if (grid != null) {
            grid.setPadding(padding, grid.getPaddingTop(), padding, grid.getPaddingBottom());
        }
    }

    /**
     * Keeps the selected row offset pixels from the grid's edge; alignment is one of the
     * BaseGridView.WINDOW_ALIGN_* edges. Ignored before the view is created.
     */
    public void setAlignmentOffset(int offset, int alignment) {
        VerticalGridView grid = getGridView();
        if (grid != null) {
            grid.setWindowAlignmentOffset(offset);
            grid.setWindowAlignment(alignment);
        }
    }

    public VerticalGridView getGridView() {
        return gridViewHolder != null ? gridViewHolder.getGridView() : null;
    }

    /**
     * true gives a full-width dock with the layout's original left padding, and false gives a
     * wrap-content dock with expandedPaddingLeft; ignored before the view exists.
     */
    public void applyExpandState(boolean isExpand) {
        if (gridDock == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gridDock.getLayoutParams();
        if (isExpand) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setDockPaddingLeft(dockPaddingLeft);
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setDockPaddingLeft(expandedPaddingLeft);
        }
        // Reassigning the params and requesting layout makes the width change take effect.
        gridDock.setLayoutParams(lp);
        gridDock.requestLayout();
    }

    public void setAlignment(int gridTop, int maxPos) {
        // Stored even without a view so the scroll lock works once selections arrive.
        scrollLockPosition = maxPos;
        BaseGridView gridView = gridViewHolder != null ? gridViewHolder.getGridView() : null;
        if (gridView != null) {
            // Item offset 0 percent is the item's top edge. With low-edge window alignment at
            // gridTop pixels and the percent disabled, the selected item's top is held gridTop
            // pixels from the grid's top, padding included.
            gridView.setItemAlignmentOffsetPercent(0);
            gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
            gridView.setWindowAlignmentOffset(gridTop);
            gridView.setWindowAlignmentOffsetPercent(BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
            gridView.setItemAlignmentOffsetWithPadding(true);
        }
    }

}
