/*
 * Runs a leanback search screen that turns typed or spoken text into three loader queries and
 * shows what they return as rows of channel cards. Query text goes through scheduleSearch, which
 * debounces on a shared Handler. searchRunnable then resets the loaded flags, shows a searching
 * message, clears the rows and forces the channels, programs and archive loaders. Each
 * onLoadFinished lowers pendingLoads, fills its own adapter and inserts a ListRow into
 * resultsAdapter, showing a not-found message once nothing is pending and no row exists. A click
 * returns the channel to the calling activity, and a long press opens an action panel whose
 * actions change channel settings and refresh the card through updateChannelItem.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.SpeechOrbView;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The fragment is its own result provider, speech callback and loader callback, so onCreate
 * registers this same instance for all three roles.
 */
public class SearchFragment extends SearchSupportFragment implements
        SearchSupportFragment.SearchResultProvider, SpeechRecognitionCallback, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Loader ids are shared by initLoaders, onCreateLoader, the start*Search methods and the
     * switch in onLoadFinished, so every id must map to the same loader type in each place.
     */
    private static final int CHANNELS_LOADER_ID = 1;
    private static final int PROGRAMS_LOADER_ID = 2;
    private static final int ARCHIVE_LOADER_ID = 3;
    /**
     * Request code for the recognizer activity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_SPEECH = 1;

    /**
     * Created with no arguments, so it is bound to the looper of the thread that builds the
     * fragment. The debounce, scroll and message runnables are all posted here and run in the
     * order they are posted.
     */
    public final Handler handler = new Handler();

    /**
     * One adapter per loader. Each is created on its loader's first result and cleared on later
     * ones, so one adapter instance is wrapped by a new ListRow on every search.
     */
    public ArrayObjectAdapter channelsAdapter;
    public ArrayObjectAdapter programsAdapter;
    public ArrayObjectAdapter archiveAdapter;
    /**
     * Top-level list of rows handed to leanback through getResultsAdapter; it is null until
     * onCreate runs.
     */
    public ArrayObjectAdapter resultsAdapter;

    /**
     * Shared by all three row adapters so that cards look the same in every row; it is released in
     * onDestroy.
     */
    public ContentPresenterSelector presenterSelector;
    /**
     * Last text passed to scheduleSearch; it is compared there so that a repeated query is not run
     * again.
     */
    public String query;

    // For loaders results retrieval.
    public int pendingLoads;
    /**
     * Set to true at the start of each search. channelsNotLoaded and archiveNotLoaded are cleared
     * in onLoadFinished and are read only to decide where the programs row goes.
     */
    public boolean channelsNotLoaded = true;
    public boolean programsNotLoaded;
    public boolean archiveNotLoaded = true;

    // For UI.
    public boolean speechAvailable;

    // Search bar views.
    public View rootView;
    public SearchBar searchBar;
    public SearchEditText searchEditText;
    public SearchOrbView speechOrb;

    /**
     * The overlay that is currently shown, or null; showMessageRunnable creates and adds it and
     * hideMessageRunnable removes it and sets it back to null.
     */
    public MessageFragment messageFragment;

    public SearchFragment() {
        super();
    }

    /**
     * Leanback calls this to get the rows to display; it returns the adapter built in onCreate.
     */
    @Override
    public ObjectAdapter getResultsAdapter() {
        return resultsAdapter;
    }

    /**
     * Only the speech request is handled. On RESULT_OK the recognizer data goes to setSearchQuery
     * with submit set to true; cancelled or failed recognition leaves the query unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SPEECH:
                if (resultCode == Activity.RESULT_OK) {
                    setSearchQuery(data, true);
                }
                break;
        }
    }

    /**
     * The debounced search step posted by scheduleSearch.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted with a delay and can fire after the fragment is detached,
            // when requireActivity would throw; this check returns before that.
            if (!isAdded())
                return;
            // An empty query does nothing, so the previous results stay on screen.
            if (!TextUtils.isEmpty(query)) {
                // All flags are reset so that the programs row is placed using only this search's
                // arrivals.
                channelsNotLoaded = true;
                programsNotLoaded = true;
                archiveNotLoaded = true;

                showMessage(requireActivity().getString(R.string.searches) + "...");
                // clearResults sets pendingLoads to zero before the three start calls add one
                // each, so a normal search leaves it at 3 while the loaders run.
                clearResults();
                // The loaders are started in this order, but their results can arrive in any
                // order; onLoadFinished places the rows by rule rather than by arrival.
                startChannelSearch();
                startProgramSearch();
                startArchiveSearch();
            }
        }
    };

    /**
     * Builds the presenters, click handlers and results adapter, then registers the callbacks and
     * loaders. resultsAdapter is created before initLoaders because onLoadFinished writes into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Speech is used only when the device supports voice search and the stored preference also
        // allows it.
        speechAvailable = DeviceInfo.hasVoiceSearch(activity) && SettingsStore.isVoicePrefer(activity);
        // Only ChannelItem2 cards react to a long press. The host activity is cast to
        // ActivitySearch, so this handler needs that activity.
        BasePresenter.OnItemLongClickListener longClickListener = new BasePresenter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object item) {
                if (item instanceof ChannelItem2) {
                    final ArrayList<GuidedAction> list = new ArrayList<>();
                    final ActivitySearch activity = (ActivitySearch) getActivity();

                    // The panel lists the channel's own actions first, then the system actions.
                    list.addAll(ApplicationBase.buildChannelActions(activity, ((ChannelItem2) item).getChannel()));
                    list.addAll(ApplicationBase.buildSystemActions(activity));

                    Channel2 channel = ((ChannelItem2) item).getChannel();
                    RightActionsFragment rightActions = RightActionsFragment.create(list);
                    rightActions.setChannel(channel);
                    // Action ids pick the branch. Id 0 skips all local handling. Every id, handled
                    // here or not, is also passed to ApplicationBase.performAction below.
                    rightActions.setActionListener((action) -> {
                        if (action.getId() != 0L) {
                            // Id 1: a channel that is not enabled only shows a toast. Otherwise,
                            // and also when the channel is null, the channel is returned with
                            // result code 1005 and the activity finishes, the same as a plain
                            // click.
                            if (action.getId() == 1L) {
                                Channel2 chn = ((ChannelItem2) item).getChannel();
                                if (chn != null && !chn.isEnabled(activity)) {
                                    ToastUtils.showToast(activity, R.string.toast_channel_notuse);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("channel", chn);
                                    getActivity().setResult(1005, intent);
                                    getActivity().finish();
                                }
                            } else if (action.getId() == 2L) {
                                ActivityPoster.start(1, "", "");
                                ActivityPoster.start(
                                        activity,
                                        ((ChannelItem2) item).getChannel(),
                                        true,
                                        100,
                                        1006
                                );
                                activity.finish();
                            } else if (action.getId() == 3L) {
                                ActivityPoster.start(1, "", "");
                                ActivityPoster.start(
                                        activity,
                                        ((ChannelItem2) item).getChannel(),
                                        ((ChannelItem2) item).hasEpg(),
                                        true,
                                        ActivityPoster.PosterType.EPGDETAIL,
                                        1001
                                );
                                activity.finish();
                            } else {
                                // Id 69 flips a show flag stored under prefix plus lowercase name.
                                // For example, prefix "tv" and name "News" give the key "tvnews".
                                // The key is also marked as changed, and the card is not
                                // refreshed.
                                if (action.getId() == 69L) {
                                    boolean isRowColored = SettingsStore.isShowChannelEntry(activity, channel.prefix + channel.getName().toLowerCase());
                                    SettingsStore.setShowChannelByName(activity, channel.prefix + channel.getName().toLowerCase(), !isRowColored);
                                    SettingsStore.setChangeChannel(activity, channel.prefix + channel.getName().toLowerCase(), true);
                                } else {
                                    if (action.getId() == 660L) {
                                        // Id 660 flips visibility. updateChannelItem then removes
                                        // the card if the channel is now hidden.
                                        SettingsStore.setShowChannelEntry(activity, channel, !channel.isVisible(activity));
                                        updateChannelItem((ChannelItem2) item, channel);
                                    } else if (action.getId() == 640L) {
                                        // Id 640 flips the enabled state and refreshes the card.
                                        SettingsStore.setEnableChannel(activity, channel, !channel.isEnabled(activity));
                                        updateChannelItem((ChannelItem2) item, channel);
                                    } else if (action.getId() == 670L) {
                                        // Id 670 flips the lock. With no code set, or with the
                                        // channel unlocked, it flips at once. Otherwise the code
                                        // is asked for, and only a case-insensitive match flips
                                        // it; any other input does nothing.
                                        boolean protect = channel.isLocked(activity);
                                        final String pin = channel.getCode(activity);
                                        if (pin.isEmpty() || !protect) {
                                            SettingsStore.setEncryptedChannel(activity, channel, !protect);
                                            updateChannelItem((ChannelItem2) item, channel);
                                        } else {
                                            DialogUtils.showInputDialog(requireContext(),
                                                    requireContext().getString(pin.isEmpty() ? R.string.set_chcode : R.string.input_chcode),
                                                    channel.getTitle(), "",
                                                    requireContext().getResources().getString(R.string.ok),
                                                    requireContext().getResources().getString(R.string.cancel),
                                                    "", 2,
                                                    new DialogUtils.SourcePromptListener() {
                                                        @Override
                                                        public void onSourcePrompt(String source) {
                                                            if (!pin.isEmpty() && source.equalsIgnoreCase(pin)) {
                                                                SettingsStore.setEncryptedChannel(activity, channel, !protect);
                                                                updateChannelItem((ChannelItem2) item, channel);
                                                            }
                                                        }
                                                    });
                                        }
                                    } else if (action.getId() == 96L) {
                                        // Id 96 adds the channel to the shared playlist or removes
                                        // it if it is already there, then refreshes the card.
                                        if (PlaylistLiveData.getInstance().contains(channel)) {
                                            PlaylistLiveData.getInstance().remove(channel);
                                        } else {
                                            PlaylistLiveData.getInstance().add(channel);
                                        }
                                        updateChannelItem((ChannelItem2) item, channel);
                                    } else if (action.getId() == 650L) {
                                        // Id 650 manages the channel code. With no code set, any
                                        // non-empty input becomes the code. With a code set,
                                        // entering it again, ignoring case, clears it to an empty
                                        // string.
                                        final String oldPin = channel.getCode(activity);
                                        DialogUtils.showInputDialog(requireContext(),
                                                requireContext().getString((oldPin.isEmpty() ? R.string.set_thechcode : R.string.input_chcode)),
                                                channel.getTitle(), "",
                                                requireContext().getResources().getString(R.string.ok),
                                                requireContext().getResources().getString(R.string.cancel),
                                                !oldPin.isEmpty() ? "" : oldPin, 2,
                                                new DialogUtils.SourcePromptListener() {
                                                    @Override
                                                    public void onSourcePrompt(String source) {
                                                        if (oldPin.isEmpty()) {
                                                            if (!source.isEmpty()) {
                                                                SettingsStore.setPassChannel(activity, channel, source);
                                                                updateChannelItem((ChannelItem2) item, channel);
                                                            }
                                                        } else {
                                                            if (source.equalsIgnoreCase(oldPin)) {
                                                                SettingsStore.setPassChannel(getActivity(), channel, "");
                                                                updateChannelItem((ChannelItem2) item, channel);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                        // Runs after the local handling for every id, including 0 and the ids that
                        // already finished the activity.
                        ApplicationBase.performAction(activity, (int) action.getId());
                    });
                    activity.showRightActions(rightActions);
                }
            }
        };
        // The long-press listener goes into the shared presenter selector, so every card in every
        // row gets it.
        this.presenterSelector = new ContentPresenterSelector(getActivity(), longClickListener);
        // A click on a channel card returns the channel under the "channel" extra with result code
        // 1005, stores the last-channel type and finishes the activity; other items are ignored.
        this.setOnItemViewClickedListener((Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) -> {
            if (item instanceof ChannelItem2) {
                ChannelItem2 channel = (ChannelItem2) item;
                Intent intent = new Intent();
                intent.putExtra("channel", channel.getChannel());
                getActivity().setResult(1005, intent);
                SettingsStore.setTypeLastChannels(getContext(), 1, "", "");
                getActivity().finish();
            }
        });
        // Each top-level row is drawn by ProfileRowPresenter constructed with false.
        this.resultsAdapter = new ArrayObjectAdapter(new ProfileRowPresenter(false));

        setSpeechRecognitionCallback(this);
        setSearchResultProvider(this);
        this.initLoaders();
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case CHANNELS_LOADER_ID:
                return (Loader<Object>) (Loader) new ChannelsLoader(getActivity());
            case PROGRAMS_LOADER_ID:
                return (Loader<Object>) (Loader) new EpgSearchLoader(getActivity());
            case ARCHIVE_LOADER_ID:
                return (Loader<Object>) (Loader) new ChannelSearchLoader(getActivity());
            default:
                return null;
        }
    }

    /**
     * Scrolls the rows back to the first one. It returns early while the rows fragment or its grid
     * view does not exist yet.
     */
    public final Runnable scrollToTopRunnable = () -> {
        if (getRowsSupportFragment() == null || getRowsSupportFragment().getVerticalGridView() == null)
            return;
        getRowsSupportFragment().getVerticalGridView().scrollToPosition(0);
    };

    /**
     * Lets leanback build its search layout first, then takes the bar, editor and orb by leanback
     * ids and adds the app's title view into the search frame.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        searchBar = rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar);
        searchEditText = rootView.findViewById(androidx.leanback.app.R.id.lb_search_text_editor);
        speechOrb = (SpeechOrbView) rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar_speech_orb);
        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        // Inflated with a null parent, so the layout params of the title layout's root are not
        // applied; the frame supplies its defaults when the view is added.
        View v = inflater2.inflate(R.layout.title_search, null);
        // The title's time text gets the wide light font.
        FontUtils.applyFont(v.findViewById(androidx.work.R.id.time), FontUtils.FontStyle.wide_light);

        ViewGroup lb_search_frame = rootView.findViewById(androidx.leanback.app.R.id.lb_search_frame);
        lb_search_frame.addView(v);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterSelector.release();
    }

    /**
     * Nothing is released on reset; the row adapters keep their last items.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {
    }

    /**
     * pendingLoads is lowered before the null check, so a loader that returns null still counts as
     * finished.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        pendingLoads--;
        if (data != null) {
            switch (loader.getId()) {
                case CHANNELS_LOADER_ID:
                    // Cleared even when the list is empty, so channels that returned nothing still
                    // count as loaded when the programs row is placed.
                    channelsNotLoaded = false;

                    if (channelsAdapter == null) {
                        channelsAdapter = new ArrayObjectAdapter(presenterSelector);
                    } else {
                        channelsAdapter.clear();
                    }

                    ArrayList<Channel2> channels = ((ArrayList<Channel2>) data);
                    if (!channels.isEmpty()) {
                        hideMessage();

                        ArrayList<Long> idList = new ArrayList<>();
                        for (Channel2 chn : channels) {
                            channelsAdapter.add(new ChannelItem2(chn));
                            idList.add(chn.getId());
                        }

                        // Add the proper header.
                        HeaderItem headerItem = new HeaderItem(CapsText.getCapsString(getActivity(), R.string.channels));
                        // The channels row is always inserted at index 0, so it ends up first
                        // whatever order the other rows arrived in.
                        resultsAdapter.add(0, new ListRow(0, headerItem, channelsAdapter));
                    }
                    break;

                case PROGRAMS_LOADER_ID:
                    if (programsAdapter == null) {
                        programsAdapter = new ArrayObjectAdapter(presenterSelector);
                    } else {
                        programsAdapter.clear();
                    }

                    ArrayList<Channel2> programs = ((ArrayList<Channel2>) data);
                    if (!programs.isEmpty()) {
                        hideMessage();

                        ArrayList<Long> idList = new ArrayList<>();
                        for (Channel2 chn : programs) {
                            programsAdapter.add(new ChannelItem2(chn));
                            idList.add(chn.getId());
                        }

                        // Looks for an existing channels row by header name. The header holds the
                        // caps form, so the comparison ignores case.
                        boolean channelsAdded = false;
                        for (int i = 0; i < resultsAdapter.size(); i++) {
                            if (((ListRow) resultsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getActivity().getString(R.string.channels))) {
                                channelsAdded = true;
                                break;
                            }
                        }

                        // Add the proper header.
                        HeaderItem headerItem = new HeaderItem(CapsText.getCapsString(getActivity(), R.string.programs));
                        // Programs go first only once channels and archive have loaded and no channels row exists.
                        if (resultsAdapter.size() == 0) {
                            resultsAdapter.add(new ListRow(0, headerItem, programsAdapter));
                        } else if (channelsNotLoaded || archiveNotLoaded || channelsAdded) {
                            resultsAdapter.add(1, new ListRow(0, headerItem, programsAdapter));
                        } else {
                            // Example: [Archive] is present and channels finished empty, so
                            // programs goes to 0, giving [Programs, Archive].
                            resultsAdapter.add(0, new ListRow(0, headerItem, programsAdapter));
                        }
                    }
                    break;

                case ARCHIVE_LOADER_ID:
                    archiveNotLoaded = false;

                    if (archiveAdapter == null) {
                        archiveAdapter = new ArrayObjectAdapter(presenterSelector);
                    } else {
                        archiveAdapter.clear();
                    }

                    ArrayList<Channel2> archive = ((ArrayList<Channel2>) data);
                    if (!archive.isEmpty()) {
                        hideMessage();

                        ArrayList<Long> idList = new ArrayList<>();
                        for (Channel2 chn : archive) {
                            archiveAdapter.add(new ChannelItem2(chn));
                            idList.add(chn.getId());
                        }

                        // Add the proper header.
                        HeaderItem headerItem = new HeaderItem(CapsText.getCapsString(getActivity(), R.string.archive));
                        // Both branches append, so the archive row always goes at the current end;
                        // its row id is the size at that moment.
                        if (resultsAdapter.size() == 0) {
                            resultsAdapter.add(new ListRow(0, headerItem, archiveAdapter));
                        } else {
                            resultsAdapter.add(new ListRow(resultsAdapter.size(), headerItem, archiveAdapter));
                        }
                    }
                    break;
            }
        }
        // Uses <= 0, so a count below zero still counts as done. With rows present, any pending
        // scroll is cancelled and one is posted 200 ms later, so a burst of results causes one
        // scroll.
        if (pendingLoads <= 0 && resultsAdapter.size() == 0) {
            showMessage(requireActivity().getString(R.string.notfound));
        } else {
            handler.removeCallbacks(scrollToTopRunnable);
            handler.postDelayed(scrollToTopRunnable, 200);
        }
    }

    /**
     * Typing waits 1000 ms; each new change cancels the pending run in scheduleSearch, so only the
     * last text in a burst is searched.
     */
    @Override
    public boolean onQueryTextChange(String newQuery) {
        scheduleSearch(newQuery, 1000);
        return true;
    }

    /**
     * A submit runs at once, but scheduleSearch still skips it if the text equals the current
     * query.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        scheduleSearch(query, 0);
        return true;
    }

    /**
     * Sets the badge, registers with ActivityMain and sets up the bar on every start; onStop
     * undoes the registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        setBadgeDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_badge));
        ActivityMain.registerSearch(getActivity());
        setupSearchBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityMain.unregisterSearch(getActivity());
    }

    /**
     * Leanback calls this because the fragment set itself as the speech callback; it does nothing
     * when speech is not available.
     */
    @Override
    public void recognizeSpeech() {
        if (speechAvailable) {
            startSpeechRecognition();
        }
    }

    /**
     * Resets the pending count and removes all rows. The per-loader adapters keep their items
     * until their next result clears them.
     */
    public void clearResults() {
        pendingLoads = 0;
        resultsAdapter.clear();
    }

    /**
     * Needs initLoaders to have run, because it takes the existing loader from the LoaderManager,
     * sets the query, forces a load and counts it as pending. A detached fragment or an empty
     * query starts nothing.
     */
    public void startProgramSearch() {
        if (isAdded()) {
            if (!TextUtils.isEmpty(query)) {
                Loader loader = getLoaderManager().getLoader(PROGRAMS_LOADER_ID);
                ((EpgSearchLoader) loader).setQuery(query);
                loader.forceLoad();
                pendingLoads++;
            }
        }
    }

    /**
     * Registers this fragment as the callback for all three ids. The start*Search methods later
     * find these loaders and force them with a query.
     */
    public void initLoaders() {
        getLoaderManager().initLoader(CHANNELS_LOADER_ID, null, this);
        getLoaderManager().initLoader(PROGRAMS_LOADER_ID, null, this);
        getLoaderManager().initLoader(ARCHIVE_LOADER_ID, null, this);
    }

    /**
     * Returns whether the input method reported that it hid the keyboard.
     */
    public boolean hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hidden = inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        return hidden;
    }

    /**
     * Runs on each onStart. It takes the orb again from rootView and clears the editor's
     * keyboard-dismiss listener.
     */
    public final void setupSearchBar() {
        FragmentActivity activity = getActivity();

        speechOrb = (SpeechOrbView) rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar_speech_orb);
        searchEditText.setOnKeyboardDismissListener(null);
        if (speechAvailable) { // if speech available, show speech icon
            speechOrb.setOrbIcon(AppCompatResources.getDrawable(activity, R.drawable.orb_microphone));
        } else { // else show search icon
            // Without speech, the orb shows a search icon and cannot take focus, and after 500 ms
            // the editor takes focus if the fragment is still added.
            speechOrb.setOrbIcon(AppCompatResources.getDrawable(activity, R.drawable.orb_search));
            speechOrb.setFocusable(false);
            if (!speechAvailable) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded())
                            return;
                        searchEditText.requestFocus();
                    }
                }, 500);
            }
        }
        // Enter or numpad Enter on key down submits the current text with no delay, hides the
        // keyboard and consumes the event. If that throws, the error is printed and the event is
        // not consumed.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    try {
                        scheduleSearch(searchEditText.getText().toString(), 0);
                        dismissKeyboard();
                        return true
                                ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The no-history flag keeps the recognizer activity off the back stack. A failure to start,
     * such as no activity to handle the intent, is only printed.
     */
    public final void startSpeechRecognition() {
        try {
            Intent speechIntent = getRecognizerIntent();
            speechIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(speechIntent, REQUEST_SPEECH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as startProgramSearch, for the channels loader.
     */
    public void startChannelSearch() {
        if (isAdded()) {
            if (!TextUtils.isEmpty(query)) {
                Loader loader = getLoaderManager().getLoader(CHANNELS_LOADER_ID);
                ((ChannelsLoader) loader).setQuery(query);
                loader.forceLoad();
                pendingLoads++;
            }
        }
    }

    /**
     * Same steps as startProgramSearch, for the archive loader.
     */
    public void startArchiveSearch() {
        if (isAdded()) {
            if (!TextUtils.isEmpty(query)) {
                Loader loader = getLoaderManager().getLoader(ARCHIVE_LOADER_ID);
                ((ChannelSearchLoader) loader).setQuery(query);
                loader.forceLoad();
                pendingLoads++;
            }
        }
    }

    /**
     * Removal is posted rather than done at once, so it runs after any show that was posted
     * earlier on the same handler.
     */
    public void hideMessage() {
        handler.post(hideMessageRunnable);
    }

    public Runnable hideMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses commitAllowingStateLoss so that removal still works after the activity has
            // saved its state. messageFragment is set to null so that the next show builds a new
            // fragment.
            if (messageFragment != null) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.remove(messageFragment);
                ft.commitAllowingStateLoss();
                messageFragment = null;
            }
        }
    };

    /**
     * Hides the keyboard for the editor's window, then also hides the system UI.
     */
    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        DeviceInfo.hideSystemUi(getActivity());
    }

    /**
     * Text for the next overlay, written by showMessage and read by showMessageRunnable when it
     * runs.
     */
    public String pendingMessage = "";
    public Runnable showMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageFragment == null) {
                // pendingMessage is read when the runnable runs, so after several quick showMessage
                // calls only the latest text is used. A fragment that already exists keeps the
                // text it was created with.
                messageFragment = MessageFragment.newInstance(pendingMessage);
            }
            // The overlay is added to android.R.id.content, the activity's content root, so it
            // covers the whole search screen.
            if (!messageFragment.isAdded()) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.add(android.R.id.content, messageFragment);
                ft.commitAllowingStateLoss();
            }
        }
    };

    /**
     * Posts a hide and then a show, so an existing overlay is removed and a new one with the new
     * text is added. For example, the searching text shown by searchRunnable is replaced by the
     * not-found text from onLoadFinished.
     */
    public void showMessage(String message) {
        pendingMessage = message;
        handler.post(hideMessageRunnable);
        handler.post(showMessageRunnable);
    }

    /**
     * A null query is ignored, and so is a query equal to the current one. Otherwise the pending
     * run is cancelled before the new one is posted. For example, typing "n", "ne" and "new"
     * within a second runs only "new", 1000 ms after the last change.
     */
    public void scheduleSearch(String newQuery, long delayMillis) {
        if (newQuery != null) {
            if (query == null || !query.equals(newQuery)) {
                handler.removeCallbacks(searchRunnable);
                this.query = newQuery;
                handler.postDelayed(searchRunnable, delayMillis);
            }
        }
    }

    /**
     * A full-screen overlay that shows its "msg" argument as centered text.
     */
    public static class MessageFragment extends Fragment {
        /**
         * The message is kept in the fragment's arguments, so the fragment can rebuild its text
         * from them.
         */
        public static MessageFragment newInstance(String message) {
            MessageFragment messageFragment = new MessageFragment();
            Bundle args = new Bundle();
            args.putString("msg", message);
            messageFragment.setArguments(args);
            return messageFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            TextView tv = new TextView(getActivity());
            String msg = "";
            if (args != null && args.containsKey("msg")) {
                msg = args.getString("msg");
            }
            tv.setText(msg);
            tv.setTextAppearance(getActivity(), R.style.LoadingText);
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            return tv;
        }
    }

    /** After a code change on the channel: its card in the results is updated. */
    public static void openChannel(SearchFragment fragment, ChannelItem2 item, Channel2 channel) {
        fragment.updateChannelItem(item, channel);
    }

    /** After a lock change on the channel: its card in the results is updated. */
    public static void playChannel(SearchFragment fragment, ChannelItem2 item, Channel2 channel) {
        fragment.updateChannelItem(item, channel);
    }

    /**
     * Each adapter is checked on its own, because the same item can appear in more than one row;
     * an adapter that is null counts as not found. A hidden channel's card is removed, and
     * otherwise the card is replaced with a new ChannelItem2 so that the row redraws it.
     */
    public void updateChannelItem(ChannelItem2 item, Channel2 channel) {

        // Reload represented channel.
        int index = channelsAdapter != null ? channelsAdapter.indexOf(item) : -1;
        if (index != -1) {
            if (!channel.isVisible(requireContext())) {
                channelsAdapter.remove(item);
            } else {
                channelsAdapter.replace(index, new ChannelItem2(channel));
            }
        }

        index = programsAdapter != null ? programsAdapter.indexOf(item) : -1;
        if (index != -1) {
            if (!channel.isVisible(requireContext())) {
                programsAdapter.remove(item);
            } else {
                programsAdapter.replace(index, new ChannelItem2(channel));
            }
        }

        index = archiveAdapter != null ? archiveAdapter.indexOf(item) : -1;
        if (index != -1) {
            if (!channel.isVisible(requireContext())) {
                archiveAdapter.remove(item);
            } else {
                archiveAdapter.replace(index, new ChannelItem2(channel));
            }
        }
    }
}
