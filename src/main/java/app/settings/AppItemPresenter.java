/*
 * Presenter that makes a new AppCard for each AppItem and binds the item into it; the context and
 * long-click listener go to BasePresenter, which also handles unbinding.
 */
package app.settings;

import android.content.Context;

public class AppItemPresenter extends BasePresenter<AppItem,AppCard> {
    public AppItemPresenter(Context context, BasePresenter.OnItemLongClickListener listener) {
        super(context, listener);
    }

    @Override
    public void bindCard(AppItem item, AppCard appCard) {
        appCard.bind(item);
    }

    @Override
    public AppCard createCardView() {
        return new AppCard(getContext());
    }

    @Override
    public void onUnbindCardView(AppCard appCard) {
        super.onUnbindCardView(appCard);
    }
}
