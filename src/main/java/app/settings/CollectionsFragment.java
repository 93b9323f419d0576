/*
 * Leanback rows fragment that builds a single row of channel categories or channels for one header
 * of the browse screen. newInstance packs a player flag and the header's id and title into the
 * arguments. onCreate reads them, sets up the presenter selector and the row adapter, fills the
 * adapter through populateRows and tells the host that the data is ready. The row presenter
 * records the bound row's grid view, which selectPosition later uses to move the selection.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CollectionsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

	public static String ARG_HEADER_ID = "header_id";
	public static String ARG_HEADER_TITLE = "header_title";
	public boolean playerActivate = false;
	/**
	 * These defaults stay when no header id argument is given: headerId -1 and an empty title.
	 * With that title, populateRows adds no row.
	 */
	public int headerId = -1;
	public String headerTitle = "";
	public int topPadding;
	public HorizontalGridView gridView;

	public ArrayObjectAdapter rowsAdapter;
	public ContentPresenterSelector presenterSelector;
	public Context context = null;

	public static Fragment newInstance(boolean itemActivate, HeaderItem header) {
		Fragment fragment = new CollectionsFragment();

		Bundle args = new Bundle();
		args.putBoolean("player_activate", itemActivate);
		args.putInt(ARG_HEADER_ID, (int) header.getId());
		args.putString(ARG_HEADER_TITLE, header.getName());
		fragment.setArguments(args);

		return fragment;
	}

	public BrowseSupportFragmentCustom.MainFragmentAdapter<CollectionsFragment> mainFragmentAdapter =
			new BrowseSupportFragmentCustom.MainFragmentAdapter<CollectionsFragment>(this);

	@Override
	public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
		return mainFragmentAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selector and the context must be set before populateRows, which uses both to build
		// the row items and to read strings.
		presenterSelector = new ContentPresenterSelector(getActivity());
		presenterSelector.presenterMode = ((ActivityMain) getActivity()).getPresenterMode();
		context = getActivity();

		if (getArguments() != null) {
			playerActivate = getArguments().getBoolean("player_activate");
			if (getArguments().containsKey(ARG_HEADER_ID)) {
				headerId = getArguments().getInt(ARG_HEADER_ID);
				headerTitle = getArguments().getString(ARG_HEADER_TITLE);
			}
		}

		topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
		// Rows are only built when no adapter exists yet, so this instance never fills the adapter
		// a second time.
		if (rowsAdapter == null) {
			rowsAdapter = new ArrayObjectAdapter(new SettingsRowPresenter() {

				@Override
				public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
					super.onBindRowViewHolder(holder, item);
					// Keeps the last bound row's grid view so selectPosition can act on it; until
					// a row is bound, gridView stays null.
					setGridView(CollectionsFragment.this, ((ListRowPresenter.ViewHolder) holder).getGridView());
				}
			});
			setAdapter(rowsAdapter);
			if (headerId == 81)
				populateRows();
			else
				populateRows();
		}
		// The host is only told the data is ready when the fragment is attached to one.
		if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null)
			getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());

		setOnItemViewClickedListener(new SettingsItemClickListener(getActivity(), playerActivate));
	}

	/**
	 * Static helper that assigns the grid view to the given fragment and returns it.
	 */
	public static HorizontalGridView setGridView(CollectionsFragment temp, HorizontalGridView gridViewsList) {
		return temp.gridView = gridViewsList;
	}

	@Override
	public void requestStartPosition() {
		// Resets the selection to the first item and posts the superclass's start-position
		// runnable, but only when the activity is not an ActivityMain or its currentPage is 2.
		if (!(getActivity() instanceof ActivityMain) || ((ActivityMain) getActivity()).currentPage == 2) {
			setSelectedPosition(0);
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.post(requestStartPosition);
		}
	}

	@Override
	public void setAlignment(int windowAlignOffsetTop) {
		// The passed offset is ignored; the row always aligns to topPadding from resources.
		super.setAlignment(topPadding);
	}

	public final void populateRows() {

		String typeName = context.getString(R.string.collections);
		String header = context.getString(R.string.by_channel);
		String channelAll = context.getString(R.string.channels_all);

		ChannelListLiveData listLiveData = ChannelListLiveData.isPro();
		ArrayList<Object> collectionItems = new ArrayList<>();
		ArrayList<Channel2> channelItems = listLiveData.getChannels();
		// When groups exist, the row shows an all-channels entry followed by one entry per group;
		// otherwise it falls back to individual channels.
		ArrayList<String> groupItems = listLiveData.getGroups(2, "");
		if (!groupItems.isEmpty()) {
			for (String groupName :
					groupItems) {
				collectionItems.add(new ChannelCategoryItem(groupName, R.drawable.ic_menu_channels_group));
			}
			collectionItems.add(0, new ChannelCategoryItem(channelAll, R.drawable.ic_menu_channels));
		} else {
			// Takes at most six channels and never the last one. With 10 channels, i runs from 0
			// to 5 and gives 6; with 3 channels it runs from 0 to 1 and gives 2. The all-channels
			// entry is then put in front.
			for (int i = 0; i < channelItems.size() - 1 && i <= 5; i++) {
				collectionItems.add(new ChannelItem2(channelItems.get(i), true));
			}
			collectionItems.add(0, new ChannelItem2(channelAll));
		}
		// A row needs more than the leading all entry; with only that one entry, nothing is added
		// or refreshed.
		if (collectionItems.size() > 1) {
			ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
			listRowAdapter.addAll(0, collectionItems);
			// Only the add depends on the header title matching; the refresh loop below runs
			// either way.
			if (headerTitle.equalsIgnoreCase(context.getString(R.string.all_collections))
				|| headerTitle.equalsIgnoreCase(typeName + " - " + header))
			rowsAdapter.add(rowsAdapter.size(), new IndexedListRow(
					new HeaderItem2(
							listLiveData.getHeaderId(),
							typeName + " - " + header,
							R.drawable.ic_menu_collections_bychannel
					),
					listRowAdapter, 2, Integer.MAX_VALUE));

			// Each row is cast to ListRow, and all of its items are marked changed so existing
			// views rebind with the current contents.
			for (int i = 0; i < rowsAdapter.size(); i++) {
				ListRow row = (ListRow) rowsAdapter.get(i);
				if (row != null)
					row.getAdapter().notifyItemRangeChanged(0, row.getAdapter().size());
			}
		}
	}

	public void selectPosition(int nextPlaylistId) {
		// Moves the selection only when a grid view is known and the position differs from the
		// current one.
		if (gridView != null && gridView.getSelectedPosition() != nextPlaylistId) {
			gridView.setSelectedPosition(nextPlaylistId);
		}
	}
}
