package app.settings;

import android.content.Context;

/**
 * Presents EpisodeItem cards. Binding is delegated entirely to EpisodeCardView.bind.
 */
public class CardAdapter extends BaseCardPresenter<EpisodeItem, EpisodeCardView> {
    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    public EpisodeCardView createView() {
        return new EpisodeCardView(getContext());
    }

    @Override
    public void bindView(EpisodeItem item, EpisodeCardView view) {
        view.bind(item);
    }

    @Override
    public void releaseView(EpisodeCardView view) {
        super.releaseView(view);
    }
}
