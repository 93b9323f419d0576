/*
 * Creates TypeCardView cards and binds each TypeItem by passing it to the view's bind method;
 * unbinding adds nothing to the base behavior.
 */
package app.settings;

import android.content.Context;

public class TypeCardPresenter extends BasePresenter<TypeItem, TypeCardView> {

    public TypeCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TypeItem item, TypeCardView itemView) {
        itemView.bind(item);
    }

    @Override
    public TypeCardView createCardView() {
        return new TypeCardView(getContext());
    }

    @Override
    public void onUnbindCardView(TypeCardView itemView) {
        super.onUnbindCardView(itemView);
    }
}
