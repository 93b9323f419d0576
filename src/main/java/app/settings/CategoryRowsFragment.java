/*
 * Builds a leanback details screen for the value passed in its arguments and fills an inherited
 * row adapter with rows. newInstance packs a ValueHolder and a play flag into arguments, and
 * onCreate reads them. For a Channel2, initContent adds a types row and a categories row gathered
 * from the channel's EPG programmes, then buildCategoryRows posts seriesLoader on the handler to
 * append a series row filtered by the label in todayLabel. For any other value, showDetails builds
 * a banner row, a types row, a categories row and a series row from that one value. Selecting a
 * category or season in bindSelectedItem trims rows past lastFixedRow or keepRows and rebuilds the
 * tail, and clicks replace the content container with a new screen on the back stack.
 */
package app.settings;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import team.halvatv.android.stb.home.atvcenter.daily.R;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.Row;

/**
 * Screen state lives in public fields shared by seriesLoader, the row builders and the selection
 * callbacks. All of them change the same inherited adapter, so the saved row positions
 * lastFixedRow, keepRows and selectedRow stay meaningful only while rows are appended in the order
 * the builders run.
 */
public class CategoryRowsFragment extends DetailsBaseFragment {
    /**
     * Overlay text view found in onCreateView. It is null before that, which is why setDigits and
     * clearDigits check it.
     */
    public TextView numberView;
    public int pageIndex = 1;
    public int rowIndex = 0;
    /**
     * The value read from the "card" argument in onCreate. Every builder branches on the runtime
     * type of its getValue(), so it has to be set before initContent or showDetails runs.
     */
    public ValueHolder card;
    /**
     * Runs on the handler's thread 300 ms after buildCategoryRows or refreshCategoryRows posts it.
     * It reads channel and todayLabel when it runs, not when it was posted, so the last category
     * selected before it fires is the one used.
     */
    public Runnable seriesLoader = new Runnable() {
        @Override
        public void run() {
            // Formatting now as yyyy-MM-dd and parsing that back drops the time of day. For
            // example, a run at 14:35 gives 00:00 of the same day in the default time zone, and
            // that is the bound passed to query.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date now = null;
            String todayString = formatter.format(new Date());
            try {
                now = parser.parse(todayString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ArrayList<EpgProgram> programs;
            // Only the for_today label passes the start of today to the query. Any other label
            // loads the series without a time bound.
            if (getTodayLabel(CategoryRowsFragment.this).equalsIgnoreCase(getString(R.string.for_today))) {
                // The EPG language comes from preferences on every run, so a changed setting takes
                // effect on the next refresh without rebuilding the screen.
                programs = EpgBuilder2.query(channel.getId(), AppPrefs.getEpgLanguage(getContext()), now.getTime(), 0);
            } else {
                // getEpgFor gets no start time, so every programme it returns for the channel is a
                // candidate for the tag and director match below.
                programs = EpgBuilder2.getEpgFor(channel.getId(), AppPrefs.getEpgLanguage(getContext()));
            }
            // An empty result adds no row, but control still reaches refreshRows at the end.
            if (!programs.isEmpty()) {
                // A fresh item adapter on every run, so an earlier series row is never reused.
                // refreshCategoryRows removes the old row before posting this run.
                ArrayObjectAdapter categoryRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
                // valuables keeps the wrapped programmes in output order, and uids records the ids
                // already taken. uids.contains is a linear scan, so the work grows with the square
                // of the number of programmes kept.
                List<ValueHolder> valuables = new ArrayList<>();
                List<String> uids = new ArrayList<>();
                for (EpgProgram epgProgram : programs) {
                    // Each programme is bound to the fragment's context before its tags, directors
                    // and id are read or it is wrapped.
                    epgProgram.bindContext(CategoryRowsFragment.this.getContext());
                    // Becomes true when the current label equals any tag or, if none matches, any
                    // director, ignoring case.
                    boolean added = false;
                    // A null tag list is skipped, so the directors are still checked for that
                    // programme.
                    if (epgProgram.getTags() != null) {
                        Iterator it = epgProgram.getTags().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (((String) it.next()).equalsIgnoreCase(getTodayLabel(CategoryRowsFragment.this))) {
                                added = true;
                                break;
                            }
                        }
                    }
                    // Directors are scanned only when no tag matched, so a programme that matches
                    // in both lists is still handled once.
                    if (!added && epgProgram.getDirectors() != null) {
                        Iterator it2 = epgProgram.getDirectors().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (((String) it2.next()).equalsIgnoreCase(getTodayLabel(CategoryRowsFragment.this))) {
                                added = true;
                                break;
                            }
                        }
                    }
                    // With the for_today label every programme passes, and the time bound given to
                    // query is then the only filter. With any other label only programmes with a
                    // matching tag or director pass.
                    if (added || getTodayLabel(CategoryRowsFragment.this).equalsIgnoreCase(getString(R.string.for_today))) {
                        // Removes duplicate ids, keeping the first occurrence. Programs keep the
                        // order the query returned them in.
                        if (!uids.contains(epgProgram.getId())) {
                            // The id is recorded before the programme is wrapped, so a later
                            // programme with the same id fails the contains check above.
                            uids.add(epgProgram.getId());
                            // The programme goes into a new ValueHolder, which is what the click
                            // listener checks for when opening a child screen.
                            valuables.add(new ValueHolder(epgProgram));
                        }
                    }
                }
                // The loop variable is typed ContentItem while the list holds ValueHolder, so
                // ValueHolder is a ContentItem subtype and the adapter gets the holders in
                // filtered order.
                for (ContentItem shortVideo : valuables) {
                    categoryRowAdapter.add(shortVideo);
                }
                // A label that matches no programme leaves the item adapter empty, and then no
                // series row is appended.
                if (categoryRowAdapter.size() > 0) {
                    // Appended at the end of adapter. After refreshCategoryRows has trimmed the
                    // tail, that is just after the row at lastFixedRow.
                    adapter.add(new SettingsRow3(new HeaderItem(getString(R.string.series)), categoryRowAdapter));
                }
            }
            // Runs whether or not a row was added, so the displayed rows always follow the adapter
            // after the tail was trimmed.
            refreshRows(CategoryRowsFragment.this);
        }
    };
    /**
     * Created in onCreate with no looper argument, so it is bound to the thread running onCreate.
     * seriesLoader therefore changes the adapter on that same thread.
     */
    public Handler handler;
    public int loadCount = 0;
    /**
     * The category name seriesLoader filters by. onCreate starts it at for_today, and
     * bindSelectedItem replaces it with the name of each newly selected category.
     */
    public String todayLabel;

