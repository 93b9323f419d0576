package app.settings;

import android.content.Context;

/**
 * Presenter for UrlItem values. Each card is created fresh and filled by UrlCardView.bind.
 */
public class UrlPresenter extends BaseCardPresenter<UrlItem, UrlCardView>
{
	public UrlPresenter(Context context, BasePresenter.OnItemLongClickListener clickListener)
	{
		super(context, clickListener);
	}

	@Override
	public void onBindViewHolder(UrlItem urlItem, UrlCardView cardView)
	{
		cardView.bind(urlItem);
	}

	@Override
	public UrlCardView onCreateViewHolder()
	{
		return new UrlCardView(getContext());
	}
}
