package app.settings;

import android.content.Context;
import android.os.Handler;

/**
 * All cards share one Handler, so cancelPending drops callbacks posted by any of them.
 */
public class DelayedPresenter extends BaseCardPresenter<ChannelItem, VirtualChannelCardView> {

    /**
     * Handler() binds to the looper of the constructing thread, so the presenter must be created
     * on a thread that has one.
     */
    public Handler handler = new Handler();

    public DelayedPresenter(Context context, OnItemLongClickListener onItemLongClickListener) {
        super(context, onItemLongClickListener);
    }

    @Override
    public void onBindCardView(ChannelItem item, VirtualChannelCardView cardView) {
        cardView.setItem(item);
    }

    @Override
    public VirtualChannelCardView onCreateCardView() {
        return new VirtualChannelCardView(getContext(), handler);
    }

    @Override
    public void onUnbindCardView(VirtualChannelCardView cardView) {
        super.onUnbindCardView(cardView);
        cardView.unbind(cardView);
    }

    public void cancelPending() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
