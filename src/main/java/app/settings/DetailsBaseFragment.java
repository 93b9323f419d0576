/*
 * Builds a leanback details screen: a channel overlay sits in the title area, an overview row sits
 * at the top of a list of rows keyed by class, and key and selection handling moves focus between
 * the overlay, the overview actions and the rows below. setOverviewItem calls
 * prepareEntranceTransition and builds the overview row, the description presenter, the presenter
 * selector and the adapter. loadBackground, loadPersonImage and loadPoster then put an image on
 * that row and call startEntranceTransition. The selection listener set in onCreate keeps
 * selectedItem, selectedRow and selectedAtTop current; isOverlayAtTop and handleKeyEvent read
 * these fields, and subclasses get each selection through bindSelectedItem and bindSelectedRow.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Subclasses set the public flags and channel, card or channelInfo before the views are built,
 * because onInflateTitleView and setOverviewItem read those fields when they run.
 */
public abstract class DetailsBaseFragment extends DetailsSupportFragment {

    /**
     * shiftEpisodes expects these items to sit in the adapter as one contiguous run that starts at
     * episodes.get(0), and it replaces the list each time.
     */
    public List<MediaItem> episodes;
    public EpgDescriptionPresenter descriptionPresenter = null;
    public DetailsOverviewRow overviewRow;
    public ImageView logoView;
    public ArrayObjectAdapter adapter;
    public Channel2 channel = null;
    public EpgProgram channelInfo = null;
    public boolean showOverlay = false;
    public MovieCard card = null;
    public String title;
    public ChannelOverlay channelOverlay;
    public ProfileRowPresenter profileRowPresenter;
    /**
     * Holds the id of the last action selected while the description was expanded, or while there
     * was no description presenter; it stays -1 until then.
     */
    public long selectedActionId = -1;
    /**
     * True while focus counts as being at the top of the screen. That means row 0, the first
     * overview action, or, in compact mode, the first item of the first list row. isOverlayAtTop
     * falls back to this value.
     */
    public boolean selectedAtTop;
    public boolean isSuperView = false;
    /**
     * In compact mode setOverviewItem builds no overview row or description presenter, and the
     * activity's header bar is shown only while row 0 is selected.
     */
    public boolean compact = false;
    public boolean showTitle = true;
    public boolean showSubtitle = true;
    /**
     * When set, selection does not drive onTop, onNotTop or setExpanded on the description
     * presenter, and DPAD_LEFT leaves the actions only while selectedAtTop is true.
     */
    public boolean adcel = false;
    public boolean showBadge = true;
    /**
     * These hold the last selection reported by the listener; handleKeyEvent branches on both of
     * them.
     */
    public Object selectedItem, selectedRow;
    /**
     * Read from the "player_activate" argument: the details open over a playing channel.
     */
    public boolean playerActivate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any selection event arrives, so isOverlayAtTop reports top on a freshly
        // opened screen.
        selectedAtTop = true;

        // Runs on every selection change. It first records the selection, then updates the header
        // bar, the logo transition name, the description state and the overlay. It refines
        // selectedAtTop for actions and list rows, and only then hands off to the subclass hooks.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            selectedAtTop = false;

            selectedItem = item;
            selectedRow = row;

            View navbar = null;

            if (getActivity() != null) {
                // The header bar comes from the hosting activity, not from this fragment's views,
                // so it can be null on screens that lack it.
                navbar = getActivity().findViewById(R.id.header_bg);
                // A screen without the header bar (ActivityEpgChannelDescription) has no back view.
                if (navbar != null)
                    FontUtils.applyFont(navbar.findViewById(R.id.back));
            }

