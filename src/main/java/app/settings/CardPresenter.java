/*
 * Adapts BasePresenter to movie cards: each card slot gets a new MovieCardView2 built from the
 * presenter's context, and binding simply hands the MovieItem2 to that view's bind.
 */
package app.settings;

import android.content.Context;

public class CardPresenter extends BasePresenter<MovieItem2, MovieCardView2> {

    public CardPresenter(Context context) {
        super(context);
    }

    @Override
    public MovieCardView2 createCardView() {
        return new MovieCardView2(getContext());
    }

    @Override
    public void bindCard(MovieItem2 card, MovieCardView2 cardView) {
        cardView.bind(card);
    }

    @Override
    public void onUnbindCardView(MovieCardView2 cardView) {
        super.onUnbindCardView(cardView);
    }
}
