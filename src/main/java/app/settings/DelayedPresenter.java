/*
 * Binds ChannelItem data into VirtualChannelCardView cards, which all share the one Handler
 * created with this presenter. refresh reloads the guide of the last bound card only.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

public class DelayedPresenter extends BaseCardPresenter<ChannelItem, VirtualChannelCardView> {

    public Handler handler = new Handler();

    /** The card bound last; refresh reloads its programme guide. */
    public VirtualChannelCardView lastBoundView;

    public DelayedPresenter(Context context, BasePresenter.OnItemLongClickListener onItemLongClickListener) {
        super(context, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ChannelItem item, VirtualChannelCardView cardView) {
        lastBoundView = cardView;
        cardView.setChannel(item);
    }

    @Override
    public VirtualChannelCardView onCreateViewHolder() {
        // Every card gets the same handler, so anything a card posts can be dropped from here.
        return new VirtualChannelCardView(getContext(), handler);
    }

    @Override
    public void onUnbindViewHolder(VirtualChannelCardView cardView) {
        super.onUnbindViewHolder(cardView);
        cardView.release(cardView);
    }

    public void refresh() {
        if (lastBoundView != null) lastBoundView.loadEpg();
    }

    public void cancelPending() {
        // A null token removes every pending callback and message on the shared handler, for all
        // cards at once.
        handler.removeCallbacksAndMessages(null);
    }
}
