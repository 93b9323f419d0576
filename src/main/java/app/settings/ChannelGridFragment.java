/*
 * Shows one channel list as a single-column Leanback grid of channel cards and drives D-pad focus
 * between that grid, an optional banner panel above it and the parent's header panel. onCreate
 * builds the grid and subscribes to the live data matching listType, and each emission calls
 * loadChannels. loadChannels runs reloadChannels either on a one-thread executor or directly, and
 * the adapter swap is always posted to the shared Handler. A selection stores currentPosition and
 * focusedView and schedules a 600 ms notice to the parent; code paths cancel both select runnables
 * before reposting, so only the latest notice fires. Long-press, or a click on an expanded card,
 * opens an action panel that changes channel settings, playlist membership, numbering or order,
 * and in sort mode the up and down keys swap order values with the neighbouring card and persist
 * them.
 */
package app.settings;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelGridFragment
        extends AbstractGridFragment{
    /**
     * Created in setupGrid with a single column; the grid layout and focus zoom come from it.
     */
    public VerticalGridPresenter gridPresenter;

    /**
     * Chooses card presenters for the adapter; it is released on pause, on destroy and at the
     * start of every reloadChannels, so cards are rebuilt after each of those.
     */
    public ContentPresenterSelector presenterSelector;
    /**
     * Null until setupGrid runs in onCreate; reloadChannels, loadChannels, refreshItems and
     * refreshLastChannels return early while it is null, so nothing can be loaded before onCreate.
     */
    public ArrayObjectAdapter adapter;

    /**
     * Position to select once the grid can take it: the "init_channel" argument (-1 when absent)
     * or an index read from ChannelListLiveData; -1 means nothing is selected.
     */
    public int pendingPosition = 0;
    /**
     * Last selected row, written by the selection listener through setCurrentPosition; animation
     * end listeners read it to snap the container offset to the current row.
     */
    public int currentPosition = 0;
    /**
     * View of the last selected card, or null after a channel is played or the banner takes focus;
     * clicks are ignored while it is null, and several key handlers choose their branch on it.
     */
    public View focusedView = null;
    public Context context=null;
    /**
     * All adapter swaps and delayed selection notices are posted here, so they run on the thread
     * that created the fragment even when reloadChannels ran on the executor.
     */
    public Handler handler=new Handler();
    /**
     * Set by the sort action and cleared by resetSortMode; while it is true, up and down move the
     * selected channel and left and right only show the sort toast.
     */
    public boolean sortMode=false;
    /**
     * Picks the source in reloadChannels: 0 and 10 go through refreshLastChannels, 1 is all
     * channels, 5 a group, 9 favourites, 11 hidden channels, 12 the channels in the arguments, and
     * 2–4 and 6–8 are queried by type, name and sublist.
     */
    public int listType;
    /**
     * Passed with listType and subList to SettingsStore and ActivityPoster so the same list can be
     * restored later.
     */
    public String listName;
    /**
     * Empty string when the arguments hold no "sublist" key.
     */
    public String subList;

    /**
     * Last selected card; the listener only stores ChannelItem instances here, which is why later
     * code casts it to ChannelItem.
     */
    public ContentItem selectedItem;

    /**
     * Created anew in onViewCreated for every list but added to the layout only for list type 1 on
     * beta builds; hasBanner reports whether its area is visible.
     */
    public HomeRowsFragment bannerPanel =null;

    /**
     * Becomes true once a start position has been applied; processDpadRight sends focus to the
     * banner instead of the grid while this is false and a banner is shown.
     */
    public boolean focusRestored=false;

    /**
     * Reports the selected position to the parent MainFragmentTv. The nested unbraced ifs each
     * guard the next: the activity's screenState must not be 1, the fragment must be added with a
     * grid, and the grid must be focused or a card remembered.
     */
    public Runnable delayedSelectRunnable = ()->{
        if (ChannelGridFragment.this.getActivity()instanceof ActivityMain && ((ActivityMain)ChannelGridFragment.this.getActivity()).screenState !=1)
        if(ChannelGridFragment.this.isAdded() && ChannelGridFragment.this.getGridView()!=null && (ChannelGridFragment.this.getGridView().isFocused() || focusedView!=null))
        if (ChannelGridFragment.this.getParentFragment() instanceof MainFragmentTv){
            // An empty adapter has no valid selected position to report.
            if (adapter==null || adapter.size()==0)return;
            ((MainFragmentTv) ChannelGridFragment.this.getParentFragment()).onChannelSelected(getGridView().getSelectedPosition());
        }
    };


    /**
     * Same report as the delayed one but without the focus check; it is posted right away after an
     * action changes a channel in place, so the parent refreshes immediately.
     */
    public Runnable selectRunnable = ()->{
        if (ChannelGridFragment.this.getActivity()instanceof ActivityMain && ((ActivityMain)ChannelGridFragment.this.getActivity()).screenState !=1)
        if(ChannelGridFragment.this.isAdded() && ChannelGridFragment.this.getGridView()!=null)
        if (ChannelGridFragment.this.getParentFragment() instanceof MainFragmentTv){
            if (adapter==null || adapter.size()==0)return;
            ((MainFragmentTv) ChannelGridFragment.this.getParentFragment()).onChannelSelected(getGridView().getSelectedPosition());
        }
    };

    public  OnItemViewSelectedListener itemSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Other item types leave the selection state untouched.
            if (item instanceof ChannelItem) {
                selectedItem = (ContentItem) item;

                setCurrentPosition(ChannelGridFragment.this, getGridView().getSelectedPosition());

                // Only a real card view is remembered; removing both runnables before posting
                // means that during fast scrolling only the row reached last is reported, 600 ms
                // after the key presses stop.
                if (itemViewHolder!=null){
                    focusedView=itemViewHolder.view;

                    getHandler(ChannelGridFragment.this).removeCallbacks(delayedSelectRunnable);
                    getHandler(ChannelGridFragment.this).removeCallbacks(selectRunnable);
                    getHandler(ChannelGridFragment.this).postDelayed(delayedSelectRunnable,600);
                }

                // On the first row the container is reset to the banner-showing offset when the
                // header panel is open or the banner has focus; otherwise it follows the row.
                // Example: row 0 with headers showing gives animateContainer(-1) and translation
                // 0, while row 3 falls through to the banner-height shift.
                if (getCurrentPosition(ChannelGridFragment.this)==0 ){
                    if ((getParentFragment() instanceof MainFragmentTv && ((MainFragmentTv)getParentFragment()).isShowingHeaders())
                        || bannerPanel.isContentFocused())
                    animateContainer(-1);
                    else animateContainer(getCurrentPosition(ChannelGridFragment.this));
                }else
                    animateContainer(getCurrentPosition(ChannelGridFragment.this));

            }
        }
    };

    /**
     * Shows the empty-list text with the no-source message; the EPG observer in reloadChannels
     * posts it 1 s late when no playlist source exists.
     */
    public Runnable showNoSourceRunnable = ()->{
        if (getActivity()!=null){
        TextView textEmpty= getActivity().findViewById(R.id.text_empty);
        if (textEmpty != null) {
            textEmpty.setVisibility(View.VISIBLE);
            textEmpty.setText(getString(R.string.no_channel_source));
        }
    }};

    /** Reloads the list after a channel setting changed. */
    public Runnable refreshRunnable = () -> reloadChannels();

    /** Hides the empty-list message again. */
    public Runnable clearRunnable = () -> {
        // The text view belongs to the activity layout, so the activity is required to reach it.
        if (getActivity() != null) {
            View textEmpty = getActivity().findViewById(R.id.text_empty);
            if (textEmpty != null) {
                textEmpty.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same text view with the plain empty message, posted 1 s late when sources exist but the list
     * has no channels.
     */
    public  Runnable showEmptyRunnable = ()->{
        if (getActivity()!=null){
        TextView textEmpty= getActivity().findViewById(R.id.text_empty);
        if (textEmpty != null) {
            textEmpty.setVisibility(View.VISIBLE);
            textEmpty.setText(getString(R.string.empty));
        }
    }};

    /**
     * One worker thread for reloads; loadChannels replaces it before each background reload, and
     * onDestroy shuts it down and sets it to null.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragmentGridListChannel","onCreate");
        // Kept for the action handlers, dialogs and drawables that run later.
        context=getActivity();
        // The arguments must be set, as every newInstance overload does; without them
        // getArguments() returns null and these reads fail.
        listType=getArguments().getInt("TYPElist");
        listName=getArguments().getString("list");
        if (getArguments().containsKey("sublist")) {
            subList =getArguments().getString("sublist");
        } else {
            subList ="";
        }

        // The grid is built once per instance; "init_channel" defaults to -1, which skips the
        // initial selection.
        if (adapter== null){
            setupGrid();
            pendingPosition = getArguments().getInt("init_channel", -1);
            setContainerOffset(pendingPosition);
            if (pendingPosition>-1 && pendingPosition<getAdapter().size()) setSelectedPosition(pendingPosition, false);
        }

        // The fragment is the lifecycle owner, so loadChannels runs once the fragment is started
        // with a value present and again on each later change, and stops when the fragment is
        // destroyed.
        if(listType==0) {
            RecentItemsLiveData.getInstance().observe(this, channels -> loadChannels());
        } else if (listType==10){
            PlaylistLiveData.getInstance().observe(this, channelItems->loadChannels());
        }else ChannelListLiveData.getInstance().observe(this, channels -> loadChannels());
        // Tells the hosting browse fragment that this page has its data, but only when a host is
        // attached.
        if (this.getMainFragmentAdapter()!=null && this.getMainFragmentAdapter().getFragmentHost() != null) {
            this.getMainFragmentAdapter().getFragmentHost().notifyDataReady(this.getMainFragmentAdapter());
        }

    }
    @Override
    public void onDestroy() {
        // Cards are released before the fragment goes, and shutdownNow interrupts a reload that
        // may still be running on the worker.
        if (presenterSelector!=null){
            presenterSelector.release();
        }
        for(int i = 0; i < adapter.size(); i++)
        {
            Object item=adapter.get(i);
            if (item instanceof ChannelItem) ((ChannelItem)item).release();
        }
        if (executor != null) executor.shutdownNow();
        executor=null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Presenters are released and the empty-list text hidden, so another page does not show
        // this list's message.
        super.onPause();
        releasePresenters();
        if (getActivity() != null) {
            getActivity().findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
        }
        if (presenterSelector!=null){
            presenterSelector.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState !=2) return;

        // The empty statement skips all focus work when there is no MainFragmentTv parent or its
        // header panel is showing.
        if (!(getParentFragment() instanceof MainFragmentTv) || ((MainFragmentTv)getParentFragment()).isShowingHeaders())  ;
        else
           if( hasBanner() && bannerPanel.isContentFocused()){
            if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState ==2)
                bannerPanel.focusBanner();
           }else
        if (focusedView!=null) {
            getGridView().requestFocus();
            setSelectedPosition(currentPosition, true);
            handler.removeCallbacks(delayedSelectRunnable);
            handler.removeCallbacks(selectRunnable);
            handler.postDelayed(delayedSelectRunnable,600);
        }
        // With false, notifyAdapter leaves the cards unchanged.
        notifyAdapter(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("FragmentGridListChannel","onViewCreated");
        // A new banner fragment is made every time the view is created, so its state does not
        // survive view recreation.
        bannerPanel=new HomeRowsFragment();

        // The banner appears only for list type 1 on beta builds; the empty-list text then moves
        // down by two thirds of the banner height, for example 200 px for a 300 px banner, so it
        // sits below the banner.
        if (listType==1 && DeviceInfo.isBetaBuild()){
            getView().findViewById(R.id.banners).setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().add(R.id.banners, bannerPanel).commit();
            getActivity().findViewById(R.id.text_empty).setTranslationY(getView().findViewById(R.id.banners).getLayoutParams().height*2/3);
        }else {
            getView().findViewById(R.id.banners).setVisibility(View.GONE);
            getActivity().findViewById(R.id.text_empty).setTranslationY(0);
        }

        // Card logo height plus vertical item margin; the grid alignment offset is twice this sum.
        int indent=getResources().getDimensionPixelOffset(R.dimen.card_base_logo_height)+getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin);
        applyGridTopPadding(getResources().getDimensionPixelOffset(R.dimen.abstract_grid_top_padding));
        setHorizontalPadding(getResources().getDimensionPixelOffset(R.dimen.correct_grid_channel_wide_padding));

        setAlignmentOffset(2*indent,2);
        final VerticalGridView grid= getGridView();
        if (grid!=null) {
            grid.setVerticalMargin(getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin));
            // Outside MainFragmentTv the start-focus setup below is skipped.
            if (!(getParentFragment() instanceof MainFragmentTv)) return;
            // Three start cases: headers hidden with a channel playing selects that channel's
            // index (the current index under the hidden-channels header, the selected index
            // otherwise); headers hidden with nothing playing goes to the banner or row 0; headers
            // showing selects row 0 without taking focus.
            if (!((MainFragmentTv)getParentFragment()).isShowingHeaders() && ((MainFragmentTv)getParentFragment()).hasPlayingChannel()
            ){
                if (((MainFragmentTv)getParentFragment()).getSelectedHeaderName().equalsIgnoreCase(getString(R.string.channels_hide))){
                    pendingPosition= ChannelListLiveData.getInstance().getCurrentIndex();
                }else {
                    pendingPosition = ChannelListLiveData.getInstance().getSelectedIndex();
                }
                currentPosition=pendingPosition;

                setContainerOffset(currentPosition);

                // Deferred to a later main-thread message so the grid is attached when the
                // selection is applied; getChildAt(0) is the first attached child view, which may
                // not be the selected card.
                handler.post(()-> {
                    if (pendingPosition>-1) {
                        focusRestored=true;
                        focusedView=grid.getChildAt(0);
                        grid.setSelectedPosition(pendingPosition);
                        // Focus is taken only on main screen state 2, so other screens keep their
                        // focus.
                        if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState ==2) grid.requestFocus();
                        setContainerOffset(pendingPosition);
                    }
                });
            }else if (!((MainFragmentTv)getParentFragment()).isShowingHeaders()) handler.post(()-> {
                if (grid !=null) {
                    if (hasBanner()){
                        requestBanner();
                        setContainerOffset(-1);
                    }
                    else {
                        focusRestored = true;
                        focusedView = grid.getChildAt(0);
                        grid.setSelectedPosition(0);
                        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenState == 2)
                            grid.requestFocus();
                        setContainerOffset(0);
                    }
                }
                }
            );
            else handler.post(()-> {
                if (grid !=null) {
                    focusedView = grid.getChildAt(0);
                    grid.setSelectedPosition(0);
                }
            }
            );
        }

    }

    /**
     * Builds a fresh card list from the source chosen by listType and hands the adapter swap to
     * the handler; it can run on the executor thread or on the main thread. It quits when the
     * adapter is missing or the fragment is not attached.
     */
    public final void reloadChannels(){
        if (adapter==null) return;
        if (!isAdded() || isDetached() || isRemoving()) return;
        presenterSelector.release();
        Log.w("FragmentGridListChannel","refreshData "+listType);
        // Types 0 and 10 fill the adapter inside refreshLastChannels and leave virtualChannelsList
        // empty here, so the empty branch below also runs for them; its observer then hides the
        // message once the adapter has cards.
        List<ContentItem> channelsList = new ArrayList<ContentItem>();
        ArrayList<Channel2> virtualChannelsList=new ArrayList<>();
        switch (listType){
            case 0:
                refreshLastChannels(ChannelListLiveData.getInstance().getLastChannels());
                break;
            case 1:
                virtualChannelsList=ChannelListLiveData.getInstance().getAllChannels();
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                virtualChannelsList = ChannelListLiveData.getInstance().getChannels(listType, listName, subList);
                break;
            case 5:
                virtualChannelsList=ChannelListLiveData.getInstance().getGroupChannels(listName);
                break;
            case 9:
                virtualChannelsList=ChannelListLiveData.getInstance().getFavorites();
                break;
            case 10:
                refreshLastChannels(PlaylistLiveData.getInstance().getValue());
                break;
            case 11:
                virtualChannelsList=ChannelListLiveData.getInstance().getHiddenChannels();
                break;
            case 12:
                // newInstance stores an ArrayList<Channel2> under "channels" for type 12, so the
                // cast matches what was put in.
                virtualChannelsList=(ArrayList<Channel2>) getArguments().getSerializable("channels");
                break;
        }
        Log.w("FragmentGridListChannel","refreshData virtualChannelsList="+virtualChannelsList.size());
        if (!virtualChannelsList.isEmpty()) {
                handler.post(()-> {
                    if (getActivity()!=null){
                        getActivity().findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
                    }
                });
                // Iterates over a copy, so the list held by the live data is not walked while a
                // card is built for each channel.
                ArrayList<Channel2> virtualChannelsListCopy=new ArrayList<>(virtualChannelsList);

                for (Channel2 channel : virtualChannelsListCopy) {
                    channelsList.add(new ChannelItem(channel));
                }

                // Cards match when their channel keys are equal, and pairs that are not both
                // channel cards also count as the same; contents never count as equal, so every
                // matched card is rebound.
                DiffCallback<Object> mDiffCallback = new DiffCallback<Object>() {
                    @Override
                    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
                            return ((ChannelItem) oldItem).getChannel().getKey().equals(((ChannelItem) newItem).getChannel().getKey());
                        }
                        return true;
                    }

                    @Override
                    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        return false;
                    }
                };

                Log.w("FragmentGridListChannel","refreshData done size="+(channelsList==null?0:channelsList.size()));
                if (handler==null)handler=new Handler();
                // The swap, the full-range rebind and the entry animation run together on the
                // handler thread, so the adapter is not changed from the worker thread.
                handler.post(()-> {
                    adapter.setItems(channelsList, mDiffCallback);
                    adapter.notifyArrayItemRangeChanged(0, adapter.size());
                    startEntryAnimation();
                });

        } else{
            if (handler==null)handler=new Handler();
            // Shows the empty text right away and then lets the EPG list state decide which
            // message stays.
            handler.post(()-> {
                if (getActivity() != null) {
                    TextView textEmpty = getActivity().findViewById(R.id.text_empty);
                    textEmpty.setVisibility(View.VISIBLE);
                    // a group list is loaded on demand when no loading work is running
                    if (listType == 5 && !EpgLiveList.getInstance().isRunning(ChannelWork.TAG) && !EpgLiveList.getInstance().isRunning("LoaderWork") && !EpgLiveList.getInstance().isRunning("SourceCheckerWork"))
                        ChannelListLiveData.getInstance().loadGroup(listName);
                                  // Drops the observer added by an earlier reload, so repeated
                                  // reloads do not stack observers on the same list.
                                  EpgLiveList.getInstance().removeObservers(ChannelGridFragment.this);
                                  // Each emission cancels pending delayed messages first. Data
                                  // with no cards shows "loading"; empty data with no cards shows,
                                  // after 1 s, the no-source or the empty message depending on
                                  // playlist sources; null data shows no-source only when there
                                  // are no cards and no sources; otherwise the text is hidden.
                                  EpgLiveList.getInstance().observe(ChannelGridFragment.this, xModels -> {
                                handler.removeCallbacks(showNoSourceRunnable);
                                handler.removeCallbacks(showEmptyRunnable);
                                if (xModels != null) {
                                    if (!xModels.isEmpty() && adapter.size() < 1) {
                                        textEmpty.setVisibility(View.VISIBLE);
                                        textEmpty.setText(getString(R.string.loading));
                                    } else if (xModels.isEmpty() && adapter.size() < 1) {
                                        textEmpty.setVisibility(View.VISIBLE);
                                        if (!BaseDbHelper.hasPlaylistSources(getActivity())) {
                                            handler.postDelayed(showNoSourceRunnable, 1000);
                                        } else {
                                            handler.postDelayed(showEmptyRunnable, 1000);
                                        }
                                    } else
                                        textEmpty.setVisibility(View.INVISIBLE);
                                } else {
                                    if (adapter.size() < 1 && !BaseDbHelper.hasPlaylistSources(getActivity())) {
                                        textEmpty.setVisibility(View.VISIBLE);
                                        handler.postDelayed(showNoSourceRunnable, 1000);
                                    } else
                                        textEmpty.setVisibility(View.INVISIBLE);
                                }

                            });
                        }
                    }
                );
        }
        }


    public final void setupGrid() {
        // The constructor argument is the Leanback focus zoom factor; with one column each row
        // holds one card.
        gridPresenter = new VerticalGridPresenter(2);
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);

        // Long-press on a channel card opens its action panel; other items are ignored.
        CardPresenter.OnItemLongClickListener onItemLongClicked=(view,item)->{
            if (item instanceof ChannelItem){
                showActions((ChannelItem) item);
            }
        };

        // The selector gets the long-click listener and the activity's card width, and must exist
        // before the adapter is built on top of it.
        presenterSelector= new ContentPresenterSelector(this.getActivity(),onItemLongClicked);
        presenterSelector.cardWidth =ActivityMain.getCardWidth(getActivity());
        adapter= new ArrayObjectAdapter(presenterSelector);
        setAdapter(adapter);

        // A click on a card whose epg_more view is scaled to 1.1 (the expanded state set by
        // processDpadRight) opens the actions; otherwise an enabled channel is played and a
        // disabled one shows an error toast.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelItem){
                // After a channel is played focusedView is null, so clicks do nothing until a new
                // selection sets it.
                if (focusedView==null) return;
                View epgListView=focusedView.findViewById(R.id.epg_more);
                // The exact float 1.1f is the scale target that processDpadRight animates to, so
                // it works as the expanded marker.
                if (epgListView.getScaleY()==1.1f){
                    showActions((ChannelItem) item);
                } else {
                    if(((ChannelItem)item).getChannel().isEnabled(context)){
                        // Order matters: the channel becomes current before the player opens and
                        // plays it, and the list is saved so it can be reopened; clearing
                        // focusedView and the card focus ends the grid interaction.
                        ChannelListLiveData.getInstance().setCurrentChannel(((ChannelItem)item).getChannel());
                        ActivityMain activity=((ActivityMain)getActivity());
                        activity.showPlayer(false,true);
                        activity.closeMenus();
                        activity.playChannel(((ChannelItem)item).getChannel());
                        SettingsStore.setTypeLastChannels(getActivity(), listType, listName, subList);
                        if (SettingsStore.isShowExtendedClockOnPlayer(getActivity()))getActivity().findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                        focusedView=null;
                        itemViewHolder.view.clearFocus();
                    }else ToastUtils.showError(requireContext(),R.string.toast_channel_notuse);
                }}
        });

        setOnItemViewSelectedListener(itemSelectedListener);
    }

    /**
     * Builds the action list for one channel and shows it in the right-hand panel; the listener
     * maps each action id to a settings or list change and then forwards the id to
     * ApplicationBase.performAction.
     */
    public final void showActions(ChannelItem channelItem) {
        ActivityMain activity=((ActivityMain)getActivity());

        // Channel actions come first, optional entries are inserted among them, and system actions
        // are appended at the end.
        ArrayList<GuidedAction> xActions=new ArrayList<>();
        xActions.addAll(ApplicationBase.buildChannelActions(getActivity(), channelItem.getChannel()));

        boolean customGroup= listType == 0; // type 0 is the custom channel list (ChannelListLiveData.loadCustomChannels)

        // For types 10 and 0, "set number" (620) and "sort" (630) go right after the first action
        // with id 600 or 610, or at the end when none exists. Example: ids [1, 2, 610, 96] become
        // [1, 2, 610, 620, 630, 96].
        if(listType==10 || customGroup) {
            int index=xActions.size();
            for (GuidedAction action : xActions) {
                if (action.getId() == 600L ||
                        action.getId() == 610L) {
                    index=xActions.indexOf(action)+1;
                    break;
                }
            }
            Drawable drawableSetNumber=AppCompatResources.getDrawable(context,R.drawable.ic_set_num);
            xActions.add(index,new GuidedAction.Builder(context)
                    .id(620L)
                    .icon(drawableSetNumber)
                    .title(context.getString(R.string.set_number))
                    .description(context.getString(R.string.set_number))
                    .build());
            // Moves past the inserted number entry so sort lands directly after it.
            index++;
            Drawable drawableSort=AppCompatResources.getDrawable(context, R.drawable.orb_sort);
            xActions.add(index,new GuidedAction.Builder(context)
                    .id(630L)
                    .icon(drawableSort)
                    .title(context.getString(R.string.sort))
                    .description(context.getString(R.string.sort))
                    .build());
        }
        // Type 0 also gets 675 placed before the first action with id 96 or 610. Example: [1, 2,
        // 610, 620, 630, 96] becomes [1, 2, 675, 610, 620, 630, 96].
        if(listType==0) {
            int index=xActions.size();
            for (GuidedAction action : xActions) {
                if (action.getId() == 96L ||
                        action.getId() == 610L) {
                    index=xActions.indexOf(action);
                    break;
                }
            }
            Drawable drawableRemove=AppCompatResources.getDrawable(context, R.drawable.ic_last);
            xActions.add(index,new GuidedAction.Builder(context)
                    .id(675L)
                    .icon(drawableRemove)
                    .title(context.getString(R.string.last_remove))
                    .description(context.getString(R.string.last_remove))
                    .build());
        }
        xActions.addAll(ApplicationBase.buildSystemActions(getActivity()));

        RightActionsFragment rightActionsFragment=RightActionsFragment.newInstance(xActions);
        rightActionsFragment.setChannel(channelItem.getChannel());

        rightActionsFragment.setOnActionClickedListener(action->{


            if (action.getId() == 1L) {// play the channel
                // A disabled channel only shows an error toast; otherwise the channel is made
                // current, the list saved, menus closed and playback started in the player.
                if(!channelItem.getChannel().isEnabled(activity)){
                    ToastUtils.showError(requireContext(),R.string.toast_channel_notuse);
                } else {
                    ChannelListLiveData.getInstance().setCurrentChannel(channelItem.getChannel());
                    SettingsStore.setTypeLastChannels(activity, listType , listName, subList);
                    activity.closeMenus();
                    if (SettingsStore.isShowExtendedClockOnPlayer(getActivity()))getActivity().findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                    activity.showPlayer(true, true);
                    activity.playChannel(channelItem.getChannel());
                }

            }  else if (action.getId() == 2L) {// poster of the channel
                // Pauses playback and records the list to return to before opening the channel's
                // poster screen.
                if(channelItem.getChannel()!=null) {
                    activity.pausePlayback();
                    ActivityPoster.setReturnList(listType, listName, subList);
                    ActivityPoster.start(activity, channelItem.getChannel(), ActivityMain.isPlaying(), 100, 2003);
                }
            }else if (action.getId() == 3L) {// poster of the current program
                // Opens the detail poster for the card's current program, again remembering the
                // list to return to.
                activity.pausePlayback();
                ActivityPoster.setReturnList(listType, listName, subList);
                ActivityPoster.openProgram(activity,channelItem.getChannel(), channelItem.getProgram(), ActivityMain.isPlaying(), ActivityPoster.PosterType.EPGDETAIL, 1001);
            }
            else if (action.getId() == 69L) {
                // Toggles a per-channel flag keyed by source concatenated with the lower-cased
                // name, using isRewindEnabled as the current state, marks that key as changed and
                // rebinds the card.
                boolean state = channelItem.getChannel().isRewindEnabled(context);
                SettingsStore.setShowChannelByName(context, channelItem.getChannel().source+channelItem.getChannel().getName().toLowerCase(), !state);
                SettingsStore.setChangeChannel(context, channelItem.getChannel().source+channelItem.getChannel().getName().toLowerCase(), true);
                channelItem.refresh();
            } else if (action.getId() == 660L) {
                // The card is removed when, on list 11, the channel was not hidden before, or, on
                // a non-master device, it was hidden before; otherwise it is rebound and the
                // parent informed right away. An emptied adapter triggers removalCallback.
                boolean state = channelItem.getChannel().isHidden(context);
                SettingsStore.setShowChannelEntry(context, channelItem.getChannel(), !state);
                if(getActivity()!=null && getActivity() instanceof ActivityMain )((ActivityMain)getActivity()).updateInfo();
                handler.removeCallbacks(delayedSelectRunnable);
                handler.removeCallbacks(selectRunnable);
                if ((listType == 11 && !state) || (!DeviceInfo.isMaster() && state)) {
                    adapter.remove(channelItem);
                    if(adapter.size()==0 && removalCallback!=null) removalCallback.remove();
                }else {
                    channelItem.refresh();
                    handler.post(selectRunnable);
                }
            }  else if (action.getId() == 640L) {
                // Toggles the enabled state, rebinds the card and reports the selection again at
                // once so the parent shows the new state.
                boolean state = channelItem.getChannel().isEnabled(context);
                SettingsStore.setEnableChannel(context, channelItem.getChannel(), !state);
                channelItem.refresh();
                if(getActivity()!=null && getActivity() instanceof ActivityMain )((ActivityMain)getActivity()).updateInfo();
                handler.removeCallbacks(delayedSelectRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.post(selectRunnable);
            } else if (action.getId() == 670L) {
                // Protection with a stored code must be turned off through the code dialog, whose
                // CodeCheckCallback finishes the change; in any other case the flag is toggled
                // directly.
                boolean state = channelItem.getChannel().isCodeProtected(context);
                String chCode= channelItem.getChannel().getCode(context);
                if(!chCode.isEmpty() && state) {
                    DialogUtils.showInputDialog(requireContext(), requireContext().getString(chCode.isEmpty()?R.string.set_chcode:R.string.input_chcode),channelItem.getChannel().getDisplayName(context), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER, new CodeCheckCallback(this, channelItem,state,chCode));
                }else {
                    SettingsStore.setEncryptedChannel(context, channelItem.getChannel(), !state);
                    channelItem.refresh();
                    if(getActivity()!=null && getActivity() instanceof ActivityMain )((ActivityMain)getActivity()).updateInfo();
                    handler.removeCallbacks(delayedSelectRunnable);
                    handler.removeCallbacks(selectRunnable);
                    handler.post(selectRunnable);
                }
            }else if (action.getId() == 96L) { // add to or remove from the playlist

                // Adds or removes the channel from the playlist; when the playlist becomes empty
                // after a removal or holds exactly one channel after an add, all cards are
                // rebound, otherwise only this one.
                if (PlaylistLiveData.getInstance().contains(channelItem.getChannel()))
                {
                    PlaylistLiveData.getInstance().remove(channelItem.getChannel());
                    if (PlaylistLiveData.getInstance().getChannels().size()==0)refreshItems();
                    else channelItem.refresh();
                }
                else {

                    PlaylistLiveData.getInstance().add(channelItem.getChannel());
                    if (PlaylistLiveData.getInstance().getChannels().size()==1)refreshItems();
                    else channelItem.refresh();
                }
            }else if (action.getId() == 675L) { // remove from the recent channels

                 // The RecentItemsLiveData observer set in onCreate for type 0 then reloads the
                 // list without this channel.
                 RecentItemsLiveData.getInstance().remove(channelItem.getChannel());
            }else if (action.getId() == 630L) { //sort
                // Enters sort mode, sets the sort title and shows the sort icon on the focused
                // card; the up and down handlers then move the card until resetSortMode is called.
                sortMode=true;
                if (getParentFragment()instanceof MainFragmentTv){
                    ((MainFragmentTv)getParentFragment()).setTitle(requireContext().getString(R.string.sort));
                }

                if (focusedView!=null){
                    ImageView epgListView=(ImageView) focusedView.findViewById(R.id.epg_list);
                    epgListView.setImageResource(R.drawable.ic_rigth_channel);
                    epgListView.setImageResource(R.drawable.orb_sort);
                }
                ToastUtils.showToast(getContext(),R.string.toast_sort);
            } else if (action.getId() == 620L) { // channel number
            // The dialog is prefilled with the cropped number when one is stored, or otherwise
            // with the part after the first "-", so "12-5" becomes "5".
            String chNumber= channelItem.getChannel().getNumber(context);
            if (SettingsStore.isCropped(context,channelItem.getChannel())){
               chNumber=SettingsStore.getCroppedValueNum(context,channelItem.getChannel());
            }else if(chNumber.contains("-"))chNumber=chNumber.split("-")[1];
            DialogUtils.showInputDialog(requireContext(), requireContext().getString(R.string.set_number_channel),channelItem.getChannel().getDisplayName(context), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), chNumber, InputType.TYPE_CLASS_NUMBER, new ShowNumberCallback( this, channelItem));

            } else if (action.getId() == 650L) { // channel code
            String chCode= channelItem.getChannel().getCode(context);
            // The title depends on whether a code is already set; the prefilled text is empty in
            // both cases, so an existing code is not shown.
            DialogUtils.showInputDialog(requireContext(), requireContext().getString(chCode.isEmpty()?R.string.set_thechcode:R.string.input_chcode),channelItem.getChannel().getDisplayName(context), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), !chCode.isEmpty()?"":chCode, InputType.TYPE_CLASS_NUMBER, new ChannelCodeCallback( this, channelItem, chCode));

            }

            // Runs for every action id after the branches above, so app-wide actions are handled
            // in one place.
            ApplicationBase.performAction(getActivity(),(int)action.getId());




        });

        activity.showRightActions(rightActionsFragment);
    }

    /**
     * Synchronized so two live-data emissions cannot swap the executor at the same time. With the
     * header panel open the reload runs on a fresh one-thread pool, after interrupting the
     * previous one; otherwise it runs directly on the calling thread.
     */
    public synchronized void loadChannels() {
        if (adapter == null) {
        } else if (getParentFragment() instanceof MainFragmentTv && this.isAdded() && getContext() != null && ((MainFragmentTv) getParentFragment()).isShowingHeaders()){
            if (executor != null) executor.shutdownNow();
            executor = Executors.newFixedThreadPool(1);
            // Captured so the finally block shuts down this pool even if a newer load has already
            // replaced the field.
            final ExecutorService reloadExecutor = executor;
            executor.execute(()->
                {
                    try {
                        reloadChannels();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        reloadExecutor.shutdownNow();
                    }
                }
            );}else reloadChannels();
    }

    /**
     * Also called from onPause; does nothing before setupGrid has created the selector.
     */
    public void releasePresenters() {
        if (presenterSelector!=null){
            presenterSelector.release();
        }
    }


    /**
     * A grid of the given channels (list type 12) under the given title. player_activate tells
     * whether the player was running when the grid was opened.
     */
    public static ChannelGridFragment newInstance(String title, ArrayList<Channel2> channels, boolean playerActivate)
    {
        // Without "init_channel", onCreate reads -1 and makes no initial selection; the title is
        // stored as the list name.
        ChannelGridFragment fragobject = new ChannelGridFragment();
        Bundle args = new Bundle();
        args.putInt("TYPElist", 12);
        args.putString("list", title);
        args.putSerializable("channels", channels);
        args.putBoolean("player_activate", playerActivate);
        fragobject.setArguments(args);

        return  fragobject;
    }

    /**
     * No "sublist" is stored, so onCreate uses an empty sublist; pending becomes the initial
     * selection position.
     */
    public static ChannelGridFragment newInstance(
            int type,
            String data, int pending)
    {
        ChannelGridFragment fragobject = new ChannelGridFragment();
        Bundle args = new Bundle();
        args.putInt("TYPElist", type);
        args.putString("list", data);
        args.putInt("init_channel", pending);
        fragobject.setArguments(args);

        return  fragobject;
    }

    public static ChannelGridFragment newInstance(
            int type,
            String data,
            String subdata, int pending)
    {
        // Same as the overload above, plus the sublist used for the typed channel queries.
        ChannelGridFragment fragobject = new ChannelGridFragment();
        Bundle args = new Bundle();
        args.putInt("TYPElist", type);
        args.putString("list", data);
        args.putString("sublist", subdata);
        args.putInt("init_channel", pending);
        fragobject.setArguments(args);

        return  fragobject;
    }

    /**
     * Returns true when the key was used. With a grid: a banner at position 0 moves to the next
     * banner; an open header panel hands focus to the banner or back to the grid; with the
     * EPG-list setting the card's epg_more view expands, and a second press opens the preview;
     * otherwise the preview opens directly.
     */
    public boolean processDpadRight() {

        // Other screen states of the main activity leave the key to the default handling.
        if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState !=2 ) return false;

        Log.d("FragmentGridListChannel","processDpadRight");

        if (sortMode && getContext()!=null) {
            ToastUtils.showToast(getContext(), R.string.toast_sort);
            return true;
        }
        boolean isMain=(getParentFragment() instanceof MainFragmentTv);
        // The empty statement skips grid handling when the fragment is not hosted in
        // MainFragmentTv or not attached; the trailing branch below then also fails and false is
        // returned.
        if (!isMain || !isAdded() || getContext()==null ) ;
        else
            if (getGridView()!=null ){
                if( hasBanner() && bannerPanel.isContentFocused() && bannerPanel.getSelectedBannerPosition()==0){
                bannerPanel.selectBanner(bannerPanel.getSelectedBannerPosition()+1);
                handler.removeCallbacks(delayedSelectRunnable);
                handler.removeCallbacks(selectRunnable);
            }else
            if (((MainFragmentTv)getParentFragment()).isShowingHeaders()){
                bannerPanel.focusRows();
                // With a banner and no restored focus the banner takes focus first; otherwise the
                // grid regains focus on the remembered card or its selected row, and the delayed
                // notice is rescheduled.
                if(hasBanner() && (focusedView==null || !focusRestored)){
                    focusRestored=true;
                    requestBanner();
            }else {
                getGridView().requestFocus();
                if (focusedView != null) focusedView.requestFocus();
                else setSelectedPosition(getGridView().getSelectedPosition(), true);
                handler.removeCallbacks(delayedSelectRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.postDelayed(delayedSelectRunnable, 600);
            }}else if (SettingsStore.isEpgList(getContext())){
                getGridView().requestFocus();

                if (focusedView != null) {
                    View epgListView = focusedView.findViewById(R.id.epg_more);
                    // The preview opens only when the card was already expanded and has a preview,
                    // so the first press expands and the next one opens.
                    if (selectedItem != null && epgListView.getScaleY()==1.1f
                            && ((ChannelItem) selectedItem).hasPreview())
                        openPoster();
                    epgListView.animate().scaleY(1.1f).scaleX(1.1f).setDuration(100).start();
                    epgListView.setBackground(UiHelper.createRoundedRectDrawable(ThemeColors.getSelectCardColor(context), 0));
                    // Elevation outlines need API 21 or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ViewOutlineHelper.elevate(epgListView,getResources().getInteger(R.integer.rounded_corner_focused), getResources().getInteger(R.integer.rounded_corner_unfocused), getResources().getInteger(R.integer.rounded_corner_radius_small));
                    }
                }

            }else{
                if (selectedItem!=null && ((ChannelItem)selectedItem).hasPreview())
                  openPoster();
            }
                return true;}
        else if (isMain && isAdded() && getContext()!=null){
            if( hasBanner() && bannerPanel.isContentFocused() && bannerPanel.getSelectedBannerPosition()==0){
                bannerPanel.selectBanner(bannerPanel.getSelectedBannerPosition()+1);
                return true;
            }else
            if (((MainFragmentTv)getParentFragment()).isShowingHeaders() && hasBanner()){
                bannerPanel.focusRows();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the key was used. The banner is animated back to its margin on every call
     * outside sort mode, and an expanded epg_more view is collapsed first. The header panel opens
     * only from an unexpanded card, and banner scrolling and the plain header open return false.
     */
    public boolean processDpadLeft() {
        Log.d("FragmentGridListChannel","processDpadLeft");

        if (sortMode && getContext()!=null){
            ToastUtils.showToast(getContext(),R.string.toast_sort);
            return true;
        }

        if (bannerPanel!=null)  bannerPanel.animateBannerToMargin();

        // The empty statement skips everything when there is no remembered card or the fragment is
        // not attached.
        if(!isAdded() || getContext() == null || getGridView()==null || focusedView==null) ;
        else if (getParentFragment() instanceof MainFragmentTv){

            // An epg_more view that is focused or at the 1.1 scale is collapsed to 0.9 with the
            // unfocused colour, and the key is consumed.
            if (((View)focusedView).findViewById(R.id.epg_more).isFocused() || ((View)focusedView).findViewById(R.id.epg_more).getScaleY()==1.1f){

                View my=((View)focusedView).findViewById(R.id.epg_more);
                my.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).start();
                my.setBackground(UiHelper.createRoundedRectDrawable(ThemeColors.getUnfocusedColor(context), 0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewOutlineHelper.setElevation(my,getResources().getInteger(R.integer.rounded_corner_unfocused));
                }
                return true;
            }else
            if( hasBanner() && bannerPanel.isContentFocused() && bannerPanel.getSelectedBannerPosition()>0){
                bannerPanel.selectBanner(bannerPanel.getSelectedBannerPosition()-1);
                handler.removeCallbacks(delayedSelectRunnable);
                handler.removeCallbacks(selectRunnable);
            }else
                if (SettingsStore.isEpgList(getContext()) && focusedView!=null){
                    View epgList=((View)focusedView).findViewById(R.id.epg_more);
                    if (epgList.getScaleY()==1.1f){
                        epgList.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).start();
                        epgList.setBackground(UiHelper.createRoundedRectDrawable(ThemeColors.getUnfocusedColor(context), 0));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ViewOutlineHelper.setElevation(epgList,getResources().getInteger(R.integer.rounded_corner_unfocused));
                        }
                    } else {
                        if(getActivity()!=null && getActivity() instanceof ActivityMain )((ActivityMain)getActivity()).updateInfo();
                        ((MainFragmentTv)getParentFragment()).showHeadersPanel();
                    }
                    return true;
                }else{
                if(getActivity()!=null && getActivity() instanceof ActivityMain )((ActivityMain)getActivity()).updateInfo();
                ((MainFragmentTv)getParentFragment()).showHeadersPanel();}
        }
        return false;
    }

    public final void startEntryAnimation() {
        // Plays once per fragment instance, and only while the header panel is open: the grid
        // starts 800 px to the right, fully transparent, and slides in over 300 ms after a 300 ms
        // delay.
        if (!(getParentFragment() instanceof MainFragmentTv) || !isAdded() || getContext()==null) return;
        if(!((MainFragmentTv)getParentFragment()).isShowingHeaders() || !firstLayout || getGridView() == null ) return;
              // Cleared before the animation, so later reloads skip it.
              firstLayout = false;
        getGridView().setTranslationX(800);
        getGridView().setAlpha(0);
        handler.postDelayed(() -> {
            if(getGridView() != null) {
                getGridView().animate().alpha(1).translationX(0).setDuration(300).start();
            }
        }, 300);
        // requestStartPosition does nothing unless the main activity is in screenState 2.
        requestStartPosition();

    }

    public void resetSortMode(){

        // Reports the current selection right away and puts the normal icon back on the focused
        // card; nothing happens outside sort mode.
        if (sortMode) {
            sortMode = false;
            handler.post(delayedSelectRunnable);

            if (focusedView != null) ((ImageView) focusedView.findViewById(R.id.epg_list)).setImageResource(R.drawable.ic_rigth_channel);
        }
    }
    public boolean firstLayout = true;
    /**
     * Same start-position logic as onViewCreated, but it also clears the banner shift and always
     * takes focus and schedules the notice in the two headers-hidden cases.
     */
    public void requestStartPosition() {
        if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState !=2 ) return;
        VerticalGridView grid = getGridView();
        if (grid!=null) {
            grid.setVerticalMargin(getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin));
            if (!(getParentFragment() instanceof MainFragmentTv)) return;
            if (!((MainFragmentTv)getParentFragment()).isShowingHeaders() && ((MainFragmentTv)getParentFragment()).hasPlayingChannel()
            ){
                if (((MainFragmentTv)getParentFragment()).getSelectedHeaderName().equalsIgnoreCase(getString(R.string.channels_hide))){
                    pendingPosition= ChannelListLiveData.getInstance().getCurrentIndex();
                }else {
                    pendingPosition = ChannelListLiveData.getInstance().getSelectedIndex();
                }
                currentPosition=pendingPosition;
                setContainerOffset(currentPosition);
                if (bannerPanel!=null) bannerPanel.setBannerShifted(false);
                handler.post(()-> {
                    if (pendingPosition>-1) {
                        focusRestored=true;
                        grid.setSelectedPosition(pendingPosition);
                        grid.requestFocus();
                        setContainerOffset(pendingPosition);
                        handler.removeCallbacks(delayedSelectRunnable);
                        handler.removeCallbacks(selectRunnable);
                        handler.postDelayed(delayedSelectRunnable,600);
                    }
                });
            }else if (!((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                if (bannerPanel!=null) bannerPanel.setBannerShifted(false);
                handler.post(() -> {
                            if (grid != null) {
                                if (hasBanner()) {
                                    requestBanner();
                                    setContainerOffset(-1);
                                } else {
                                    focusRestored=true;
                                    focusedView = grid.getChildAt(0);
                                    grid.setSelectedPosition(0);
                                    grid.requestFocus();
                                    setContainerOffset(0);
                                    handler.removeCallbacks(delayedSelectRunnable);
                                    handler.removeCallbacks(selectRunnable);
                                    handler.postDelayed(delayedSelectRunnable, 600);
                                }
                            }
                        }
                );
            }else handler.post(()-> {
                        if (grid != null) {
                        focusRestored=true;
                            focusedView = grid.getChildAt(0);
                            grid.setSelectedPosition(0);
                        }
                    }
            );
        }

    }

    public View selectLastItem(){
        BaseGridView my=getGridView();
        // Returns the grid even when it is null or nothing was selected.
        if (my!=null && adapter!=null && adapter.size()>0)
            my.setSelectedPosition(adapter.size()-1);
        return my;
    }

    /** Routes the D-pad keys, on press, to the moves below; true when the key was used. */
    public boolean handleKey(KeyEvent event) {
        // Only key-down events are handled; key-up returns false so the key passes on.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return handleDpadUp();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return processDpadDown();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return processDpadLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return processDpadRight();
        }
        return false;
    }

    /**
     * In sort mode every press is consumed. A card with order 5 at row 3 hands 5 to the card at
     * row 2, takes 4 itself and moves up one row. Outside sort mode, row 0 with grid focus moves
     * to the banner.
     */
    public boolean handleDpadUp() {
        Log.d("FragmentGridListChannel","processDpadUp");
        VerticalGridView my=getGridView();
        if (my!=null ){
        if (sortMode) {
            // The top row cannot move up, so the key is only consumed.
            if (my.getSelectedPosition()==0);
            else if (selectedItem!=null && selectedItem instanceof ChannelItem){
                final int itemPosition=adapter.indexOf(selectedItem);
                // A selection no longer in the adapter is consumed without change.
                if (itemPosition == -1) return true;
                Channel2 source=((ChannelItem)selectedItem).getChannel();
                // Playlist channels keep their order in the "channels" table and the playlist
                // file; other channels keep it in SettingsStore, where the neighbour is only
                // rewritten if it already has a stored order.
                boolean isLiveData= PlaylistLiveData.getInstance().contains(source);
                final SQLiteDatabase db = BaseDbHelper.getInstance(requireContext()).getReadableDatabase();
                int sPos;
                // Channels with order 0 or below do not move.
                if (source.getOrder()>0){
                    sPos=source.getOrder();
                    if (itemPosition-1>=0) {
                        Channel2 destination=((ChannelItem)adapter.get(itemPosition-1)).getChannel();
                        destination.setOrder(source.getOrder());
                        if (isLiveData){
                            // Start defining our query data
                        ContentValues values = new ContentValues();
                        values.put("order_pos", source.getOrder());
                        db.update("channels",values,"_id=?", new String[]{String.valueOf(destination.getId())});
                        }else {
                            if (SettingsStore.isChannelOrdered(context,destination))
                                SettingsStore.setChannelOrder(context,destination,source.getOrder());
                        }
                    }
                    // The moved channel's persisted order is written after its neighbour's, and
                    // the adapter move keeps the grid in step with the stored orders.
                    sPos--;
                    source.setOrder(sPos);
                    if (isLiveData){
                        // Start defining our query data
                        ContentValues values= new ContentValues();
                        values.put("order_pos",sPos);
                        db.update("channels",values,"_id=?", new String[]{String.valueOf(source.getId())});
                        FileStore.savePlaylistFromChannels(source.sourceId);
                    }else {
                        SettingsStore.setChannelOrder(context,source,sPos);
                    }
                    adapter.move(itemPosition, itemPosition-1);
                }

            }
            return true;
        }else if (my.getSelectedPosition()==0 && my.hasFocus() && hasBanner()){
            requestBanner();
            animateContainer(-1);
            return true;
        }
        }
        return false;
    }

    /**
     * In sort mode every press is consumed. A card with order 5 at row 3 hands 5 to the card at
     * row 4, takes 6 itself and moves down one row, whatever its order value. Outside sort mode it
     * handles wrapping from the last row and leaving the banner.
     */
    public boolean processDpadDown() {
        Log.d("FragmentGridListChannel","processDpadDown");


        VerticalGridView my=getGridView();
        if (my!=null ){
        if (sortMode) {
            // The bottom row cannot move down, so the key is only consumed.
            if (my.getSelectedPosition()==adapter.size()-1);//does't nothing
            else if (selectedItem!=null && selectedItem instanceof ChannelItem){
                int itemPosition=adapter.indexOf(selectedItem);
                if (itemPosition == -1) return true;
                Channel2 source=((ChannelItem)selectedItem).getChannel();
                boolean isLiveData= PlaylistLiveData.getInstance().contains(source);
                final SQLiteDatabase db = BaseDbHelper.getInstance(requireContext()).getReadableDatabase();
                int sPos;
                sPos=source.getOrder();
                // The neighbour is updated only when one exists below; the moved channel's order
                // is raised by one either way.
                if (adapter.size()>itemPosition+1) {
                    Channel2 destination=((ChannelItem)adapter.get(itemPosition+1)).getChannel();
                    destination.setOrder(source.getOrder());
                    if (isLiveData){
                        // Start defining our query data
                        ContentValues values= new ContentValues();
                        values.put("order_pos",source.getOrder());
                        db.update("channels",values,"_id=?", new String[]{String.valueOf(destination.getId())});
                    }else {
                        if (SettingsStore.isChannelOrdered(context,destination))
                            SettingsStore.setChannelOrder(context,destination,source.getOrder());
                    }
                }
                sPos++;
                source.setOrder(sPos);
                if (isLiveData){
                    // Start defining our query data
                    ContentValues values= new ContentValues();
                    values.put("order_pos",sPos);
                    db.update("channels",values,"_id=?", new String[]{String.valueOf(source.getId())});
                    FileStore.savePlaylistFromChannels(source.sourceId);
                }else {
                    SettingsStore.setChannelOrder(context,source,sPos);
                }

                adapter.move(itemPosition, itemPosition+1);
            }
            return true;
        }
        else if (my.getSelectedPosition()==adapter.size()-1){
            if (getParentFragment() instanceof MainFragmentTv && ((MainFragmentTv)getParentFragment()).shouldReturnToTop()) {
            if (hasBanner()){
                requestBanner();
                animateContainer(-1);
            }else{
                my.setSelectedPosition(0);

                if (!((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                    my.requestFocus();
                    animateContainer(0);
                    handler.removeCallbacks(delayedSelectRunnable);
                    handler.removeCallbacks(selectRunnable);
                    handler.postDelayed(delayedSelectRunnable, 600);
                }}
                return true;}
            else
            if (bannerPanel.isContentFocused() || (hasBanner() && !getGridView().hasFocus())) {
                bannerPanel.focusBanner();
                my.setSelectedPosition(0);
                if (getParentFragment() instanceof MainFragmentTv && !((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                    my.requestFocus();
                    animateContainer(0);
                    handler.removeCallbacks(delayedSelectRunnable);
                    handler.removeCallbacks(selectRunnable);
                    handler.postDelayed(delayedSelectRunnable, 600);
                }
            }else
                if( hasBanner() && getGridView().hasFocus())  requestBanner();
                else {
                my.requestFocus();
                my.setSelectedPosition(0);
            }
            return true;
        }
        else
        if (getParentFragment() instanceof MainFragmentTv && ((MainFragmentTv)getParentFragment()).shouldReturnToTop()){
            if (hasBanner()){
                requestBanner();
                animateContainer(-1);
            }else{
                my.setSelectedPosition(0);
                if (!((MainFragmentTv)getParentFragment()).isShowingHeaders()) {
                    my.requestFocus();
                    animateContainer(0);
                    handler.removeCallbacks(delayedSelectRunnable);
                    handler.removeCallbacks(selectRunnable);
                    handler.postDelayed(delayedSelectRunnable, 600);
                }}
            return true;}
        else
        if(hasBanner() && bannerPanel.isContentFocused()){
            my.requestFocus();
            my.setSelectedPosition(0);

            focusedView=my.getChildAt(0);
            if (focusedView!=null)focusedView.requestFocus();

            handler.removeCallbacks(delayedSelectRunnable);
            handler.removeCallbacks(selectRunnable);
            handler.postDelayed(selectRunnable,600);
            return true;
        }
        }
        // Other cases return false so the grid moves down itself.
        return false;
    }

    /**
     * Forgets the remembered card, scrolls the grid back to its top and cancels pending notices,
     * so the parent is not told about a row that lost focus.
     */
    public void requestBanner(){
        if (getActivity() instanceof ActivityMain && ((ActivityMain)getActivity()).screenState !=2 ) return;
        Log.d("FragmentGridListChannel","requestBanner");
            focusedView=null;
            getGridView().scrollToPosition(0);
            handler.removeCallbacks(delayedSelectRunnable);
            handler.removeCallbacks(selectRunnable);
            bannerPanel.focusBanner();
    }


    public final boolean hasBanner(){
       // Depends only on the banners view's visibility, which onViewCreated sets by list type and
       // build.
       return isAdded() && getView()!=null && getView().findViewById(R.id.banners).getVisibility()==View.VISIBLE;
    }

    /**
     * Animates the grid container over 300 ms: goals -1 and 0 move it to 0, 1 moves it up by twice
     * the card logo height, and 2 by the banner height. Any other goal, such as row 5, jumps at
     * once to minus the banner height, for example -300 for a 300 px banner.
     */
    public final void animateContainer(int goal){
        if (!isAdded() || getView() == null || !hasBanner()) return;
        View contain=getView().findViewById(R.id.container_grid);
        contain.clearAnimation();
        int indent=getActivity().getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_height);
        if(goal==-1){
        contain.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // After the animation the offset is snapped to the row selected at that
                        // moment, so a selection change during the 300 ms still ends in the right
                        // place.
                        setContainerOffset(getCurrentPosition(ChannelGridFragment.this));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();}
        else if (goal==0){
            contain.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            setContainerOffset(getCurrentPosition(ChannelGridFragment.this));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                    }
        else if (goal==1)
            contain.animate()
                    .translationY(-2*indent)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setContainerOffset(getCurrentPosition(ChannelGridFragment.this));
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                else if (goal==2)
            contain.animate()
                    .translationY(-getView().findViewById(R.id.banners).getLayoutParams().height)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setContainerOffset(getCurrentPosition(ChannelGridFragment.this));
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                else{
            contain.setTranslationY((-getView().findViewById(R.id.banners).getLayoutParams().height));
        }
    }

    /**
     * Same goal-to-translation mapping as animateContainer, applied at once: -1 and 0 give 0, 1
     * gives minus twice the logo height, and any other goal gives minus the banner height. Without
     * a visible banner the container is left untouched.
     */
    public final void setContainerOffset(int goal){
        if (!isAdded() || getView() == null || !hasBanner()) return;
        View contain=getView().findViewById(R.id.container_grid);
        contain.clearAnimation();
        int indent=getActivity().getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_height);
        if(goal==-1){
            contain.setTranslationY(0);}
        else if (goal==0){
            contain.setTranslationY(0);
        }
        else if (goal==1)
                    contain.setTranslationY(-2*indent);
        else if (goal==2){
            contain.setTranslationY(-getView().findViewById(R.id.banners).getLayoutParams().height);
        } else{
            contain.setTranslationY((-getView().findViewById(R.id.banners).getLayoutParams().height));
        }

    }

    /**
     * Rebuilds the list from the cards already in the adapter; since contents never compare equal,
     * every card is rebound to show changed state such as playlist membership.
     */
    public final void refreshItems() {
        if (adapter==null) return;
        List<ContentItem> channelsList = new ArrayList<>();

        DiffCallback<Object> mDiffCallback = new DiffCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
                    return ((ChannelItem) oldItem).getChannel().getKey().equals(((ChannelItem) newItem).getChannel().getKey());
                }
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return false;
            }
        };
        // Copies the current cards before posting, so the swap uses the cards present at call
        // time.
        for(int i = 0; i < adapter.size(); i++)
        {
            channelsList.add((ContentItem) adapter.get(i));
        }

            if (handler==null)handler=new Handler();
            handler.post(()-> {
                    adapter.setItems(channelsList, mDiffCallback);
                    adapter.notifyArrayItemRangeChanged(0, adapter.size());
                    startEntryAnimation();
                }
            );

    }
    /**
     * Fills the adapter for types 0 and 10 only. Type 10 wraps each channel directly; type 0
     * resolves each entry to the live-data channel by key, group name and source key and drops
     * entries it cannot find. Null entries are skipped.
     */
    public final void refreshLastChannels(ArrayList<Channel2> virtualChannelsList) {
       Log.w("FragmentGridListChannel","refreshLastChannels virtualChannels="+virtualChannelsList.size());

        if (listType!=0&& listType!=10) return;
        if (adapter==null) return;
        if (!isAdded() || isDetached() || isRemoving() || getContext()==null) return;
        if (handler==null)handler=new Handler();
        // Refreshes the main activity's info on the handler thread before the cards are swapped.
        handler.post(()-> {
            if (getActivity()!=null && getActivity() instanceof ActivityMain)
            ((ActivityMain)getActivity()).updateInfo();
            }
        );
        List<ContentItem> channelsList = new ArrayList<>();

        ArrayList<Channel2> virtualChannelsListCopy=new ArrayList<>(virtualChannelsList);
        ArrayList<Object> ids =new ArrayList<>();

        for (Channel2 channel: virtualChannelsListCopy){
            if (channel!=null){
                if (listType==10) {
                    channelsList.add(new ChannelItem(channel));
                    ids.add(channel.getId());
                }else {
                    Channel2 ch=ChannelListLiveData.getInstance().findChannel(channel.getKey(), channel.getGroupName(), channel.getSourceKey());
                    if (ch!=null){
                        channelsList.add(new ChannelItem(ch));
                        ids.add(ch.getId());
                    }}
            }else if (channel!=null){
                channelsList.add(new ChannelItem(channel));
                ids.add(channel.getId());
            }
        }


        DiffCallback<Object> mDiffCallback = new DiffCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
                    return ((ChannelItem) oldItem).getChannel().getKey().equals(((ChannelItem) newItem).getChannel().getKey());
                }
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return false;
            }
        };

        Log.w("FragmentGridListChannel","refreshLastChannels abstractCards="+channelsList.size());

        // The adapter is changed only on the handler thread, even when the reload ran on the
        // executor.
        if (handler==null)handler=new Handler();
        handler.post(()-> {

                adapter.setItems(channelsList, mDiffCallback);
                adapter.notifyArrayItemRangeChanged(0, adapter.size());
                startEntryAnimation();
            }
        );
    }

    /**
     * Static access used by the selection listener; it returns the stored position.
     */
    public static int setCurrentPosition(ChannelGridFragment channelGridFragment, int position) {
        channelGridFragment.currentPosition = position ;
        return channelGridFragment.currentPosition ;
    }

    public static int getCurrentPosition(ChannelGridFragment channelGridFragment) {
        return channelGridFragment.currentPosition ;
    }

    /**
     * Static wrapper for animateContainer with the same goal mapping.
     */
    public static void animateContainerStatic(ChannelGridFragment channelGridFragment, int goal) {
        channelGridFragment.animateContainer(goal);
    }

    /**
     * Static wrapper for setContainerOffset with the same goal mapping.
     */
    public static void setContainerOffsetStatic(ChannelGridFragment channelGridFragment, int goal) {
        channelGridFragment.setContainerOffset(goal);
    }

    /**
     * Gives the listener and outside code the handler through which the select notices are posted
     * and cancelled.
     */
    public static Handler getHandler(ChannelGridFragment channelGridFragment) { return channelGridFragment.handler;     }

    public boolean isSorting() {
        return sortMode;
    }

    public ContentItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Rebinds every card only when changed is true and the adapter exists.
     */
    public void notifyAdapter(boolean changed) {
        if(changed && adapter != null) {
            adapter.notifyArrayItemRangeChanged(0, adapter.size());
        }
    }
    /**
     * Needs a selected card and a focused grid; it records the list to return to and then asks the
     * main activity to show the channel preview.
     */
    public void openPoster(){
        if (selectedItem==null || !getGridView().hasFocus()) return;
        ActivityPoster.setReturnList(listType,listName,subList);
        if (this.getActivity()instanceof ActivityMain ) ((ActivityMain)this.getActivity()).showChannelPreview((ChannelItem) selectedItem);
    }

    /**
     * Implemented by the owner to react when hiding a channel leaves the list with no cards.
     */
    public interface ChannelRemovalCallback {
        void remove();
    }
    /**
     * Null unless the owner sets it; the hide action checks for null before calling it.
     */
    public ChannelRemovalCallback removalCallback;

}
