/*
 * Presenter that creates an EpisodeCardView for each card and binds an EpisodeItem by passing it
 * to the view's bind method; unbinding is left entirely to the base presenter.
 */
package app.settings;

import android.content.Context;

public class CardAdapter extends BaseCardPresenter<EpisodeItem, EpisodeCardView> {
    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    public EpisodeCardView onCreateViewHolder() {
        return new EpisodeCardView(getContext());
    }

    @Override
    public void onBindViewHolder(EpisodeItem item, EpisodeCardView view) {
        view.bind(item);
    }

    @Override
    public void onUnbindViewHolder(EpisodeCardView view) {
        super.onUnbindViewHolder(view);
    }
}
