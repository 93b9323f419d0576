/*
 * Leanback presenter that creates a CategoryCardView for each holder and binds a CategoryItem by
 * calling the view's bind; unbinding is left to the base presenter.
 */
package app.settings;

import android.content.Context;

public class AppCardPresenter extends BaseCardPresenter<CategoryItem, CategoryCardView> {
    public AppCardPresenter(Context context) {
        super(context);
    }

    @Override
    public CategoryCardView onCreateViewHolder() {
        return new CategoryCardView(getContext());
    }

    @Override
    public void onBindViewHolder(CategoryItem i, CategoryCardView v) {
        v.bind(i);
    }

    @Override
    public void onUnbindViewHolder(CategoryCardView v) {
        super.onUnbindViewHolder(v);
    }
}
