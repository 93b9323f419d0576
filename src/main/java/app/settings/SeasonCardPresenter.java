/*
 * Presents SeasonItem values in SeasonCardView cards: it creates each card from the presenter's
 * context and binds an item by passing it to the card.
 */
package app.settings;

import android.content.Context;

public class SeasonCardPresenter extends BaseCardPresenter<SeasonItem, SeasonCardView> {


    public SeasonCardPresenter(Context context){
        super(context);
    }

    @Override
    public void onBindViewHolder(SeasonItem item, SeasonCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public SeasonCardView onCreateViewHolder() {
        return new SeasonCardView(getContext());
    }

    @Override
    public void onUnbindViewHolder(SeasonCardView cardView) {
        super.onUnbindViewHolder(cardView);
    }
}
