/*
 * Creates a ChannelCategoryCard for each row and binds a ChannelCategoryItem to it through the
 * card's own bind; unbinding only defers to the base presenter.
 */
package app.settings;

import android.content.Context;

public class ChannelCategoryPresenter extends BaseCardPresenter<ChannelCategoryItem, ChannelCategoryCard> {

   public ChannelCategoryPresenter(Context context) { super(context);
    }

    @Override
    public void onBindViewHolder(ChannelCategoryItem item, ChannelCategoryCard view) {
        view.bind(item);
    }

    @Override
    public ChannelCategoryCard onCreateViewHolder() {
        return  new ChannelCategoryCard(getContext());
    }

    @Override
    public void onUnbindViewHolder(ChannelCategoryCard mView) {
        super.onUnbindViewHolder(mView);
    }

}
