/*
 * Builds a TV detail screen on a guided-step fragment, with a poster, title lines, badges and a
 * scrollable description beside the guided action list. buildViews inflates the content layout,
 * hides every optional view and wires the focus and click listeners. The setters then fill and
 * reveal those views, and updateDescriptionLines and updateDescriptionEllipsis size the
 * description and decide whether it is truncated. The remote-key handlers move focus between the
 * action list, the description scroller and an optional tags row held in a nested
 * PosterRowsFragment, and they share the flags actionsActive, backFocused and isTruncated.
 * animateIn and animateOut slide the two panes and fade the window root, and the animating flag
 * stays true until 50 ms after each run ends.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The fields are public and are written by the key handlers, the focus listener and the animator
 * callbacks alike. The setters and handlers dereference the view fields that buildViews assigns,
 * so buildViews must run before any of them.
 */
public class PosterGuidanceFragment extends GuidedBackgroundFragment {
    /**
     * Starts true so that the first onCreateView plays animateIn. After that it is true while an
     * enter or exit animation runs, and resetAnimatingRunnable clears it.
     */
    public boolean animating = true;
    /**
     * True while the back state is active, meaning focus sits on the tags row instead of the
     * description or the actions. handleScrollUp, handleScrollDown, handleBackKey, handleRightKey
     * and the scroller focus listener all read it.
     */
    public boolean backFocused = false;
    /**
     * handleBackKey returns the negation of this flag when no other case applies. Setting it to
     * false makes the back key count as consumed instead of leaving the screen.
     */
    public boolean exitAllowed = true;
    public ImageView iconView;
    public ImageView translateIcon;

    /**
     * True while the guided action list holds focus. handleRightKey opens an action's sub-steps
     * only when this is set, and the back and right paths clear it when they move focus elsewhere.
     */
    public boolean actionsActive = false;

    public View actionRoot;
    public View contentFragment;
    public View contentView;

    public TextView liveTypeView;
    public TextView newTypeView;
    public TextView serialTypeView;
    public AppCompatImageView periodTypeView;

    public FrameLayout ageLimitContainer;
    public LinearLayout ratingsContainer;

    public TextView titleView;
    public TextView subtitleView;
    public TextView subtitleView2;
    public TextView descriptionView;
    public TextView infoView;
    public AppCompatImageView moreView;
    public ScrollView contentScroller;
    public RelativeLayout tagsContainer;
    public View emptySpaceView;
    public View tagsHeightView;
    public View scrollUpView;
    public View scrollDownView;
    public MovieCard movieCard;

    /**
     * The collapsed line limit for the description. updateDescriptionLines recomputes it from a
     * resource, and the scroller's focus-loss path restores it as the max lines.
     */
    public int descriptionLines = 8;
    public MarqueeTextHelper titleMarquee;
    public MarqueeTextHelper subtitleMarquee;
    /**
     * Set by updateDescriptionEllipsis. When true, focusing the scroller expands the text and
     * shows the scroll arrows, and back or up moves focus into the scroller.
     */
    public boolean isTruncated;
    /**
     * The width of the action pane, computed in onCreateView from leanback's item dimensions. It
     * is also the distance the action pane slides in animateIn and animateOut.
     */
    public int actionsWidth;
    /**
     * The screen width minus actionsWidth, which is how far the content pane slides in from the
     * left.
     */
    public int contentShift;
    public int enterDuration;
    public int exitDuration;
    /**
     * Stays null until setTags receives at least two tags. Several key paths test it together with
     * the tags container's visibility.
     */
    public PosterRowsFragment posterRows = null;

    /**
     * postResetAnimating posts this runnable 50 ms after an animation ends or is cancelled, so
     * isAnimating keeps reporting true for that short tail.
     */
    public Runnable resetAnimatingRunnable = new Runnable() {
        @Override
        public void run() {
            animating = false;
        }
    };

    /**
     * Receives onStateChanged(true) only when the enter animation ends normally. Nothing in this
     * class reports false.
     */
    public StateListener stateListener = null;

    /**
     * Left empty so that the superclass implementation never runs and no transitions it would set
     * are installed. The panes are moved only by animateIn and animateOut.
     */
    @Override
    public void onProvideFragmentTransitions() {
    }

