/*
 * Presents ScreenshotItem content with EpisodeCard views. Each new view holder is a fresh
 * EpisodeCard, binding passes the item to the card, and unbinding is left to BaseCardPresenter.
 */
package app.settings;

import android.content.Context;

public class ScreenshotCardPresenter extends BaseCardPresenter<ScreenshotItem, EpisodeCard> {

    public ScreenshotCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ScreenshotItem content, EpisodeCard card) {
        card.bind(content);
    }

    @Override
    public EpisodeCard onCreateViewHolder() {
        return new EpisodeCard(getContext());
    }

    @Override
    public void onUnbindViewHolder(EpisodeCard card) {
        super.onUnbindViewHolder(card);
    }
}