    /**
     * Static forwarder that seriesLoader calls with an explicit fragment reference.
     */
    public static void refreshRows(CategoryRowsFragment fragment) {
        fragment.refreshRows();
    }

    /**
     * Static accessor that seriesLoader calls on every comparison, so each check reads the current
     * value of todayLabel.
     */
    public static String getTodayLabel(CategoryRowsFragment fragment) {
        return fragment.todayLabel;
    }

    @Override
    public void onAttach(Activity activity) {
        // The super call comes first, so the fragment is attached before the host type is checked.
        super.onAttach(activity);
        try {
            // Only verifies that the host activity implements the listener
            CardBinder binder = (CardBinder) activity;
        } catch (ClassCastException e) {
            // The new exception carries the host's toString in its message, so the failing
            // activity is named in the crash.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below assume arguments were set by newInstance. Without them b is null and the
        // first getSerializable call fails.
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The first seriesLoader run then uses the start-of-today query, until a category is
        // selected.
        todayLabel = getString(R.string.for_today);
        card = (ValueHolder) b.getSerializable("card");
        // Inherited flag copied into every child screen the click listener opens.
        playerActivate = b.getBoolean("player_activate");
        showTitle = true;
        // The handler has to exist before initContent runs, because buildCategoryRows posts
        // seriesLoader on it.
        handler = new Handler();
        // A channel gets the EPG-driven rows. Any other value is handed to showDetails unchanged.
        if (card.getValue() instanceof Channel2) {
            initContent();
        } else {
            showDetails(card.getValue());
        }

        // header_bg is looked up in the activity layout, and either a detached fragment or a
        // layout without that view just leaves it alone.
        View headerView = null;
        if (getActivity() != null)
            headerView = getActivity().findViewById(R.id.header_bg);
        if (headerView != null)
            headerView.setVisibility(View.VISIBLE);

        // Dispatches on the runtime type of the clicked item, and items matching none of the
        // checks do nothing on click. Category and season changes come through selection in
        // bindSelectedItem, not through this listener.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof SeasonItem || item instanceof SportTeamItem || item instanceof CardData) {
                // The clicked item is wrapped in a new ValueHolder and passed on with the same
                // play flag, so the child screen builds its rows from that item.
                CategoryRowsFragment xCard = CategoryRowsFragment.newInstance(new ValueHolder(item), playerActivate);
                // The channel overlay is hidden before the replace, so it does not stay over the
                // child screen.
                if (channelOverlay != null) {
                    channelOverlay.hide();
                }
                // Replaces the content container with a fade and adds the step to the back stack,
                // so Back restores this screen. commitAllowingStateLoss lets the commit go through
                // even after state was saved, but the change can be lost if the activity is
                // recreated.
                getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content, xCard).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof EpisodeItem) {
                CardDetailsFragment xCard = CardDetailsFragment.newInstance(getActivity(), card, false);
                // Same fade replace, kept on the back stack. The details screen is built for this
                // screen's card, with false as its last argument.
                getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content, xCard).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ValueHolder) {
                // Typed as Fragment because only the transition setters and the replace are needed
                // from it.
                final Fragment newFragment = CategoryRowsFragment.newInstance((ValueHolder) item, playerActivate);
                if (channelOverlay != null) {
                    channelOverlay.hide();
                }
                // On Lollipop and later the poster is passed to the new screen as a shared
                // element. Earlier versions get a plain fade replace.
                if (AndroidUtils.isLollipopOrLater()) {
                    // Construct a shared element transition
                    ImageView articleImage = (ImageView) itemViewHolder.view.findViewById(R.id.details_overview_poster);
                    // This screen fades out, while the new screen gets a FadeTransition for the
                    // shared poster and a fade for the rest of its content.
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    newFragment.setSharedElementEnterTransition(new FadeTransition());
                    newFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    // Add transition
                    String transitionName = "share";
                    // The transition name set on the view must be the same one passed to
                    // addSharedElement, so the new screen can find the matching view under
                    // "share".
                    ViewCompat.setTransitionName(articleImage, transitionName);
                    FragmentManager fragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction ftx = fragmentManager.beginTransaction()
                            .addSharedElement(articleImage, transitionName)
                            .replace(R.id.content, newFragment)
                            .addToBackStack(null);
                    // Committed with state loss allowed, like the other branches.
                    ftx.commitAllowingStateLoss();
                } else {
                    // Fade replace without a shared element, also added to the back stack.
                    getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.content, newFragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent style is applied to the context theme with force set to true before the
        // super call, so views inflated afterwards read its attributes over the current ones.
        getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        // The leanback view is built first, since the overlay below is inflated into its root.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is true, so the number layout is added to the root view right away and its
        // views can be looked up in the next line.
        getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, ((ViewGroup) view.getRootView()), true);
        numberView = (TextView) view.findViewById(R.id.number);
        // The title text is leanback's own title view, the one setHeading writes.
        titleView = (TextView) view.findViewById(androidx.leanback.R.id.title_text);
        // Applied once here. setDigits and clearDigits change only the text and visibility.
        FontUtils.setFont(numberView, FontUtils.FontStyle.condenced_regular);
        // Returns the leanback view, not the overlay layout.
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes a pending seriesLoader before teardown, so it cannot run after destruction, when
        // getString and getActivity no longer work.
        handler.removeCallbacks(seriesLoader);
        super.onDestroy();
    }


    /*
     * Screen that fills the inherited adapter with episode rows. adapter is not declared in
     * this class, so it comes from DetailsBaseFragment or one of its supertypes. Rows added here
     * appear wherever that adapter is shown.
     */

    // Builds the episode items for the given category and, if there are any,
    // adds them as one row titled with the episodes header to adapter.
    public final void addRows(int cat) {
        // Assigned only when the list has items.
        HeaderItem header;
        // The item adapter is created before the category is checked. For a category with no items
        // it is simply dropped and never reaches adapter. getActivity() returns null while the
        // fragment is not attached, so addRows should only be called while it is attached.
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(
                new ContentPresenterSelector(getActivity()));
        // Stays empty for any category other than 1, 2 or 3.
        ArrayList<Object> list = new ArrayList<>();


        // Category 1 gives nine episode items, category 2 gives seven and category 3 gives one.
        // selectSeason passes the season number straight in as the category.
        if (cat == 1) {
            list.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 2", "Wrath of the Northmen", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjI4NTk2MTAyNF5BMl5BanBnXkFtZTcwNDg3MDIyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 3", "Dispossessed", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjI0ODUzMzMwMV5BMl5BanBnXkFtZTcwNDk4MzQyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 4", "Trial", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTg1MzM1MTY2OF5BMl5BanBnXkFtZTgwOTkyNjg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 5", "Raid", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTgxNDY3MTA0Nl5BMl5BanBnXkFtZTcwODc2MTgxOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 6", "Burial of the Dead", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjMyMzY2NTQ5MV5BMl5BanBnXkFtZTcwNDExOTMzOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 7", "A King's Ransom", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTUyMTY5MTUxMV5BMl5BanBnXkFtZTcwMTcwOTczOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 8", "Sacrifice", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzYzODgyMTA1Nl5BMl5BanBnXkFtZTcwNDI4MzA0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 9", "All Change", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjE4NDcwMDc0N15BMl5BanBnXkFtZTcwMDQ1NDM0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));

        } else if (cat == 2) {
            list.add(new EpisodeItem("Эпизод 1", "Brother's War", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjM4MjM3ODg0Ml5BMl5BanBnXkFtZTgwMTEyMTMyMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 2", "Invasion", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTkyMDE4NzM1NF5BMl5BanBnXkFtZTgwNzM1OTc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 3", "Treachery", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjA4NjkzNjA4NV5BMl5BanBnXkFtZTgwMzA3NDgzMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 4", "Eye for an Eye", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzAzMTQyMzkwNF5BMl5BanBnXkFtZTgwMzUyNzI0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 5", "Answers in Blood", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzk4MTM3ODU2OV5BMl5BanBnXkFtZTgwOTg1Njc0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 6", "Unforgiven", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTQxMzI0MjkwOV5BMl5BanBnXkFtZTgwMTU2Njg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));

            list.add(new EpisodeItem("Эпизод 7", "Blood Eagle", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTY2MjE5ODQyNl5BMl5BanBnXkFtZTgwODA3NzE2MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        } else if (cat == 3) {
            list.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        }

        // Guards against a titled row with no items. With this check, a call for an unrecognised
        // category leaves adapter exactly as it was.
        if (!list.isEmpty()) {

            // Adding at index 0 into an empty adapter keeps the list order, so items show in the
            // order they were added above.
            listRowAdapter.addAll(0, list);
            // Every category uses the same episodes header, so rows from different seasons are
            // told apart only by their items.
            header = new HeaderItem(getString(R.string.episodes));
            // Appends to the end of adapter, so the order of addRows calls decides the order
            // of rows. There is no check for an existing row. Calling twice with the same category
            // adds two identical rows.
            adapter.add(new HeaderListRow(header, listRowAdapter));
        }
    }

    /*
     * Fragment that adds a single "teams" row of cards to the inherited adapter, with the cards
     * chosen by a numeric category.
     */

    public final void loadTeams(int category) {
        // Every card in this row uses SportTeamCardPresenter, unlike the other rows, which pick a
        // presenter per item.
        ArrayObjectAdapter player_team_adapter = new ArrayObjectAdapter(new SportTeamCardPresenter(getActivity()));
        // Filled by the switch. An unmatched category leaves it empty.
        List<SportTeamItem> player_team_list = new ArrayList<>();

        // Categories 1, 2 and 3 each add two team items. Any other value matches no case, and the
        // empty check below then adds no row.
        switch (category) {
            case 1:
                player_team_list.add(new SportTeamItem("Football",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://st2.depositphotos.com/4035913/6124/i/450/depositphotos_61244113-stock-photo-soccer-team-logo.jpg"));
                player_team_list.add(new SportTeamItem("Пионер",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://pioner.ucoz.ua/klub/pioner_logo.jpg"));
                // Without this break, category 1 would also get the items of category 2.
                break;

            case 2:
                player_team_list.add(new SportTeamItem("Manchester",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://upload.wikimedia.org/wikipedia/ru/thumb/7/7a/Manchester_United_FC_crest.svg/1200px-Manchester_United_FC_crest.svg.png"));
                player_team_list.add(new SportTeamItem("C\u0421\u0421\u0420",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://upload.wikimedia.org/wikipedia/ru/thumb/a/a7/Soviet_Union_Football_Federation_Logo.svg/1200px-Soviet_Union_Football_Federation_Logo.svg.png"));
                // Stops category 2 from also getting the items of category 3.
                break;

            case 3:
                player_team_list.add(new SportTeamItem("XXX",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://thumbs.dreamstime.com/b/%D1%8D%D0%BC%D0%B1-%D0%B5%D0%BC%D0%B0-%D1%84%D1%83%D1%82%D0%B1%D0%BE-%D0%B0-31570117.jpg"));
                player_team_list.add(new SportTeamItem("YYY (1885)",
                        "Страна • Город",
                        "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. " +
                                "Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. " +
                                "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере."
                        , "https://thumbs.dreamstime.com/b/%D0%B7%D0%BD%D0%B0%D1%87%D0%BE%D0%BA-%D1%88%D0%B0%D1%80%D0%B8%D0%BA%D0%B0-%D0%BE%D0%B3%D0%BD%D1%8F-%D0%B2%D0%B5%D0%BA%D1%82%D0%BE%D1%80%D0%B0-%D0%B7%D0%BD%D0%B0%D1%87%D0%BA%D0%B0-%D1%84%D1%83%D1%82%D0%B1%D0%BE%D0%BB%D1%8C%D0%BD%D0%BE%D0%B3%D0%BE-%D0%BA%D0%BB%D1%83%D0%B1%D0%B0-%D1%84%D1%83%D1%82%D0%B1%D0%BE%D0%BB%D0%B0-101483063.jpg"));
                // Leaves the switch after category 3's two items.
                break;
        }

        // The row is added only when it has items, so an unknown category leaves adapter
        // unchanged.
        if (!player_team_list.isEmpty()) {
            // Adding at index 0 into an empty adapter keeps the order of the switch.
            player_team_adapter.addAll(0, player_team_list);
            // Appended at the end of adapter under the teams header. Two calls with the same
            // category add two rows.
            adapter.add(new HeaderRow(new HeaderItem(getString(R.string.teams)), player_team_adapter));
        }
    }


    public ValueHolder valueHolder;

    /**
     * Starts at 1, and bindSelectedItem rebuilds only when a different season number is selected.
     * Selecting season 1 first therefore changes nothing, while selecting season 2 calls
     * selectSeason(2).
     */
    public int selectedSeason = 1;
    /**
     * Starts null. equalsIgnoreCase(null) is false, so the first category selected always triggers
     * a rebuild.
     */
    public String selectedCategory;

    /**
     * hideEmptyView dereferences this field, so it must be assigned first.
     */
    public TextView emptyView;

    // index of the last row that is kept when the category rows are rebuilt
    public int lastFixedRow = 0;


    /**
     * Stores the holder under "card" and the flag under "player_activate", the two keys onCreate
     * reads. putSerializable takes the holder, so ValueHolder is Serializable.
     */
    public static CategoryRowsFragment newInstance(ValueHolder holder, boolean playOnPlayerActivation) {

        CategoryRowsFragment fragment = new CategoryRowsFragment();
        Bundle args = new Bundle();
        args.putSerializable("card", holder);
        args.putBoolean("player_activate", playOnPlayerActivation);
        // The arguments are set before the fragment is returned, so they are already there when
        // onCreate runs.
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs for the newly selected item. Season and category changes rebuild rows, and a type item
     * adjusts the grid alignment.
     */
    @Override
    public void bindSelectedItem(Object item, Presenter.ViewHolder viewHolder) {
        if (item instanceof SeasonItem) {
            // Rebuilds only on a change. With selectedSeason 1, selecting season 3 stores 3 and
            // calls selectSeason(3), which trims to keepRows and appends category 3's single
            // episode.
            if (selectedSeason != ((SeasonItem) item).getSeasonNumber()) {
                selectedSeason = ((SeasonItem) item).getSeasonNumber();
                selectSeason(selectedSeason);
            }
        } else if (item instanceof CategoryItem) {
            // Compared without regard to case, so reselecting the current category by a name
            // differing only in case does nothing.
            if (!((CategoryItem) item).getName().equalsIgnoreCase(selectedCategory)) {
                selectedCategory = ((CategoryItem) item).getName();
                // Updating todayLabel changes the filter seriesLoader uses on its next run.
                todayLabel = selectedCategory;
                // Trims rows after the categories row and schedules seriesLoader, which appends
                // the filtered series row.
                refreshCategoryRows();
            }
        }
        // For a type item, the selected grid position decides the offset: row 0 gets the big
        // internal padding and any other row gets 0. Every non-type item resets it to 0.
        if (item instanceof TypeItem) {
            if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0)
                getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big));
            else
                getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(0);
        } else getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(0);
    }


    /**
     * Collects the distinct category and director names of the channel's programmes into one
     * categories row, saves its position in lastFixedRow, and then schedules seriesLoader.
     */
    public final void buildCategoryRows() {
        // The same unbounded programme list seriesLoader uses for non-today labels.
        final ArrayList<EpgProgram> epgPrograms = EpgBuilder2.getEpgFor(channel.getId(), AppPrefs.getEpgLanguage(getContext()));

        if (!epgPrograms.isEmpty()) {
            // Built only when there are programmes. Otherwise the method skips to scheduling
            // seriesLoader.
            final ArrayObjectAdapter categoryRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            // Names already turned into items. It keeps each name once across categories and
            // directors, so the first list a name appears in picks its image flag.
            final List<String> categories = new ArrayList<>();
            List<ContentItem> contents = new ArrayList<>();

            for (EpgProgram epgProgram : epgPrograms) {
                // Details are loaded before getCategories and getDirectors are read.
                epgProgram.loadDetails(getContext());
                if (epgProgram.getCategories() != null)
                    for (String genre : epgProgram.getCategories()) {
                        // A category name gets an image with the flag true. For example, "Drama"
                        // met first as a category keeps that image even if it later shows up as a
                        // director.
                        if (!categories.contains(genre)) {
                            contents.add(new CategoryItem(genre, ImageUtils.getImageUrl(genre, true)));
                            categories.add(genre);
                        }
                    }
                if (epgProgram.getDirectors() != null)
                    for (String genre : epgProgram.getDirectors()) {
                        if (!categories.contains(genre)) {
                            // Director names use the flag false and are skipped if they were
                            // already added as categories.
                            contents.add(new CategoryItem(genre, ImageUtils.getImageUrl(genre, false)));
                            categories.add(genre);
                        }
                    }
                // This runs inside the loop. Once any name has been collected, for_today is put at
                // position 0 one time only, so it always leads the row. For example, names A and B
                // from the first programme give for_today, A, B, and later names are appended
                // after B.
                if (!categories.contains(getString(R.string.for_today)) && !categories.isEmpty()) {
                    contents.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                    categories.add(getString(R.string.for_today));
                }
            }
            // Copies items in their final order, with for_today first.
            for (ContentItem item : contents)
                categoryRowAdapter.add(item);

            // No names from any programme means no categories row, and lastFixedRow keeps its
            // earlier value.
            if (categoryRowAdapter.size() > 0) {
                HeaderItem headerItem = new HeaderItem(getString(R.string.categories));
                // A plain ListRow under the categories header, appended after the rows already
                // present.
                adapter.add(new ListRow(headerItem, categoryRowAdapter));
                // Index of the categories row. refreshCategoryRows keeps this row and all rows
                // before it.
                lastFixedRow = adapter.size() - 1;
            }
        }
        // Dropping any pending run before posting means bursts of calls within 300 ms end in a
        // single seriesLoader run.
        handler.removeCallbacks(seriesLoader);
        // The first seriesLoader run follows 300 ms after the screen is built.
        handler.postDelayed(seriesLoader, 300);
    }


    /**
     * Works only on channel screens, and does nothing for any other value.
     */
    public final void refreshCategoryRows() {
        if (card.getValue() instanceof Channel2) {
            // Removes rows from the end down to lastFixedRow + 1, passing each row object to
            // remove. For example, size 5 with lastFixedRow 2 removes positions 4 and then 3.
            for (int i = adapter.size() - 1; i > lastFixedRow; i--) {
                adapter.remove(adapter.get(i));
            }
            // A pending run is dropped before the new post, so quick category changes end in one
            // seriesLoader run with the latest label.
            handler.removeCallbacks(seriesLoader);
            handler.postDelayed(seriesLoader, 300);
        }
    }

    /**
     * Builds a channel screen in a set order: the channel is taken from the card, the overview row
     * comes first, then the types row and the categories row, and setAdapter is called last.
     */
    public final void initContent() {
        // The inherited channel field is set before any EPG lookup, because both getEpgFor and
        // seriesLoader read its id.
        channel = (Channel2) card.getValue();
        // The overview item is set before any row is added.
        initRows();
        setTitleText(getString(R.string.collection));
        // Only the collection tab is built here.
        currentTab = collectionTab;
        // The programme list decides only whether the types row appears. Its items are fixed.
        final ArrayList<EpgProgram> epgPrograms = EpgBuilder2.getEpgFor(channel.getId(), AppPrefs.getEpgLanguage(getContext()));
        if (!epgPrograms.isEmpty()) {
            // Items get their presenter per item from ContentPresenterSelector.
            final ArrayObjectAdapter typeRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            List<ContentItem> contents = new ArrayList<>();
            // Four fixed type names, each with an image URL from ImageUtils looked up by the same
            // name and the flag false.
            contents.add(new TypeItem("Фильм", ImageUtils.getImageUrl("Фильм", false)));
            contents.add(new TypeItem("Сериал", ImageUtils.getImageUrl("Сериал", false)));
            contents.add(new TypeItem("Телепередача", ImageUtils.getImageUrl("Телепередача", false)));
            contents.add(new TypeItem("Спорт", ImageUtils.getImageUrl("Спорт", false)));
            // The all-types item is inserted at position 0 with a drawable resource, so it leads
            // the row ahead of the four names.
            contents.add(0, new TypeItem(getString(R.string.all_types), R.drawable.ic_tag));

            for (ContentItem item : contents)
                typeRowAdapter.add(item);

            // Always true here, since five items were added.
            if (typeRowAdapter.size() > 0) {
                HeaderItem headerItem = new HeaderItem(getString(R.string.types));
                adapter.add(new ListRow(headerItem, typeRowAdapter));
                adapter.size();
            }
        }
        // Runs after the types row, so the categories row follows it and lastFixedRow records its
        // index.
        buildCategoryRows();
        // Called with null before the adapter is attached.
        loadBackground(null);
        // Attaches the adapter once all synchronous rows are in. The series row arrives later from
        // seriesLoader.
        setAdapter(adapter);
    }

    /**
     * Hides the view with GONE, so it takes no layout space.
     */
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }



    /**
     * Row whose header setTitle() shows. showDetails points it at the categories row.
     */
    public int selectedRow = 0;
    /**
     * Index of the last row selectSeason and resetRows keep. At 0 only the first row survives.
     */
    public int keepRows = 0;
    /**
     * Leanback's title text view, found in onCreateView.
     */
    public TextView titleView;

    /**
     * Writes the title view directly and makes it visible. It needs onCreateView to have run
     * first, unlike setTitle(int), which goes through leanback.
     */
    public void setTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    /**
     * The tab shown. This screen builds only the collection tab.
     */
    public static final int collectionTab = 0;
    /**
     * Set to the collection tab by initContent.
     */
    public int currentTab = collectionTab;

    /**
     * Sets leanback's heading: the title text and the badge drawn in its place. Null clears them.
     */
    public void setHeading(String heading, Drawable badge) {
        // The badge is set before the title, and null values clear both.
        setBadgeDrawable(badge);
        super.setTitle(heading);
    }

    /**
     * Shows the header of the row at position as the title. A position without a row, or a row
     * without a header, leaves the title as it is.
     */
    public void setTitle(int position) {
        // Position -1 or a position equal to adapter.size() is out of range, and non-row entries
        // are skipped. Any of these leaves the title unchanged.
        if (position >= 0 && position < adapter.size() && adapter.get(position) instanceof Row) {
            HeaderItem header = ((Row) adapter.get(position)).getHeaderItem();
            // Set through leanback, which keeps it until the title view exists.
            if (header != null)
                super.setTitle(header.getName());
        }
    }

    /**
     * Shows the header of the selected row as the title.
     */
    public void setTitle() {
        // Uses the position saved in selectedRow, which showDetails sets to the categories row.
        setTitle(selectedRow);
    }


    // категории и заголовки
    public final void showDetails(Object object) {
        // If object is neither type, channelInfo and card keep their earlier values.
        if (object instanceof EpgProgram) {
            // Only an EpgProgram is stored as channelInfo, and it is prepared with the context
            // before any row reads it.
            channelInfo = (EpgProgram) object;
            channelInfo.prepare(getContext());
        }
        if (object instanceof MovieCard) {
            // The field named card in this class hides the inherited one, so super.card is needed
            // to reach the inherited field holding the MovieCard. this.card still holds the
            // ValueHolder.
            super.card = (MovieCard) object;
        }
        // initRows reads this.card, the ValueHolder, not the MovieCard stored just above.
        initRows();

        // Same collection title as channel screens.
        setTitleText(getString(R.string.collection));

        // подборки  //////////////////
        ArrayObjectAdapter arrayShortPosterObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        // One banner item in its own row, which is the first row after the overview.
        List<ContentItem> iList = new ArrayList();
        iList.add(new BannerItem("Marvel", "Подборка фильмов о супергероях", "https://i.pinimg.com/originals/c1/84/3a/c1843a7c085a2d5a5802f9cb20127655.png"));

        for (ContentItem item : iList) {
            arrayShortPosterObjectAdapter.add(item);
        }
        // Appended before the types row, so row order is overview, banner, types, categories,
        // series.
        adapter.add(new AdapterListRow(arrayShortPosterObjectAdapter));

        // типы
        ArrayObjectAdapter arrayTypeObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<ContentItem> pList = new ArrayList();
        // This screen fetches images with getImage, while initContent uses getImageUrl for the
        // same four names.
        pList.add(new TypeItem("Фильм", ImageUtils.getImage("Фильм", false)));
        pList.add(new TypeItem("Сериал", ImageUtils.getImage("Сериал", false)));
        pList.add(new TypeItem("Телепередача", ImageUtils.getImage("Телепередача", false)));
        pList.add(new TypeItem("Спорт", ImageUtils.getImage("Спорт", false)));
        // The all-types item goes in front of the four names, as on channel screens.
        pList.add(0, new TypeItem(getString(R.string.all_types), R.drawable.ic_tag));

        for (ContentItem item : pList) {
            arrayTypeObjectAdapter.add(item);
        }
        // Always true here, since five items were added.
        if (arrayTypeObjectAdapter.size() > 0) {
            adapter.add(new ListRow(new HeaderItem(getString(R.string.types)), arrayTypeObjectAdapter));
            adapter.size();
        }

        // Series row items. It is filled now but appended only after the categories row.
        ArrayObjectAdapter arrayShortCardObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<ContentItem> sList = new ArrayList();
        // Two ValueHolders wrap the same object, so the series row shows that value twice.
        sList.add(new ValueHolder(object));
        sList.add(new ValueHolder(object));

        for (ContentItem item : sList) {
            arrayShortCardObjectAdapter.add(item);
        }
        // Always true, since two items were just added, so the categories row below is always
        // attempted.
        if (!sList.isEmpty()) {

        // категории ///////
        ArrayObjectAdapter arrayCategoryObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        // rList holds the category items in display order, and rkList holds the names already
        // used.
        List<ContentItem> rList = new ArrayList();
        List<String> rkList = new ArrayList();
        // Both entries wrap the same value, so the second pass finds every name already in rkList
        // and adds nothing.
        for (ContentItem item : sList) {
            ValueHolder holder = null;
            // sList holds only ValueHolders, so holder is set on every pass.
            if (item instanceof ValueHolder) {
                holder = (ValueHolder) item;
            }
            if (holder != null) {
                // For a programme, category names get the image flag true and director names get
                // false.
                if (holder.getValue() instanceof EpgProgram) {
                    EpgProgram ci = (EpgProgram) holder.getValue();
                    // The programme is prepared here again before its lists are read.
                    ci.prepare(getContext());
                    if (ci.getCategories() != null) {
                        for (String genre : ci.getCategories()) {
                            if (!rkList.contains(genre)) {
                                rList.add(new CategoryItem(genre, ImageUtils.getImage(genre, true)));
                                rkList.add(genre);
                            }
                        }
                    }
                    if (ci.getDirectors() != null) {
                        for (String key : ci.getDirectors()) {
                            if (!rkList.contains(key)) {
                                rList.add(new CategoryItem(key, ImageUtils.getImage(key, false)));
                                rkList.add(key);
                            }
                        }
                    }
                    // Once any name is collected, for_today is put at position 0 one time, so it
                    // leads the row.
                    if (!rkList.contains(getString(R.string.for_today)) && !rkList.isEmpty()) {
                        rList.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                        rkList.add(getString(R.string.for_today));
                    }
                } else if (holder.getValue() instanceof MovieCard) {
                    MovieCard ci = (MovieCard) holder.getValue();
                    if (ci.getGenres() != null) {
                        for (String genre : ci.getGenres()) {
                            if (!rkList.contains(genre)) {
                                rList.add(new CategoryItem(genre, ImageUtils.getImage(genre, true)));
                                rkList.add(genre);
                            }
                        }
                    }
                    // Same for_today rule as for programmes.
                    if (!rkList.contains(getString(R.string.for_today)) && !rkList.isEmpty()) {
                        rList.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                        rkList.add(getString(R.string.for_today));
                    }
                }
            }
        }
        // Copies items in their final order, with for_today first when present.
        for (ContentItem item : rList) {
            arrayCategoryObjectAdapter.add(item);
        }
            // A value that is neither a programme nor a movie card gives no names, so this row is
            // skipped and selectedRow keeps its earlier value.
            if (arrayCategoryObjectAdapter.size() > 0) {
                adapter.add(new ListRow(new HeaderItem(getString(R.string.categories)), arrayCategoryObjectAdapter));
                // Saves the categories row's index, so setTitle() below shows its header.
                selectedRow = adapter.size()-1;
            }
        }
        // / категории /////////

        adapter.add(new SettingsRow3(new HeaderItem(getString(R.string.series)), arrayShortCardObjectAdapter));

        // The heading and badge are cleared first, so setTitle() right after can replace the title
        // with the categories header.
        setHeading(null, null);
        // Runs after selectedRow is set above. Without a categories row it reads position 0.
        setTitle();
        // Attaches the adapter after every row is in. Nothing is loaded later on this path.
        setAdapter(adapter);
    }


    /**
     * Drops the rows after keepRows and appends the episodes row of the season.
     */
    public final void selectSeason(int season) {
        // Removes from the end down to keepRows + 1. For example, size 4 with keepRows 0 removes
        // positions 3, 2 and 1, leaving only the first row.
        for (int i = adapter.size() - 1; i > keepRows; i--) {
            adapter.remove(adapter.get(i));
        }
        // Appends the episodes row for the season, which addRows treats as its category number.
        addRows(season);
    }

    /**
     * Starts the rows with the overview of the value shown: a channel, a card, a programme or a
     * season, team or card data, each of which the description presenter binds.
     */
    public final void initRows() {
        // Uses the value inside the card, so the overview matches whatever newInstance was given.
        setOverviewItem(card.getValue());
    }

    // удаление строк после keepRows
    public final void resetRows(int categoryPosition) {
        // max is the last index kept and min is the current last index, so the loop counts down
        // from min to max + 1.
        int max = keepRows;
        int min = adapter.size() - 1;
        for (int i = min; i > max; i--) {

            // Each removal is by row object, taken at the current last index.
            adapter.remove(adapter.get(i));
        }
        // Selection moves after trimming. A position past keepRows no longer exists then, and
        // setTitle below leaves the title as it was.
        setSelectedPosition(categoryPosition);
        // Shows the header of the row now at that position, if there is one.
        setTitle(categoryPosition);
    }


    /**
     * Row selection is ignored here. All selection handling is done per item in bindSelectedItem.
     */
    @Override
    public void bindSelectedRow(Object item, RowPresenter.ViewHolder rowViewHolder) {
    }

    /**
     * Shows the channel number being typed over the details.
     */
    public void setDigits(String digits) {
        // Does nothing before onCreateView has found the view.
        if (numberView != null) {
            // The text is set before the view is made visible, so an old number is never shown.
            numberView.setText(digits);
            numberView.setVisibility(View.VISIBLE);
        }
    }

    public void clearDigits() {
        if (numberView != null) {
            // Empties the text and hides the view with GONE, so it takes no layout space until
            // setDigits shows it again.
            numberView.setText("");
            numberView.setVisibility(View.GONE);
        }
    }
}
