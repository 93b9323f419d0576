/*
 * Builds and runs a leanback details screen for one MovieCard. The screen has an overview row with
 * poster and action buttons, optional series and seasons rows, and below them tag, link,
 * screenshot, placeholder-episode, extra-content and dossier rows. onCreate reads the card from
 * the arguments, then calls setupRows, buildActions and buildRows in that order: buildActions
 * fills the overview row that setupRows made, and buildRows appends after the series and seasons
 * rows. The same actions go both to the overview row and, as GuidedActions, to a ChannelOverlay,
 * and clicks from either one reach onActionClicked. Item clicks open other fragments in
 * R.id.content on the back stack, and selecting a season swaps the episodes row kept after
 * fixedRowCount.
 */
package app.settings;

import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.Action;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import androidx.leanback.widget.ArrayObjectAdapter;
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
 * card, playerActivate, channelOverlay, adapter, overviewRow, descriptionPresenter and episodes
 * are used throughout but not declared here, so they come from DetailsBaseFragment and are shared
 * by every method below.
 */
public class DetailFragment extends DetailsBaseFragment {

    public int spanCount = 1;
    public AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Row index of the seasons row. buildContentRows sets it to the last adapter index right after
     * appending that row, showRows selects it, and switchVariant keeps every row up to it. For a
     * card that is not a series it keeps its initial 0.
     */
    public int selectedIndex = 0;

