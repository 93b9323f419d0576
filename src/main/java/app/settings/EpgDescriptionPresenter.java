/*
 * Turns the stock leanback full-width details row into an EPG description panel and fills it from
 * one of several item kinds. createRowViewHolder rebuilds the actions area with arrow hints, a
 * bottom frame and a rating container, and stores the views in public fields that every other
 * method uses. Each bind method resets the line budget (descriptionLines, visibleTextRows), sets
 * the texts and calls refreshDescription. refreshDescription posts truncationChecker, which
 * decides after layout whether the more button and bottom frame appear. The more button calls
 * setExpanded, whose fade animation ends in updateExpandState; that method resizes detailsFrame
 * between collapsedHeight and expandedHeight inside a ChangeBounds transition.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Layout;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Keeps every row view it builds in public fields, so one instance serves one details row. Each
 * createRowViewHolder call overwrites them, and the other methods act on the views found most
 * recently. refreshDescription, updateExpandState and the bind methods use these fields without
 * null checks, so createRowViewHolder must have run first.
 */
public class EpgDescriptionPresenter extends FullWidthDetailsOverviewRowPresenter {

    /**
     * Start offsets for the logo slide-in that onLayoutLogo runs in bottom layout, set through
     * setLogoOffsets. A logoStartY of 0 means no slide. onLayoutLogo sets logoStartY back to 0
     * after one run, while logoStartX keeps its value.
     */
    public int logoStartY = 0;
    public int logoStartX = 0;
    public FragmentActivity activity;
    public ViewGroup detailsFrame;
    /**
     * Heights given to detailsFrame: collapsedHeight comes from a dimension resource,
     * expandedHeight from the screen height. updateExpandState and applyContentHeight choose
     * between them.
     */
    public int collapsedHeight, expandedHeight;
    public TextView titleView, subtitleView, subtitle2View, liveTypeView, newTypeView;
    public View periodView;
    public TextView descriptionView, typeInfoView, bottomLineText, serialTypeView;
    public View bottomLineView;
    public ScrollView contentScroller;
    public HorizontalGridView actionsGrid;
    public LinearLayout actionsContainer;
    /**
     * The more button toggles expanded. fullHeightEnabled makes even the collapsed state use
     * expandedHeight and adds eight lines in getExtraLines. inBottomLayout and compactLayout pick
     * layout variants. truncationActive starts true and truncationChecker recomputes it.
     */
    public boolean expanded, fullHeightEnabled, inBottomLayout, compactLayout, truncationActive;
    public ImageView arrowLeft, arrowImage;
    public View arrowUpContainer, scrollUpView, scrollDownView;
    public Button moreButton;
    public View moreContainer;
    public LinearLayout arrowLayout;
    public ViewGroup actionsBackground;
    public StateListener stateListener;
    public int paddingLeft;
    public int logoVerticalCorrection;
    public FrameLayout ageLimitContainer;
    public int themeColor;
    public int backgroundColor;
    /**
     * True exactly while the row is in STATE_HALF, as set by onStateChanged; isStateActive returns
     * its inverse.
     */
    public boolean stateIdle = true;
    public FrameLayout bottomFrame;
    /**
     * One-shot permission for truncationChecker to move focus onto the more button. It is cleared
     * after that focus request, or when the description turns out not to be cut, and no method
     * here sets it back to true.
     */
    public boolean focusAllowed = true;
    /**
     * Description line budget. Each bind method resets it to an integer resource and adds one line
     * per hidden subtitle, so a bind with no subtitles gives the resource value plus 2.
     */
    public int descriptionLines;
    /**
     * Count of header text rows: 1 for the title plus one per visible subtitle, so 1 to 3.
     * truncationChecker compares the description's line count against 6 minus this value.
     */
    public int visibleTextRows;
    /**
     * Only bindProgram reads it, to decide whether program texts go through TextUtil.sanitize.
     */
    public Channel2 channel = null;
    public boolean pendingNotify = true;
    public ImageView translateIcon;


    public EpgDescriptionPresenter(FragmentActivity activity, Presenter detailsPresenter, DetailsOverviewLogoPresenter detailsOverviewLogoPresenter) {
        super(detailsPresenter, detailsOverviewLogoPresenter);
        initFromActivity(activity);
    }

    /**
     * Builds a horizontal, vertically centred row whose RelativeLayout parameters pin it to the
     * parent's right edge. createRowViewHolder uses it for the right arrow and initBottomArrows
     * for the up hint; both rely on getLayoutParams() being non-null afterwards.
     */
    public final LinearLayout createArrowLayout() {
        LinearLayout arrowLayout = new LinearLayout(activity);
        arrowLayout.setOrientation(LinearLayout.HORIZONTAL);
        arrowLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relativeLayoutParams = UiHelper.getArrowRightLayoutParams(arrowLayout.getContext());
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLayout.setLayoutParams(relativeLayoutParams);
        return arrowLayout;
    }

    /**
     * Builds the stock row, then replaces the actions background content with a RelativeLayout
     * holding the grid and arrows. It also adds a bottom frame and a rating container to
     * detailsFrame, looks up the text and badge views, and wires the more button and scroll hints.
     * compactLayout, fullHeightEnabled, backgroundColor and themeColor are read here, so they must
     * be set before the row is created to affect this layout.
     */
    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        RowPresenter.ViewHolder rowViewHolder = super.createRowViewHolder(parent);
        Context context = parent.getContext();
        actionsBackground = rowViewHolder.view.findViewById(R.id.details_overview_actions_background);
        actionsGrid = rowViewHolder.view.findViewById(R.id.details_overview_actions);
        // Empties the actions background so the RelativeLayout built below becomes its single
        // child.
        actionsBackground.removeAllViews();

