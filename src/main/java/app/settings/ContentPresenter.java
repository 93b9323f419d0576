/*
 * Presenter that makes a new DossierCardView for each card and binds a DossierItem into it through
 * the card's bind. Unbinding only runs the base class behavior.
 */
package app.settings;

import android.content.Context;

public class ContentPresenter extends BasePresenter<DossierItem, DossierCardView> {

    public ContentPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(DossierItem cardView, DossierCardView data) {
        data.bind(cardView);
    }

    @Override
    public DossierCardView createCardView() {
        return new DossierCardView(getContext());
    }

    @Override
    public void onUnbindCardView(DossierCardView view) {
        super.onUnbindCardView(view);
    }

}
