/*
 * Presents review items as ReviewCardView cards: createCardView builds each view from the
 * presenter's context, and bindCard passes each item to that view's own bind.
 */
package app.settings;

import android.content.Context;

public class ReviewCardPresenter extends BasePresenter<ReviewItem, ReviewCardView> {

    public ReviewCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(ReviewItem item,  ReviewCardView view) {
        view.bind(item);
    }

    @Override
    public ReviewCardView createCardView() {
        return new ReviewCardView(getContext());
    }

    @Override
    public void onUnbindCardView(ReviewCardView view) {
        super.onUnbindCardView(view);
    }
}
