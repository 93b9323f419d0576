package app.settings;

import android.content.Context;

/**
 * Presents each label card (ContentCard) in a LabelCardView.
 */
public class LabelCardPresenter extends BasePresenter<ContentCard, LabelCardView> {
    public LabelCardPresenter(Context context, OnItemLongClickListener onItemLongClickListener) {
        super(context, onItemLongClickListener);
    }

    @Override
    public void bindCard(ContentCard card, LabelCardView view) {
        view.bind(card);
    }

    @Override
    public LabelCardView createCardView() {
        return new LabelCardView(getContext());
    }
}
