/*
 * Card presenter that shows each AppInfo in a new AppRecommendedCard; binding hands the item to
 * the card and unbinding is left to the base presenter.
 */
package app.settings;

import android.content.Context;

public class ItemAdapter extends BaseCardPresenter<AppInfo, AppRecommendedCard> {

    public ItemAdapter(Context context, BasePresenter.OnItemLongClickListener onItemLongClickListener) {

        super(context, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(AppInfo item, AppRecommendedCard view) {

        view.setAppInfo(item);
    }

    @Override
    public AppRecommendedCard onCreateViewHolder() {

        return new AppRecommendedCard(getContext());
    }

    @Override
    public void onUnbindViewHolder(AppRecommendedCard appRecommendedCard) {

        super.onUnbindViewHolder(appRecommendedCard);
    }
}
