/*
 * Creates BannerCardView cards for a Leanback row and binds each BannerItem to one, calling the
 * card's unbind before the base presenter's own unbind handling.
 */
package app.settings;

import android.content.Context;

public class ChannelRowPresenter extends BaseCardPresenter<BannerItem, BannerCardView> {
    public ChannelRowPresenter(Context context) {
        super(context);
    }

    @Override
    public BannerCardView onCreateViewHolder() {
        return new BannerCardView(getContext());
    }

    @Override
    public void onBindViewHolder(BannerItem item, BannerCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindViewHolder(BannerCardView cardView) {
        cardView.unbind();
        super.onUnbindViewHolder(cardView);
    }
}
