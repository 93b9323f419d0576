/*
 * Presents channel cards. Every card is built with this presenter's single Handler, binding
 * remembers the most recent card so refresh can reload its programmes, and unbinding releases the
 * card. Calling release drops all pending work on the shared handler.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

public class ContentCardPresenter extends BasePresenter<ChannelItem2, ChannelCardView> {

    public ChannelCardView lastBoundView;
    public Handler handler = new Handler();

    public ContentCardPresenter(Context context, OnItemLongClickListener onItemLongClickListener) {
        super(context, onItemLongClickListener);
    }

    public void release() {
        // A null token removes every pending callback and message, for all cards sharing this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

    /** Reloads the programmes of the card bound last. */
    public void refresh() {
        if (lastBoundView != null) ChannelCardView.refreshPrograms(lastBoundView);
    }

    @Override
    public void bindCard(ChannelItem2 channel, ChannelCardView view) {
        lastBoundView = view;
        view.bindChannel(channel);
    }

    @Override
    public ChannelCardView createCardView() {
        return new ChannelCardView(getContext(), handler);
    }

    @Override
    public void onUnbindCardView(ChannelCardView view) {
        super.onUnbindCardView(view);
        view.releaseCard(view);
    }
}
