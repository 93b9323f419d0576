package app.settings;

import android.content.Context;

/**
 * Presents CategoryItem entries in CategoryCardView cards. Binding is left entirely to the card.
 */
public class AppCardPresenter extends BaseCardPresenter<CategoryItem, CategoryCardView> {
    public AppCardPresenter(Context context) {
        super(context);
    }

    @Override
    public CategoryCardView createCardView() {
        return new CategoryCardView(getContext());
    }

    @Override
    public void bindCard(CategoryItem i, CategoryCardView v) {
        v.bind(i);
    }

    @Override
    public void unbindCard(CategoryCardView v) {
        super.unbindCard(v);
    }
}
