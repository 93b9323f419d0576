/*
 * Binds rows of a Leanback media item list for two kinds of objects. A MediaItem fills the stock
 * number, name and duration views, colors the text by its highlight flag, and switches the row
 * background and text colors on focus. A ReviewItem instead replaces the row's children with an
 * inflated review card showing text, author and rating, plus a focus listener that draws a rounded
 * background. Other objects leave the view holder as it was. Colors are read from the theme on
 * every bind.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.AbstractMediaItemPresenter;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ItemPresenter extends AbstractMediaItemPresenter {

    public ItemPresenter() {
        // Has the base presenter draw a separator between media rows.
        this.setHasMediaRowSeparator(true);
    }

    @Override
    public void onBindMediaDetails(ViewHolder vh, Object object) {
        final Context context = vh.view.getContext();
        int defaultColor = ThemeColors.getCardMain1Color(context);
        final int focusedColor = ThemeColors.getSelectCardColor(context);
        final int textColor = ContextCompat.getColor(context, R.color.white_soft);
        final int highlighColor = ThemeColors.getThemeColor(context, R.attr.colorEpgChoiceActionLive, R.color.base_highlight);

        if (object instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) object;
            // Number and duration views are only made visible here. A number of zero or less, or
            // an empty duration, hides those views.
            if (mediaItem.getNumber() > 0) {
                vh.getMediaItemNumberViewFlipper().setVisibility(View.VISIBLE);
                vh.getMediaItemNumberView().setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the number into text.
                vh.getMediaItemNumberView().setText("" + mediaItem.getNumber());
            } else {
                vh.getMediaItemNumberViewFlipper().setVisibility(View.GONE);
                vh.getMediaItemNumberView().setVisibility(View.GONE);
            }
            // Name and subtitle are joined with a bullet; how an empty subtitle is handled is left
            // to TextUtil.
            String title = TextUtil.joinWithSeparator(" • ", new String[] {mediaItem.getName(),
                    mediaItem.getSubtitle()});
            vh.getMediaItemNameView().setText(title);

            if (!TextUtils.isEmpty(mediaItem.getDuration())) {
                vh.getMediaItemDurationView().setVisibility(View.VISIBLE);
                vh.getMediaItemDurationView().setText("" + mediaItem.getDuration());
            } else {
                vh.getMediaItemDurationView().setVisibility(View.GONE);
            }
            // Rows are reused, so both branches set the color; without the else branch a row that
            // once showed a highlighted item would keep that color.
            if (mediaItem.isHighlighted()) {
                vh.getMediaItemNumberView().setTextColor(highlighColor);
                vh.getMediaItemNameView().setTextColor(highlighColor);
                vh.getMediaItemDurationView().setTextColor(highlighColor);
            } else {
                vh.getMediaItemNumberView().setTextColor(textColor);
                vh.getMediaItemNameView().setTextColor(textColor);
                vh.getMediaItemDurationView().setTextColor(textColor);
            }
            View row = vh.view.findViewById(androidx.leanback.app.R.id.mediaItemRow);
            // Reset on every bind because a reused row may still carry the focused color.
            row.setBackgroundColor(defaultColor);
            // While focused, a highlighted item's text switches to the normal color against the
            // focused background and returns to the highlight color when focus leaves; other items
            // change only the background. The listener captures this bind's item and is replaced
            // by the next bind.
            vh.getMediaItemDetailsView().setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    row.setBackgroundColor(focusedColor);
                    if (mediaItem.isHighlighted()) {
                        vh.getMediaItemNumberView().setTextColor(textColor);
                        vh.getMediaItemNameView().setTextColor(textColor);
                        vh.getMediaItemDurationView().setTextColor(textColor);
                    }
                } else {
                    row.setBackgroundColor(defaultColor);
                    if (mediaItem.isHighlighted()) {
                        vh.getMediaItemNumberView().setTextColor(highlighColor);
                        vh.getMediaItemNameView().setTextColor(highlighColor);
                        vh.getMediaItemDurationView().setTextColor(highlighColor);
                    }
                }
            });
            FontUtils.applyFont(vh.getMediaItemNumberView());
            FontUtils.applyFont(vh.getMediaItemNameView());
            FontUtils.applyFont(vh.getMediaItemDurationView());
        } else if (object instanceof ReviewItem) {
            ReviewItem reviewItem = (ReviewItem) object;

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            View newView = inflater.inflate(R.layout.card_review_list, null);

            // Looked up by Leanback's background id, so the card_review_list layout must define a
            // view with that id.
            View bgView = newView.findViewById(androidx.leanback.R.id.background);

            TextView reviewView = newView.findViewById(R.id.review);
            TextView authorView = newView.findViewById(R.id.author);
            LinearLayout ratingView = newView.findViewById(R.id.rating);

            reviewView.setText(reviewItem.getText());
            authorView.setText(reviewItem.getAuthor());

            ratingView.setVisibility(View.VISIBLE);
            UiHelper.setRating(ratingView, reviewItem.getRating());

            // The row itself takes focus here, so the listener set below is what reacts to
            // selection.
            vh.view.setFocusable(true);
            vh.view.setFocusableInTouchMode(true);

            FontUtils.applyFont(authorView);
            FontUtils.applyTextStyle(reviewView);

            ((ViewGroup) vh.view).removeAllViews();
            ((ViewGroup) vh.view).addView(newView);

            // The rounded corner radius comes from the base_internal_padding dimension, and losing
            // focus makes the background transparent again.
            vh.view.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    bgView.setBackground(UiHelper.createRoundedRectDrawable(focusedColor, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding)));
                    authorView.setTextColor(highlighColor);
                } else {
                    bgView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    authorView.setTextColor(textColor);
                }
            });
        }
    }
}
