/*
 * Shows a details screen for one channel and, when one is given, one of its programs: a poster
 * with a badge, a row of action buttons, and rows of related content stacked in the inherited
 * adapter. newInstance packs the channel, program and player flag into arguments. onCreate unpacks
 * them, binds the badge, creates the overlay, builds the actions and then the rows, and only then
 * hands adapter to the base class. Clicks on actions from the row or from the overlay both end in
 * onActionClicked; clicks on content items replace this fragment in the content container and push
 * it on the back stack. For a series program, focusing a season item trims the rows after the
 * seasons row, using keepCount as the boundary, and appends that season's episode row.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.transition.TransitionInflater;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import androidx.leanback.widget.HeaderItem;
import java.util.List;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.appcompat.content.res.AppCompatResources;
import team.anterra.player.ui.activities.ActivityPoster;
import androidx.leanback.widget.RowPresenter;

/**
 * Uses fields that are not declared in this class, such as channel, channelInfo, adapter,
 * channelOverlay, episodes, overviewRow and descriptionPresenter, so they come from
 * DetailsBaseFragment. onAttach requires the host activity to implement CardBinder, and onCreate
 * requires arguments built by newInstance.
 */
public class ChannelDetailsFragment extends DetailsBaseFragment {

    /**
     * Set in onAttach from the host activity. The watch action hands the channel, and sometimes
     * the program, to its bind methods, so it must be set before any watch click.
     */
    public CardBinder actionListener;
    /**
     * Recreated on every buildActions call. It holds the buttons shown on the overview row, and
     * the sync observer in onCreate removes watchAction from it.
     */
    public ArrayObjectAdapter actionsAdapter;
    public Action tuneAction;
    public AtomicBoolean firstBind = new AtomicBoolean(true);

    /**
     * Assigned in onCreateView. It can stay null, which is why setDigits and clearDigits check it
     * before use.
     */
    public TextView numberView;

    public int displayMode = 1;
    public int focusIndex = 0;


