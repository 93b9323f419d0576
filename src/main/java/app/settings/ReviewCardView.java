/*
 * A card that shows a review's text, author and rating. It reuses FocusCardView's background mode,
 * so the info area changes color and the author name scrolls while the card is focused.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ReviewCardView extends FocusCardView {

    public TextView reviewView;
    public TextView authorView;
    public LinearLayout ratingContainer;


    public ReviewCardView(Context context) {
        super(context);
        init();
    }


    public void init() {
        setCardType(CARD_TYPE_INFO_UNDER);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_review, this);
        reviewView = view.findViewById(R.id.review);
        authorView = view.findViewById(R.id.author);
        ratingContainer = view.findViewById(R.id.rating);

        FontUtils.applyBold(authorView);
        FontUtils.applyRegular(reviewView);


        // Registers the author as the scrolling title and the info container as the background,
        // then installs the listener that swaps the container's color.
        setBackgroundView(authorView, findViewById(R.id.info_container));
        setBackgroundFocusListener();
    }

    public void bind(ReviewItem item) {
        reviewView.setText(item.getText());
        authorView.setText(item.getAuthor());
        setRating(item.getRating());
    }

    /**
     * Makes the rating container visible for every rating, including 0, before UiHelper fills it.
     */
    public final void setRating(float rating) {
        ratingContainer.setVisibility(View.VISIBLE);
        UiHelper.setRating(ratingContainer, rating);
    }
}
