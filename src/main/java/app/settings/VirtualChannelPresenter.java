/*
 * Adapts TrailerItem data to TrailerCard views: each card is built from the presenter's context
 * and bound by passing the item to its bind method.
 */
package app.settings;

import android.content.Context;

/**
 * Presenter that creates TrailerCard views and binds TrailerItem objects to them.
 */
public class VirtualChannelPresenter extends BaseCardPresenter<TrailerItem, TrailerCard> {

	public VirtualChannelPresenter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(TrailerItem item, TrailerCard cardView) {
		cardView.bind(item);
	}

	@Override
	public TrailerCard onCreateViewHolder() {
		return new TrailerCard(getContext());
	}

	@Override
	public void onUnbindViewHolder(TrailerCard viewHolder) {
		// Unbinding adds nothing beyond the base presenter's behavior.
		super.onUnbindViewHolder(viewHolder);
	}
}
