package app.settings;

import android.content.Context;

/**
 * Binds Tag items to TagCardView cards; each new holder is a fresh card.
 */
public class ChannelPresenter extends BasePresenter<Tag, TagCardView> {

    public ChannelPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(Tag item, TagCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public TagCardView onCreateViewHolder() {
        return new TagCardView(getContext());
    }

    @Override
    public void onUnbindViewHolder(TagCardView cardView) {
        super.onUnbindViewHolder(cardView);
    }
}
