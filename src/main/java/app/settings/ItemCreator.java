/*
 * Presents DealItem values as DealCard views. Each holder is a new DealCard built from the
 * presenter's context, binding hands the item to the card, and unbinding defers to the base
 * presenter.
 */
package app.settings;

import android.content.Context;

public class ItemCreator extends BaseCardPresenter<DealItem, DealCard>
{
	public ItemCreator(Context context, BasePresenter.OnItemLongClickListener clickListener)
	{
		super(context, clickListener);
	}

	@Override
	public void onBindViewHolder(DealItem dealItem, DealCard cardView)
	{
		cardView.bind(dealItem);
	}

	@Override
	public DealCard onCreateViewHolder()
	{
		return new DealCard(getContext());
	}

	@Override
	public void onUnbindViewHolder(DealCard cardView)
	{
		super.onUnbindViewHolder(cardView);
	}
}
