/*
 * Presents ValueHolder items as MovieCardView cards: each new holder is a fresh card, and binding
 * hands the item to the card's own bind method.
 */
package app.settings;

import android.content.Context;

public class ListCardPresenter extends BaseCardPresenter<ValueHolder, MovieCardView> {

    public ListCardPresenter(Context context) {
        super(context);
    }

    @Override
    public MovieCardView onCreateViewHolder() {
        return new MovieCardView(getContext());
    }

    @Override
    public void onBindViewHolder(ValueHolder item, MovieCardView cardView) {
        cardView.bind(item);
    }
    @Override
    public void onUnbindViewHolder(MovieCardView cardView) {
        super.onUnbindViewHolder(cardView);
    }
}
