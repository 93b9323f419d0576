package app.settings;

import android.content.Context;

/**
 * Presenter that creates one AppCard per holder and fills it from an AppItem through AppCard.bind.
 */
public class CardAdapter3 extends BasePresenter<AppItem,AppCard> {
    public CardAdapter3(Context context, BasePresenter.OnItemLongClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindViewHolder(AppItem item, AppCard appCard) {
        appCard.bind(item);
    }

    @Override
    public AppCard onCreateViewHolder() {
        return new AppCard(getContext());
    }

    @Override
    public void onUnbindViewHolder(AppCard appCard) {
        super.onUnbindViewHolder(appCard);
    }
}
