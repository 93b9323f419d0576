package app.settings;

import android.content.Context;

/**
 * Binds a TypeItem into a TypeCardView built with the presenter's context.
 */
public class ItemPresenter4 extends BasePresenter<TypeItem, TypeCardView> {

    public ItemPresenter4(Context context) {
        super(context);
    }

    @Override
    public void bindView(TypeItem item, TypeCardView itemView) {
        itemView.bind(item);
    }

    @Override
    public TypeCardView createView() {
        return new TypeCardView(getContext());
    }

    @Override
    public void unbindView(TypeCardView itemView) {
        super.unbindView(itemView);
    }
}
