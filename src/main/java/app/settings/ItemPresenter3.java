package app.settings;

import android.content.Context;

/**
 * Shows SeasonItem rows in SeasonCardView. Each bind overwrites the card's contents through
 * SeasonCardView.bind.
 */
public class ItemPresenter3 extends BaseCardPresenter<SeasonItem, SeasonCardView> {


    public ItemPresenter3(Context context){
        super(context);
    }

    @Override
    public void onBind(SeasonItem item, SeasonCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public SeasonCardView onCreateView() {
        return new SeasonCardView(getContext());
    }

    @Override
    public void onRecycle(SeasonCardView cardView) {
        super.onRecycle(cardView);
    }
}
