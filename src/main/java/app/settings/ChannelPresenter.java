/*
 * Shows Tag items as TagCardView cards built with the presenter's context and filled by passing
 * each tag to the card's bind.
 */
package app.settings;

import android.content.Context;

public class ChannelPresenter extends BasePresenter<Tag, TagCardView> {

    public ChannelPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(Tag item, TagCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public TagCardView createCardView() {
        return new TagCardView(getContext());
    }

    @Override
    public void onUnbindCardView(TagCardView cardView) {
        super.onUnbindCardView(cardView);
    }
}