    /**
     * The channel and program go in as Serializable arguments under "card" and "epg_program", so
     * both types must be serializable. program may be null, and onCreate then falls back to the
     * channel's live text, badge and image. The player flag is passed on to every rows fragment
     * opened from this screen.
     */
    public static ChannelDetailsFragment newInstance(Channel2 channel, EpgProgram program, boolean player) {

        ChannelDetailsFragment f = new ChannelDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("card", channel);
        args.putSerializable("epg_program", program);
        args.putBoolean("player_activate", player);

        f.setArguments(args);

        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CardBinder; otherwise attaching
            // fails with a ClassCastException that names the activity.
            actionListener = (CardBinder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance. With a bare constructor and no arguments, the next line throws.
        Bundle args = getArguments();
        channel = (Channel2) args.getSerializable("card");
        playerActivate = args.getBoolean("player_activate");
        channelInfo = (EpgProgram) args.getSerializable("epg_program");

        // Binds only the program to the activity. The step is skipped when there is no program or
        // the fragment has no activity yet.
        if (getActivity() != null && channelInfo != null) {
            channelInfo.bindActivity(getActivity());
        }

        resetOverview();

        setTitle(getString(R.string.details));
        // The program's live text and badge win over the channel's. When channelInfo is null,
        // channel must be non-null, since it then supplies both values.
        String liveText = channelInfo != null ? channelInfo.getLiveText() : channel.getLiveText();
        Badge badge = channelInfo != null ? channelInfo.getBadge() : channel.getBadge();
        if (badge != null) {
            // switchChannel sets the same divisor of 6, so the badge is sized alike on first
            // display and after a name switch.
            badge.sizeDivisor = 6;
        }
        bindBadge(liveText, badge);

        // The overlay must exist before buildActions, which calls setActions and setListener on
        // it. It is created only when none exists yet, so an overlay already present is kept and
        // reused.
        if (channelOverlay == null) {
            channelOverlay = new ChannelOverlay(getActivity(), playerActivate);
        }
        buildActions();

        // Drop the tune action once the program has not started yet
        SyncIntervalLiveData.getInstance().observe(this, value -> {

            // Runs for each value the live data delivers while this fragment's lifecycle is
            // started, and stops when the fragment is destroyed. Nothing is removed while
            // actionsAdapter is empty. The check reads channelInfo's start time, whereas
            // buildActions read the channel's, and equal times count as not started. Example:
            // start 1000 and current time 900 remove watchAction on every tick; at 1001 the check
            // no longer matches, but the action is not added back here.
            if (actionsAdapter != null && actionsAdapter.size() > 0) {
                if (channelInfo != null && channelInfo.getStartTime() >= ApplicationBase.getCurrentTime()) {
                    actionsAdapter.remove(watchAction);
                }
            }
        });

        // Rows must exist before the compact check below, which counts them. setupRows appends to
        // adapter, so the count includes every row from addRows and buildRows.
        setupRows();

        EpgDescriptionPresenter presenter = descriptionPresenter;
        if (presenter != null) {
            // Compact mode is chosen only when adapter holds exactly one row after setupRows. Two
            // or more rows give a regular description.
            presenter.setCompact(adapter.size() == 1);
        }

        // The filled adapter is handed to the base class only after all rows are present and the
        // presenter mode is set.
        setAdapter(adapter);

        // Checks the clicked object in a fixed order, and each matching branch handles the click
        // alone. Objects of a type not listed do nothing. Every navigating branch replaces the
        // content container and adds to the back stack with a null name, so Back pops the new
        // screen and returns here.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {

            if (item instanceof Action) {
                // The action id is narrowed to int so it can be compared with the int constants in
                // onActionClicked's switch. Passing the item view holder lets the remind branch
                // repaint the pressed button.
                onActionClicked((int) ((Action) item).getId(), itemViewHolder);
                return;
            } else if (item instanceof DossierItem) {
                FragmentTransaction fragmentTransaction;
                // The new rows fragment wraps channelInfo, not the clicked dossier item, so the
                // dossier item's own data is not passed on.
                Fragment fragment = CategoryRowsFragment.newInstance(new ValueHolder(channelInfo), playerActivate);
                // Transition objects are used only on Lollipop and later, where the framework
                // transition API exists. Earlier versions get a plain fade transaction instead.
                if (AndroidUtils.isLollipopOrLater()) {
                    setSharedElementReturnTransition(new FadeTransition());
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    fragment.setSharedElementEnterTransition(new FadeTransition());

                    fragmentTransaction = getFragmentManager().beginTransaction();
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, at the cost of losing it if that state is
                    // later restored.
                    fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();

                } else {
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
                return;
            } else if (item instanceof ValueHolder) {
                Fragment fragment = CategoryRowsFragment.newInstance((ValueHolder) item, playerActivate);
                // The overlay is hidden before the screen is replaced; when no overlay was
                // created, this step is skipped.
                if (channelOverlay != null) {
                    channelOverlay.hide();
                }

                if (AndroidUtils.isLollipopOrLater()) {
                    // The poster is looked up inside the clicked item's view. The name "share" set
                    // on it must be the same as the one passed to addSharedElement for the view to
                    // be registered as a shared element of this transaction.
                    ImageView posterView = (ImageView) itemViewHolder.view.findViewById(R.id.details_overview_poster);
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    fragment.setSharedElementEnterTransition(new FadeTransition());
                    fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    ViewCompat.setTransitionName(posterView, "share");
                    getFragmentManager().beginTransaction()
                            .addSharedElement(posterView, "share")
                            .replace(R.id.content, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.content, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

                return;
            } else if (item instanceof SeasonItem || item instanceof SportTeamItem || item instanceof CardData) {
                FragmentTransaction fragmentTransaction;
                // Season, sport team and card items all open the same rows fragment, each wrapping
                // the clicked item itself rather than channelInfo.
                CategoryRowsFragment fragment = CategoryRowsFragment.newInstance(new ValueHolder(item), playerActivate);
                if (channelOverlay != null) {
                    channelOverlay.hide();
                }

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // The transition constant and the custom animations both ask for a fade. The same
                // pair is used by the episode, review and screenshot branches.
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
                return;
            } else if (item instanceof EpisodeItem) {
                FragmentTransaction fragmentTransaction;

                // Builds details for channelInfo rather than for the clicked episode, and passes
                // false as the last argument, where the other branches pass playerActivate.
                CardDetailsFragment fragment = CardDetailsFragment.newInstance(getActivity(), new ValueHolder(channelInfo), false);

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ReviewItem) {
                FragmentTransaction fragmentTransaction;

                // cursor stays 0 when no sample review has the same text, so the list then opens
                // at the first review. Matching stops at the first equal text. Example: with
                // sample texts a, b, c and a click on b, cursor becomes 1. getText must be
                // non-null on the clicked item, since equals is called on it.
                int cursor = 0;
                ArrayList<ReviewItem> values = DetailRowFactory.sampleReviews();
                for (int i = 0; i < values.size(); i++) {
                    if (((ReviewItem) item).getText().equals(values.get(i).getText())) {
                        cursor = i;
                        break;
                    }
                }

                ListDetailsFragment fragment = ListDetailsFragment.newInstance(values, cursor);

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ScreenshotItem) {
                FragmentTransaction fragmentTransaction;

                // The episodes are copied into a new list before being handed on. indexOf gives -1
                // when the screenshot path is not in that list, and the -1 is passed to the viewer
                // unchanged. channelInfo must be non-null here.
                ArrayList values = new ArrayList<>(channelInfo.getEpisodes());

                ImageViewerFragment fragment = ImageViewerFragment.newInstance(values, values.indexOf(((ScreenshotItem) item).getPath()));

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) item;
                // Opens the item's URL with its title and the app name. No fragment transaction is
                // made, so this screen stays on top of the back stack.
                PackageUtils.openWebUrl(getActivity(), urlItem.getUrl(), urlItem.getTitle(), ApplicationBase.getAppName());
            } else if (row instanceof MediaItem) {
                // Replace the current media rows with a new batch of placeholder items
                int indexOf = adapter.indexOf(episodes.get(0));
                // Here episodes must be non-empty, because element 0 locates the block in the
                // adapter.
                int size = episodes.size();
                // Batch sizes alternate. The six debug items from addRows give size 6, so 2 new
                // items are built. The next click sees 2 and builds 8, and the one after sees 8
                // and builds 2 again.
                int count = size > 5 ? 2 : 8;
                // indexOf and size were captured before episodes is replaced, so removeItems still
                // removes the old block of size rows starting at indexOf.
                episodes = new ArrayList<>();
                adapter.removeItems(indexOf, size);
                for (int i = 0; i < count; i++) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setTitle("Replaced " + i);
                    mediaItem.setDescription("Desc " + i);
                    int number = i + 1;
                    mediaItem.setTime(number * 2 + ":00");
                    mediaItem.setNumber(number);
                    // Java integer division truncates toward zero, so for i = 0 the right side is
                    // 0 and matches. For any i of 1 or more, (i - 1) / 2 is smaller than i. Only
                    // the first new item is highlighted.
                    if (i == (i - 1) / 2) {
                        mediaItem.setHighlighted(true);
                    }
                    episodes.add(mediaItem);
                }
                // The new items go in at the old block's start, so rows that followed the old
                // block keep their order after it.
                adapter.addAll(indexOf, episodes);
                // Selection is posted 100 ms later on this thread's looper instead of being set
                // right away, so it runs after the adapter change above has been dispatched.
                new Handler().postDelayed(() -> setSelectedPosition(indexOf, true), 100L);
            }


        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Applies the transparent style to the container context's theme, forcing it over
        // attributes the theme already sets. It runs before super.onCreateView inflates, so the
        // views inflated afterwards see it. The theme object is modified in place, so anything
        // else using this context's theme is affected too.
        container.getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The number layout is attached to the root of view's hierarchy rather than inside view,
        // with attachToRoot set to true.
        getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, (ViewGroup) view.getRootView(), true);

        // numberView is searched only inside view. The digit methods check it for null before
        // using it.
        numberView = (TextView) view.findViewById(R.id.number);
        FontUtils.applyFont(numberView, FontUtils.FontStyle.condenced_regular);

        return view;
    }

    /**
     * The row position that buildRows selects: 1 for a series program, 0 otherwise.
     */
    public int selectedIndex = 1;
    /**
     * Index of the seasons row once buildRows has added it, taken as adapter size minus one at
     * that moment.
     */
    public int lastIndex = 0;

    // Builds the series and season rows of the details screen; without a series only the selection is set.
    public final void buildRows() {
        // This selector is shared by the seasons row, while the series row below gets a selector
        // of its own.
        final ContentPresenterSelector selector = new ContentPresenterSelector(getActivity());

        // Only a program for which isRegular is true gets series and season rows. Every other
        // case, including a null program, just selects position 0.
        if (channelInfo != null && channelInfo.isRegular()) { //load series, if series
            selectedIndex = 1;

            final ArrayObjectAdapter seriesRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            // The list only ever holds one ValueHolder wrapping the current program, so the series
            // row always has exactly one entry.
            final List<ContentItem> itemList = new ArrayList<>();
            itemList.add(new ValueHolder(channelInfo));
            for (final ContentItem content : itemList) {
                seriesRowAdapter.add(content);
            }
            // The series row is appended after every row from addRows, so its index depends on how
            // many rows came before it.
            adapter.add(new SettingsRow3(new HeaderItem(getString(R.string.series)), seriesRowAdapter));

            final ArrayObjectAdapter seasonRowAdapter = new ArrayObjectAdapter(selector);
            // Four season items numbered 1 to 4 are added. loadEpisodes has episodes only for
            // seasons 1, 2 and 3, so focusing season 4 trims the old episode row and appends none.
            seasonRowAdapter.add(new SeasonItem(1, "Season 1", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.",
                    "https://image.tmdb.org/t/p/w130_and_h195_bestv2/8mNCZKeGMjaoPb6qng1w8gcyoXW.jpg"));
            seasonRowAdapter.add(new SeasonItem(2, "Season 2", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/9k8oRhiSXOJj1UtB8IzFAY1ANxm.jpg"));
            seasonRowAdapter.add(new SeasonItem(3, "Season 3", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/99DzamcasdtHUtzj6iq2xP1Q4sG.jpg"));
            seasonRowAdapter.add(new SeasonItem(4, "Season 4", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://mamaluk.ua/content/images/22/38841534659112_small11.jpeg"));
            adapter.add(new HeaderRow(new HeaderItem(getString(R.string.seasons)), seasonRowAdapter));
            // Example: if addRows left 3 rows, the series row lands at index 3 and the seasons row
            // at index 4, so lastIndex and keepCount both become 4. selectSeason then keeps
            // indices 0 to 4 and drops anything after them.
            lastIndex = adapter.size() - 1;
            keepCount = lastIndex;
        } else
            selectedIndex = 0;
        // Selection is set after the rows exist, so position 1 refers to a row that is present
        // when a series was built.
        setSelectedPosition(selectedIndex);
    }


    // Channel details screen: builds the rows and action buttons of the channel and
    // handles clicks on the actions.

    /**
     * Builds the channel rows, then the series and season rows.
     */
    public final void setupRows() {
        // Order matters. buildRows derives keepCount from adapter's size, which must already
        // include every row addRows appended.
        addRows();
        buildRows();
    }

    /**
     * Shows the poster of the program, or of the channel without a program, with the badge. With
     * no badge of its own, the live text alone becomes the badge.
     */
    public void bindBadge(String liveText, Badge badge) {
        if (badge == null && !TextUtils.isEmpty(liveText)) {
            badge = new Badge(liveText);
        }
        // When channelInfo is null, the channel's image is used, so channel must be non-null. The
        // badge passed on stays null when both badge and live text were absent or the text was
        // empty.
        loadPoster(channelInfo != null ? channelInfo.getImageUrl() : channel.getImageUrl(), badge);
    }

    public TextView statusText;
    public AtomicBoolean remindState = new AtomicBoolean(true);
    public Action watchAction;
    public CardBinder cardBinder;

    /**
     * statusText must be non-null here and in showStatus, since neither checks it.
     */
    public void hideStatus() {
        statusText.setVisibility(View.GONE);
    }

    public final void addRows() {
        // One selector is shared by the content rows and the detail rows built below.
        final ContentPresenterSelector presenterSelector = new ContentPresenterSelector(getActivity());
        // Debug rows appear only when both flags are on. They fill episodes, which the MediaItem
        // click branch later needs non-empty. Example: the six items get times 2:00 to 12:00 and
        // numbers 1 to 6, and the item at index 3 (number 4, 8:00) is highlighted.
        if (AppConfig.isPlusEnabled() && AppConfig.isDebugBuild()) {
            episodes = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                MediaItem item = new MediaItem();
                item.setTitle("TEST " + i);
                item.setDescription("Description " + i);
                item.setTime((i+1)*2 + ":00");
                item.setNumber(i+1);
                if(i == 3){
                    item.setHighlighted(true);
                }
                episodes.add(item);
            }
            // The description row is added first, and the six items follow it at the adapter's
            // end, so the MediaItem branch finds them as one block starting at episodes' first
            // element.
            adapter.add(new DescriptionItem("Порядок просмотра", "Убрать эл.", "Добавить эл."));
            adapter.addAll(adapter.size(), episodes);
        }

        // With no program, contentRows is not called and listRows stays null.
        ArrayList<ListRow> listRows = channelInfo == null ? null : DetailRowFactory
                .contentRows(getActivity(), channelInfo, presenterSelector);
        // contentRows may return null; the detail rows are appended either way.
        if (listRows != null) {
            adapter.addAll(adapter.size(), listRows);
        }
        // DetailRowFactory.buildRows is called even when channelInfo is null, and receives that
        // null.
        adapter.addAll(adapter.size(), DetailRowFactory
                .buildRows(getActivity(), channelInfo, presenterSelector));

        // The catalog row holds a single dossier item built from the channel's description, so
        // channel must be non-null. Clicking it opens the rows fragment for channelInfo.
        if (AppConfig.isCatalogEnabled()) {
            ArrayObjectAdapter itemsAdapter =
                new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            List<ContentItem> itemList = new ArrayList<>();
            itemList.add(new DossierItem(getString(R.string.screen_collection),
                    channel.getDescription(), ""));
            for (ContentItem item : itemList) {
                itemsAdapter.add(item);
            }
            adapter.add(new AdapterListRow(itemsAdapter));
        }
    }

    public void switchChannel() {
        // Cycles through the channel's names. Example: with names A, B, C and current B at
        // position 1, size 3 is greater than 2, so C is chosen. From C at position 2, 3 is not
        // greater than 3, so A is chosen. A current name not in the list gives -1 and also falls
        // back to A. The list must be non-empty, which buildActions ensures by offering the switch
        // only with two or more names.
        int pos = channel.getChannelNames().indexOf(channel.currentName);
        if (channel.getChannelNames().size() > pos + 1 && pos != -1) {
            channel.setCurrentName(channel.getChannelNames().get(pos + 1));
        } else {
            channel.setCurrentName(channel.getChannelNames().get(0));
        }

        Badge badge = channel.getBadge();
        if (badge != null) {
            badge.sizeDivisor = 6;
        }
        bindBadge(channel.getLiveText(), badge);
        // descriptionPresenter must be non-null here. It is rebound to the selected row first and
        // then to the channel carrying the new name.
        descriptionPresenter.bindItem(selectedRow);

        descriptionPresenter.bindChannel(channel);

        // Removes every row except index 0, counting down so that each removal leaves the indices
        // still to be visited unchanged. Example: with 5 rows, indices 4, 3, 2 and 1 go and index
        // 0 stays. keepCount and selectedSeason are not reset here.
        for (int i = adapter.size() - 1; i > 0; i--) {
            adapter.remove(adapter.get(i));
        }
        refreshRows();
        // The same adapter object is set again after refreshRows.
        setAdapter(adapter);
    }

    public final void buildActions() {
        // context is the activity, so buildActions must run while the fragment is attached.
        // onCreate meets this.
        final Context context = getActivity();

        // A new adapter is made on each call. The older one stays on overviewRow unless
        // overviewRow exists when the swap below runs.
        actionsAdapter = new ArrayObjectAdapter();
        // Mirrors the row's actions as GuidedActions for the overlay, with the same ids, so a
        // click from either side reaches the same onActionClicked case.
        List<GuidedAction> list = new ArrayList<>();

        // Watch is offered when the channel's start time is not in the future, and equal times
        // count as started. Remind below uses the strict opposite test, so with the plus flag
        // exactly one of the two is added, and without it at most watch.
        if (channel.getStartTime() <= ApplicationBase.getCurrentTime()) {
            watchAction = new Action(
                    ACTION_WATCH,
                    context.getResources().getString(R.string.watch),
                    null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square));
            actionsAdapter.add(watchAction);
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_WATCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square))
                    .title(getString(R.string.watch))
                    .build());
        }

        // With the plus flag, search is always added, and remind only for a channel whose start
        // lies ahead.
        if (AppConfig.isPlusEnabled()) {
            // Reminder only for programs that have not started yet
            if (ApplicationBase.getCurrentTime() < channel.getStartTime()) {
                actionsAdapter.add(new Action(ACTION_REMIND,
                        context.getResources().getString(R.string.remind), null,
                        AppCompatResources.getDrawable(context, R.drawable.ic_action_remind)));
                list.add(new GuidedAction.Builder(context)
                        .id(ACTION_REMIND)
                        .hasNext(false)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind))
                        .title(getString(R.string.remind))
                        .build());
            }
            actionsAdapter.add(new Action(ACTION_SEARCH,
                    context.getResources().getString(R.string.search), null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_search)));
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_SEARCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search))
                    .title(getString(R.string.search))
                    .build());
        }

        // Switching is offered only with two or more names, which keeps switchChannel's fallback
        // to element 0 on a non-empty list.
        if (channel.getChannelNames().size() > 1) {
            actionsAdapter.add(new Action(
                    ACTION_SWITCH,
                    context.getResources().getString(R.string.translate),
                    null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round)));
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_SWITCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round))
                    .title(getString(R.string.translate))
                    .build());
        }

        // A More entry is put at the head of a non-empty list unless the first title already
        // equals the More string, compared ignoring case. Example: with watch and search, the
        // overlay gets More, Watch, Search and then the system actions. With an empty list no More
        // entry is added, but the system actions are still appended.
        if (!list.isEmpty() &&
            !list.get(0).getTitle().toString().equalsIgnoreCase(getString(R.string.action_more))) {
            list.add(0, new GuidedAction.Builder(context)
                    .id(ACTION_MORE)
                    .title(getString(R.string.action_more))
                    .build());
        }
        list.addAll(ApplicationBase.buildSystemActions(getActivity()));

        // The overlay receives a copy of list, so later changes to list do not reach it.
        channelOverlay.setActions(new ArrayList<>(list));

        // Overlay clicks pass a null view holder, so for them the remind case changes neither the
        // icon nor remindState.
        channelOverlay.setListener(new FragmentListener() {
            @Override
            public void onActionClicked(GuidedAction action) {
                ChannelDetailsFragment.this.onActionClicked((int) action.getId(), null);
            }
        });
        // Set after all actions are added, so the count is final. Example: watch, search and
        // switch give 3 and pass true; watch alone gives 1 and passes false.
        actionsAdapter.setPresenterSelector(new ActionPresenterSelector(actionsAdapter.size() > 2));

        // When overviewRow does not exist yet, the new actions are not attached to it here.
        if (overviewRow != null) {
            overviewRow.setActionsAdapter(actionsAdapter);
        }
    }

    /**
     * The five ids are distinct. ACTION_MORE is a long, while the other four are ints, and
     * ACTION_MORE has no case in onActionClicked's switch, so it reaches only performAction.
     */
    private static final long ACTION_MORE = -9223372036854775804L;
    private static final int ACTION_WATCH = 200004;
    private static final int ACTION_SEARCH = 200002;
    private static final int ACTION_REMIND = 200003;
    private static final int ACTION_SWITCH = 200000;

    /**
     * Called from the row with the clicked view holder and from the overlay with null. The switch
     * handles the action locally; afterwards, every id, handled or not, is passed to
     * ApplicationBase.performAction.
     */
    public final void onActionClicked(int actionId, Presenter.ViewHolder viewHolder) {

        switch (actionId) {
            case ACTION_SWITCH:
                switchChannel();
                break;
            case ACTION_REMIND:
                if (viewHolder != null) {
                    // The cast assumes the remind button was rendered by ActionPresenterSelector
                    // with its ActionViewHolder type.
                    ActionPresenterSelector.ActionViewHolder vh =
                            (ActionPresenterSelector.ActionViewHolder) viewHolder;
                    final Drawable drawableGreen =
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_reminded);
                    final Drawable drawableRed =
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind);
                    // remindState true means the plain remind icon is showing. The first click
                    // flips it to false and shows the reminded icon, and the next click flips it
                    // back. The view is invalidated so the new drawable is redrawn.
                    if (remindState.get()) {
                        remindState.set(false);
                        vh.actionText.setCompoundDrawablesWithIntrinsicBounds(drawableGreen, null, null, null);
                    } else {
                        remindState.set(true);
                        vh.actionText.setCompoundDrawablesWithIntrinsicBounds(drawableRed, null, null, null);
                    }
                    vh.view.invalidate();
                }
                break;
            case ACTION_WATCH:
                long currentTime = ApplicationBase.getCurrentTime();
                // Watch does nothing locally without both a channel and a program; performAction
                // below still runs.
                if (channel != null && channelInfo != null) {
                    // Only past or currently running programs are bound. Example: with start 100
                    // and end 200, time 150 is running and 250 is past, so both bind. Time 50
                    // binds nothing, and so do exactly 100 and exactly 200, because both
                    // comparisons are strict.
                    if (currentTime > channelInfo.getEndTime() || (
                            currentTime > channelInfo.getStartTime()
                                    && currentTime < channelInfo.getEndTime())) {
                        // The mapping values are saved before either bind call, so they are stored
                        // whichever branch follows.
                        SettingsStore.saveMapping(getContext(), ActivityPoster.mappingType,
                                ActivityPoster.mappingLogin, ActivityPoster.mappingPassword);
                        // A program that is still live is not within catchup, so it is bound
                        // without the program.
                        if (channel.isWithinCatchup(channelInfo.getEndTime())) {
                            actionListener.bind(channel, channelInfo);
                        } else {
                            actionListener.bind(channel);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every case above, including after switchChannel, a remind toggle or a watch
        // bind, and for ids with no case.
        ApplicationBase.performAction(getActivity(), actionId);
    }



    /**
     * Holds a season number as returned by getSeasonNumber(), not a position in any adapter. It
     * starts at 0, so no season counts as already shown.
     */
    public int selectedSeason = 0;
    /**
     * Index of the last row selectSeason keeps, set from lastIndex in buildRows. It stays 0 when
     * no seasons row was built, and then selectSeason trims nothing.
     */
    public int keepCount = 0;

    /**
     * Builds the episode row for one season and appends it to adapter. Nothing is removed
     * here, so a direct call without selectSeason adds a further row next to any episodes row
     * already present.
     */
    public final void loadEpisodes(int season) {
        // Season numbers other than 1, 2 and 3 leave items empty, so no row is appended, but
        // refreshRows still runs.
        ArrayObjectAdapter currentAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        ArrayList<EpisodeItem> items = new ArrayList<>();
        if (season == 1) {
            items.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 2", "Wrath of the Northmen", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjI4NTk2MTAyNF5BMl5BanBnXkFtZTcwNDg3MDIyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 3", "Dispossessed", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjI0ODUzMzMwMV5BMl5BanBnXkFtZTcwNDk4MzQyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 4", "Trial", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTg1MzM1MTY2OF5BMl5BanBnXkFtZTgwOTkyNjg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 5", "Raid", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTgxNDY3MTA0Nl5BMl5BanBnXkFtZTcwODc2MTgxOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 6", "Burial of the Dead", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjMyMzY2NTQ5MV5BMl5BanBnXkFtZTcwNDExOTMzOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 7", "A King's Ransom", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTUyMTY5MTUxMV5BMl5BanBnXkFtZTcwMTcwOTczOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 8", "Sacrifice", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMzYzODgyMTA1Nl5BMl5BanBnXkFtZTcwNDI4MzA0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 9", "All Change", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjE4NDcwMDc0N15BMl5BanBnXkFtZTcwMDQ1NDM0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        } else if (season == 2) {
            items.add(new EpisodeItem("Эпизод 1", "Brother's War", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjM4MjM3ODg0Ml5BMl5BanBnXkFtZTgwMTEyMTMyMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 2", "Invasion", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTkyMDE4NzM1NF5BMl5BanBnXkFtZTgwNzM1OTc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 3", "Treachery", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMjA4NjkzNjA4NV5BMl5BanBnXkFtZTgwMzA3NDgzMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 4", "Eye for an Eye", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMzAzMTQyMzkwNF5BMl5BanBnXkFtZTgwMzUyNzI0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 5", "Answers in Blood", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMzk4MTM3ODU2OV5BMl5BanBnXkFtZTgwOTg1Njc0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 6", "Unforgiven", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTQxMzI0MjkwOV5BMl5BanBnXkFtZTgwMTU2Njg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            items.add(new EpisodeItem("Эпизод 7", "Blood Eagle", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BMTY2MjE5ODQyNl5BMl5BanBnXkFtZTgwODA3NzE2MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        } else if (season == 3) {
            items.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "thhps://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        }
        if (!items.isEmpty()) {
            currentAdapter.addAll(0, items);
            // The episode row is appended at the end of adapter, which is what lets selectSeason
            // find it after keepCount and remove it on the next season change.
            adapter.add(new HeaderListRow(new HeaderItem(getString(R.string.episodes)), currentAdapter));
        }
        // Called whether or not a row was added.
        refreshRows();
    }

    @Override
    public void bindSelectedItem(Object item, Presenter.ViewHolder itemViewHolder) {
        if (item instanceof SeasonItem) {
            // Focus moves fire this callback again and again. Rows are rebuilt only when the
            // season number differs from the one last switched to. Since selectedSeason starts at
            // 0, the first focus on any season item triggers a load.
            if (selectedSeason != ((SeasonItem) item).getSeasonNumber()) {
                selectedSeason = ((SeasonItem) item).getSeasonNumber();
                selectSeason(selectedSeason);
            }
        }
    }

    @Override
    public void bindSelectedRow(Object row, RowPresenter.ViewHolder rowViewHolder) {

    }

    public void showStatus(String message) {
        // Makes the status text visible before setting it, so the message shows even after
        // hideStatus.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
    }

    /**
     * Trims adapter back to its kept rows and then loads the chosen season. Trimming must come
     * first, because loadEpisodes appends its row at the end and would otherwise be counted among
     * the rows to drop.
     */
    public final void selectSeason(int seasonNumber) {
        // Drop the rows after the kept ones before loading the chosen season.
        if (keepCount > 0) {
            // Example: with keepCount 4 and an episode row at index 5, the loop removes index 5
            // only, and loadEpisodes then appends the new row at index 5 again.
            for (int i = adapter.size() - 1; i > keepCount; i--) {
                adapter.remove(adapter.get(i));
            }
        }
        // Loading appends after the trimmed end, so with keepCount above 0 the new episode row
        // takes index keepCount + 1.
        loadEpisodes(seasonNumber);
    }

    /**
     * Shows the channel number being typed over the details.
     */
    public void setDigits(String digits) {
        if (numberView != null) {
            numberView.setText(digits);
            numberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties and hides the number view. Does nothing when the view was never found.
     */
    public void clearDigits() {
        if (numberView != null) {
            numberView.setText("");
            numberView.setVisibility(View.GONE);
        }
    }

    /**
     * Same effect as setDigits: the view is made visible with the given text.
     */
    public void showDigits(String digits) {
        setDigits(digits);
    }

    /**
     * Returns whatever the inherited key handler returns for this event.
     */
    public boolean handleKey(KeyEvent event) {
        return handleKeyEvent(event);
    }

    /**
     * Left leaves the screen only from the top of the details.
     */
    public boolean isLeftAllowed() {
        return isOverlayAtTop();
    }
}