    /**
     * Stores the card under "card" and the flag under "player_activate", the same keys onCreate
     * reads back. putSerializable means MovieCard has to be Serializable. Since the fragment is
     * made with its empty constructor, these arguments are its only input.
     */
    public static DetailFragment newInstance(MovieCard card, boolean activate) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        args.putBoolean("player_activate", activate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance for the card to be present.
        Bundle arguments = getArguments();
        card = (MovieCard) arguments.getSerializable("card");
        // The card is given the context first, before setupRows, getBadge, getImageUrl and the
        // action code read from it.
        card.setSettings(getContext());
        playerActivate = arguments.getBoolean("player_activate");

        // setupRows makes the overview row and the rows adapter and, for a series, adds the series
        // and seasons rows. It must come before buildActions, which sets the actions adapter on
        // overviewRow, and before buildRows, which appends to adapter.
        setupRows();

        setTitleText(getString(R.string.details));

        // getBadge may return null, so the divisor of 6 is set only on a real badge. The same
        // badge object is then handed to loadPoster with the divisor already applied.
        Badge badge = card.getBadge(getContext());
        if (badge != null) {
            badge.sizeDivisor = 6;
        }

        loadPoster(card.getImageUrl(), badge);

        // The overlay is made at most once per fragment instance. It must exist before
        // buildActions, which passes it the guided actions and a click listener.
        if (channelOverlay == null) {
            channelOverlay = new ChannelOverlay(getActivity(), playerActivate);
        }

        buildActions();
        buildRows();

        // This is checked after buildRows, so the flag is true only when adapter holds a single
        // row, the overview row. Example: a card that is not a series, with one tag, no links, no
        // comma in its frame URL and the extended and dossier flags off, leaves size 1.
        descriptionPresenter.setHasActions(adapter.size() == 1);

        // setAdapter comes after all rows are in place. The listener below handles clicks on every
        // row, and its branches are tested in order, so the first matching type wins.
        setAdapter(adapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {

            if (item instanceof Action) {
                // Overview buttons arrive as Action items. The long id is narrowed to int, which
                // keeps the ids 200000 to 200004 unchanged, and the item view holder is passed on
                // so the remind case can change its icon.
                onActionClicked((int) (((Action) item).getId()), itemViewHolder);
            } else if (item instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) item;
                // Only the link item's URL and title are passed on; the last two arguments are
                // empty strings.
                ApplicationBase.showInfo(getContext(), urlItem.getUrl(), urlItem.getTitle(), "", "");
            } else if (item instanceof DossierItem) {

                // The dossier view is built from the whole card, not from the clicked item, and
                // its second argument is the literal true instead of playerActivate.
                ValueHolder valueHolder = new ValueHolder(card);

                Fragment fragment = CategoryRowsFragment.newInstance(valueHolder, true);

                // On Lollipop or later this screen fades out through the framework fade
                // transition. Older versions use the built-in fragment fade from setTransition
                // instead.
                if (AndroidUtils.isLollipopOrLater()) {

                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    fragment.setSharedElementEnterTransition(new FadeTransition());

                    // Each navigation in this listener replaces R.id.content and is added to the
                    // back stack, so pressing back returns to this details screen.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // saved its state, at the cost that the transaction may be lost on restore.
                    getFragmentManager().beginTransaction()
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

            } else if (item instanceof ValueHolder) {

                // A ValueHolder item is passed on as it is, together with this screen's
                // playerActivate flag.
                Fragment detailFragment = CategoryRowsFragment.newInstance((ValueHolder) item, playerActivate);

                if (channelOverlay != null) {
                    channelOverlay.hide();
                }

                if (AndroidUtils.isLollipopOrLater()) {

                    // The poster view is looked up inside the clicked item's view and becomes the
                    // shared element of the transition below.
                    ImageView img = itemViewHolder.view.findViewById(R.id.details_overview_poster);

                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    detailFragment.setSharedElementEnterTransition(new FadeTransition());
                    // The new fragment also fades in as a whole while this one fades out through
                    // the exit transition set above.
                    detailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    // The transition name set here and the name given to addSharedElement below
                    // are the same string, "share". The receiving fragment's matching view must
                    // carry that name for the shared element to animate between the two.
                    ViewCompat.setTransitionName(img, "share");

                    getFragmentManager().beginTransaction()
                            .addSharedElement(img, "share")
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

            } else if (item instanceof SeasonItem || item instanceof SportTeamItem || item instanceof CardData) {

                // Seasons, sport teams and card data are wrapped in a new ValueHolder, unlike the
                // branch above, which receives a ValueHolder already.
                ValueHolder valueHolder = new ValueHolder(item);

                if (channelOverlay != null) {
                    channelOverlay.hide();
                }

                // Both branches below build the same CategoryRowsFragment with the same fade
                // animations, so a card-data item and a season or team item open the same way.
                if (item instanceof CardData) {

                    Fragment detailFragment = CategoryRowsFragment.newInstance(valueHolder, playerActivate);

                    // setCustomAnimations gives the framework fade_in and fade_out for the
                    // entering and exiting fragment. No pop animations are given, so going back
                    // runs without a custom animation.
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                } else {

                    Fragment detailFragment = CategoryRowsFragment.newInstance(valueHolder, playerActivate);

                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

            } else if (item instanceof EpisodeItem) {

                // An episode click opens the details of this screen's card, not of the clicked
                // EpisodeItem, with the flag set to false.
                Fragment fragment = CardDetailsFragment.newInstance(getActivity(), new ValueHolder(card), false);

                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else if (item instanceof ReviewItem) {
                Fragment fragment;
                int position = 0;

                // The review list comes from DetailRowFactory.sampleReviews. The first review
                // whose title equals the clicked one gives the start position, and if none
                // matches, position stays 0 and the list opens at the first review. Example:
                // titles A, B, B and a click on B give 1.
                ArrayList<ReviewItem> reviewItems = DetailRowFactory.sampleReviews();

                for (int i = 0; i < reviewItems.size(); i++) {
                    if (((ReviewItem) item).getTitle().equals(reviewItems.get(i).getTitle())) {
                        position = i;
                        break;
                    }
                }

                // ListDetailsFragment receives the whole sample list, not just the clicked review,
                // plus the index found above.
                fragment = ListDetailsFragment.newInstance(reviewItems, position);

                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else if (item instanceof ScreenshotItem) {
                Fragment fragment;
                // images is built from the same comma-separated frame URL that buildRows splits
                // for the screenshot row, so the clicked path can be looked up in it with indexOf.
                ArrayList<String> images = new ArrayList<>();

                if (!TextUtils.isEmpty(card.getFrameUrl())) {
                    // A frame URL without a comma becomes a one-entry list, and an empty or null
                    // one leaves images empty.
                    if (card.getFrameUrl().contains(",")) {
                        // Entries are trimmed like the screenshot paths, and String.split drops
                        // trailing empty entries.
                        String[] split = card.getFrameUrl().split(",");
                        for (String s : split) {
                            images.add(s.trim());
                        }
                    } else {
                        images.add(card.getFrameUrl());
                    }
                }

                // Gives -1 if the screenshot URL is not among the frame URLs, and that -1 is passed
                // on unchanged.
                int position = images.indexOf(((ScreenshotItem) item).getPath());

                // ImageViewerFragment receives the whole list and the start index computed above.
                fragment = ImageViewerFragment.newInstance(images, position);

                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else if (row instanceof MediaItem) {

                // Requires episodes to be non-empty and its first row to be in the adapter. The
                // index must be read before the rows are removed below.
                int firstIndex = adapter.indexOf(episodes.get(0));

                int size = episodes.size();

                // The row count alternates between two sizes. The 6 placeholders from buildRows
                // give size 6 > 5 and so 2 new rows, a later click on those 2 gives 8, and a click
                // on the 8 gives 2 again.
                int count = size > 5 ? 2 : 8;

                // A new list is assigned rather than clearing the old one. The old size was
                // already read, and the rows leave adapter by position, not through this list.
                episodes = new ArrayList<>();

                // removeItems drops size rows starting at firstIndex, which assumes the episode
                // rows sit next to each other in adapter, as buildRows adds them.
                adapter.removeItems(firstIndex, size);

                // replace the current media rows with generated ones
                for (int i = 0; i < count; i++) {
                    // Each replacement is added as a row too, so a click on one of them comes back
                    // to this branch and swaps them again.
                    MediaItem episode = new MediaItem();
                    episode.setTitle("Replaced " + i);
                    episode.setDescription("Desc " + i);
                    // i * 2 + 2 is computed as an int before the string is joined, so i = 0 gives
                    // "2:00" and i = 3 gives "8:00".
                    episode.setTime(i * 2 + 2 + ":00");
                    episode.setNumber(i + 1);

                    // Java integer division truncates toward zero, so half is 0 for i = 0, 1 and 2
                    // and grows more slowly than i after that. i equals half only at i = 0, so the
                    // first new episode is the only highlighted one.
                    int half = ((i - 1) / 2);
                    if (i == half) {
                        episode.setHighlighted(true);
                    }

                    episodes.add(episode);
                }

                // The new rows are inserted at the index where the old ones started, so the rows
                // after them keep their order.
                adapter.addAll(firstIndex, episodes);

                // The selection runs on a later pass of this thread's looper, 100 ms after this
                // click handler returns, with the adapter already updated. The true argument asks
                // for a smooth scroll to the first new row.
                new Handler().postDelayed(() -> setSelectedPosition(firstIndex, true), 100L);

            }
        });
    }


    /**
     * 1 when buildContentRows added the series and seasons rows, 0 otherwise. showRows and
     * switchVariant read it to decide whether rows up to selectedIndex must be kept.
     */
    public int contentState = 1;

    // Adds the series row and the seasons row when the card is a series, then shows the rows.
    public final void buildContentRows() {
        // tabPresenter is used only for the seasons row; the series row gets its own
        // ContentPresenterSelector.
        ContentPresenterSelector tabPresenter = new ContentPresenterSelector(getActivity());
        if (card.isSerial) {
            contentState = 1;
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            List<ContentItem> list = new ArrayList<>();
            // The series row holds a single ValueHolder wrapping the card itself, which a click
            // opens through the ValueHolder branch.
            list.add(new ValueHolder(card));
            for (ContentItem item : list) {
                adapter.add(item);
            }
            SettingsRow3 header = new SettingsRow3(new HeaderItem(getString(R.string.series)), adapter);
            // This method only appends to the rows and never removes earlier entries. The series row
            // always goes in before the seasons row, which is what selectedIndex below relies on.
            this.adapter.add(header);

            ArrayObjectAdapter seasonAdapter = new ArrayObjectAdapter(tabPresenter);
            // Four SeasonItem entries numbered 1 to 4 make up the seasons row. Their numbers are
            // what bindSelectedItem compares with selectedSeason and passes to loadEpisodes, which
            // has episodes only for 1 to 3.
            seasonAdapter.add(new SeasonItem(1, "Season 1", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/8mNCZKeGMjaoPb6qng1w8gcyoXW.jpg"));
            seasonAdapter.add(new SeasonItem(2, "Season 2", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/9k8oRhiSXOJj1UtB8IzFAY1ANxm.jpg"));
            seasonAdapter.add(new SeasonItem(3, "Season 3", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/99DzamcasdtHUtzj6iq2xP1Q4sG.jpg"));
            seasonAdapter.add(new SeasonItem(4, "Season 4", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре нострyд волуптариа ан сед, еа вим нулла легере.", "https://mamaluk.ua/content/images/22/38841534659112_small11.jpeg"));

            // Appended after the series row, so it is always the last row this method adds.
            HeaderRow headerRow = new HeaderRow(new HeaderItem(getString(R.string.seasons)), seasonAdapter);
            this.adapter.add(headerRow);
            // The seasons row was just appended, so this is its index. Example: if adapter held
            // only the overview row, the series row lands at 1, the seasons row at 2, and
            // selectedIndex becomes 2.
            selectedIndex = this.adapter.size() - 1;
        } else {
            // A non-series card adds no rows here and leaves selectedIndex unchanged.
            contentState = 0;
        }
        showRows(contentState);
    }

    /**
     * Builds the overview row of the card, which also makes the rows adapter, then the series and
     * seasons rows.
     */
    public final void setupRows() {
        setOverviewItem(card);
        buildContentRows();
    }

    /**
     * With state 1 the seasons row, built last, is selected. With 0 the selection stays as it is.
     */
    public void showRows(int state) {
        // When called from onCreate this runs before setAdapter, so the position is set before the
        // adapter is handed over.
        if (state == 1) {
            setSelectedPosition(selectedIndex, false);
        }
    }

    /**
     * Toggle for the remind button. It is read and flipped only in onActionClicked, and only for
     * clicks that come with a view holder.
     */
    public AtomicBoolean reminded = new AtomicBoolean(true);

    public final void buildActions() {
        // Labels and icons come from the host activity's resources. Each button is made twice,
        // once as an Action for the overview row and once as a GuidedAction with the same id for
        // the overlay, so both paths hand the same id to onActionClicked.
        Context context = getActivity();
        // actionsAdapter gets no presenter selector yet; it is set at the end, once the number of
        // actions is known.
        ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter();
        ArrayList<GuidedAction> guidedActions = new ArrayList<>();

        // && binds tighter than ||, so Watch appears when there is a content URL and the card is not
        // in the movie store, or when it is in the store and has a store id.
        if (!card.contentUrl.isEmpty() && !card.inMovieStore || card.inMovieStore && !card.movieStoreId.isEmpty()) {
            Action action = new Action(200004L);
            action.setLabel1(context.getResources().getString(R.string.watch));
            action.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square));
            actionsAdapter.add(action);
            guidedActions.add(new GuidedAction.Builder(context).id(200004L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square)).title(getString(R.string.watch)).build());
        }

        // Remind and search are offered only when AppConfig.isExtended is true.
        if (AppConfig.isExtended()) {
            Action ra;
            // Remind is offered only while the current time is before the show start.
            if (ApplicationBase.getCurrentTime() < card.showStart) {
                // ra is reused for the search action below once this one has been added.
                ra = new Action(200003L);
                ra.setLabel1(context.getResources().getString(R.string.remind));
                ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind));

                actionsAdapter.add(ra);
                guidedActions.add(new GuidedAction.Builder(context).id(200003L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind)).title(getString(R.string.remind)).build());
            }

            // Search is added whenever extended mode is on, with no other condition.
            ra = new Action(200002L);
            ra.setLabel1(context.getResources().getString(R.string.search));
            ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search));
            actionsAdapter.add(ra);

            guidedActions.add(new GuidedAction.Builder(context).id(200002L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search)).title(getString(R.string.search)).build());
        }
        // Translate appears only when the card has at least two languages, since switchVariant
        // cycles through them; with one or none there is nothing to switch to.
        if (card.getLanguages().size() > 1) {
            Action ra = new Action(200000L);
            ra.setLabel1(context.getResources().getString(R.string.translate));
            ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round));
            actionsAdapter.add(ra);

            guidedActions.add(new GuidedAction.Builder(context).id(200000L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round)).title(getString(R.string.translate)).build());
        }

        // When at least one card action exists, a "more" entry is put first in the overlay list,
        // unless the first title already matches action_more ignoring case. With no card actions
        // the overlay gets only the system actions.
        if (!guidedActions.isEmpty()) {
            GuidedAction selectedSubAction = guidedActions.get(0);

            if (!selectedSubAction.getTitle().toString().equalsIgnoreCase(getString(R.string.action_more))) {
                guidedActions.add(0, new GuidedAction.Builder(context).id(-9223372036854775804L).title(getString(R.string.action_more)).build());
            }
        }
        // System actions from ApplicationBase come last, after the card's own entries.
        guidedActions.addAll(ApplicationBase.buildSystemActions(getActivity()));

        channelOverlay.setActions(guidedActions);
        // Overlay clicks pass a null view holder, which the remind case uses to skip its icon
        // change.
        channelOverlay.setListener(guidedAction -> {
            onActionClicked((int) guidedAction.getId(), null);
        });

        // actionsAdapter holds only this card's own actions, not "more" or extras. More than two
        // of them select the alternate presenter layout.
        ActionPresenterSelector pr = new ActionPresenterSelector(actionsAdapter.size() > 2);
        actionsAdapter.setPresenterSelector(pr);

        // overviewRow comes from setOverviewItem in setupRows, so this method has to run after it.
        overviewRow.setActionsAdapter(actionsAdapter);
    }

    /**
     * Appends every row below the series and seasons rows in a fixed order: placeholder episodes,
     * tags, links, screenshots, extra content and dossier, each only when its condition holds. It
     * runs from onCreate and again from switchVariant after the trailing rows were removed, and it
     * records fixedRowCount for showSeason.
     */
    public final void buildRows() {
        // One presenter selector is shared by all the rows built here.
        ContentPresenterSelector cps = new ContentPresenterSelector(getActivity());
        if (AppConfig.isExtended()) {
            // placeholder episodes for testing
            if (AppConfig.isEpisodesEnabled()) {
                int count = 6;

                // episodes is replaced by a fresh list of six MediaItems, the list the click
                // handler later uses to find and swap these rows.
                episodes = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    MediaItem mi = new MediaItem();
                    mi.setTitle("TEST " + j);
                    mi.setDescription("Description " + j);
                    // (j + 1) * 2 is an int before the join, so j = 0 gives "2:00" and j = 5 gives
                    // "12:00".
                    mi.setTime((j + 1) * 2 + ":00");
                    mi.setNumber(j + 1);
                    // Only the fourth placeholder, j = 3, is flagged as new.
                    if (j == 3) {
                        mi.setNew(true);
                    }
                    episodes.add(mi);
                }
                String orderTitle = "Порядок просмотра";
                // A ContentRow with literal header and button labels goes in first. Then each
                // MediaItem is added as a separate row at the end of adapter, not as an item of
                // one row.
                adapter.add(new ContentRow(orderTitle, "Убрать эл.", "Добавить эл."));
                adapter.addAll(adapter.size(), episodes);
            }

        }
        // add tags
        ArrayList<ContentItem> tagsList = card.getTags(getContext());

        // The tags row needs at least two tags; a single tag gives no row.
        if (tagsList.size() > 1) {
            ArrayObjectAdapter tagsRowAdapter = new ArrayObjectAdapter(cps);
            for (ContentItem tag : tagsList) {
                tagsRowAdapter.add(tag);
            }
            HeaderItem tagsHeader = new HeaderItem(CapsText.capsIfEnabled(getContext(), getContext().getString(R.string.tags)));
            adapter.add(new SettingsRow2(tagsHeader, tagsRowAdapter));
        }


        // A null or empty items list adds no links row. Otherwise each MovieItem becomes a UrlItem
        // from its title, icon URL and value, which the click handler opens by URL and title.
        if (card.items != null && !card.items.isEmpty()) {
            List<ContentItem> urls = new ArrayList<>();

            for (MovieItem url : card.items) {
                urls.add(new UrlItem(url.title, url.iconUrl, url.value));
            }

            ArrayObjectAdapter urlsRowAdapter = new ArrayObjectAdapter(cps);

            for (ContentItem urlItem : urls) {
                urlsRowAdapter.add(urlItem);
            }
            HeaderItem urlsHeader = new HeaderItem(CapsText.capsIfEnabled(getContext(), getContext().getString(R.string.urls)));
            adapter.add(new ListRow(urlsHeader, urlsRowAdapter));
        }

        // add screenshots
        if (TextUtils.isEmpty(card.getFrameUrl()) == false && card.getFrameUrl().contains(",")) {
            List<ContentItem> screenshots = new ArrayList<>();
            String[] ssList = card.getFrameUrl().split(",");
            for (String ss : ssList) {
                screenshots.add(new ScreenshotItem("", "", ss.trim()));
            }
            ArrayObjectAdapter ssRowAdapter = new ArrayObjectAdapter(cps);
            for (ContentItem ssItem : screenshots) {
                ssRowAdapter.add(ssItem);
            }
            HeaderItem ssHeader = new HeaderItem(CapsText.capsIfEnabled(getContext(), getContext().getString(R.string.screenshots)));
            adapter.add(new ListRow(ssHeader, ssRowAdapter));
        }

        if (AppConfig.isExtended()) {
            // Extra rows from DetailRowFactory are appended at the current end, with null as its
            // second argument.
            adapter.addAll(adapter.size(), DetailRowFactory.contentRows(getActivity(), null, cps));
        }

        if (AppConfig.isDossierEnabled()) {
            ArrayObjectAdapter dossierRowAdapter = new ArrayObjectAdapter(cps);
            List<ContentItem> dossiers = new ArrayList<>();


            // The dossier row holds one DossierItem with the screen_collection label and the card
            // title; a click on it opens CategoryRowsFragment for the card.
            dossiers.add(new DossierItem(getString(R.string.screen_collection), card.getTitle(), ""));

            for (ContentItem dossier : dossiers) {
                dossierRowAdapter.add(dossier);
            }
            // The dossier row is an AdapterListRow built without a HeaderItem, unlike the other
            // list rows here.
            AdapterListRow dr = new AdapterListRow(dossierRowAdapter);
            adapter.add(dr);
        }

        // fixedRowCount is the index of the last row built here, so showSeason keeps every row up
        // to it and removes only what comes after, the episodes row. Example: 8 rows give 7, and
        // an episodes row later appended at index 8 is the one dropped on the next season change.
        fixedRowCount = adapter.size() - 1;
    }

