package app.settings;

import android.content.Context;

/**
 * Shows ValueHolder items on MovieCardView cards.
 */
public class ListCardPresenter extends BaseCardPresenter<ValueHolder, MovieCardView> {

    public ListCardPresenter(Context context) {
        super(context);
    }

    @Override
    public MovieCardView createCardView() {
        return new MovieCardView(getContext());
    }

    @Override
    public void bindCard(ValueHolder item, MovieCardView cardView) {
        cardView.bind(item);
    }
    @Override
    public void unbindCard(MovieCardView cardView) {
        super.unbindCard(cardView);
    }
}