    /**
     * The guidance stylist's own texts stay empty and its icon is a placeholder. The visible
     * details come from the views that buildViews inflates.
     */
    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the guided-step layout. The content and action panes that the
        // animations move are looked up in that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        contentFragment = view.findViewById(R.id.content_fragment);
        actionRoot = view.findViewById(R.id.action_fragment_root);

        View actions_frame = view.findViewById(R.id.action_fragment_background);
        actions_frame.setBackgroundColor(ThemeColors.getBackgroundColor(getContext()));

        // For example, a text width of 300 px with start and end paddings of 28 px each gives
        // actionsWidth = 356. On a 1920 px screen that makes contentShift 1564.
        actionsWidth = getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_text_width_no_icon) +
                getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_start_padding) +
                getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_end_padding);
        contentShift = DeviceInfo.getScreenWidth() - actionsWidth;
        enterDuration = getResources().getInteger(R.integer.duration_epgchannel_enter);
        exitDuration = getResources().getInteger(R.integer.duration_epgchannel_exit);

        // When the id_playing argument is true, both durations are rebuilt from their base values
        // plus the same extra amount.
        if (getArguments() != null) {
            if (getArguments().getBoolean("id_playing")) {
                int duration_add = getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);
                enterDuration = getResources().getInteger(R.integer.duration_epgchannel_enter) + duration_add;
                exitDuration = getResources().getInteger(R.integer.duration_epgchannel_exit) + duration_add;
            }
        }
        // This runs after the playing adjustment, so a screen that is playing and has a movie card
        // gets both additions on its entrance.
        if (movieCard != null) {
            enterDuration += 500;
        }

        // The flag is cleared before animateIn runs. animateIn's start callback sets it again, and
        // after the run ends it falls to false, so recreating the view later does not replay the
        // entrance.
        if (animating) {
            animating = false;
            animateIn();
        }

        // The call is delayed 100 ms so that focus is requested after the new view hierarchy is
        // attached. focusActionRoot also resets actionsActive and backFocused to the action-list
        // state.
        new Handler().postDelayed(this::focusActionRoot, 100);

        return view;
    }

    @Override
    public void onResume() {
        // The transparent movie style is applied to the context theme on each resume, but only
        // while the fragment is attached.
        if (isAdded() && getContext() != null && getContext().getTheme() != null) {
            getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent_Movie, true);
        }
        if (isAdded() && getContext() != null) {
            // A resume clears the animating flag in case an interrupted animation left it set.
            // super.onResume runs only under the same attachment check.
            animating = false;
            super.onResume();
        }
    }

    ////////////////////////////////////////////////////
    //
    // Buttons events
    //
    ////////////////////////////////////////////////////

    public boolean handleScrollUp() {
        // Returns true when the up key is consumed. In the back state it swallows the key. From
        // the focused scroller it scrolls up by two line heights; for example, a line height of 30
        // px moves the text 60 px. At the top of the text with a tags row shown, it enters the
        // back state instead.
        if (backFocused) {
            return true;
        }
        if (isViewFocused(contentScroller)) {
            if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 2);
                return true;
            }
            if (contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight());
                return true;
            }
            // The back button label depends on the selected tag. It reads back when the first tag
            // is selected and toleft otherwise, matching what handleBackKey does next from that
            // position.
            if (posterRows != null && isViewVisible(tagsContainer)) {
                ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) posterRows.getRowViewHolder(posterRows.getSelectedPosition());
                if (holder != null) {
                    if (holder.getSelectedPosition() == 0) {
                        setBackText(CapsText.getCapsString(getContext(), R.string.back));
                    } else {
                        setBackText(CapsText.getCapsString(getContext(), R.string.toleft));
                    }
                    setBackEnabled(true);
                    backFocused = true;

                    // focusSearch only looks up a target and does not move focus. clearFocus is
                    // what actually takes focus off the scroller, so the focus listener runs with
                    // backFocused already true and keeps the back button enabled.
                    if (contentScroller != null) {
                        contentScroller.focusSearch(View.FOCUS_UP);
                        contentScroller.clearFocus();
                    }
                    return true;
                }
            }
            // This line is reached only when no earlier branch consumed the key. It returns true
            // when the scroller cannot move up any further.
            return !contentScroller.canScrollVertically(-descriptionView.getLineHeight());
        }
        return false;
    }

    /**
     * From the back state, down sends focus back to the scroller and returns false, so the key
     * still reaches the default handling. Inside the focused scroller it scrolls down and always
     * consumes the key.
     */
    public boolean handleScrollDown() {
        if (backFocused && contentScroller != null) {
            contentScroller.requestFocus();
            backFocused = false;
            return false;
        }
        if (isViewFocused(contentScroller)) {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 2);
            } else {
                if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Back is resolved in order. In the back state it steps left through the tags. If the scroller
     * is shown but unfocused and has tags or truncated text, focus moves into it. If only tags are
     * shown, focus enters the tags at the first item. A focused scroller lets the key through.
     * Otherwise the result depends on exitAllowed.
     */
    public boolean handleBackKey() {
        if (backFocused) {
            actionsActive = false;
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) posterRows.getRowViewHolder(posterRows.getSelectedPosition());
            int selectedPosition = holder.getSelectedPosition();
            // On the first tag the method returns false, so the default back behaviour runs. From
            // any other tag it selects the previous one; for example, position 3 goes to 2, and
            // the label switches to back when the selection lands on 0.
            if (selectedPosition == 0) {
                return false;
            }
            if (selectedPosition == 1) {
                setBackText(CapsText.getCapsString(getContext(), R.string.back));
            }
            posterRows.setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(selectedPosition - 1));
            return true;
        } else if (!isViewFocused(contentScroller) &&
                isViewVisible(contentScroller) &&
                ((isViewVisible(tagsContainer) && posterRows != null) || isTruncated)) {
            actionsActive = false;
            contentScroller.setFocusable(true);
            contentScroller.setFocusableInTouchMode(true);
            contentScroller.requestFocus();
            return true;
        } else if (posterRows != null && isViewVisible(tagsContainer) && !isViewFocused(contentScroller)) {
            if (posterRows.getView() != null) {
                posterRows.getView().requestFocus();
                posterRows.setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(0));
            }
            backFocused = true;
            setBackText(CapsText.getCapsString(getContext(), R.string.back));
            setBackEnabled(true);
            return true;
        } else if (isViewFocused(contentScroller)) {
            return false;
        }
        return !exitAllowed;
    }

    public View getContentScroller() {
        return contentScroller;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Must run after the text is laid out, which is why callers post it to the view. The text
     * counts as truncated when its last line carries an ellipsis or its line count exceeds
     * maxLines; for example, 9 laid-out lines against a limit of 6 is truncated. isTruncated is
     * recomputed only while the scroller is visible and otherwise keeps its previous value.
     */
    public void updateDescriptionEllipsis() {
        // Before the first layout pass getLayout returns null, and then only the tags label update
        // below takes effect.
        Layout layout = descriptionView.getLayout();
        if (posterRows != null && tagsContainer != null && tagsContainer.getVisibility() == View.VISIBLE) {
            setBackText(CapsText.getCapsString(getContext(), R.string.toleft));
        }
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                int maxLines = descriptionView.getMaxLines();
                if (contentScroller.getVisibility() == View.VISIBLE) {
                    isTruncated = ellipsisCount > 0 || lines > maxLines;
                }
                if (isTruncated && contentView != null) {
                    // The scroll_line view in the content layout is shown as a hint that more text
                    // lies below the collapsed lines.
                    View view = contentView.findViewById(R.id.scroll_line);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    setBackText(CapsText.getCapsString(getContext(), R.string.toleft));
                }
            }
        }
    }

    /**
     * The base line count comes from a resource, and each visible subtitle line and the tags row
     * take space from it. For example, a base of 8 with both subtitles shown gives 6, and tags
     * reduce that to 4. With a 30 px line height the scroller is then 4 × 30 = 120 px tall. Call
     * it after the visibilities have been set.
     */
    public void updateDescriptionLines() {
        descriptionLines = descriptionView.getContext().getResources().getInteger(R.integer.poster_description_lines);
        if (subtitleView.getVisibility() == View.VISIBLE) {
            descriptionLines--;
        }
        if (subtitleView2.getVisibility() == View.VISIBLE) {
            descriptionLines--;
        }
        // the tags row takes the place of two description lines
        if (tagsContainer != null && tagsContainer.getVisibility() == View.VISIBLE) {
            descriptionLines--;
            descriptionLines--;
        }
        descriptionView.setMaxLines(descriptionLines);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams params = contentScroller.getLayoutParams();
        params.height = descriptionLines * descriptionView.getLineHeight();
        contentScroller.setLayoutParams(params);
    }

    /**
     * Called when the scroller loses focus. It shows the scroll_line hint only when the laid-out
     * text has more lines than the collapsed limit, and it does nothing before the text has been
     * laid out.
     */
    public void updateScrollLineVisibility() {
        Layout layout = descriptionView.getLayout();
        View view = contentView.findViewById(R.id.scroll_line);
        if (layout != null && view != null) {
            if (layout.getLineCount() > descriptionLines) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    ////////////////////////////////////////////////////
    //
    // Setters
    //
    ////////////////////////////////////////////////////

    public void setTitle(@NonNull String title) {
        // An empty title leaves the title and the scroller exactly as they were. Restarting the
        // marquee makes the new text scroll from its start.
        if (!title.isEmpty()) {
            titleView.setText(title);
            titleMarquee.restart();
            titleView.setVisibility(View.VISIBLE);
            contentScroller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A list with zero or one tag is ignored, and the previous row stays in place. Each accepted
     * call empties the container and creates a new rows fragment. That fragment is added only
     * while this fragment is attached and the container has an id, since the transaction needs a
     * container id.
     */
    public void setTags(ArrayList<ContentItem> tags) {
        if (tags.size() > 1 && tagsContainer != null) {
            tagsContainer.removeAllViews();
            posterRows = PosterRowsFragment.newInstance(tags);
            if (isAdded() && getFragmentManager() != null && tagsContainer.getId() != 0 && posterRows != null && !posterRows.isAdded()) {
                getFragmentManager().beginTransaction().add(tagsContainer.getId(), posterRows).commit();
            }
        }
    }

    /**
     * The ellipsis check is posted so that it runs after the new text has been laid out. An empty
     * string hides the description but leaves the scroller's visibility as it is.
     */
    public void setDescriptionText(@NonNull String text) {
        if (!text.isEmpty()) {
            descriptionView.setText(text);
            descriptionView.setVisibility(View.VISIBLE);
            contentScroller.setVisibility(View.VISIBLE);
            descriptionView.post(this::updateDescriptionEllipsis);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string leaves the info line hidden, as buildViews set it.
     */
    public void setInfoText(@NonNull String text) {
        if (!text.isEmpty()) {
            infoView.setText(text);
            infoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setHeader, an empty subtitle here leaves the view unchanged instead of hiding it.
     */
    public void setSubtitleText(@NonNull String text) {
        if (!text.isEmpty()) {
            subtitleView.setText(text);
            subtitleMarquee.restart();
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while the fragment is detached or before buildViews has assigned iconView. A
     * placeholder poster with the badge is drawn at once, then replaced by the downloaded image
     * rendered the same way.
     */
    public void setPosterImage(String posterImage, final Badge badge) {
        if (!isAdded() || getActivity() == null || iconView == null) {
            return;
        }
        // The badge's sizeDivisor is set before both renders, so the placeholder and the final
        // poster draw the badge at the same size.
        if (badge != null) {
            badge.sizeDivisor = 6;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(LogoRenderer.render(getActivity(), LogoRenderer.LogoStyle.logo_poster_shadow, getResources().getDimensionPixelOffset(R.dimen.card_badge_width), LogoRenderer.toBitmap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_movie_empty)), badge));

        if (!TextUtils.isEmpty(posterImage)) {
            ImageLoader.getInstance().load(posterImage, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The load can finish after the fragment has left its activity. Checking
                    // getActivity first keeps requireContext from throwing in that case.
                    if (getActivity() != null) {
                        iconView.setImageBitmap(LogoRenderer.render(requireContext(), LogoRenderer.LogoStyle.logo_poster_shadow, requireContext().getResources().getDimensionPixelOffset(R.dimen.card_badge_width), bitmap, badge));
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view) {
                }
            });
        }
    }

    /**
     * These helpers tolerate null, so the key handlers can call them before buildViews has
     * assigned the views.
     */
    public final boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public final boolean isViewFocused(View v) {
        if (v == null) {
            return false;
        }
        return v.isFocused();
    }

    /**
     * The visibility toggles below use GONE rather than INVISIBLE, so a hidden badge also gives up
     * its space in the layout.
     */
    public void setLiveTypeVisible(boolean isVisible) {
        if (isVisible) {
            liveTypeView.setVisibility(View.VISIBLE);
        } else {
            liveTypeView.setVisibility(View.GONE);
        }
    }

    public void setNewTypeVisible(boolean isVisible) {
        if (isVisible) {
            newTypeView.setVisibility(View.VISIBLE);
        } else {
            newTypeView.setVisibility(View.GONE);
        }
    }

    public void setPeriodVisible(boolean isVisible) {
        if (isVisible) {
            periodTypeView.setVisibility(View.VISIBLE);
        } else {
            periodTypeView.setVisibility(View.GONE);
        }
    }

    public void setTranslateIconVisible(boolean isVisible) {
        if (isVisible) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
     * string it cannot parse. The colors are applied even when an empty type has hidden the view.
     */
    public void setLiveType(String liveType, String bg_color, String text_color) {
        if (!TextUtils.isEmpty(liveType)) {
            liveTypeView.setText(liveType);
            liveTypeView.setVisibility(View.VISIBLE);
        } else {
            liveTypeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bg_color)) {
            liveTypeView.setBackgroundColor(Color.parseColor(bg_color));
        }
        if (!TextUtils.isEmpty(text_color)) {
            liveTypeView.setTextColor(Color.parseColor(text_color));
        }
    }

    ///////////////////////////////////////////
    //
    // Animation
    //
    ///////////////////////////////////////////

    public void animateIn() {
        // The local contentView here is the window root, not the field of the same name. Its
        // background is made transparent so that whatever lies behind shows through while it fades
        // from 0 to 1.
        ViewGroup contentView = (ViewGroup) actionRoot.getRootView();
        contentView.setBackgroundColor(0x0);

        // The action pane slides in from actionsWidth to 0 while the content slides in from
        // -contentShift to 0. With the earlier numbers, these are 356 px from the right and 1564
        // px from the left over enterDuration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionRoot, View.TRANSLATION_X, actionsWidth, 0);
        ObjectAnimator mainAnimator = ObjectAnimator.ofFloat(contentFragment, View.TRANSLATION_X, -contentShift, 0);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, mainAnimator, alphaAnimation);
        animatorSet.setDuration(enterDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // animating stays true from the start of the run until 50 ms after it ends or is
        // cancelled. Only a normal end notifies stateListener.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                postResetAnimating();
                if (stateListener != null) {
                    stateListener.onStateChanged(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                postResetAnimating();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Reverses animateIn over exitDuration. The panes slide back out and the window root fades to
     * 0. No interpolator is set on this set, so each animator keeps its own default.
     */
    public void animateOut(final boolean dismissOnEnd) {
        ViewGroup contentView = (ViewGroup) actionRoot.getRootView();
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionRoot, View.TRANSLATION_X, 0, actionsWidth);
        ObjectAnimator mainAnimator = ObjectAnimator.ofFloat(contentFragment, View.TRANSLATION_X, 0, -contentShift);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, mainAnimator, alphaAnimation);

        animatorSet.setDuration(exitDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity is finished on both end and cancel, so a requested dismissal still
                // happens when the exit is interrupted.
                if (dismissOnEnd) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                postResetAnimating();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (dismissOnEnd) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                postResetAnimating();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animatorSet.start();
    }

    /**
     * The Handler is bound to the looper of the calling thread. Animator callbacks arrive on the
     * thread that started the animation, so the flag is reset there.
     */
    public void postResetAnimating() {
        new Handler().postDelayed(resetAnimatingRunnable, 50);
    }

    ////////////////////////////////////////////////////
    //
    // View creation
    //
    ////////////////////////////////////////////////////

    public void buildViews() {
        // The layout is inflated without a parent. Every optional view starts hidden, so the
        // setters reveal only what has content, and the flags are reset to the action-list state.
        Context context = getContext();

        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_poster_base, null);
        setBackEnabled(false);

        actionsActive = true;
        backFocused = false;
        isTruncated = false;

        scrollUpView = contentView.findViewById(R.id.scroll_up);
        scrollUpView.setVisibility(View.GONE);
        scrollDownView = contentView.findViewById(R.id.scroll_down);
        scrollDownView.setVisibility(View.GONE);
        iconView = contentView.findViewById(R.id.guidance_icon);
        // The icon gets a transition name so that it can serve as a shared element on Lollipop and
        // later.
        if (AndroidUtils.isLollipopOrLater()) {
            iconView.setTransitionName("share");
        }
        infoView = contentView.findViewById(R.id.guidance_info);
        infoView.setVisibility(View.GONE);
        subtitleView = contentView.findViewById(R.id.guidance_subtitle);
        subtitleView.setVisibility(View.GONE);
        subtitleView2 = contentView.findViewById(R.id.guidance_subtitle2);
        subtitleView2.setVisibility(View.GONE);
        emptySpaceView = contentView.findViewById(R.id.empty_space_tag);
        emptySpaceView.setVisibility(View.GONE);
        titleView = contentView.findViewById(R.id.guidance_title);
        titleView.setVisibility(View.GONE);
        translateIcon = contentView.findViewById(R.id.icon_translate);
        translateIcon.setVisibility(View.GONE);
        moreView = contentView.findViewById(R.id.more);
        moreView.setVisibility(View.GONE);
        descriptionView = contentView.findViewById(R.id.guidance_description);
        descriptionView.setVisibility(View.GONE);

        liveTypeView = contentView.findViewById(R.id.type_live);
        newTypeView = contentView.findViewById(R.id.type_new);
        serialTypeView = contentView.findViewById(R.id.type_serial);
        periodTypeView = contentView.findViewById(R.id.type_period);
        ageLimitContainer = contentView.findViewById(R.id.agelimit_container);
        ageLimitContainer.setVisibility(View.GONE);
        ratingsContainer = contentView.findViewById(R.id.ratings);
        ratingsContainer.setVisibility(View.GONE);
        contentScroller = contentView.findViewById(R.id.content_scroller);
        contentScroller.setSmoothScrollingEnabled(true);
        contentScroller.setVisibility(View.GONE);

        // The second-subtitle marquee helper is created but not kept in a field, so nothing here
        // restarts it.
        titleMarquee = new MarqueeTextHelper(titleView);
        subtitleMarquee = new MarqueeTextHelper(subtitleView);
        new MarqueeTextHelper(subtitleView2);

        tagsContainer = contentView.findViewById(R.id.tags_container_card);
        tagsHeightView = contentView.findViewById(R.id.tags_container_height);

        FontUtils.applyTitleFont(titleView);
        FontUtils.applySubtitleFont(subtitleView);
        FontUtils.applyTextFont(subtitleView2);
        FontUtils.applyTextFont(infoView);
        FontUtils.applyBodyFont(descriptionView);

        scrollUpView.setClickable(true);
        scrollDownView.setClickable(true);

        // These click handlers scroll the same amounts as the up and down keys: two line heights
        // at a time.
        scrollUpView.setOnClickListener(view -> {
            if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 2);
            } else {
                if (contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight());
                }
            }
        });
        scrollDownView.setOnClickListener(view -> {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 2);
            } else {
                if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
                }
            }
        });

        descriptionView.setVerticalScrollBarEnabled(false);
        setBackText(CapsText.getCapsString(getContext(), R.string.back));

        // This listener drives the description's expand and collapse. Gaining focus with truncated
        // text removes the line limit, shows the arrows and scrollbar, hides the scroll_line hint
        // and leaves the back state.
        contentScroller.setOnFocusChangeListener((view, state) -> {
            if (state) {
                if (isTruncated) {
                    scrollUpView.setVisibility(View.VISIBLE);
                    scrollDownView.setVisibility(View.VISIBLE);
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    contentScroller.setVerticalScrollBarEnabled(true);
                    contentView.findViewById(R.id.scroll_line).setVisibility(View.GONE);
                    backFocused = false;
                }
                setBackText(CapsText.getCapsString(context, R.string.back));
                setBackEnabled(true);
            } else {
                // Losing focus collapses the text back to descriptionLines with an end ellipsis,
                // then re-evaluates the hint against the new layout.
                if (isTruncated) {
                    scrollUpView.setVisibility(View.GONE);
                    scrollDownView.setVisibility(View.GONE);
                    descriptionView.setMaxLines(descriptionLines);
                    contentScroller.setVerticalScrollBarEnabled(false);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    updateScrollLineVisibility();
                }
                // When focus moved to the tags row, backFocused is already true, so the back
                // button stays enabled and the ellipsis is not recomputed.
                if (!backFocused) {
                    updateDescriptionEllipsis();
                    setBackEnabled(false);
                }
            }
            // The header lines and the more icon switch to the highlight color while the scroller
            // holds focus. The description changes color only when it is truncated, because only
            // then can it be scrolled.
            titleView.setTextColor(ContextCompat.getColor(context, state ? R.color.base_highlight : R.color.white_soft));
            moreView.setColorFilter(ContextCompat.getColor(context, state ? R.color.base_highlight : R.color.white_soft));
            subtitleView.setTextColor(ContextCompat.getColor(context, state ? R.color.base_highlight : R.color.white_soft));
            subtitleView2.setTextColor(ContextCompat.getColor(context, state ? R.color.base_highlight : R.color.white_soft));
            if (isTruncated) {
                descriptionView.setTextColor(ContextCompat.getColor(context, state ? R.color.base_highlight : R.color.white_soft));
                descriptionView.invalidate();
                scrollUpView.invalidate();
                scrollDownView.invalidate();
            }
        });

        // Each item's index in movieCard.items is used as the action id. An icon lands only on an
        // action created with that id.
        if (movieCard != null && movieCard.items != null) {
            for (int i = 0; i < movieCard.items.size(); i++) {
                MovieItem item = movieCard.items.get(i);
                if (item.hasIcon() && !TextUtils.isEmpty(item.iconUrl)) {
                    loadActionIcon(i, item.iconUrl);
                }
            }
        }
    }

    /**
     * Once the image loads, the icon is set on the action with this id and that position is
     * refreshed in the list. An exception thrown during the update is printed and then ignored.
     */
    public void loadActionIcon(final long id, String iconUrl) {
        ImageLoader.getInstance().load(iconUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    Action action = findActionById(id);
                    if (action != null) {
                        action.setIcon(ImageUtils.toDrawable(bitmap));
                        notifyActionChanged(findActionPositionById(id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingFailed(String s, View view) {
            }
        });
    }

    public View getMoreView() {
        return moreView;
    }

    public boolean isActionsActive() {
        return actionsActive;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isScrollFocused() {
        if (contentScroller != null) {
            return contentScroller.isFocused();
        }
        return false;
    }


    /**
     * Re-setting the current selection refreshes the action grid's selected item after focus
     * returns to it. The flags are reset so the other handlers see the action-list state.
     */
    public void focusActionRoot() {
        actionRoot.requestFocus();
        if (getGuidedActionsStylist() != null) {
            if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null)
                setSelectedActionPosition(getSelectedActionPosition());
        }
        setBackEnabled(false);
        actionsActive = true;
        backFocused = false;
    }

    public boolean handleRightKey() {
        // From the scroller, right returns focus to the action list and consumes the key.
        if (isViewFocused(contentScroller)) {
            contentScroller.focusSearch(View.FOCUS_RIGHT);
            focusActionRoot();
            return true;
        } else if (backFocused) {
            actionsActive = false;
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) posterRows.getRowViewHolder(posterRows.getSelectedPosition());
            if (holder.getSelectedPosition() == posterRows.itemCount - 1) {
                focusActionRoot();
            }
            setBackText(CapsText.getCapsString(getContext(), R.string.toleft));
            return false;
        } else if (actionsActive && getActions().size() > 0) {
            final int position = getSelectedActionPosition();
            if (position < getActions().size()) {
                GuidedAction action = getActions().get(position);
                if (action.hasNext()) {
                    onGuidedActionClicked(action);
                    return true;
                }
            }
        }
        return false;
    }

    ////////////////////////////////////////////////////
    //
    // UI classes and adapters
    //
    ////////////////////////////////////////////////////

    public static class PosterRowsFragment extends RowsSupportFragment {
        /**
         * itemCount holds the number of tags that were added. handleRightKey compares the row's
         * selected position with itemCount - 1 to detect the last tag.
         */
        public int itemCount = 0;
        public ArrayList<ContentItem> items = null;

        /**
         * The list is passed as a serializable argument, which the framework keeps across fragment
         * recreation.
         */
        static public PosterRowsFragment newInstance(ArrayList<ContentItem> items) {
            PosterRowsFragment fragment = new PosterRowsFragment();
            Bundle args = new Bundle();
            args.putSerializable("list", items);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            boolean rightAlign = false;
            boolean bottomAlign = false;
            boolean flipSide = true;
            ProfileRowPresenter presenter = new ProfileRowPresenter(rightAlign, bottomAlign, flipSide);
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenter);
            setAdapter(rowsAdapter);
            ArrayObjectAdapter listRowAdapter;
            if (getArguments() != null) {
                // This is an unchecked cast. A missing argument leaves items null, so no row is
                // built and itemCount stays 0.
                items = (ArrayList<ContentItem>) getArguments().getSerializable("list");
            }
            if (items != null) {
                ContentPresenterSelector presenterSelector = new ContentPresenterSelector(getActivity());
                listRowAdapter = new ArrayObjectAdapter(presenterSelector);
                for (ContentItem item : items) {
                    listRowAdapter.add(item);
                }
                itemCount = listRowAdapter.size();
                // All tags go into one single row, so handleBackKey and handleRightKey read that
                // row's holder through the selected row position.
                SettingsRow2 settingsRow = new SettingsRow2(listRowAdapter);
                rowsAdapter.add(settingsRow);
                setAdapter(rowsAdapter);

                // These listeners do nothing when an item is clicked or selected.
                setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) -> {
                });
                setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
                });
            }
        }
    }

    /**
     * Any previous badge is removed first. A null argument empties the container but leaves its
     * visibility as it was.
     */
    public void setAgeLimitView(View v) {
        ageLimitContainer.removeAllViews();
        if (v != null) {
            ageLimitContainer.addView(v);
            ageLimitContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call replaces the previous ratings content with the given view.
     */
    public void setRatingsView(@NonNull View v) {
        ratingsContainer.removeAllViews();
        ratingsContainer.addView(v);
        ratingsContainer.setVisibility(View.VISIBLE);
    }

    public boolean isBackFocused() {
        return backFocused;
    }

    /**
     * The title with the subtitle and the year on the two lines under it; an empty line is hidden.
     */
    public void setHeader(@NonNull String title, @NonNull String subtitle, @NonNull String year) {
        // The title goes through setTitle, so an empty title keeps the previous one. Empty
        // subtitle and year strings, on the other hand, hide their lines.
        setTitle(title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        if (!subtitle.isEmpty()) {
            subtitleMarquee.restart();
        }
        subtitleView2.setText(year);
        subtitleView2.setVisibility(year.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty rating leaves the ratings hidden.
     */
    public void setRatingText(String rating) {
        // The rating is shown as a runtime-built text view with the light font, and it replaces
        // any earlier ratings view.
        if (getContext() == null || TextUtils.isEmpty(rating)) {
            return;
        }
        TextView ratingView = new TextView(getContext());
        ratingView.setText(rating);
        FontUtils.applyLightFont(ratingView);
        setRatingsView(ratingView);
    }

    /**
     * Shows the description only when it has text and sizes it once it is laid out.
     */
    public void showContent() {
        // When the description is empty, the scroller's visibility is left as it was. The ellipsis
        // check is still posted, so the tags label is refreshed either way.
        boolean hasText = !TextUtils.isEmpty(descriptionView.getText());
        descriptionView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (hasText) {
            contentScroller.setVisibility(View.VISIBLE);
        }
        descriptionView.post(this::updateDescriptionEllipsis);
    }

    /**
     * The logo is drawn at the start of the section line once it loads. An empty URL leaves the
     * section line as it is.
     */
    public void setLogo(String logoUrl) {
        // Nothing is loaded when the URL is empty.
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        ImageLoader.getInstance().load(logoUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Dropped when the fragment has left its activity meanwhile.
                if (getActivity() != null && stylist != null && getSectionView() != null) {
                    TextView sectionView = getSectionView();
                    BitmapDrawable logo = new BitmapDrawable(getResources(), bitmap);
                    int height = (int) sectionView.getTextSize();
                    // The logo is scaled to the section text's height while keeping its aspect
                    // ratio. For example, a 24 px text size and a 200×100 bitmap give 48×24. A
                    // zero-height bitmap falls back to a square.
                    int width = bitmap.getHeight() > 0 ? height * bitmap.getWidth() / bitmap.getHeight() : height;
                    logo.setBounds(0, 0, width, height);
                    sectionView.setCompoundDrawables(logo, null, null, null);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view) {
            }
        });
    }

    /**
     * The image fills the step's background once it loads. An empty URL keeps the current
     * background.
     */
    public void setBackgroundImage(String imageUrl) {
        // The image loads asynchronously. The callback applies it only while the fragment still
        // has an activity and a view, and only if leanback's guided-step background view is
        // present.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (getActivity() != null && getView() != null) {
                    View background = getView().findViewById(androidx.leanback.R.id.guidedstep_background);
                    if (background != null) {
                        background.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }

            @Override
            public void onLoadingFailed(String s, View view) {
            }
        });
    }
}