    /**
     * Moves the card to the next language in getLanguages order, wrapping to the first. Example
     * with languages [a, b, c]: from b (index 1), 3 > 2 holds and c is chosen; from c, 3 > 3 fails
     * and a is chosen; a language not in the list (-1) also goes to a.
     */
    public void switchVariant() {
        int curPos = card.getLanguages().indexOf(card.language);
        int varCount = card.getLanguages().size();
        if (varCount > (1 + curPos) && curPos != -1) {
            curPos++;
            card.setLanguage(card.getLanguages().get(curPos));
        } else {
            curPos = 0;
            card.setLanguage(card.getLanguages().get(curPos));
        }
        // Poster and description are refreshed for the new language, with the badge divisor set as
        // in onCreate.
        Badge b = card.getBadge(getContext());
        if (b != null) {
            b.sizeDivisor = 6;
        }
        loadPoster(card.getImageUrl(), b);
        descriptionPresenter.bindCard(card);

        int firstExtensionRow = contentState == 1 ? selectedIndex : 0;

        // Removes every row after firstExtensionRow, from the end down so the remaining indices
        // stay valid. Row 0 and any series and seasons rows survive, and buildRows then rebuilds
        // the rest for the new variant.
        for (int count = adapter.size() - 1; count > firstExtensionRow; count--) {
            // Rows are fetched by index and removed as objects, the same pattern showSeason uses.
            adapter.remove(adapter.get(count));
        }
        // buildRows reassigns episodes and fixedRowCount for the new rows; any episodes row from a
        // chosen season was removed with the rest.
        buildRows();
        setAdapter(adapter);
    }

