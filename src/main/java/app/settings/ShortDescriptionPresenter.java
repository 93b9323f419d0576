/*
 * Leanback presenter that fills a short description panel from either an EpgProgram or a
 * MovieCard: poster, title, subtitle, body, an optional extra view and two focusable buttons.
 * onCreateViewHolder inflates the layout, and DescriptionViewHolder caches its views.
 * onBindViewHolder stores the item and holder in fields, styles the buttons, then calls bindData,
 * which reads those fields. Because only the last bound item and holder are kept, getEpgProgram
 * and any later bindData call refer to whatever was bound most recently. The showActions flag,
 * fixed at construction, shows or hides the action area and changes how many body lines fit.
 */
package app.settings;

import android.content.Context;
import androidx.annotation.ColorInt;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ShortDescriptionPresenter extends Presenter {

    /**
     * Last bound holder and item. Every bind overwrites them, so one presenter tracks only one
     * panel at a time.
     */
    public DescriptionViewHolder viewHolder;
    public Object item;
    public boolean showActions = false;

    public ShortDescriptionPresenter(boolean showActions) {
        this.showActions = showActions;
    }

    @Override
    public final DescriptionViewHolder onCreateViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view =
                inflater.inflate(R.layout.short_description_presenter, parent, false);
        return new DescriptionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        this.item = item;
        this.viewHolder = (DescriptionViewHolder) viewHolder;

        // Transition names are set only when AndroidUtils reports Lollipop or later. They let
        // shared-element transitions pair these views by name.
        if (AndroidUtils.isLollipopOrLater()) {
            this.viewHolder.getPoster().setTransitionName("share_logo");
            this.viewHolder.getTitle().setTransitionName("share_title");
            this.viewHolder.getBody().setTransitionName("share_desc");
            this.viewHolder.getSubtitle().setTransitionName("share_subtitle");
        }

        this.viewHolder.getActionBg().setVisibility(showActions ? View.VISIBLE : View.GONE);

        Context context = this.viewHolder.getBody().getContext();
        final @ColorInt
        int colorFocus = ThemeColors.getFocusColor(context);
        final @ColorInt
        int colorNormal = ThemeColors.getNormalColor(context);

        final @ColorInt
        int colorTransparent = ContextCompat.getColor(context, android.R.color.transparent);

        this.viewHolder.getRootContainer().setBackgroundColor(ThemeColors.getCardMain3Color(context));

        // Each button starts with the normal color. Its focus listener redraws the rounded
        // background in the focus color while focused and in the normal color otherwise. The
        // corner radius is the Leanback action button radius.
        this.viewHolder.getMore().setFocusable(true);
        this.viewHolder.getMore().setBackground(UiHelper.createRoundedRectDrawable(colorNormal, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
        this.viewHolder.getMore().setOnFocusChangeListener((v, hasFocus) -> this.viewHolder.getMore().setBackground(UiHelper.createRoundedRectDrawable(hasFocus ? colorFocus : colorNormal, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius))));

        this.viewHolder.getMoreActions().setFocusable(true);
        this.viewHolder.getMoreActions().setBackground(UiHelper.createRoundedRectDrawable(colorNormal, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
        this.viewHolder.getMoreActions().setOnFocusChangeListener((v, hasFocus) -> this.viewHolder.getMoreActions().setBackground(UiHelper.createRoundedRectDrawable(hasFocus ? colorFocus : colorNormal, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius))));

        bindData(item);
    }

    /**
     * Returns the last bound item when it is an EpgProgram, and null otherwise, including when a
     * MovieCard was bound.
     */
    public EpgProgram getEpgProgram() {
        if (item instanceof EpgProgram) {
            return (EpgProgram) item;
        }
        return null;
    }

    /**
     * An item that is neither an EpgProgram nor a MovieCard leaves the views showing their
     * previous content; only the fonts are reapplied.
     */
    public void bindData(Object item) {
        if (item instanceof EpgProgram) {
            EpgProgram epgProgram = (EpgProgram) item;
            if (epgProgram != null) {
                viewHolder.getTitle().setText(epgProgram.getTitle());
                viewHolder.getSubtitle().setText(epgProgram.getSubtitle());
                viewHolder.getBody().setText(epgProgram.getBody());

                // The translate icon shows only when there is more than one action. For a
                // programme it also requires the programme not to be disabled; the MovieCard
                // branch has no such check.
                if (epgProgram.getActions().size() > 1 && !epgProgram.isDisabled()) {
                    viewHolder.getIconTranslate().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getIconTranslate().setVisibility(View.GONE);
                }

                // Subtitle visibility must be set first because the body line limit below reads
                // it. With actions shown, the body gets 6 lines beside a subtitle and 8 without
                // one. Without actions it gets 9 and 10, so space the subtitle does not use goes
                // to the body.
                viewHolder.getSubtitle().setVisibility(epgProgram.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
                if (showActions) {
                    viewHolder.getBody().setMaxLines(viewHolder.getSubtitle().getVisibility() == View.VISIBLE ? 6 : 8);
                } else {
                    viewHolder.getBody().setMaxLines(viewHolder.getSubtitle().getVisibility() == View.VISIBLE ? 9 : 10);
                }
                new MarqueeTextHelper(viewHolder.getTitle()).start();
                new MarqueeTextHelper(viewHolder.getSubtitle()).start();
                // The programme's image is the poster source, with ic_movie_empty as the
                // placeholder.
                ImageLoader.getInstance().load(viewHolder.getPoster(), AppCompatResources.getDrawable(viewHolder.getPoster().getContext(), R.drawable.ic_movie_empty), epgProgram.getImageUrl(viewHolder.getPoster().getContext()));
                FrameLayout container = viewHolder.getAgeLimitContainer();
                // The extra view is sized from the title's text size in pixels, truncated to an
                // int.
                View extraView = epgProgram.createExtraView(container.getContext(), container, (int) viewHolder.getTitle().getTextSize());
                // The container is emptied before adding, so a reused holder never stacks an old
                // extra view under the new one. A null result hides the container instead.
                container.removeAllViews();
                if (extraView != null) {
                    container.addView(extraView);
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        } else if (item instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) item;
            viewHolder.getTitle().setText(movieCard.getTitle());
            viewHolder.getSubtitle().setText(movieCard.getSubtitle());
            viewHolder.getBody().setText(movieCard.getBody());

            if (movieCard.getActions().size() > 1) {
                viewHolder.getIconTranslate().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getIconTranslate().setVisibility(View.GONE);
            }

            viewHolder.getSubtitle().setVisibility(movieCard.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
            if (showActions) {
                viewHolder.getBody().setMaxLines(viewHolder.getSubtitle().getVisibility() == View.VISIBLE ? 6 : 8);
            } else {
                viewHolder.getBody().setMaxLines(viewHolder.getSubtitle().getVisibility() == View.VISIBLE ? 9 : 10);
            }

            new MarqueeTextHelper(viewHolder.getTitle()).start();
            new MarqueeTextHelper(viewHolder.getSubtitle()).start();
            // A MovieCard supplies its poster URL directly, while a programme's image URL is
            // looked up with the poster's context.
            ImageLoader.getInstance().load(viewHolder.getPoster(), AppCompatResources.getDrawable(viewHolder.getPoster().getContext(), R.drawable.ic_movie_empty), movieCard.getPosterUrl());

            FrameLayout container = viewHolder.getAgeLimitContainer();
            View agelimit = movieCard.createExtraView(container.getContext(), container, (int) viewHolder.getTitle().getTextSize());
            container.removeAllViews();
            if (agelimit != null) {
                container.addView(agelimit);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }

        // Fonts are applied through the holder's fields after both branches, whatever the item
        // type.
        FontUtils.applyTitleFont(viewHolder.title);
        FontUtils.applySubtitleFont(viewHolder.subtitle);
        FontUtils.applyBodyFont(viewHolder.body);
    }

    /**
     * Nothing is released on unbind; the next bind replaces the text, the focus listeners and the
     * extra view.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Looks up every child view once, when the layout is inflated, so binding never searches the
     * hierarchy again.
     */
    public static class DescriptionViewHolder extends Presenter.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final TextView body;
        public final View rootContainer;
        public final View actionBg;
        public final ImageView poster;
        public final Button moreActions;
        public final ImageView iconTranslate;
        public final Button more;
        public final FrameLayout ageLimitContainer;

        public DescriptionViewHolder(View view) {
            super(view);
            this.rootContainer = view.findViewById(R.id.root_container);
            this.actionBg = view.findViewById(R.id.action_bg);
            this.poster = view.findViewById(R.id.details_overview_poster);
            this.more = view.findViewById(R.id.more);
            this.moreActions = view.findViewById(R.id.moreActions);
            this.title = view.findViewById(androidx.work.R.id.title);
            this.iconTranslate = view.findViewById(R.id.icon_translate);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.body = view.findViewById(R.id.body);
            this.ageLimitContainer = view.findViewById(R.id.agelimit_container);
        }

        public TextView getTitle() {
            return title;
        }

        public View getRootContainer() {
            return rootContainer;
        }

        public View getActionBg() {
            return actionBg;
        }

        public ImageView getPoster() {
            return poster;
        }

        public ImageView getIconTranslate() {
            return iconTranslate;
        }

        public Button getMore() {
            return more;
        }

        public FrameLayout getAgeLimitContainer() {
            return ageLimitContainer;
        }

        public TextView getSubtitle() {
            return subtitle;
        }

        public TextView getBody() {
            return body;
        }

        public Button getMoreActions() {
            return moreActions;
        }
    }

}
