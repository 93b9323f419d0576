/*
 * Builds a single-column leanback grid filled with forty placeholder channel cards and ties its
 * clicks to the main activity. onCreate sets up the presenter and adapter only while no adapter
 * exists, then fills the placeholders and applies an optional starting selection. After that it
 * always reports the data as ready to the host. onViewCreated sets padding, spacing and alignment
 * from dimension resources. The selection listener keeps the last selected item for
 * getSelectedItem, while wrapSelection and focusLastItem move the selection to either end of the
 * list.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.View;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelListFragment extends AbstractGridFragment {

    public VerticalGridPresenter gridPresenter;
    public ArrayObjectAdapter adapter;
    public ContentItem selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a recreated fragment that still holds its adapter from building the
        // grid and the placeholders a second time.
        if (adapter == null) {
            setupGrid();
            addPlaceholderItems();
            int selectedChannel = getArguments().getInt("init_channel", -1);
            // An absent "init_channel" gives -1 and skips the selection; with forty placeholders,
            // only positions 0 through 39 are applied.
            if (selectedChannel > -1 && selectedChannel < getAdapter().size()) {
                setSelectedPosition(selectedChannel, false);
            }
        }
        getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int bannerAndMargin = getResources().getDimensionPixelOffset(R.dimen.card_base_logo_height) +
                getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin);
        applyGridTopPadding(getResources().getDimensionPixelOffset(R.dimen.abstract_grid_top_padding));
        setHorizontalPadding(getResources().getDimensionPixelOffset(R.dimen.correct_grid_channel_wide_padding));
        BaseGridView gridview = getGridView();
        if (gridview != null) {
            gridview.setVerticalMargin(getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin));
        }
        // The offset is twice the sum of the two dimensions; for example, 100 px plus 10 px gives
        // 220 px.
        setAlignmentOffset(bannerAndMargin * 2, 2);
    }

    public final void addPlaceholderItems() {
        ArrayList<ContentItem> items = new ArrayList<>();
        // Ids run from 1 to 40, one more than each item's index, and every item takes its title
        // from the "caption" argument.
        for (int i = 0; i < 40; i++) {
            ContentItem item = new ContentItem(ContentItem.ItemType.CHANNEL_WIDE);
            item.setTitle(getArguments().getString("caption"));
            item.setId(i + 1);
            items.add(item);
        }
        // Adding at index 0 places the placeholders before anything already in the adapter. The
        // adapter must already exist, so setupGrid has to run first.
        adapter.addAll(0, items);
    }

    public ContentItem getSelectedItem() {
        return selectedItem;
    }

    public boolean wrapSelection() {
        BaseGridView grid = getGridView();
        // With 40 items, a selection at position 39 jumps back to 0 and returns true; any earlier
        // position is left alone and returns false.
        if (grid != null && grid.getSelectedPosition() >= adapter.size() - 1) {
            grid.setSelectedPosition(0);
            return true;
        }
        return false;
    }

    public View focusLastItem() {
        BaseGridView grid = getGridView();
        // The grid itself is returned, or null when there is no grid view yet; an empty adapter
        // leaves the selection unchanged.
        if (grid != null && adapter != null && adapter.size() > 0) {
            grid.setSelectedPosition(adapter.size() - 1);
        }
        return grid;
    }

    public final void setupGrid() {
        gridPresenter = new VerticalGridPresenter(2);
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);
        ContentPresenterSelector selector = new ContentPresenterSelector(getActivity());
        adapter = new ArrayObjectAdapter(selector);
        setAdapter(adapter);
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The cast assumes the fragment is hosted by ActivityMain.
                ActivityMain activity = ((ActivityMain) getActivity());

                activity.setPanelsVisible(false, true);
                activity.focusPlayer();
            }
        });
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only ContentItem items update the selection, and the last one is kept when something
                // else is selected.
                if (item != null && item instanceof ContentItem) {
                    selectedItem = (ContentItem) item;
                }
            }
        });
    }

}