        RelativeLayout container = new RelativeLayout(context);
        // Compact layout leaves the actions area transparent and reserves its height with an empty
        // spacer (actions height plus the mode-top padding). The actions grid and arrows are moved
        // into bottomFrame further down instead.
        if (compactLayout) {
            actionsBackground.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            LinearLayout spaceView = new LinearLayout(context);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height) + context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop)));
            container.addView(spaceView);
        } else {
            actionsBackground.setBackgroundColor(backgroundColor);
            container.addView(actionsGrid);
        }
        actionsBackground.addView(container);

        View arrowContainer = UiHelper.createArrowText(context);
        arrowContainer.setLayoutParams(UiHelper.getArrowLeftLayoutParams(context));
        // The left and right arrow views are built in both layouts, because arrowLeft, arrowImage
        // and typeInfoView are taken from them below. Only the non-compact layout attaches them
        // here.
        if (!compactLayout) {
            container.addView(arrowContainer);
        }

        arrowLeft = arrowContainer.findViewById(R.id.arrow_left);
        arrowLeft.setBackgroundColor(ThemeColors.getButtonNavAltColor(activity));

        LinearLayout arrowRow = createArrowLayout();
        if (!compactLayout) {
            container.addView(arrowRow);
        }

        View arrow = UiHelper.createArrowRight(context);
        arrowRow.addView(arrow);
        arrowImage = arrow.findViewById(R.id.arrow);
        typeInfoView = arrow.findViewById(R.id.arrow_text);
        if (!compactLayout) {
            ((RelativeLayout.LayoutParams) actionsGrid.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, arrowImage.getId());
        }

        detailsFrame = rowViewHolder.view.findViewById(R.id.details_frame);
        detailsFrame.setBackgroundColor(themeColor);
        bottomLineView = rowViewHolder.view.findViewById(R.id.bottom_textline_view);
        bottomLineText = rowViewHolder.view.findViewById(R.id.bottom_textline);

        // Inflated without a parent and given bottom gravity so it sits at the bottom of
        // detailsFrame. Adding it at index 0 below puts it first in drawing order, under the views
        // added later.
        bottomFrame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.guidance_base_background, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        bottomFrame.setLayoutParams(params);
        // Compact layout moves the actions grid and both arrow rows into the bottom frame.
        // Otherwise initBottomArrows runs before the frame is hidden, because it only builds the
        // up hints while bottomFrame is visible. Hiding first would leave arrowUpContainer and
        // arrowLayout null, and showArrows and hideArrows would then do nothing.
        if (compactLayout) {
            arrowContainer.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            arrowRow.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            arrowRow.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            arrowRow.setGravity(Gravity.END);
            bottomFrame.addView(actionsGrid);
            bottomFrame.addView(arrowRow);
            bottomFrame.addView(arrowContainer);
        } else {
            initBottomArrows();
            bottomFrame.setVisibility(View.GONE);
        }
        detailsFrame.addView(bottomFrame, 0);

        actionsContainer = new LinearLayout(context);
        actionsContainer.setOrientation(LinearLayout.VERTICAL);
        // Top padding for the rating container: the rating top padding, plus the mode-top actions
        // padding in compact layout. The next line adds the actions height and paddingLeft so the
        // ratings start below the actions area.
        int topPadding = compactLayout ? context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) + activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big) : activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big);
        actionsContainer.setPadding(paddingLeft, activity.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height) + paddingLeft + topPadding, 0, 0);
        detailsFrame.addView(actionsContainer);

        // The views below are looked up from the root of detailsFrame's hierarchy. Clipping is
        // switched off there so children may draw outside their parents' bounds.
        ViewGroup contentView = (ViewGroup) detailsFrame.getRootView();
        contentView.setClipChildren(false);
        contentView.setClipToPadding(false);
        serialTypeView = contentView.findViewById(R.id.type_serial);
        liveTypeView = contentView.findViewById(R.id.type_live);
        newTypeView = contentView.findViewById(R.id.type_new);
        periodView = contentView.findViewById(R.id.type_period);
        ageLimitContainer = contentView.findViewById(R.id.agelimit_container);
        titleView = contentView.findViewById(R.id.title);
        translateIcon = contentView.findViewById(R.id.icon_translate);

        moreButton = contentView.findViewById(R.id.more);
        moreContainer = contentView.findViewById(R.id.container_more);
        subtitleView = contentView.findViewById(R.id.subtitle);
        subtitle2View = contentView.findViewById(R.id.subtitle2);
        descriptionView = contentView.findViewById(R.id.description);
        descriptionView.setVerticalScrollBarEnabled(false);
        contentScroller = contentView.findViewById(R.id.content_scroller);
        scrollUpView = contentView.findViewById(R.id.scroll_up);
        scrollDownView = contentView.findViewById(R.id.scroll_down);

        // Both scroll-hint backgrounds get a shadow drawable in the card background colour.
        contentView.findViewById(R.id.arrow_up_bg).setBackground(UiHelper.createRectShadowDrawable(backgroundColor));
        contentView.findViewById(R.id.arrow_down_bg).setBackground(UiHelper.createRectShadowDrawable(backgroundColor));
        // Gaining focus re-runs the collapsed or expanded description path, which in the collapsed
        // state reposts truncationChecker. It also gives the button a rounded background in the
        // action colour; losing focus makes the background transparent again.
        moreButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                refreshDescription(false);
                int color = ThemeColors.getButtonActColor(context);
                moreButton.setBackground(UiHelper.createRoundedRectDrawable(color, context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                moreButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
            moreButton.requestLayout();
        });

        // initial to state not active
        moreButton.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);

        // The scroller itself never takes focus; scrolling comes from the hint clicks below and
        // from handleKey.
        contentScroller.setVerticalScrollBarEnabled(false);
        contentScroller.setFocusable(false);
        scrollUpView.setClickable(true);
        scrollDownView.setClickable(true);
        // Scrolls up by three description line heights when the scroller can move up, else by one;
        // with a line height of 30 px a click moves the text 90 px.
        scrollUpView.setOnClickListener((view) -> {
            if (contentScroller.canScrollVertically(-3 * descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, -3 * descriptionView.getLineHeight());
            } else if (contentScroller.canScrollVertically(-1 * descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, -1 * descriptionView.getLineHeight());
            }

        });
        // Mirror of the up hint: three line heights down when possible, else one.
        scrollDownView.setOnClickListener((view) -> {
            if (contentScroller.canScrollVertically(3 * descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, 3 * descriptionView.getLineHeight());
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
            }

        });

        // apply text fonts
        FontUtils.applyTitleFont(titleView);
        FontUtils.applyTextFont(bottomLineText);
        FontUtils.applyTextFont(subtitleView);
        FontUtils.applyDescriptionFont(subtitle2View);
        FontUtils.applyDescriptionFont(descriptionView);
        FontUtils.applyButtonFont(moreButton);

        // Clicking flips expanded through setExpanded, which animates first and then calls
        // updateExpandState.
        moreButton.setOnClickListener(v -> setExpanded(!expanded));

        // Starts detailsFrame at collapsedHeight, or at expandedHeight when fullHeightEnabled is
        // set, and shows the icon matching the current expanded value.
        applyContentHeight(!fullHeightEnabled);
        updateMoreIcon();

        return rowViewHolder;
    }

    /**
     * Places the logo for the row state. STATE_SMALL targets a top margin of 0 and STATE_HALF
     * targets fullActive; other states target bottomActive in bottom layout, else defaultActive.
     * In the standard layout the top margin is animated over 300 ms; in bottom layout the logo
     * moves by translation instead.
     */
    @Override
    public void onLayoutLogo(ViewHolder vh, int oldState, boolean logoChanged) {
        View logo = vh.getLogoViewHolder().view;
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
        int leftMargin = logo.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_left);
        int topMargin = logo.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_top);
        int increment = compactLayout ? logo.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) : 0;

        // bottomActive and fullActive share one formula: blank height plus actions height plus the
        // top margin, plus the mode-top padding in compact layout. For example, blank 200, actions
        // 60 and margin 16 without compact layout give 276.
        int bottomActive = logo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) + logo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + (topMargin + increment);
        int fullActive = logo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) + logo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + (topMargin + increment);
        // Centres the logo on the bottom edge of the blank area, raised by logoVerticalCorrection:
        // blank 200, logo height 80 and correction 10 give 200 - 40 - 10 = 150.
        int defaultActive = logo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) - (params.height / 2) - logoVerticalCorrection;
        int active = vh.getState() == STATE_HALF ? fullActive : inBottomLayout ? bottomActive : defaultActive;
        int targetTopMargin = vh.getState() == STATE_SMALL ? 0 : active;

        params.setMarginStart(leftMargin);

        // With a stored start offset, bottom layout slides the logo from the offsets to
        // translation (0, fullActive) over 500 ms. It then clears logoStartY, so later layouts of
        // the same row take the else-branch and set the translation directly.
        if (inBottomLayout && logoStartY != 0) {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(logo, View.TRANSLATION_Y, logoStartY, fullActive);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(logo, View.TRANSLATION_X, logoStartX, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorY, animatorX);
            animatorSet.setDuration(500);
            animatorSet.start();
            logoStartY = 0;
        } else if (inBottomLayout) {
            logo.setTranslationY(fullActive);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, targetTopMargin);
        valueAnimator.addUpdateListener(animation -> {
            // Updates are ignored in bottom layout, where translation positions the logo, so only
            // the standard layout changes topMargin.
            if (!inBottomLayout) {
                params.topMargin = (Integer) animation.getAnimatedValue();
                logo.setLayoutParams(params);
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * After the stock handling, shows an up arrow when the row left STATE_FULL and a down arrow
     * for any other old state. This happens only in the standard layout and once arrowImage
     * exists; the method then records whether the new state is STATE_HALF.
     */
    @Override
    public void onStateChanged(ViewHolder vh, int oldState) {
        super.onStateChanged(vh, oldState);
        if (arrowImage != null && !compactLayout) {
            if (oldState == STATE_FULL) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
        stateIdle = vh.getState() == STATE_HALF;
    }

    /**
     * Makes each up hint visible before fading its alpha to 1 over 300 ms, so the fade is seen.
     * Both hints are null unless initBottomArrows built them, in which case nothing happens.
     */
    public void showArrows() {
        if (arrowUpContainer != null) {
            arrowUpContainer.setVisibility(View.VISIBLE);
            arrowUpContainer.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    arrowUpContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (arrowLayout != null) {
            arrowLayout.setVisibility(View.VISIBLE);
            arrowLayout.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    arrowLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Fades each up hint to alpha 0 over 100 ms and sets it GONE only when the fade ends, so it
     * disappears smoothly.
     */
    public void hideArrows() {
        if (arrowUpContainer != null) {
            arrowUpContainer.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    arrowUpContainer.setVisibility(View.GONE);
                }
            });
        }
        if (arrowLayout != null) {
            arrowLayout.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    arrowLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets the icon as the button's left compound drawable: the less icon while expanded, the more
     * icon otherwise.
     */
    public void updateMoreIcon() {
        Drawable drawable = AppCompatResources.getDrawable(moreButton.getContext(), expanded ? R.drawable.ic_less : R.drawable.ic_more);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Replaces the more container's layout parameters with ones that pin it to the bottom of a
     * RelativeLayout parent, with a larger top margin when both subtitles show. It does nothing in
     * compact layout or while the container is not VISIBLE.
     */
    public final void updateMoreMargin() {
        if (!compactLayout && moreContainer.getVisibility() != View.GONE && moreContainer.getVisibility() != View.INVISIBLE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margin = moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top);
            params.setMargins(0, (this.subtitleView.getVisibility() == View.VISIBLE && this.subtitle2View.getVisibility() == View.VISIBLE) ? moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top_full) : margin, 0, 0);
            moreContainer.setLayoutParams(params);
        }
    }

    public boolean isStateActive() {
        return !stateIdle;
    }

    // checks whether the description got ellipsized and shows the "more" controls accordingly
    public Runnable truncationChecker = new Runnable() {
        @Override
        public void run() {
            // Runs from a post on descriptionView so the text has been laid out; a null Layout
            // means it has not, and this run is skipped.
            Layout layout = descriptionView.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();

                // Rows left for the description beside the header. With both subtitles
                // visibleTextRows is 3, so more than 3 lines counts as truncated; with the title
                // alone, more than 5 lines.
                truncationActive = lines > 6 - visibleTextRows;
                if (!compactLayout) {
                    // The right arrow shows when the text is truncated or AppConfig.isLimited()
                    // holds; otherwise it is INVISIBLE and keeps its space.
                    arrowImage.setVisibility((truncationActive || AppConfig.isLimited()) ? View.VISIBLE : View.INVISIBLE);
                }

                // A description of one line or none leaves every control as it is.
                if (lines > 1) {
                    // More than one ellipsized character on the last line means setMaxLines cut
                    // the text, so the more controls and bottom frame are shown. In compact layout
                    // the button stays INVISIBLE.
                    if (layout.getEllipsisCount(lines - 1) > 1) {
                        bottomFrame.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(compactLayout ? View.INVISIBLE : View.VISIBLE);
                        // pendingNotify is only ever cleared, so the listener hears
                        // onStateChanged(true) at most once per presenter.
                        if (stateListener != null && pendingNotify) {
                            pendingNotify = false;
                            stateListener.onStateChanged(true);
                        }
                        moreContainer.setVisibility(View.VISIBLE);
                        updateMoreMargin();
                        // Focus moves to the more button once, and only on an Android TV device in
                        // the standard non-compact layout when the button is not already focused.
                        if (!moreButton.isFocused() && focusAllowed && !inBottomLayout && !compactLayout && DeviceInfo.isAndroidTv(activity)) {
                            focusAllowed = false;
                            moreButton.requestFocus();
                        }
                        // Re-applies the line limit now that bottomFrame is visible, which lowers
                        // getExtraLines by 3. With descriptionLines 5, not compact and not full
                        // height, the limit drops from 5 + 6 = 11 to 5 + 3 = 8.
                        descriptionView.setMaxLines(descriptionLines + getExtraLines());
                    } else if (!compactLayout) {
                        focusAllowed = false;
                        moreContainer.setVisibility(View.GONE);
                        bottomFrame.setVisibility(View.GONE);
                        moreButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Lines added to descriptionLines in the collapsed state: 3, plus 3 while bottomFrame is
     * hidden, plus 8 with full height, minus 1 in compact layout, and minus 1 more with full
     * height and both subtitles. For example, full height with the bottom frame visible, not
     * compact and both subtitles gives 3 + 0 + 8 - 1 = 10.
     */
    public final int getExtraLines() {
        int result = 3;
        result += bottomFrame.getVisibility() != View.GONE && bottomFrame.getVisibility() != View.INVISIBLE ? 0 : 3;
        result += !fullHeightEnabled ? 0 : 8;
        result = compactLayout ? result - 1 : result;
        return fullHeightEnabled && subtitleView.getVisibility() == View.VISIBLE && subtitle2View.getVisibility() == View.VISIBLE ? result - 1 : result;
    }

    public boolean isMoreFocused() {
        if (moreButton != null) {
            return moreButton.isFocused();
        }
        return false;
    }

    /**
     * True before the row is created, or while the button is GONE or INVISIBLE.
     */
    public boolean isMoreHidden() {
        return moreButton == null || moreButton.getVisibility() == View.GONE || moreButton.getVisibility() == View.INVISIBLE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Undoes the whole-line height that updateExpandState's transition end gives the scroller.
     */
    public final void resetContentHeight() {
        ViewGroup.LayoutParams params = contentScroller.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentScroller.setLayoutParams(params);
    }

    /**
     * Bind methods pass true; in the standard layout that only applies the base line limit and
     * posts no truncation check. Otherwise the collapsed state applies the extra lines and posts
     * truncationChecker to run after layout. The expanded state removes the limit, and shows
     * scroll hints and a non-fading scrollbar only when the scroller can move either way.
     */
    public void refreshDescription(boolean shouldCheckTruncation) {
        if (shouldCheckTruncation && !inBottomLayout) {
            // initial state: limit to the default number of lines
            descriptionView.setMaxLines(descriptionLines);
        } else {
            if (!expanded) {
                // show short description in collapsed state
                descriptionView.setMaxLines(descriptionLines + getExtraLines());
                descriptionView.post(truncationChecker);
            } else {
                // show full description in expanded state
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                if (contentScroller.canScrollVertically(descriptionView.getLineHeight()) || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                    scrollUpView.setVisibility(View.VISIBLE);
                    scrollDownView.setVisibility(View.VISIBLE);
                    contentScroller.setVerticalScrollBarEnabled(true);
                    contentScroller.setScrollbarFadingEnabled(false);
                    contentScroller.invalidate();
                } else {
                    scrollUpView.setVisibility(View.GONE);
                    scrollDownView.setVisibility(View.GONE);
                    contentScroller.setVerticalScrollBarEnabled(false);
                    contentScroller.setScrollbarFadingEnabled(true);
                    contentScroller.invalidate();
                }
            }
        }
    }

    public boolean isTruncationActive() {
        return truncationActive;
    }

    /**
     * Reads dimensions, integers and theme colours from the activity and resets the flags. After
     * the constructor, expanded, fullHeightEnabled, inBottomLayout and compactLayout are false and
     * truncationActive is true.
     */
    public final void initFromActivity(FragmentActivity activity) {
        this.activity = activity;
        this.paddingLeft = activity.getResources().getDimensionPixelOffset(R.dimen.details_padding_left);
        this.collapsedHeight = activity.getResources().getDimensionPixelOffset(R.dimen.epgchannel_description_short_height);
        // The expanded height is the screen height from DeviceInfo.
        this.expandedHeight = DeviceInfo.getScreenHeight();
        this.descriptionLines = activity.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;
        this.themeColor = ThemeColors.getThemeColor(activity);
        this.backgroundColor = ThemeColors.getCardBackgroundColor(activity);
        ThemeColors.getThemeAttrColor(activity, R.attr.colorTitleBackgroundSelected, R.color.base_brand);
        ThemeColors.getThemeAttrColor(activity, R.attr.colorTitleIconBackground, R.color.base_brand);
        ThemeColors.getThemeAttrColor(activity, R.attr.colorTitleIconBackgroundSelected, R.color.base_brand);
        this.logoVerticalCorrection = this.activity.getResources().getDimensionPixelOffset(R.dimen.epgchannelcard_logo_vertical_correction);
        this.expanded = false;
        this.fullHeightEnabled = false;
        this.inBottomLayout = false;
        this.compactLayout = false;
        this.truncationActive = true;
    }

    /**
     * Only stores the flag. createRowViewHolder, onLayoutLogo, truncationChecker and the expand
     * animation read it later, so the layout built by createRowViewHolder keeps whatever value it
     * saw.
     */
    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    /**
     * Only stored; onLayoutLogo, refreshDescription and truncationChecker read it.
     */
    public void setInBottomLayout(boolean inBottomLayout) {
        this.inBottomLayout = inBottomLayout;
    }

    /**
     * The views change only through animateExpandState. On KitKat and later it calls
     * updateExpandState when its fade ends, so expanded already holds the new value while the old
     * layout is still on screen.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        animateExpandState();
    }

    /**
     * beginDelayedTransition is called before the colour, line-limit and height changes below, so
     * ChangeBounds animates those changes on the root view over 350 ms. At transition start the
     * listener resets the scroller height and hides the hints. At the end it either sizes the
     * scroller to whole lines and updates the hints (expanded) or reposts the truncation check
     * (collapsed).
     */
    public final void updateExpandState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            TransitionSet set = new TransitionSet()
                    .addTransition(new ChangeBounds())
                    .setDuration(350)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                            resetContentHeight();
                            updateMoreIcon();
                            scrollUpView.setVisibility(View.GONE);
                            scrollDownView.setVisibility(View.GONE);
                            contentScroller.setVerticalScrollBarEnabled(false);
                            contentScroller.setScrollbarFadingEnabled(true);
                            contentScroller.invalidate();
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            if (expanded) {
                                if (contentScroller.canScrollVertically(descriptionView.getLineHeight()) || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                                    scrollUpView.setVisibility(View.VISIBLE);
                                    scrollDownView.setVisibility(View.VISIBLE);
                                    contentScroller.setVerticalScrollBarEnabled(true);
                                    contentScroller.setScrollbarFadingEnabled(false);
                                    contentScroller.invalidate();
                                } else {
                                    scrollUpView.setVisibility(View.GONE);
                                    scrollDownView.setVisibility(View.GONE);
                                    contentScroller.setVerticalScrollBarEnabled(false);
                                    contentScroller.setScrollbarFadingEnabled(true);
                                    contentScroller.invalidate();
                                }


                                ViewGroup.LayoutParams params = contentScroller.getLayoutParams();

                                // Header rows above the description: 3 with both subtitles, else
                                // 1. This only changes the result when the loop stops at i = 0.
                                int extraLines = (subtitle2View.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE) ? 3 : 1;
                                // Picks the largest multiple of the line height that does not
                                // exceed the scroller height plus 20 px, but at least extraLines -
                                // 1 lines. Height 400 and line height 36 stop at i = 11 with
                                // extraLines 1 (420 < 432) and set 11 × 36 = 396; with extraLines
                                // 3 the loop stops at i = 9 with the same 396. The loop bound is
                                // the line limit, which is unlimited in the expanded state.
                                for (int i = 0; i < descriptionView.getMaxLines(); i++) {
                                    if ((contentScroller.getHeight() + 20) < (i + extraLines) * descriptionView.getLineHeight()) {
                                        params.height = (i + extraLines - 1) * descriptionView.getLineHeight();
                                        break;
                                    }
                                }
                                contentScroller.setLayoutParams(params);
                            } else {
                                refreshDescription(false);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });
            TransitionManager.beginDelayedTransition((ViewGroup) detailsFrame.getRootView(), set);

        }
        // Header and description text switch to the highlight colour while expanded and back to
        // soft white otherwise.
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), expanded ? R.color.base_highlight : R.color.white_soft));
        subtitleView.setTextColor(ContextCompat.getColor(titleView.getContext(), expanded ? R.color.base_highlight : R.color.white_soft));
        subtitle2View.setTextColor(ContextCompat.getColor(titleView.getContext(), expanded ? R.color.base_highlight : R.color.white_soft));
        descriptionView.setTextColor(ContextCompat.getColor(titleView.getContext(), expanded ? R.color.base_highlight : R.color.white_soft));

        int targetHeight;
        // Expanded: the frame grows to expandedHeight, the description has no line limit, scroll
        // hints follow scrollability and the button reads less. Collapsed: the scroller height is
        // reset and the collapsed description path runs. The frame then returns to
        // collapsedHeight, or to expandedHeight with full height.
        if (expanded) {
            targetHeight = expandedHeight;
            descriptionView.setMaxLines(Integer.MAX_VALUE);
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight()) || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                scrollUpView.setVisibility(View.VISIBLE);
                scrollDownView.setVisibility(View.VISIBLE);
                contentScroller.setVerticalScrollBarEnabled(true);
                contentScroller.setScrollbarFadingEnabled(false);
                contentScroller.invalidate();
            } else {
                scrollUpView.setVisibility(View.GONE);
                scrollDownView.setVisibility(View.GONE);
                contentScroller.setVerticalScrollBarEnabled(false);
                contentScroller.setScrollbarFadingEnabled(true);
                contentScroller.invalidate();
            }
            moreButton.setText(R.string.less);
        } else {
            resetContentHeight();
            refreshDescription(false);
            targetHeight = fullHeightEnabled ? expandedHeight : collapsedHeight;
            contentScroller.setVerticalScrollBarEnabled(false);
            contentScroller.setScrollbarFadingEnabled(true);
            scrollUpView.setVisibility(View.GONE);
            scrollDownView.setVisibility(View.GONE);
            moreButton.setText(R.string.more);
        }
        arrowLeft.setAlpha(0.7f);
        // Setting the frame height last keeps the change inside the transition started above.
        ViewGroup.LayoutParams lp = detailsFrame.getLayoutParams();
        lp.height = targetHeight;
        detailsFrame.setLayoutParams(lp);
    }

    public void setFullHeightEnabled(boolean fullHeightEnabled) {
        this.fullHeightEnabled = fullHeightEnabled;
    }

    /**
     * Sets detailsFrame to collapsedHeight when true and expandedHeight when false, without
     * animation.
     */
    public final void applyContentHeight(boolean collapsed) {
        ViewGroup.LayoutParams lp = detailsFrame.getLayoutParams();
        lp.height = collapsed ? collapsedHeight : expandedHeight;
        detailsFrame.setLayoutParams(lp);
    }

    /**
     * Up arrow for true, down arrow for false; does nothing before the row is created.
     */
    public void setArrowExpanded(boolean up) {
        if (arrowImage != null) {
            if (up) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
    }

    /**
     * Fades before the layout change. Expanding fades the actions grid from 1 to 0 and the right
     * arrow from 0.7 to 0; collapsing fades the grid from 0 to 1 and the arrow from 0 to 0.7.
     * Compact layout animates the arrow only. updateExpandState runs when the animation ends, or
     * at once below KitKat.
     */
    public final void animateExpandState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int startRotation = expanded ? 1 : 0;
            int endRotation = startRotation == 1 ? 0 : 1;
            float startAlpha = startRotation == 0 ? 0.7f : 0;
            float endAlpha = expanded ? 0.7f : 0;

            ObjectAnimator fadeActions = ObjectAnimator.ofFloat(actionsGrid, View.ALPHA, startRotation, endRotation);
            ObjectAnimator fadeHint = ObjectAnimator.ofFloat(arrowImage, View.ALPHA, endAlpha, startAlpha);


            ArrayList<Animator> animators = new ArrayList<>();
            if (!compactLayout) {
                animators.add(fadeActions);
            }
            animators.add(fadeHint);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateExpandState();
                }
            });
            animatorSet.start();
        } else {
            updateExpandState();
        }
    }

    /**
     * Builds the two up hints in bottomFrame, only when the frame exists and is visible, both
     * starting GONE. One is a left text arrow at alpha 0.7, the other a right row with an up arrow
     * and no text. The local arrowImage leaves the field of that name pointing at the row's right
     * arrow; each further call adds another pair and repoints the fields.
     */
    public void initBottomArrows() {
        if (bottomFrame != null && bottomFrame.getVisibility() != View.GONE && bottomFrame.getVisibility() != View.INVISIBLE) {
            arrowUpContainer = UiHelper.createArrowText(bottomFrame.getContext());
            arrowUpContainer.setPadding(bottomFrame.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0, 0);
            arrowUpContainer.setAlpha(0.7f);
            arrowUpContainer.setVisibility(View.GONE);
            bottomFrame.addView(arrowUpContainer);
            arrowLayout = createArrowLayout();
            View arrow = UiHelper.createArrowRight(arrowLayout.getContext());
            ImageView arrowImage = arrow.findViewById(R.id.arrow);
            arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            TextView textView = arrow.findViewById(R.id.arrow_text);
            textView.setVisibility(View.GONE);
            arrowLayout.addView(arrow);
            arrowLayout.setPadding(0, bottomFrame.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            // The RelativeLayout parameters from createArrowLayout are widened to the full frame
            // width so END gravity pushes the arrow to the right edge.
            arrowLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            arrowLayout.setGravity(Gravity.END);
            arrowLayout.setVisibility(View.GONE);
            bottomFrame.addView(arrowLayout);
        }
    }

    /**
     * Dispatches on the runtime type and the first match wins; null and any other type are
     * ignored.
     */
    public void bindItem(final Object item) {
        if (item instanceof MovieCard)
            bindMovieCard((MovieCard) item);
        else if (item instanceof EpgProgram)
            bindProgram((EpgProgram) item);
        else if (item instanceof SeasonItem)
            bindSeason((SeasonItem) item);
        else if (item instanceof CardData)
            bindCardData((CardData) item);
        else if (item instanceof SportTeamItem)
            bindSportTeam((SportTeamItem) item);
    }

    public void setChannel(Channel2 channel) {
        this.channel = channel;
    }

    /**
     * Resets the line budget and header-row count; each subtitle then raises visibleTextRows when
     * shown or descriptionLines when hidden. With resource value n, subtitle present and subtitle2
     * empty, the result is n + 1 lines and 2 rows, so truncationChecker treats more than 4 lines
     * as truncated.
     */
    public void bindProgram(EpgProgram program) {
        Context context = titleView.getContext();
        this.descriptionLines = context.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;
        // The container is emptied before the new age view is added, so it holds at most one.
        View ageLimitView = program.buildView(context, ageLimitContainer, (int) titleView.getTextSize());
        if (ageLimitView != null) {
            ageLimitContainer.setVisibility(View.VISIBLE);
            ageLimitContainer.removeAllViews();
            ageLimitContainer.addView(ageLimitView);
        } else {
            ageLimitContainer.setVisibility(View.GONE);
        }
        String subtitle = program.getSubtitle(context);
        String subtitle2 = program.getSubtitle2();
        String title = program.getTitle();
        String description = program.getDescription();
        // Text is normalized only on an encrypted channel and for a program with guide data.
        if (channel != null && channel.isEncrypted(activity) && !program.isNoData()) {
            title = TextUtil.sanitize(title);
            subtitle = TextUtil.sanitize(subtitle);
            subtitle2 = TextUtil.sanitize(subtitle2);
            description = TextUtil.sanitize(description);
        }

        // The translate icon shows only for more than one language on a program with guide data.
        if (program.getLanguages().size() > 1 && !program.isNoData()) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }
        titleView.setText(CapsText.capsIfEnabled(context, title));
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            visibleTextRows++;
        } else {
            subtitleView.setVisibility(View.GONE);
            descriptionLines++;
        }
        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(subtitle2);
            visibleTextRows++;
        } else {
            subtitle2View.setVisibility(View.GONE);
            descriptionLines++;
        }

        descriptionView.setText(description);
        typeInfoView.setText(program.getTypeInfo());
        titleView.setSingleLine();
        new MarqueeTextHelper(titleView).start();
        new MarqueeTextHelper(subtitleView).start();
        new MarqueeTextHelper(subtitle2View).start();
        // Called after all text is set, so the line limit uses the budget computed above.
        refreshDescription(true);
        // The rating view replaces whatever a previous bind put in the container.
        actionsContainer.removeAllViews();
        View actions = program.createRatingView(context);
        actionsContainer.addView(actions);
        // The badges follow the live, premiere and regular flags of the program.
        liveTypeView.setVisibility(program.isLive() ? View.VISIBLE : View.GONE);
        newTypeView.setVisibility(program.hasPremiere() ? View.VISIBLE : View.GONE);
        periodView.setVisibility(program.isRegular() ? View.VISIBLE : View.GONE);
    }

    public void bindMovieCard(MovieCard item) {
        final Context context = titleView.getContext();
        this.descriptionLines = context.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;
        View view = item.buildAgeRatingView(context, ageLimitContainer, (int) titleView.getTextSize());
        if (view != null) {
            ageLimitContainer.setVisibility(View.VISIBLE);
            ageLimitContainer.removeAllViews();
            ageLimitContainer.addView(view);
        } else {
            ageLimitContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getLabel())) {
            liveTypeView.setText(item.getLabel());
            liveTypeView.setVisibility(View.VISIBLE);
        } else {
            liveTypeView.setVisibility(View.GONE);
        }
        // Colours are applied only when given, so otherwise the label keeps the colours of an
        // earlier bind. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (!TextUtils.isEmpty(item.backgroundColorHex)) {
            liveTypeView.setBackgroundColor(Color.parseColor(item.backgroundColorHex));
        }
        if (!TextUtils.isEmpty(item.textColorHex)) {
            liveTypeView.setTextColor(Color.parseColor(item.textColorHex));
        }
        periodView.setVisibility(item.hasPeriod ? View.VISIBLE : View.GONE);

        String subtitle = item.getSubtitle();
        String subtitle2 = item.getSubtitle2();

        // The translate icon shows when the card has more than one link.
        if (item.getLinks().size() > 1) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }

        titleView.setText(CapsText.capsIfEnabled(context, item.getTitle()));
        // getSubtitle is used directly, so it must not return null; subtitle2 goes through
        // TextUtils.isEmpty, which accepts null.
        if (!subtitle.isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            visibleTextRows++;
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
            descriptionLines++;
        }
        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(subtitle2);
            visibleTextRows++;
        } else {
            subtitle2View.setVisibility(View.GONE);
            descriptionLines++;
        }
        descriptionView.setText(item.getDescription());
        typeInfoView.setText(item.getTypeInfo());

        // The bottom line row shows only for non-empty text; no other bind method changes it.
        if (!TextUtils.isEmpty(item.getBottomLine())) {
            bottomLineView.setVisibility(View.VISIBLE);
            bottomLineText.setText(item.getBottomLine());
        } else {
            bottomLineView.setVisibility(View.GONE);
        }

        titleView.setSingleLine();
        new MarqueeTextHelper(titleView).start();
        new MarqueeTextHelper(subtitleView).start();
        new MarqueeTextHelper(subtitle2View).start();
        refreshDescription(true);
        actionsContainer.removeAllViews();
        View actions = item.buildRatingView(context);
        actionsContainer.addView(actions);
    }

    /**
     * Seasons have no subtitles, so descriptionLines always gets both extra lines and
     * visibleTextRows stays 1. The type text is the season number followed by the season string.
     * The translate icon, type badges and bottom line keep whatever the previous bind set, and the
     * rating container is left empty.
     */
    public void bindSeason(SeasonItem programs) {
        final Context context = titleView.getContext();
        this.descriptionLines = context.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;

        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(CapsText.capsIfEnabled(context, programs.getTitle()));
        subtitleView.setVisibility(View.GONE);
        descriptionLines++;
        subtitle2View.setVisibility(View.GONE);
        descriptionLines++;
        descriptionView.setText(programs.getDescription());

        typeInfoView.setText(programs.getSeasonNumber() + " " + context.getString(R.string.season));

        titleView.setSingleLine();
        new MarqueeTextHelper(titleView).start();
        new MarqueeTextHelper(subtitleView).start();
        new MarqueeTextHelper(subtitle2View).start();
        refreshDescription(true);
        actionsContainer.removeAllViews();
    }

    /**
     * Like bindSeason but with an optional first subtitle, whose getSubtitle must not return null.
     * typeInfoView is hidden here, while the other bind methods only set its text, so it stays
     * hidden for them.
     */
    public void bindCardData(CardData sportDetail) {
        final Context context = titleView.getContext();
        this.descriptionLines = context.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;

        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(CapsText.capsIfEnabled(context, sportDetail.getTitle()));
        if (!sportDetail.getSubtitle().isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            visibleTextRows++;
            subtitleView.setText(sportDetail.getSubtitle());
        } else {
            subtitleView.setVisibility(View.GONE);
            descriptionLines++;
        }
        subtitle2View.setVisibility(View.GONE);
        descriptionLines++;
        descriptionView.setText(sportDetail.getDescription());

        typeInfoView.setVisibility(View.GONE);

        titleView.setSingleLine();
        new MarqueeTextHelper(titleView).start();
        new MarqueeTextHelper(subtitleView).start();
        new MarqueeTextHelper(subtitle2View).start();
        refreshDescription(true);
        actionsContainer.removeAllViews();
    }

    /**
     * Same flow as bindCardData for a sport team: an optional first subtitle, no second subtitle,
     * no type text and an empty rating container.
     */
    public void bindSportTeam(SportTeamItem sportTeam) {
        final Context context = titleView.getContext();
        this.descriptionLines = context.getResources().getInteger(R.integer.epg_description_lines);
        this.visibleTextRows = 1;

        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(CapsText.capsIfEnabled(context, sportTeam.getTitle()));
        if (!sportTeam.getSubtitle().isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            visibleTextRows++;
            subtitleView.setText(sportTeam.getSubtitle());
        } else {
            subtitleView.setVisibility(View.GONE);
            descriptionLines++;
        }
        subtitle2View.setVisibility(View.GONE);
        descriptionLines++;
        descriptionView.setText(sportTeam.getDescription());

        typeInfoView.setVisibility(View.GONE);

        titleView.setSingleLine();
        new MarqueeTextHelper(titleView).start();
        new MarqueeTextHelper(subtitleView).start();
        new MarqueeTextHelper(subtitle2View).start();
        refreshDescription(true);
        actionsContainer.removeAllViews();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Used by the next onLayoutLogo in bottom layout, which slides the logo in from these offsets.
     */
    public void setLogoOffsets(int x, int y) {
        logoStartX = x;
        logoStartY = y;
    }

    /**
     * Returns false for left, back, enter and centre. Up and down scroll the description by three
     * lines, or by one when less room remains. They return true even when no scroll happens, as
     * does every other key.
     */
    public boolean handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return false;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (contentScroller.canScrollVertically(-3 * descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, -3 * descriptionView.getLineHeight());
                    return true;
                } else if (contentScroller.canScrollVertically(-1 * descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, -1 * descriptionView.getLineHeight());
                    return true;
                }
                break;


            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (contentScroller.canScrollVertically(3 * descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, 3 * descriptionView.getLineHeight());
                    return true;
                } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                    contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                return false;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return false;
        }
        return true;
    }

    /** Same as setChannel, bindProgram, bindMovieCard and setCompactLayout, under the names the details screens use. */
    public void bindChannel(Channel2 channel) {
        setChannel(channel);
    }

    public void bindChannelInfo(EpgProgram program) {
        bindProgram(program);
    }

    public void bindCard(MovieCard item) {
        bindMovieCard(item);
    }

    public void setCompact(boolean compact) {
        setCompactLayout(compact);
    }

    /**
     * Passes its argument straight to setCompactLayout, so true selects the compact layout.
     */
    public void setHasActions(boolean compact) {
        setCompactLayout(compact);
    }

    /** Same as handleKey. */
    public boolean onKeyEvent(KeyEvent event) {
        return handleKey(event);
    }

    /** The overview row is selected: the up hints below it are hidden. */
    public void onTop() {
        hideArrows();
    }

    /** A row below the overview is selected: the up hints show the way back. */
    public void onNotTop() {
        showArrows();
    }

    /**
     * Called with true when the selection left the overview row, false when it is back on it.
     */
    public void setOverviewFocused(boolean away) {
        if (away) {
            onNotTop();
        } else {
            onTop();
        }
    }

    public boolean isActionsFocused() {
        return isMoreFocused();
    }

    /**
     * Does nothing before createRowViewHolder has found the button.
     */
    public void setActionsFocused(boolean focused) {
        if (moreButton == null) {
            return;
        }
        if (focused) {
            moreButton.requestFocus();
        } else {
            moreButton.clearFocus();
        }
    }

    public boolean hasActions() {
        // True only when the grid exists, has an adapter, and that adapter has at least one item.
        return actionsGrid != null && actionsGrid.getAdapter() != null && actionsGrid.getAdapter().getItemCount() > 0;
    }

    /** The description sits at the top of the screen (standard layout). */
    public boolean isTopEnabled() {
        return !inBottomLayout;
    }

    /** The description sits at the bottom of the screen. */
    public boolean isBottomEnabled() {
        return inBottomLayout;
    }
}
