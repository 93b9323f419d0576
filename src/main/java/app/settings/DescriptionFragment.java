/*
 * Shows a full-screen detail panel for one card taken from the fragment arguments, which may hold
 * an EpgProgram, MovieCard, SeasonItem or SportTeamItem. onCreate reads the card and resource
 * values, and onCreateView looks up the views, adds a row of icon actions for programmes and
 * movies, fills the views through bindContent, focuses the first action and slides the panel in.
 * Key events come in from outside through handleKey: left and right move along the actions, up and
 * down scroll the description, and left from the first action slides the panel out and pops the
 * back stack. The translate action steps the card's language and calls bindContent again to
 * refresh the same views.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.widget.Action;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DescriptionFragment extends Fragment {

    /**
     * Set only in onCreate from the "card" argument; onCreateView, bindContent and the click and
     * animation listeners all dereference it, so the arguments must carry a non-null ValueHolder
     * under that key.
     */
    public ValueHolder card;
    public ScrollView scrollContainer;
    public ImageView image;
    public TextView title;
    public TextView section;
    public TextView description;
    public FrameLayout ageLimitContainer;
    public LinearLayout actionsView;
    public View background;
    public TextView subtitle;
    public TextView subtitle2;
    public View rootContainer;
    /**
     * Used as the slide distance: the panel moves up from this vertical offset when entering and
     * back down to it when leaving.
     */
    public int cardWidth;
    public View titleContainer;
    /**
     * Read in onCreate and applied to the background view once it is inflated.
     */
    public int backgroundColor;
    /**
     * Its text follows the focused action: focusAction shows the back label for index 0 or below
     * and the toleft label otherwise.
     */
    public TextView backLabel;
    /**
     * Both scroll indicators are only made visible in onStart, and only when the scroll container
     * can scroll.
     */
    public View scrollUp;
    public View scrollDown;

    public DescriptionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, or without a "card" entry, card stays null.
        Bundle bundle = getArguments();
        // fill our fields with data from bundle
        if (bundle != null) {
            if (bundle.getSerializable("card") != null)
                card = (ValueHolder) bundle.getSerializable("card");
        }
        // Resolving the colour needs a context, so it is read here and applied later in
        // onCreateView.
        backgroundColor = ContextCompat.getColor(getContext(), R.color.base_brand_secondary);

        cardWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.card_movie_width);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        View root = inflater.inflate(R.layout.fragment_description_full, null);

        background = root.findViewById(R.id.background);
        background.setBackgroundColor(backgroundColor);

        ageLimitContainer = root.findViewById(R.id.agelimit_container);
        title = root.findViewById(R.id.title);
        backLabel = root.findViewById(R.id.back);
        titleContainer = root.findViewById(R.id.title_container);
        subtitle = root.findViewById(R.id.subtitle);
        subtitle2 = root.findViewById(R.id.subtitle2);
        description = root.findViewById(R.id.description);
        section = root.findViewById(R.id.section);
        actionsView = root.findViewById(R.id.actionsView);
        image = root.findViewById(R.id.image);
        scrollContainer = root.findViewById(R.id.scroll_container);
        scrollUp = root.findViewById(R.id.scroll_up);
        scrollDown = root.findViewById(R.id.scroll_down);
        rootContainer = root.findViewById(R.id.root_container);

        // The transition names are the keys a shared-element transition matches against, and they
        // are only set when AndroidUtils.isLollipopOrLater() returns true.
        if (AndroidUtils.isLollipopOrLater()) {
            root.setTransitionName("share");
            image.setTransitionName("share_logo");
            root.findViewById(R.id.title_view).setTransitionName("share_title");
            subtitle.setTransitionName("share_subtitle");
            subtitle2.setTransitionName("share_subtitle2");
            description.setTransitionName("share_desc");
        }

        // Actions are added in order remind, search, translate, so their indices depend on which
        // ones apply. The remind action is added only while the device SDK_INT is below the card's
        // remind SDK version. The translate action is added only when the card has more than one
        // language, which the click handler's language step relies on. SeasonItem and
        // SportTeamItem cards get no actions.
        if (card.getValue() instanceof EpgProgram) {
            EpgProgram epgProgram = (EpgProgram) card.getValue();
            if (android.os.Build.VERSION.SDK_INT < epgProgram.getRemindSdkVersion()) {
                actionsView.addView(createActionView(container, new Action(200, getContext().getResources().getString(R.string.remind), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind))));
            }
            actionsView.addView(createActionView(container, new Action(300, getContext().getResources().getString(R.string.search), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_search))));
            if (epgProgram.getLanguages().size() > 1)
                actionsView.addView(createActionView(container, new Action(400, getContext().getResources().getString(R.string.translate), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_translate))));
        } else if (card.getValue() instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) card.getValue();
            if (android.os.Build.VERSION.SDK_INT < movieCard.remindSdkVersion) {
                actionsView.addView(createActionView(container, new Action(200, getContext().getResources().getString(R.string.remind), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind))));
            }
            actionsView.addView(createActionView(container, new Action(300, getContext().getResources().getString(R.string.search), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_search))));
            if (movieCard.getLanguages().size() > 1)
                actionsView.addView(createActionView(container, new Action(400, getContext().getResources().getString(R.string.translate), null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_translate))));
        }

        // Must run before animateIn, whose start listener reads the subtitle visibilities that
        // bindContent sets.
        bindContent();

        // The image takes focus first; focusAction(0) then moves focus to the first action if one
        // exists and sets the back label.
        image.setFocusable(true);
        image.requestFocus();
        focusAction(0);
        animateIn();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback runs once DelayedAction fires; it checks scrollContainer for null and then
        // asks AndroidUtils.isScrollable whether the content overflows before showing the
        // indicators.
        new DelayedAction(300, action -> {
            if (scrollContainer != null && AndroidUtils.isScrollable(scrollContainer)) {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    // Binds the card's data to the views
    public void bindContent() {
        // Each card type fills only the views it has data for. EpgProgram and MovieCard rebuild
        // the age-limit area from buildExtraView, sized by the title's text size, and hide it when
        // that returns null. SeasonItem and SportTeamItem just hide it, and SportTeamItem also
        // switches the image to a centred logo on a theme background with its own fallback
        // drawable. This method also runs again after a language change, so every step here must
        // be safe to repeat on already bound views.
        if (card.getValue() instanceof EpgProgram) {
            EpgProgram epgProgram = (EpgProgram) card.getValue();
            String imgUrl = epgProgram.getImageUrl(image.getContext());
            ImageLoader.getInstance().load(image, AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty), imgUrl);
            ageLimitContainer.removeAllViews();
            View extraView = epgProgram.buildExtraView(getActivity(), ageLimitContainer, (int) title.getTextSize());
            if (extraView != null) {
                ageLimitContainer.addView(extraView);
                ageLimitContainer.setVisibility(View.VISIBLE);
            } else {
                ageLimitContainer.setVisibility(View.GONE);
            }
            section.setText(epgProgram.getSection());
            title.setText(epgProgram.getTitle());
            subtitle.setText(epgProgram.getSubtitle(getContext()));
            subtitle2.setText(epgProgram.getSubtitle2());
            description.setText(epgProgram.getDescription());
        } else if (card.getValue() instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) card.getValue();
            String imgUrl = movieCard.getImageUrl();
            ImageLoader.getInstance().load(image, AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty), imgUrl);
            ageLimitContainer.removeAllViews();
            View extraView = movieCard.buildExtraView(getActivity(), ageLimitContainer, (int) title.getTextSize());
            if (extraView != null) {
                ageLimitContainer.addView(extraView);
                ageLimitContainer.setVisibility(View.VISIBLE);
            } else {
                ageLimitContainer.setVisibility(View.GONE);
            }
            title.setText(movieCard.getTitle());
            subtitle.setText(movieCard.getSubtitle());
            subtitle2.setText(movieCard.getSubtitle2());
            section.setText(movieCard.getSection());
            description.setText(movieCard.getDescription());
        } else if (card.getValue() instanceof SeasonItem) {
            SeasonItem movieCard = (SeasonItem) card.getValue();
            String imgUrl = movieCard.getImageUrl();
            ImageLoader.getInstance().load(image, AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty), imgUrl);
            ageLimitContainer.setVisibility(View.GONE);
            title.setText(movieCard.getTitle());
            description.setText(movieCard.getDescription());
        } else if (card.getValue() instanceof SportTeamItem) {
            SportTeamItem movieCard = (SportTeamItem) card.getValue();
            String imgUrl = movieCard.getImageUrl();
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setBackgroundColor(ThemeColors.resolveColor(getContext(), R.attr.colorLogoIconBackground, R.color.white_soft));
            ImageLoader.getInstance().loadFallback(image, AppCompatResources.getDrawable(image.getContext(), R.drawable.background_default_thumb), imgUrl);
            ageLimitContainer.setVisibility(View.GONE);
            title.setText(movieCard.getTitle());
            description.setText(movieCard.getDescription());
        }
        // Visibility follows the text just set, so a subtitle whose getter returned empty or null
        // text takes no space; animateIn and animateOut later read these visibilities.
        subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText()) ? View.GONE : View.VISIBLE);
        subtitle2.setVisibility(TextUtils.isEmpty(subtitle2.getText()) ? View.GONE : View.VISIBLE);
        FontUtils.applyFont(subtitle, FontUtils.FontStyle.light);
        FontUtils.applyFont(subtitle2, FontUtils.FontStyle.light);
        FontUtils.applyFont(title, FontUtils.FontStyle.light);
        FontUtils.applyFont(titleContainer, FontUtils.FontStyle.light);
        FontUtils.applyFont(description);
        // A new MarqueeTextHelper is started for each of the three text views on every bind.
        new MarqueeTextHelper(title).start();
        new MarqueeTextHelper(subtitle).start();
        new MarqueeTextHelper(subtitle2).start();
    }

    /**
     * Scans the action row for the focused child and returns its position, or -1 when none of the
     * actions has focus, for example while the image holds it.
     */
    public final int getFocusedActionIndex() {
        if (actionsView.getChildCount() > 0) {
            for (int i = 0; i < actionsView.getChildCount(); i++) {
                if (actionsView.getChildAt(i).isFocused()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void animateIn() {

        // animateOut reads the same duration resource, so entering and leaving take equally long.
        int transitionDuration = getResources().getInteger(R.integer.duration_epgchannel_enter);

        // Slides the content up from cardWidth to 0 while the background fades from transparent to
        // opaque, both at once.
        ObjectAnimator animCard = ObjectAnimator.ofFloat(rootContainer, View.TRANSLATION_Y, (float) cardWidth, (float) 0);
        ObjectAnimator animBg = ObjectAnimator.ofFloat(background, "alpha", (float) 0, (float) 1);
        final AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(
                animCard,
                animBg
        );
        mAnimatorSet.setDuration((long) transitionDuration);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Caps the description while the panel moves: 5 lines when both subtitles show, 7
                // when just one shows, 8 when neither does. For example, with only subtitle2
                // visible the first test fails and the else branch picks 7.
                if (subtitle.getVisibility() == View.VISIBLE) {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 5 : 7);
                } else {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 7 : 8);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cap lasts only as long as the animation, and the full description returns
                // once it ends.
                description.setMaxLines(Integer.MAX_VALUE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }

    /**
     * Builds one action button from the leanback lb_action_1_line layout, inflated against
     * container without attaching it. Collapsed width is the icon size plus twice paddingRight,
     * where paddingRight is base_internal_padding_big plus base_internal_padding; the start
     * padding is details_logo_padding_top plus base_internal_padding_big.
     */
    public final View createActionView(ViewGroup container, Action action) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.lb_action_1_line, container, false);
        Button button = view.findViewById(R.id.lb_action_button);
        button.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        button.setText(action.getLabel1());

        // change padding; the collapsed button only shows the icon
        int paddingForIcon = view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_end);
        int paddingFocus = view.getResources().getDimensionPixelSize(R.dimen.base_internal_padding);
        int paddingLeft = view.getResources().getDimensionPixelSize(R.dimen.details_logo_padding_top);
        int paddingRight = view.getResources().getDimensionPixelSize(R.dimen.base_internal_padding_big) + view.getResources().getDimensionPixelSize(R.dimen.base_internal_padding);
        int paddingForIconSize = (view.getResources().getDimensionPixelSize(R.dimen.details_action_icon_size) + paddingRight + paddingRight);
        paddingLeft += view.getResources().getDimensionPixelSize(R.dimen.base_internal_padding_big);
        view.setPaddingRelative(paddingLeft, paddingFocus, paddingForIcon, paddingFocus);
        button.getLayoutParams().width = paddingForIconSize;
        FontUtils.applyButtonStyle(button);
        view.setFocusable(true);

        // On gaining focus the button shows its label and wraps its content; on losing focus it
        // clears the text and shrinks back to the collapsed width. Actions with an empty label
        // never change.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (!TextUtils.isEmpty(action.getLabel1())) {
                if (hasFocus) {
                    button.setText(action.getLabel1());
                    button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    button.requestLayout();
                } else {
                    button.setText("");
                    button.getLayoutParams().width = paddingForIconSize;
                    button.requestLayout();
                }
            }
        });
        view.setOnClickListener((v) -> {
            // Id 400 is the translate action. It moves to the language after the selected one and
            // wraps to the first. With languages [a, b, c]: b selected gives index 1 and picks c;
            // c gives index 2, where 3 > 3 fails, so it picks a; an unknown selection gives -1 and
            // also picks a.
            if ((int) action.getId() == 400) {
                if (card.getValue() instanceof EpgProgram) {
                    EpgProgram epgProgram = (EpgProgram) card.getValue();
                    int index = epgProgram.getLanguages().indexOf(epgProgram.selectedLanguage);
                    if (epgProgram.getLanguages().size() > index + 1 && index != -1) {
                        epgProgram.setLanguage(epgProgram.getLanguages().get(index + 1));
                    } else {
                        epgProgram.setLanguage(epgProgram.getLanguages().get(0));
                    }
                    // Rebinds in place so the texts switch to the new language without recreating
                    // the fragment.
                    bindContent();
                }
                if (card.getValue() instanceof MovieCard) {
                    MovieCard movieCard = (MovieCard) card.getValue();
                    int index = movieCard.getLanguages().indexOf(movieCard.selectedLanguage);
                    if (movieCard.getLanguages().size() > index + 1 && index != -1) {
                        movieCard.setLanguage(movieCard.getLanguages().get(index + 1));
                    } else {
                        movieCard.setLanguage(movieCard.getLanguages().get(0));
                    }
                    bindContent();
                }
            }
        });
        return view;
    }

    /**
     * Indices outside the action row request no focus but still update the back label, so moving
     * right past the last action only changes the label to toleft.
     */
    public final void focusAction(int index) {
        if (actionsView.getChildCount() > index && index >= 0)
            actionsView.getChildAt(index).requestFocus();
        if (index <= 0) {
            backLabel.setText(getString(R.string.back));
        } else {
            backLabel.setText(getString(R.string.toleft));
        }
    }

    public void animateOut() {

        int transitionDuration = getResources().getInteger(R.integer.duration_epgchannel_enter);

        ObjectAnimator animCard = ObjectAnimator.ofFloat(rootContainer, View.TRANSLATION_Y, (float) 0, (float) cardWidth);
        // Fades the whole fragment view rather than the background alone, while the content slides
        // back down by cardWidth.
        ObjectAnimator animBg = ObjectAnimator.ofFloat(getView(), "alpha", (float) 1, (float) 0);
        final AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(
                animCard,
                animBg
        );
        mAnimatorSet.setDuration((long) transitionDuration);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // SportTeamItem cards get a fixed 4-line description cap; the other types use the
                // same subtitle-based rule as animateIn.
                if (card.getValue() instanceof SportTeamItem) {
                    description.setMaxLines(4);
                } else if (subtitle.getVisibility() == View.VISIBLE) {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 5 : 7);
                } else {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 7 : 8);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the view and pop the back stack, so the fragment is
                // removed even when the animation is interrupted.
                getView().setVisibility(View.INVISIBLE);
                getFragmentManager().popBackStack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                getView().setVisibility(View.INVISIBLE);
                getFragmentManager().popBackStack();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    public boolean handleKey(KeyEvent keyEvent) {
        // Entry point for key events passed in from outside the fragment; it delegates to
        // handleKeyEvent.
        return handleKeyEvent(keyEvent);
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Returns true for the four D-pad directions so the caller stops handling them, and false
        // for any other key.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When no action has focus, the index is -1 and fails the check just as index 0
                // does, so left leaves the panel through animateOut.
                if (getFocusedActionIndex() > 0) {
                    focusAction(getFocusedActionIndex() - 1);
                } else {
                    animateOut();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Scrolls down by two description line heights, or by one in the fallback branch,
                // using the description text as the step size.
                if (scrollContainer.canScrollVertically(description.getLineHeight() * 2)) {
                    scrollContainer.smoothScrollBy(0, description.getLineHeight() * 2);
                } else if (scrollContainer.canScrollVertically(description.getLineHeight())) {
                    scrollContainer.smoothScrollBy(0, description.getLineHeight());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With nothing focused, -1 + 1 moves focus to the first action.
                focusAction(getFocusedActionIndex() + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Mirrors the down case with negative offsets to scroll toward the top.
                if (scrollContainer.canScrollVertically(description.getLineHeight() * -2)) {
                    scrollContainer.smoothScrollBy(0, description.getLineHeight() * -2);
                } else if (scrollContainer.canScrollVertically(-description.getLineHeight())) {
                    scrollContainer.smoothScrollBy(0, -description.getLineHeight());
                }
                return true;
        }
        return false;
    }

}
