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

public class DetailFragment extends DetailsBaseFragment {

    public int spanCount = 1;
    public AtomicBoolean firstLoad = new AtomicBoolean(true);
    public int selectedIndex = 0;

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

        // Expects the arguments set by newInstance. Without them, reading "card" fails.
        Bundle arguments = getArguments();
        card = (MovieCard) arguments.getSerializable("card");
        card.setSettings(SettingsStore.get(getContext()));
        playerActivate = arguments.getBoolean("player_activate");

        setupRows();

        setTitleText(getString(R.string.details));

        Badge badge = card.getBadge(getContext());
        if (badge != null) {
            badge.style = 6;
        }

        setupDetailsRow(card.getData(), badge);

        // Keeps an existing overlay rather than creating a second one.
        if (titleHelper == null) {
            titleHelper = new ChannelOverlay(getActivity(), playerActivate);
        }

        setupAdapter();
        setupRowsHelperUnused();

        // Actions are shown only when the adapter holds exactly one row.
        rowPresenter.setHasActions(rowsAdapter.size() == 1);

        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {

            if (item instanceof Action) {
                // Action ids are longs and are narrowed to int here.
                onActionClicked((int) (((Action) item).getId()), itemViewHolder);
            } else if (item instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) item;
                ApplicationBase.showInfo(getContext(), urlItem.getUrl(), urlItem.getTitle(), "", "");
            } else if (item instanceof DossierItem) {

                ValueHolder valueHolder = new ValueHolder(card);

                Fragment fragment = CategoryRowsFragment.newInstance(valueHolder, true);

                if (AndroidUtils.isLollipopOrLater()) {

                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    fragment.setSharedElementEnterTransition(new FadeTransition());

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

                Fragment detailFragment = CardDetailFragment.newInstance((ValueHolder) item, playerActivate);

                if (titleHelper != null) {
                    titleHelper.hide();
                }

                if (AndroidUtils.isLollipopOrLater()) {

                    ImageView img = itemViewHolder.view.findViewById(R.id.details_overview_poster);

                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    detailFragment.setSharedElementEnterTransition(new FadeTransition());
                    detailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    // Must match the name given to addSharedElement below, or the poster is not
                    // paired with the incoming fragment.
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

                ValueHolder valueHolder = new ValueHolder(item);

                if (titleHelper != null) {
                    titleHelper.hide();
                }

                if (item instanceof CardData) {

                    Fragment detailFragment = CardDetailFragment.newInstance(valueHolder, playerActivate);

                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                } else {

                    int location[] = new int[2];
                    itemViewHolder.view.getLocationOnScreen(location);
                    // getLocationOnScreen fills [x, y], so this passes the item's vertical screen
                    // position, despite the variable's name.
                    int x = location[1];

                    Fragment detailFragment = CardDetailFragment.newInstance(valueHolder, playerActivate, 0, x);

                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.content, detailFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

            } else if (item instanceof EpisodeItem) {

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

                ArrayList<ReviewItem> reviewItems = DetailRowFactory.createReviewItems();

                // If no title matches, position stays 0 and the list opens at its first entry.
                for (int i = 0; i < reviewItems.size(); i++) {
                    if (((ReviewItem) item).getTitle().equals(reviewItems.get(i).getTitle())) {
                        position = i;
                        break;
                    }
                }

                fragment = ListDetailsFragment.newInstance(reviewItems, position);

                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else if (item instanceof ScreenshotItem) {
                Fragment fragment;
                ArrayList<String> images = new ArrayList<>();

                if (!TextUtils.isEmpty(card.getTags())) {
                    if (card.getTags().contains(",")) {
                        // Entries keep any spaces around the commas, and String.split drops
                        // trailing empty entries.
                        String[] split = card.getTags().split(",");
                        Collections.addAll(images, split);
                    } else {
                        images.add(card.getTags());
                    }
                }

                // Gives -1 if the screenshot URL is not among the tags, and that -1 is passed on
                // unchanged.
                int position = images.indexOf(((ScreenshotItem) item).getUrl());

                fragment = ImageViewerFragment.newInstance(images, position);

                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            } else if (row instanceof ClockMediaItem) {

                // Requires mediaRows to be non-empty and its first row to be in the adapter. The
                // index must be read before the rows are removed below.
                int firstIndex = rowsAdapter.indexOf(mediaRows.get(0));

                int size = mediaRows.size();

                // This alternates the block length: a block of more than five rows becomes 2 rows,
                // and one of five or fewer becomes 8.
                int count = size > 5 ? 2 : 8;

                // A fresh list is used because the old rows are removed from the adapter by
                // position, not through this list.
                mediaRows = new ArrayList<>();

                // Removes by position, which assumes the media rows sit contiguously in the
                // adapter starting at firstIndex.
                rowsAdapter.removeItems(firstIndex, size);

                // replace the current media rows with generated ones
                for (int i = 0; i < count; i++) {
                    ClockMediaItem item2 = new ClockMediaItem();
                    item2.setTitle("Replaced " + i);
                    item2.setDescription("Desc " + i);
                    // Arithmetic runs before string concatenation, so i = 3 gives "8:00".
                    item2.setTime(i * 2 + 2 + ":00");
                    item2.setId(i + 1);

                    // Java integer division truncates toward zero, so for i = 0 half is (-1)/2 = 0
                    // and matches. For i ≥ 1 half is always below i, so only the first generated
                    // row is marked selected.
                    int half = ((i - 1) / 2);
                    if (i == half) {
                        item2.setSelected(true);
                    }

                    mediaRows.add(item2);
                }

                rowsAdapter.addAll(firstIndex, mediaRows);

                // Posted 100 ms later, after the adapter change above, to select the first row of
                // the rebuilt block.
                new Handler().postDelayed(() -> setSelectedPosition(firstIndex, true), 100L);

            }
        });
    }
}
