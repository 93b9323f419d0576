/*
 * Guided-step settings screen for one channel, with a guidance panel and a grid of action rows. In
 * onStart it reads a Channel2 from the arguments, shows its name in the breadcrumb and its logo as
 * the icon, then starts an image slideshow on that icon, which onStop and onDestroy stop. The
 * inner DescriptionStylist builds the panel, reveals it after an entrance delay, and lets a
 * truncated description be scrolled; handleKeyEvent drives that with the D-pad while a focus
 * listener recolors the title. The remaining helpers edit, remove or redraw rows by id, and keep
 * the actions grid aligned to its low edge.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelGuidanceFragment extends GuidedStepSupportFragment {
    /**
     * Built anew by onStart for each channel step and stopped in onStop and onDestroy; stays null
     * when the arguments hold no channel.
     */
    public ImageSlideshow slideshow;
    /**
     * Read from the "channel" argument in onStart; null for steps opened without one.
     */
    public Channel2 channel;
    /**
     * Set in onCreateGuidanceStylist; setDescription and handleKeyEvent need it to be non-null, so
     * they can only run after the stylist has been created.
     */
    public DescriptionStylist descriptionStylist;
    /**
     * Set in onCreateBackgroundView; the description focus listener changes its background color.
     */
    public View titleContainer;
    /**
     * False shows the guidance parts at once instead of after the 750 ms entrance delay.
     */
    public boolean entranceEnabled = true;
    /**
     * Text of the section label above the guidance title, such as a wizard's "step 1/3".
     */
    public String stepLabel;


    /**
     * The id passed as dimmed here is also one of the two ids that focusFirstSelectable skips.
     */
    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        stylist.setDimmedIds(new Long[]{-9223372036854775806L});
        return stylist;
    }

    @Override
    public View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View background = inflater.inflate(R.layout.guidance_base_background, container, false);
        titleContainer = background.findViewById(R.id.title_container);
        return background;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        descriptionStylist = new DescriptionStylist();
        return descriptionStylist;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The actions grid may not exist yet here, hence the null check. The same alignment is
        // applied again in onViewCreated and on every action focus. The low edge is offset by the
        // dimension.
        BaseGridView grid = getGuidedActionsStylist().getActionsGridView();
        if (grid != null) {
            grid.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            grid.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideshow != null)
            slideshow.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds and starts a new slideshow each time.
        if (slideshow != null)
            slideshow.stop();
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        BaseGridView grid = getGuidedActionsStylist().getActionsGridView();
        if (grid != null) {
            grid.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            grid.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }
    }

    @Override
    public int onProvideTheme() {
        // Uses the theme named by the styleSettings attribute, or the transparent settings style
        // when the attribute is not set.
        return ThemeColors.resolveTheme(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    @Override
    public void onStart() {
        super.onStart();


        Context context = getActivity();
        // Steps opened without arguments have no channel. The "channel" entry must hold a
        // Channel2.
        if (getArguments() != null && getArguments().containsKey("channel")) {

            channel = (Channel2) getArguments().getSerializable("channel");

            // The channel name is shown as written, not upper-cased by the breadcrumb style.
            getGuidanceStylist().getBreadcrumbView().setAllCaps(false);
            getGuidanceStylist().getBreadcrumbView().setText(channel.getName());

            // The strike-through flag is OR-ed in or masked out, so any other paint flags already
            // on the breadcrumb are kept. Here it is set when isHidden returns false and cleared
            // when it returns true.
            if (!channel.isHidden(context))
                getGuidanceStylist().getBreadcrumbView().setPaintFlags(getGuidanceStylist().getBreadcrumbView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else
                getGuidanceStylist().getBreadcrumbView().setPaintFlags(getGuidanceStylist().getBreadcrumbView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            // A static logo bitmap at the card logo width fills the icon at once. It is drawn from
            // the logo URL, or from the alternative when needed, in the resolved text color, and
            // it stays until the slideshow takes over.
            getGuidanceStylist().getIconView().setImageBitmap(
                    LogoImageHelper.createBitmap(
                            context, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width), channel.getLogoUrl(context), channel.getLogoAlternative(), ThemeColors.resolveColor(context, R.attr.colorNotSplittedText, R.color.white_soft)
                    ));

            // Created on the thread running onStart, so the posted start runs on that same looper
            // after onStart has returned.
            Handler handler = new Handler();

            // The slideshow draws into the same icon view with the same template and width as the
            // static bitmap, so the two images match in size.
            slideshow = new ImageSlideshow(context, handler, getGuidanceStylist().getIconView(), LogoImageHelper.LogoTemplateType.logo_complex_icon_channel, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width));


            handler.post(() -> {
                slideshow.start(channel);
            });
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        BaseGridView grid = getGuidedActionsStylist().getActionsGridView();
        if (grid != null) {
            grid.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            grid.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }
        Handler handler = new Handler();
        // Focus is set 500 ms after the view is created. If the grid or the actions are still null
        // at that point, focusFirstSelectable returns without doing anything.
        handler.postDelayed(ChannelGuidanceFragment.this::focusFirstSelectable, 500);
    }

    /**
     * Gives the actions grid focus, then selects the first row at or after the current selection
     * whose id is not one of the two skipped ids. If no such row exists, the selection is left
     * unchanged.
     */
    public void focusFirstSelectable() {
        if (getGuidedActionsStylist().getActionsGridView() == null || getActions() == null) {
            return;
        }
        getGuidedActionsStylist().getActionsGridView().requestFocus();

        // A selection of 0, or one outside the list, starts the scan at 0. With 5 rows and row 3
        // selected, the scan starts at 3 and never looks back at rows 0 to 2.
        int position = getSelectedActionPosition() > 0 && getSelectedActionPosition() < getActions().size() ? getSelectedActionPosition() : 0;
        for (int i = position; i < getActions().size(); i++) {
            if (getActions().size() > i) {
                GuidedAction action = getActions().get(i);
                // these action ids are skipped when picking the initial selection
                if (action.getId() != -9223372036854775806L && action.getId() != -9223372036854775805L) {
                    setSelectedActionPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Sets the description associated with this fragment.
     */
    public void setDescription(@StringRes int resId) {
        setDescription(getString(resId));
    }

    /**
     * Sets the description associated with this fragment.
     */
    public void setDescription(String description) {
        // Text goes to the description content view through the stylist, which ignores it while
        // the fragment is not added.
        descriptionStylist.setDescriptionText(description);
    }

    /**
     * Shows the label in the section view of the guidance panel, now or once it is created.
     */
    public void setStepLabel(String label) {
        stepLabel = label;
        // sectionView is null until the stylist's view exists; the stylist's onCreateView then
        // applies the stored stepLabel, so a label set early is not lost.
        if (descriptionStylist != null && descriptionStylist.sectionView != null) {
            descriptionStylist.sectionView.setText(label);
        }
    }

    /**
     * Another name for setStepLabel, as the wizard screens call it.
     */
    public void setSubtitle(String label) {
        setStepLabel(label);
    }

    /**
     * Loads the image at path and sets it as the icon of the row with this id when it arrives.
     */
    public void setIconFallback(final long actionId, String path) {
        ImageLoader.getInstance().loadWithListener(path, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
            }

            @Override
            public void onLoadingFailed(String url, View view) {
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                // The row is looked up only when the image arrives, so a row removed in the
                // meantime is skipped. The isAdded check is needed because getResources requires
                // an attached fragment.
                GuidedAction action = findActionById(actionId);
                if (isAdded() && action != null && bitmap != null) {
                    action.setIcon(new BitmapDrawable(getResources(), bitmap));
                    // The row is redrawn by its current position, which can differ from its
                    // position when loading began.
                    notifyActionChanged(findActionPositionById(actionId));
                }
            }
        });
    }

    /**
     * Loads the image at path into the guidance icon.
     */
    public void showIconFallback(String path) {
        ImageLoader.getInstance().load(getGuidanceStylist().getIconView(), path);
    }

    /**
     * Takes the row with this id out of the list; a row that is not in the list is skipped.
     */
    public void removeAction(long id) {
        int position = findActionPositionById(id);
        if (position >= 0) {
            // Removes the row from a copy and hands that copy to setActions, rather than changing
            // the current list in place.
            List<GuidedAction> actions = new ArrayList<>(getActions());
            actions.remove(position);
            setActions(actions);
        }
    }

    /**
     * Sets the description of the row with this id and redraws it; a row that is not in the list
     * is skipped.
     */
    public void setActionDescription(long id, String description) {
        GuidedAction action = findActionById(id);
        if (action != null) {
            action.setDescription(description);
            // The row is redrawn by position because notifyActionChanged takes an index, not an
            // id.
            notifyActionChanged(findActionPositionById(id));
        }
    }

    /**
     * Set by a step once onCreateActions has built its list.
     */
    public boolean actionsCreated;
    /**
     * Row ids grouped by section key; refreshSection redraws the rows of one key.
     */
    public KeyedLongSets sectionRefreshes = new KeyedLongSets();

    /**
     * Redraws every row listed under any section key.
     */
    public void refreshSections() {
        // Visits each key in sectionRefreshes, so a row listed under two keys is redrawn twice.
        for (java.util.Map.Entry<String, java.util.LinkedHashSet<Long>> entry : sectionRefreshes.entries()) {
            refreshSection(entry.getKey());
        }
    }

    /**
     * Redraws the rows listed under this section key; ids not in the list are skipped.
     */
    public void refreshSection(String key) {
        java.util.LinkedHashSet<Long> ids = sectionRefreshes.sets.get(key);
        if (ids == null) return;
        for (Long id : ids) {
            int position = findActionPositionById(id);
            // A position below zero means that id is not in the current list.
            if (position >= 0) notifyActionChanged(position);
        }
    }

    /**
     * True for steps that write a report into the description content of the guidance panel.
     */
    public boolean hasReportView() {
        // Returns false here; a step that writes a report overrides this to return true.
        return false;
    }

    /**
     * Shows or hides the progress view of this step's layout, when the layout has one.
     */
    public void setProgressVisible(boolean visible) {
        // Does nothing before the view exists, or when the layout has no view with the progress
        // id.
        View progress = getView() != null ? getView().findViewById(R.id.progress) : null;
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles key events on the fragment. Left starts scrolling a truncated
     * description, right leaves it, and up reports whether the scrolled
     * description is at its top.
     *
     * @return true if the fragment handled the key event, false otherwise.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Returns true only while scrolling is on and the description is already at its
                // top. If the text is scrolled down, the stylist returns false and the key is
                // reported as not handled.
                return descriptionStylist.canScrollUp();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return descriptionStylist.disableDescriptionScroll();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return descriptionStylist.requestDescriptionScroll();
            default:
                return false;
        }
    }

    /**
     * Guidance panel for this fragment. It resolves the title and icon colors, hides the section,
     * back label, arrow, breadcrumb and description content until showViewsRunnable runs, and
     * tracks two flags. descriptionTruncated is set by truncationCheck. scrollEnabled follows the
     * focus of the description content and is also changed by requestDescriptionScroll and
     * disableDescriptionScroll.
     */
    public class DescriptionStylist extends GuidanceStylist {
        /**
         * A handler on the thread that builds the stylist; it runs the delayed reveal of the panel
         * views.
         */
        public Handler handler
                = new Handler();
        public TextView descriptionContent;
        public TextView backView;
        public TextView sectionView;
        public View arrowLeft;
        public int titleBackgroundColor;
        public int titleBackgroundSelectedColor;
        public int iconBackgroundColor;
        public int iconBackgroundSelectedColor;
        /**
         * True when the last laid-out line of the description content is ellipsized;
         * requestDescriptionScroll acts only when this is true.
         */
        public boolean descriptionTruncated;
        public boolean scrollEnabled;
        /**
         * One movement method instance is kept and swapped in and out as scrolling turns on and
         * off.
         */
        public ScrollingMovementMethod scrollMethod = new ScrollingMovementMethod();


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
            View view = super.onCreateView(inflater, container, guidance);
            Context context = container.getContext();
            // The four colors fall back to base_brand when the theme leaves an attribute unset,
            // and are resolved again each time the view is created.
            titleBackgroundColor = ThemeColors.resolveColor(context, R.attr.colorTitleBackground, R.color.base_brand);
            titleBackgroundSelectedColor = ThemeColors.resolveColor(context, R.attr.colorTitleBackgroundSelected, R.color.base_brand);
            iconBackgroundColor = ThemeColors.resolveColor(context, R.attr.colorTitleIconBackground, R.color.base_brand);
            iconBackgroundSelectedColor = ThemeColors.resolveColor(context, R.attr.colorTitleIconBackgroundSelected, R.color.base_brand);

            descriptionContent = view.findViewById(R.id.guidance_description_content);
            sectionView = view.findViewById(R.id.section);
            if (getOuter().stepLabel != null) {
                sectionView.setText(getOuter().stepLabel);
            }
            backView = view.findViewById(R.id.back);
            arrowLeft = view.findViewById(R.id.arrow_left);
            // These views stay hidden until showViewsRunnable makes them visible after the
            // entrance delay.
            backView.setVisibility(View.INVISIBLE);
            arrowLeft.setVisibility(View.INVISIBLE);
            sectionView.setVisibility(View.INVISIBLE);
            descriptionContent.setVisibility(View.INVISIBLE);
            getBreadcrumbView().setVisibility(View.INVISIBLE);

            // An empty description still keeps its space here (INVISIBLE), while
            // setDescriptionText collapses it (GONE).
            getDescriptionView().setVisibility(TextUtils.isEmpty(getDescriptionView().getText()) ? View.INVISIBLE : View.VISIBLE);

            FontUtils.applyFont(view, FontUtils.FontStyle.light);

            FontUtils.applyFont(descriptionContent);

            // Scrolling starts off; it turns on when the description content gains focus.
            scrollEnabled = false;
            descriptionContent.setVerticalScrollBarEnabled(scrollEnabled);
            descriptionContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    Context context = view.getContext();
                    if (hasFocus) {
                        // On focus, scrolling is turned on and the panel switches to its selected
                        // colors. The back label reads "back" while focused and the "to left" text
                        // otherwise.
                        enableDescriptionScroll();
                        getOuter().titleContainer.setBackgroundColor(titleBackgroundSelectedColor);

                        backView.setText(CapsText.getCapsString(context, R.string.back));
                        arrowLeft.setBackgroundColor(iconBackgroundSelectedColor);

                    } else {

                        getOuter().titleContainer.setBackgroundColor(titleBackgroundColor);
                        backView.setText(CapsText.getCapsString(context, R.string.toleft));
                        arrowLeft.setBackgroundColor(iconBackgroundColor);
                    }

                    if (getTitleView() != null)
                        getTitleView().setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
                    if (getDescriptionView() != null)
                        getDescriptionView().setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));

                    descriptionContent.invalidate();
                    // Tying scrollEnabled to focus means canScrollUp and disableDescriptionScroll
                    // only act while the description has focus.
                    scrollEnabled = hasFocus;
                }
            });
            // Posted so the check runs after the text view has been laid out; before that,
            // getLayout returns null and the check does nothing.
            descriptionContent.post(truncationCheck);

            // The 750 ms delay applies only while entranceEnabled is true; otherwise the views are
            // shown on the next handler turn.
            handler.postDelayed(showViewsRunnable, getOuter().entranceEnabled ? 750 : 0);

            return view;
        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.guidance_channelcontorl_base;
        }

        public boolean canScrollUp() {
            if (scrollEnabled) {
                // canScrollVertically(-1) is true while there is text above, so this returns true
                // only at the top.
                return !descriptionContent.canScrollVertically(-1);
            }
            return false;
        }

        public void enableDescriptionScroll() {
            descriptionContent.setMovementMethod(scrollMethod);
            descriptionContent.setVerticalScrollBarEnabled(true);
            descriptionContent.setScrollbarFadingEnabled(false);
        }

        /**
         * Turns scrolling off and moves focus to the view found to the right of the description.
         * Returns true only if scrolling was on, so a Right key with scrolling off stays
         * unhandled.
         */
        public boolean disableDescriptionScroll() {
            if (scrollEnabled) {

                scrollEnabled = false;
                descriptionContent.setMovementMethod(null);
                View next = descriptionContent.focusSearch(View.FOCUS_RIGHT);
                if (next != null)
                    next.requestFocus();
                return true;
            }
            return false;
        }

        /**
         * text must not be null, since equalsIgnoreCase is called on it. A value of "." leaves the
         * current content and truncation state as they are.
         */
        public void setDescriptionText(String text) {
            if (ChannelGuidanceFragment.this.isAdded()) {

                if (!text.equalsIgnoreCase(".")) {
                    descriptionContent.setText(text);
                    descriptionContent.post(truncationCheck);
                }

                // Visibility here follows the separate description view, not the content view set
                // above.
                getDescriptionView().setVisibility(TextUtils.isEmpty(getDescriptionView().getText()) ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Only a truncated description that is not yet scrolling gains focus. The movement method
         * is cleared here; the focus listener then calls enableDescriptionScroll, which installs
         * scrollMethod again.
         */
        public boolean requestDescriptionScroll() {

            if (descriptionTruncated && !scrollEnabled) {

                scrollEnabled = true;

                descriptionContent.setMovementMethod(null);

                descriptionContent.setFocusable(true);
                descriptionContent.setFocusableInTouchMode(true);
                descriptionContent.requestFocus();
                return true;
            }
            return false;
        }

        public Runnable showViewsRunnable = new Runnable() {
            @Override
            public void run() {
                // The reveal is posted with a delay and can run after the fragment is detached;
                // the isAdded guard skips it in that case.
                if (ChannelGuidanceFragment.this.isAdded()) {
                    sectionView.setVisibility(View.VISIBLE);
                    arrowLeft.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.VISIBLE);
                    descriptionContent.setVisibility(View.VISIBLE);
                    getBreadcrumbView().setVisibility(View.VISIBLE);

                    enableDescriptionScroll();
                }
            }
        };
        public Runnable truncationCheck = new Runnable() {
            @Override
            public void run() {
                Layout layout = descriptionContent.getLayout();
                if (layout != null) {
                    int lastLine = layout.getLineCount() - 1;
                    int lineCount = lastLine + 1;
                    // At least one line is required, because getEllipsisCount needs a valid line
                    // index.
                    if (lineCount > 0) {
                        descriptionTruncated = layout.getEllipsisCount(lastLine) > 0;
                        if (descriptionTruncated) {
                            backView.setText(CapsText.getCapsString(descriptionContent.getContext(), R.string.toleft));
                        }
                    }
                }
            }
        };

        private ChannelGuidanceFragment getOuter() {
            return ChannelGuidanceFragment.this;
        }

    }
}
