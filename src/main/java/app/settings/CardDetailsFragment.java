/*
 * Shows a detail screen for the value passed under the "card" argument, which holds either a
 * MovieCard or an EpgProgram. onCreateView fills the poster, header and description area from that
 * value. onCreateActions builds guided actions only for a MovieCard: an optional watch entry, a
 * details entry, and one entry per valid item. onGuidedActionClicked dispatches on the action id.
 * Watch finishes the host activity with the card, details swaps in DetailFragment on the back
 * stack, and any other id opens an info view for the item. handleKey lets the host route D-pad
 * keys to scrolling and navigation handlers.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CardDetailsFragment extends PosterGuidanceFragment {

    /**
     * Item actions use their index in movie.items as their id, so onGuidedActionClicked tests
     * these two ids first and treats any other id as an item index.
     */
    public int watchActionId = 990;
    public int detailsActionId = 991;
    /**
     * The card shown, set from the "card" argument when it holds a MovieCard.
     */
    public MovieCard movie;

    /**
     * The holder goes under "card" and the flag under "player_activate". The flag is not read here
     * but is forwarded to DetailFragment when details is clicked. Fade transitions are set only on
     * Lollipop and later.
     */
    public static CardDetailsFragment newInstance(Activity activity, ValueHolder holder, boolean startPlayer) {
        CardDetailsFragment favoritesFragment = new CardDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", holder);
        bundle.putBoolean("player_activate", startPlayer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            favoritesFragment.setSharedElementEnterTransition(new FadeTransition());
            favoritesFragment.setEnterTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }

        favoritesFragment.setArguments(bundle);
        return favoritesFragment;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Clearing first means a repeated call rebuilds the list instead of appending a second
        // copy.
        actions.clear();

        FragmentActivity context = getActivity();

        ValueHolder holder = (ValueHolder) getArguments().getSerializable("card");
        // Only a MovieCard gets actions; for an EpgProgram the list stays empty and movie keeps
        // whatever value it had.
        if (holder.getValue() instanceof MovieCard) {
            this.movie = (MovieCard) holder.getValue();

            // The cast holds because onCreateActionsStylist returns an ActionStylist.
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            // Watch appears with a content URL when the card is not in the movie store, or with a
            // store id when it is.
            if ((!movie.contentUrl.isEmpty() && !movie.inMovieStore) || (movie.inMovieStore && !movie.movieStoreId.isEmpty())) {
                // For example, a contentUrl of "a" with inMovieStore false shows Watch, while
                // inMovieStore true with an empty movieStoreId hides it.
                actions.add(new GuidedAction.Builder(context)
                        .id(watchActionId).hasNext(true)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play))
                        .title(getString(R.string.watch)).build());
                stylist.setActionIds(0, new int[]{watchActionId});
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(detailsActionId).hasNext(true)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.orb_details))
                    .title(getString(R.string.detailed)).build());
            stylist.setActionIds(0, new int[]{detailsActionId});

            if (movie.items != null) {
                for (int i = 0; i < movie.items.size(); i++) {
                    MovieItem item = movie.items.get(i);
                    // Invalid items are skipped, but i still advances. Each action id therefore
                    // stays equal to the item's position in movie.items, and the click handler
                    // looks the item up by that position.
                    if (!item.isValid()) {
                        continue;
                    }

                    actions.add(new GuidedAction.Builder(context).id(i).hasNext(false)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_url))
                            .title(item.title).description(item.join()).build());

                    // A QR value takes precedence over an email-like description when
                    // choosing the stylist group for the item.
                    if (!TextUtils.isEmpty(item.valueQr)) {
                        stylist.setActionIds(11, new int[]{i});
                    } else if (AndroidUtils.isEmailAddress(item.join())) {
                        stylist.setActionIds(4, new int[]{i});
                    } else {
                        stylist.setActionIds(2, new int[]{i});
                    }

                    // The icon request uses the same index i as the action id, so it targets this
                    // item's action.
                    if (item.hasIcon()) {
                        loadActionIcon(i, item.iconUrl);
                    }

                }
            }
        }
    }

    @NonNull
    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // Returning an ActionStylist here is what makes the ActionStylist casts in onCreateActions
        // succeed.
        ActionStylist actionsStylist = new ActionStylist();
        actionsStylist.setIgnoredIds(new Long[]{-9223372036854775806L});
        actionsStylist.setViewType(4);
        return actionsStylist;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // This reads the same "card" argument as onCreateActions. A value that is neither a
        // MovieCard nor an EpgProgram leaves the base view unfilled.
        ValueHolder holder = (ValueHolder) getArguments().getSerializable("card");
        if (holder.getValue() instanceof MovieCard) {
            this.movie = (MovieCard) holder.getValue();
            populateFromCard();
        } else if (holder.getValue() instanceof EpgProgram) {
            populateFromProgram((EpgProgram) holder.getValue());
        }

        return view;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onGuidedActionClicked(GuidedAction guidedAction) {

        FragmentActivity context = getActivity();

        // The long id is narrowed to int so it can be compared with the int ids and used as an
        // index into movie.items.
        int actionId = (int) guidedAction.getId();
        if (actionId == watchActionId) {
            ((ActivityPoster) getActivity()).finishWithCard(movie);
        } else if (actionId == detailsActionId) {
            // The transaction tag is the current back stack count as text, e.g. "2" when two
            // entries exist. Adding to the back stack makes Back return here, and
            // commitAllowingStateLoss still commits after the activity has saved its state.
            Fragment fragment = DetailFragment.newInstance(movie, getArguments().getBoolean("player_activate"));

            if (AndroidUtils.isLollipopOrLater()) {
                setSharedElementReturnTransition(new FadeTransition());
                setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                fragment.setSharedElementEnterTransition(new FadeTransition());
                fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                // The icon view is given the name "share", the same name passed to
                // addSharedElement, so the shared element transition is keyed by that name.
                ViewCompat.setTransitionName(getIconView(), "share");
                getFragmentManager().beginTransaction().
                        addSharedElement(getIconView(), "share").replace(R.id.content, fragment,
                                String.valueOf(getFragmentManager().getBackStackEntryCount())).
                        addToBackStack(null).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.content, fragment,
                                String.valueOf(getFragmentManager().getBackStackEntryCount())).
                        addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            // Any remaining id is an item index assigned in onCreateActions.
            MovieItem modelItem = movie.items.get(actionId);
            ApplicationBase.showInfo(context, modelItem.title, modelItem.valueRef, modelItem.value, modelItem.valueQr);
        }
    }

    public final void populateFromCard() {
        // buildViews runs before any view gets content, and setSettings runs before the badge and
        // the other getters read the card.
        buildViews();

        movie.setSettings(getContext());
        Badge badge = movie.createBadge(getContext());

        // The header is set only when the title is non-empty; an empty subtitle or year is passed
        // as "".
        if (!TextUtils.isEmpty(movie.getTitle())) {
            setHeader(movie.getTitle().toUpperCase(), TextUtils.isEmpty(movie.getSubtitle()) ? "" : movie.getSubtitle(),
                    !TextUtils.isEmpty(movie.getYear()) ? movie.getYear() : "");
        }
        getSectionView().setText(movie.getCategory());

        setInfoText(movie.getDetailText());

        setPosterImage(movie.getPosterUrl(), badge);
        setLogo(movie.getLogo(getContext()));

        // The title's text size in pixels, truncated to int, sizes the age rating view to match
        // the title.
        int size = (int) getTitleView().getTextSize();
        setAgeLimitView(movie.buildAgeRatingView(getContext(), ageLimitContainer, size));
        setTitle(movie.getOriginalTitle());

        // A description made only of spaces is not set.
        if (!movie.getDescription().trim().isEmpty())
            setDescriptionText(movie.getDescription());

        setLiveType(movie.getLabel(), movie.backgroundColorHex, movie.textColorHex);
        setBackgroundImage(movie.getBackgroundUrl());
        setRatingsView(movie.buildRatingView(getContext()));

        // These closing steps are shared with populateFromProgram: description lines are
        // recomputed after all text is set, then the content is shown and contentView is attached.
        updateDescriptionLines();
        showContent();
        setRootContent(contentView);
    }

    public final void populateFromProgram(@NonNull EpgProgram epgProgram) {
        buildViews();
        // prepare runs before any getter reads the program.
        epgProgram.prepare(getContext());

        Badge badge = epgProgram.createBadge();
        setPosterImage(epgProgram.getImageUrl(getContext()), badge);
        setLogo(epgProgram.getImageUrl(getContext()));

        int size = (int) getTitleView().getTextSize();
        setAgeLimitView(epgProgram.buildAgeLimitView(getContext(), ageLimitContainer, size));
        setInfoText(epgProgram.getSummary());
        setBackgroundImage(epgProgram.getRating());
        setDescriptionText(epgProgram.getDescription());
        getSectionView().setText(epgProgram.getCategory());
        setTitle(epgProgram.getChannelName());

        setTags(DetailRowFactory.tagItems(getContext(), epgProgram));

        // This runs after the plain description was set above, so a non-empty trailer URL is the
        // last text passed as the description.
        if (!epgProgram.getTrailerUrl(getActivity()).isEmpty()) {
            setDescriptionText(epgProgram.getTrailerUrl(getActivity()));
        }
        setBackgroundImage(epgProgram.getBackgroundUrl());
        setRatingText(epgProgram.getRatingText());

        updateDescriptionLines();
        showContent();
        setRootContent(contentView);
    }


    /**
     * Left goes to the back handler, up and down scroll, and right goes to the right-key handler.
     * Any other key returns false so the caller can handle it.
     */
    public boolean handleKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return handleBackKey();
            case KeyEvent.KEYCODE_DPAD_UP:
                return handleScrollUp();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleRightKey();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return handleScrollDown();
            default:
                return false;
        }
    }

}