            // Row 0 of the vertical grid holds the overview row when one was added.
            if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                selectedAtTop = true;
                if (navbar != null && compact)
                    navbar.setVisibility(View.VISIBLE);
                if (AndroidUtils.isLollipopOrLater() && logoView != null)
                    logoView.setTransitionName("share");
                if (descriptionPresenter != null && !adcel)
                    descriptionPresenter.onTop();
            } else {
                selectedAtTop = false;
                if (AndroidUtils.isLollipopOrLater() && logoView != null)
                    logoView.setTransitionName("null");
                if (descriptionPresenter != null && !adcel)
                    descriptionPresenter.onNotTop();
                if (navbar != null)
                    navbar.setVisibility(View.GONE);
            }

            if (descriptionPresenter != null && !adcel) {
                // Applies the current expanded state again after onTop or onNotTop, and the
                // overlay then expands or collapses to match it.
                descriptionPresenter.setExpanded(descriptionPresenter.isExpanded());
                if (descriptionPresenter.isExpanded())
                    channelOverlay.expand();
                else
                    channelOverlay.collapse();
            } else {
                // With no description presenter, or in adcel mode, the overlay follows the grid
                // position instead: it expands at row 0 and collapses at any row below.
                if (descriptionPresenter != null)
                    descriptionPresenter.setOverviewFocused(getRowsSupportFragment().getVerticalGridView().getSelectedPosition() != 0);
                if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                    channelOverlay.expand();
                } else if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() > 0) {
                    channelOverlay.collapse();
                }
            }

            if (item instanceof EpisodeItem) {
                // The profile row shows "title • description" for the selected episode;
                // joinWithSeparator receives both parts.
                profileRowPresenter.setText(TextUtil.joinWithSeparator(" \u2022 ", ((EpisodeItem) item).getTitle(), ((EpisodeItem) item).getDescription()));
                profileRowPresenter.setImageUrl(((EpisodeItem) item).getImageUrl());
            }

            if (item instanceof Action) {
                if (descriptionPresenter != null) {
                    if (descriptionPresenter.isExpanded()) {
                        selectedActionId = ((Action) item).getId();
                        // Only the first overview action counts as top. For example, with action
                        // ids 3 and 5, selecting 3 gives true and selecting 5 gives false.
                        selectedAtTop = selectedActionId == getSelectedActionId();
                    } else {
                        // While the description is collapsed, any selected action counts as top.
                        selectedAtTop = true;
                    }
                } else {
                    selectedActionId = ((Action) item).getId();
                    selectedAtTop = selectedActionId == getSelectedActionId();
                }
            } else if (!(row instanceof DetailsOverviewRow)) {
                if (row instanceof ListRow) {
                    // This is the item position inside the selected list row, not the row's
                    // position in the grid.
                    int position = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().getSelectedPosition();
                    selectedAtTop = false;
                    if (navbar != null && compact) {
                        TextView backView = navbar.findViewById(R.id.back);
                        // Only the first item of a list row at grid row 0 is top. The back label
                        // then reads "back"; any other position reads "toleft".
                        if (position == 0 && getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                            selectedAtTop = true;
                            backView.setText(getString(R.string.back));
                        } else {
                            selectedAtTop = false;
                            backView.setText(getString(R.string.toleft));
                        }
                    }
                }
            }

            // The hooks run last, so subclasses see selectedItem, selectedRow and selectedAtTop
            // already updated for this event.
            bindSelectedItem(item, itemViewHolder);
            bindSelectedRow(row, rowViewHolder);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before super inflates the views, so they are created with the
        // transparent style.
        getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The overlay is created once and reused when the view is built again, but the flags,
        // channel and title are copied onto it on every call.
        if (channelOverlay == null)
            channelOverlay = new ChannelOverlay(getActivity(), showOverlay);
        channelOverlay.setSuperView(isSuperView);
        channelOverlay.showBadge = showBadge;
        channelOverlay.showTitle = showTitle;
        channelOverlay.showSubtitle = showSubtitle;
        channelOverlay.setChannel(channel);
        // The overlay's view is added to the parent next to the title view that super returns.
        parent.addView(channelOverlay.createView(inflater, channel));
        // A title given to setTitleText before the overlay existed is applied here.
        if (!TextUtils.isEmpty(title))
            channelOverlay.setTitleText(title);
        return super.onInflateTitleView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (channelOverlay != null)
            channelOverlay.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (channelOverlay != null) {
            if (getRowsSupportFragment().getSelectedPosition() != 0)
                channelOverlay.hide();
            channelOverlay.show();
        }

        // The card settings are read again on every resume, so a change made elsewhere takes
        // effect when returning here.
        if (card != null)
            card.setSettings(getContext());

        // Refreshes the live status of the shown programme each time the screen returns to the
        // foreground.
        if (channelInfo != null)
            channelInfo.updateLiveStatus(getContext());
    }

    @Override
    public void onSetRowStatus(RowPresenter presenter, RowPresenter.ViewHolder viewHolder, int rowPosition, int selectedPosition, int selectedSubPosition) {
        super.onSetRowStatus(presenter, viewHolder, rowPosition, selectedPosition, selectedSubPosition);
    }

    public void loadBackground(String imageUrl) {
        if (overviewRow != null) {

            // The default thumbnail shows while the image loads, and it stays if there is no URL
            // or the load fails.
            overviewRow.setImageDrawable(AppCompatResources.getDrawable(getContext(),
                    R.drawable.background_default_thumb));

            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().loadWithListener(imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                        // The transition starts as soon as loading begins, which is why the
                        // failure callback has nothing left to do.
                        startEntranceTransition();
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        // The callback can arrive after the fragment has left its activity, so it
                        // draws only while an activity is attached.
                        if (getActivity() != null && overviewRow != null) {
                            overviewRow.setImageBitmap(getActivity(), LogoRenderer.render(getActivity(), LogoRenderer.LogoStyle.logo_squad_shadow, loadedImage));
                            startEntranceTransition();
                        }
                    }
                });
            } else {
                startEntranceTransition();
            }
        } else {
            startEntranceTransition();
        }
    }

    /**
     * A state above -1 from the overlay decides the answer: 0 means top and any other value, for
     * example 2, means not top. When the overlay reports -1 or is absent, selectedAtTop is used.
     */
    public boolean isOverlayAtTop() {
        if (channelOverlay != null) {
            int expanded = channelOverlay.getState();
            if (expanded > -1)
                return expanded == 0;
        }
        return selectedAtTop;
    }

    public void loadPersonImage(String imageUrl) {
        if (overviewRow != null && getActivity() != null) {
            Drawable person = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
            // The person placeholder is drawn at alpha 200 out of 255, so it appears slightly
            // faded.
            person.setAlpha(200);
            overviewRow.setImageDrawable(person);

            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().loadWithListener(imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                        // The placeholder is set again when loading starts, and only while an
                        // activity and the row are present.
                        if (getActivity() != null && overviewRow != null) {
                            Drawable person = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
                            person.setAlpha(200);
                            overviewRow.setImageDrawable(person);
                            startEntranceTransition();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view) {
                        // A failed load puts the placeholder back. The transition was already
                        // started in onLoadingStarted.
                        if (getActivity() != null && overviewRow != null) {
                            Drawable person = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
                            person.setAlpha(200);
                            overviewRow.setImageDrawable(person);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        if (getActivity() != null && overviewRow != null) {
                            // Unlike loadBackground, the bitmap goes through ImageUtils.prepare
                            // before the shadowed logo is rendered.
                            overviewRow.setImageBitmap(getActivity(), LogoRenderer.render(getActivity(), LogoRenderer.LogoStyle.logo_squad_shadow, ImageUtils.prepare(loadedImage)));
                            startEntranceTransition();
                        }
                    }
                });
            } else {
                startEntranceTransition();
            }
        } else {
            startEntranceTransition();
        }
    }

    /**
     * With a null item the new overview row is built from channel, or failing that from card. The
     * presenters and the adapter are rebuilt as well.
     */
    public void resetOverview() {
        setOverviewItem(null);
    }

    public void setTitleText(String title) {
        // The title is kept so onInflateTitleView can apply it when the overlay is created later.
        this.title = title;
        if (channelOverlay != null)
            channelOverlay.setTitleText(title);
    }

    public final long getSelectedActionId() {
        // Returns the id of the first action in the overview row, or -1 when there is no row or it
        // has no actions. The selection listener compares selectedActionId against this value.
        return overviewRow != null && overviewRow.getActionsAdapter().size() > 0 ? ((Action) overviewRow.getActionsAdapter().get(0)).getId() : -1;
    }

    public void loadPoster(String imageUrl, Badge badge) {
        if (getActivity() != null && overviewRow != null) {
            // The empty movie poster is rendered with the badge as a placeholder, so the badge
            // shows before any image arrives and also when there is no URL.
            overviewRow.setImageBitmap(getActivity(), LogoRenderer.render(getActivity(),
                    LogoRenderer.LogoStyle.logo_poster_shadow,
                    getResources().getDimensionPixelOffset(R.dimen.card_badge_width),
                    LogoRenderer.toBitmap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_movie_empty)),
                    badge));
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().loadWithListener(imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                        startEntranceTransition();
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        if (getActivity() != null && overviewRow != null) {
                            overviewRow.setImageBitmap(requireActivity(), LogoRenderer.render(requireActivity(),
                                    LogoRenderer.LogoStyle.logo_poster_shadow,
                                    requireActivity().getResources().getDimensionPixelOffset(R.dimen.card_badge_width),
                                    loadedImage, badge));
                            startEntranceTransition();
                        }
                    }
                });
            } else
                startEntranceTransition();
        } else
            startEntranceTransition();
    }

    public void setOverviewItem(Object item) {
        // This call is paired with startEntranceTransition in the load methods, so the rows stay
        // hidden until an image is set or loading starts.
        prepareEntranceTransition();
        if (!compact) {
            // The priority is item, then channel, then card. If all three are null, overviewRow
            // keeps its previous value.
            if (item != null)
                overviewRow = new DetailsOverviewRow(item);
            else if (channel != null)
                overviewRow = new DetailsOverviewRow(channel);
            else if (card != null)
                overviewRow = new DetailsOverviewRow(card);
            // A new presenter is made on every call. Its logo presenter stores the bound ImageView
            // in logoView, which the selection listener uses for transition names.
            descriptionPresenter = new EpgDescriptionPresenter(getActivity(), new DescriptionPresenter(),
                    new DetailsOverviewLogoPresenter() {
                        @Override
                        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
                            super.onBindViewHolder(viewHolder, item);
                            logoView = (ImageView) viewHolder.view;
                            if (AndroidUtils.isLollipopOrLater())
                                logoView.setTransitionName("share");
                        }
                    });
        }
        // Each row class gets its own presenter. profileRowPresenter is also kept in a field so
        // the selection listener can push episode text and images to HeaderListRow rows.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        if (!compact)
            presenterSelector.addClassPresenter(DetailsOverviewRow.class, descriptionPresenter);
        presenterSelector.addClassPresenter(ListRow.class, new ProfileRowPresenter(false));
        presenterSelector.addClassPresenter(SettingsRow2.class, new ProfileRowPresenter(false, false, false));
        profileRowPresenter = new ProfileRowPresenter(false, true);
        presenterSelector.addClassPresenter(HeaderListRow.class, profileRowPresenter);
        presenterSelector.addClassPresenter(HeaderRow.class, new ProfileRowPresenter(false, getContext().getResources().getDimensionPixelOffset(R.dimen.season_card_padding_start), 0));
        presenterSelector.addClassPresenter(AdapterListRow.class, new ProfileRowPresenter(getContext().getResources().getDimensionPixelOffset(R.dimen.dossier_card_padding_start), true));
        presenterSelector.addClassPresenter(SettingsRow3.class, new ProfileRowPresenter(false, getContext().getResources().getDimensionPixelOffset(R.dimen.short_desc_padding_start), 0));
        presenterSelector.addClassPresenter(BannerRow.class, new ProfileRowPresenter(true, getContext().getResources().getDimensionPixelOffset(R.dimen.short_desc_padding_start), 2));
        presenterSelector.addClassPresenter(MediaItem.class, new ItemPresenter());
        presenterSelector.addClassPresenter(ContentRow.class, new SettingsHeaderPresenter());
        // At this point the new adapter holds at most the overview row.
        adapter = new ArrayObjectAdapter(presenterSelector);
        if (overviewRow != null)
            adapter.add(overviewRow);
    }

    /**
     * Redraws the rows shown, after rows were added or removed; the adapter has already handed
     * those changes to the list. The rows are not bound again: a seasons row bound again would
     * select its first season, which would load that season's episodes in the middle of a layout.
     */
    public void refreshRows() {
        if (getRowsSupportFragment() != null && getRowsSupportFragment().getVerticalGridView() != null) {
            getRowsSupportFragment().getVerticalGridView().invalidate();
        }
    }

    /**
     * Both hooks run at the end of every selection event, after this class has updated its
     * selection state.
     */
    public abstract void bindSelectedRow(Object item, RowPresenter.ViewHolder viewHolder);

    public abstract void bindSelectedItem(Object item, Presenter.ViewHolder viewHolder);

    /**
     * Binds through the outer descriptionPresenter field, which setOverviewItem fills only outside
     * compact mode.
     */
    public class DescriptionPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.poster_description_details, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // The channel is always bound. After it, only the first available source is bound, in
            // the order channelInfo, card, then the row's item; the item is used only outside
            // compact mode.
            descriptionPresenter.bindChannel(channel);
            if (channelInfo != null)
                descriptionPresenter.bindChannelInfo(channelInfo);
            else if (card != null)
                descriptionPresenter.bindCard(card);
            else if (!compact)
                descriptionPresenter.bindItem(item);
        }

        /**
         * Nothing is released on unbind.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    // Rebuilds the episode rows with one entry more or less and reselects the first of them.
    public final void shiftEpisodes(boolean next) {
        // This requires episodes to be non-empty. The old run is removed by its start position and
        // its size.
        int position = adapter.indexOf(episodes.get(0));
        int size = episodes.size();
        // The count never drops below 1. For example, 1 item with next=false still gives 1.
        int count = size + (next ? 1 : -1);
        if (count < 1) {
            count = 1;
        }
        // This picks the middle index, rounded down. For example, count 5 gives 4/2 = 2, count 4
        // gives 1.5 truncated to 1, and count 1 gives 0.
        int expected = count == 1 ? 0 : (int) ((count - 1) / 2f);

        episodes = new ArrayList<>();

        adapter.removeItems(position, size);

        for (int i = 0; i < count; i++) {
            MediaItem e = new MediaItem();
            e.setTitle("Replaced " + i);
            if (next)
                e.setLabel("Plus");
            else
                e.setLabel("Minus");
            // The time is 2 hours per index plus one, so i = 0 gives "2:00" and i = 2 gives
            // "6:00"; the numbers start at 1.
            e.setTime((i + 1) * 2 + ":00");
            e.setNumber(i + 1);

            if (i == expected) {
                e.setHighlighted(true);
            }
            episodes.add(e);
        }
        adapter.addAll(position, episodes);

        // The selection moves back to the first new item 100 ms later, on a Handler bound to the
        // calling thread's looper, rather than at once after the adapter changes.
        new Handler().postDelayed(() -> setSelectedPosition(position, true), 100);
    }

    // Returns true when the key event has been consumed.
    public boolean handleKeyEvent(KeyEvent event) {
        // overlaySelectedIndex stays -1 when there is no overlay; a value above -1 is treated as
        // the overlay holding focus.
        int pos = getRowsSupportFragment().getSelectedPosition();
        int overlaySelectedIndex = -1;
        if (channelOverlay != null)
            overlaySelectedIndex = channelOverlay.getState();
        // When the selected row is a MediaItem, left and right rebuild the episode run instead of
        // moving focus.
        if (selectedRow instanceof MediaItem) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                shiftEpisodes(false);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                shiftEpisodes(true);
                return true;
            }
        }
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_DPAD_UP:
                if (descriptionPresenter != null) {
                    // Focused actions get the key first, and this method returns at once if they
                    // consume it.
                    if (descriptionPresenter.isActionsFocused()) {
                        if (descriptionPresenter.onKeyEvent(event))
                            return true;
                    }
                    // In super view, up is swallowed on an action and at row 0 when the top is
                    // enabled or when both top and bottom are disabled.
                    if (isSuperView && selectedItem instanceof Action)
                        return true;
                    if (isSuperView && pos == 0 && descriptionPresenter.isTopEnabled())
                        return true;
                    if (isSuperView && pos == 0 && (!descriptionPresenter.isTopEnabled() && !descriptionPresenter.isBottomEnabled()))
                        return true;
                    // From row 1, or from row 2 on an episode row, up jumps straight to the
                    // overview row and gives the grid focus back.
                    if ((isSuperView || adcel) && ((pos == 1) || (pos == 2 && selectedRow instanceof MediaItem)) && descriptionPresenter.isTopEnabled()) {
                        setSelectedPosition(0, true);
                        getRowsSupportFragment().getVerticalGridView().requestFocus();
                        return true;
                    } else if (!descriptionPresenter.isActionsFocused() && overlaySelectedIndex == -1 && pos == 0) {
                        if (descriptionPresenter.isExpanded()) {
                            channelOverlay.focus();
                            return true;
                        }
                    }
                } else {
                    // Without a description presenter, up at row 0 focuses the overlay, except in
                    // super view.
                    if (overlaySelectedIndex == -1 && pos == 0 && !isSuperView) {
                        channelOverlay.focus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (descriptionPresenter != null) {
                    if (descriptionPresenter.isActionsFocused()) {
                        if (descriptionPresenter.onKeyEvent(event))
                            return true;
                    }
                    // With no actions and only the overview row, down has nowhere to go, so the
                    // key is swallowed.
                    if (!descriptionPresenter.hasActions() && overlaySelectedIndex == -1 && adapter.size() == 1)
                        return true;
                    // Down from the focused overlay returns focus to grid row 0.
                    if (!descriptionPresenter.isActionsFocused() && overlaySelectedIndex > -1) {
                        setSelectedPosition(0);
                        getRowsSupportFragment().getVerticalGridView().requestFocus();
                        return true;
                    }
                    // In super view, down from the top steps to row 1 if it exists; the key is
                    // swallowed either way.
                    if (isSuperView && pos == 0 && descriptionPresenter.isTopEnabled()) {
                        if (adapter.size() > 1)
                            setSelectedPosition(1, true);
                        return true;
                    }
                } else {
                    if (overlaySelectedIndex > -1) {
                        setSelectedPosition(0);
                        getRowsSupportFragment().getVerticalGridView().requestFocus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left takes focus out of the actions. In adcel mode it does so only while
                // selectedAtTop is true; otherwise the key goes on to default handling.
                if (descriptionPresenter != null && descriptionPresenter.isActionsFocused()) {
                    if (adcel && selectedAtTop) {
                        descriptionPresenter.setActionsFocused(false);
                        return true;
                    } else if (!adcel) {
                        descriptionPresenter.setActionsFocused(false);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the default key handling.
        return false;
    }
}