    /**
     * Handles overview buttons and overlay entries by id: 200003 toggles the remind icon, 200004
     * hands the card to the host activity, 200000 moves to the next language, and other ids do
     * nothing in the switch.
     */
    public final void onActionClicked(int actionId, Presenter.ViewHolder viewHolder) {
        switch (actionId) {
            case 200003:
                // The holder is null when the click comes from the guided list, so the icon and
                // reminded change only for clicks in the details row.
                if (viewHolder != null) {
                    // The cast assumes the holder came from ActionPresenterSelector, which
                    // buildActions set on the actions adapter.
                    ActionPresenterSelector.ActionViewHolder holder = (ActionPresenterSelector.ActionViewHolder) viewHolder;
                    Drawable checkedDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_reminded);
                    // Both icons are loaded on every click, and reminded decides which one is
                    // applied.
                    Drawable uncheckedDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind);
                    // reminded starts true. After each click, false goes with the reminded icon
                    // and true with the plain remind icon.
                    if (reminded.get()) {
                        reminded.set(false);
                        // setCompoundDrawablesWithIntrinsicBounds puts the icon at the left of the
                        // action text, with no top, right or bottom drawable.
                        holder.actionText.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
                    } else {
                        reminded.set(true);
                        holder.actionText.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
                    }
                    // invalidate old view
                    holder.view.invalidate();
                }
                break;
            case 200004:
                // Playback needs a content URL even when Watch was shown through the movie store
                // branch.
                if (!card.contentUrl.isEmpty()) {
                    ((ActivityPoster) getActivity()).finishWithCard(card);
                }
                break;
            case 200000:
                // Translate cycles the language and rebuilds the rows below the series and seasons
                // rows.
                switchVariant();
                break;
            // Search, 200002, has no case here and is handled only by performAction below.
            default:
                break;
        }
        // Every click also goes to performAction, which handles the system menu ids.
        ApplicationBase.performAction(getActivity(), actionId);
    }

    // Builds the episode rows for a chosen season and swaps them when the season changes.
    /**
     * Season whose episodes are currently shown. It starts at 0, and onItemSelected reloads only
     * when a different number is selected.
     */
    public int selectedSeason = 0;
    /**
     * Index of the last row that showSeason keeps. It is set at the end of each buildRows and
     * starts at 0.
     */
    public int fixedRowCount = 0;

    /**
     * Appends one episodes row for the given season to the end of adapter, then refreshes.
     * Seasons 1, 2 and 3 give 9, 7 and 1 episodes. Any other number adds no row but still
     * refreshes. This method never removes an earlier episodes row; showSeason does that before
     * calling it.
     */
    public final void loadEpisodes(int season) {
        // Each call makes a new row adapter, so an episodes row is never reused between seasons.
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<EpisodeItem> episodes = new ArrayList<>();
        // Seasons 1, 2 and 3 are filled from literal EpisodeItem data: a label, a name, a
        // description and an image; season 3 repeats the first entry of season 1.
        if (season == 1) {
            episodes.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 2", "Wrath of the Northmen", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjI4NTk2MTAyNF5BMl5BanBnXkFtZTcwNDg3MDIyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 3", "Dispossessed", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjI0ODUzMzMwMV5BMl5BanBnXkFtZTcwNDk4MzQyOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 4", "Trial", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTg1MzM1MTY2OF5BMl5BanBnXkFtZTgwOTkyNjg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 5", "Raid", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTgxNDY3MTA0Nl5BMl5BanBnXkFtZTcwODc2MTgxOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 6", "Burial of the Dead", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjMyMzY2NTQ5MV5BMl5BanBnXkFtZTcwNDExOTMzOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 7", "A King's Ransom", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTUyMTY5MTUxMV5BMl5BanBnXkFtZTcwMTcwOTczOQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 8", "Sacrifice", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzYzODgyMTA1Nl5BMl5BanBnXkFtZTcwNDI4MzA0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 9", "All Change", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjE4NDcwMDc0N15BMl5BanBnXkFtZTcwMDQ1NDM0OQ@@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        } else if (season == 2) {
            episodes.add(new EpisodeItem("Эпизод 1", "Brother's War", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjM4MjM3ODg0Ml5BMl5BanBnXkFtZTgwMTEyMTMyMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 2", "Invasion", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTkyMDE4NzM1NF5BMl5BanBnXkFtZTgwNzM1OTc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 3", "Treachery", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMjA4NjkzNjA4NV5BMl5BanBnXkFtZTgwMzA3NDgzMTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 4", "Eye for an Eye", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzAzMTQyMzkwNF5BMl5BanBnXkFtZTgwMzUyNzI0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 5", "Answers in Blood", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMzk4MTM3ODU2OV5BMl5BanBnXkFtZTgwOTg1Njc0MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 6", "Unforgiven", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTQxMzI0MjkwOV5BMl5BanBnXkFtZTgwMTU2Njg3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
            episodes.add(new EpisodeItem("Эпизод 7", "Blood Eagle", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BMTY2MjE5ODQyNl5BMl5BanBnXkFtZTgwODA3NzE2MTE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        } else if (season == 3) {
            episodes.add(new EpisodeItem("Эпизод 1", "Rites of Passage", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://images-na.ssl-images-amazon.com/images/M/MV5BNjQwNTI5MzkyM15BMl5BanBnXkFtZTgwMjMxODc3MjE@._V1_UX200_CR0,0,200,112_AL_.jpg"));
        }
        if (!episodes.isEmpty()) {
            // Episodes are inserted at position 0 of the empty row adapter, keeping their list
            // order.
            listRowAdapter.addAll(0, episodes);
            // The episodes row goes at the very end of adapter, after fixedRowCount, which is why
            // the next showSeason removes it.
            adapter.add(new HeaderListRow(new HeaderItem(getString(R.string.episodes)), listRowAdapter));
        }
        // refreshRows runs even when no row was added, as for season 4 from the seasons row.
        refreshRows();
    }

    @Override
    public void bindSelectedItem(Object item, Presenter.ViewHolder itemViewHolder) {
        // Selections that are not a SeasonItem, and reselecting the season already shown, change
        // nothing.
        if (item instanceof SeasonItem && selectedSeason != ((SeasonItem) item).getSeasonNumber()) {
            // selectedSeason is assigned before showSeason runs, so anything reached from
            // showSeason already sees the new season. Because the field starts at 0, the first
            // season selected, season 1 included, is loaded.
            showSeason(selectedSeason = ((SeasonItem) item).getSeasonNumber());
        }
    }

    @Override
    public void bindSelectedRow(Object item, RowPresenter.ViewHolder rowViewHolder) {
    }

    /**
     * Drops the season-specific rows at the end of adapter and appends the episodes row for
     * the given season. Rows at indices 0 through fixedRowCount are left in place.
     */
    public final void showSeason(int season) {
        // With fixedRowCount 0 nothing is removed and the new episodes row is simply appended.
        // Example with fixedRowCount 5 and 7 rows: only index 6 goes, then loadEpisodes appends
        // the new row at 6.
        if (fixedRowCount > 0) {
            // Counting down keeps the indices still to visit valid while rows after them are
            // removed.
            for (int i = adapter.size() - 1; i > fixedRowCount; i--) {
                // The row is fetched at i and then removed as an object, not by position, so each
                // row object is expected to appear only once in adapter.
                adapter.remove(adapter.get(i));
            }
        }
        // loadEpisodes appends and refreshes, so the removal above has to come first.
        loadEpisodes(season);
    }
}
