/*
 * Shows one PageCard, read from the "deal" argument, as a guided step. The guidance header uses
 * the card's title and description, and each valid page item becomes an action whose click passes
 * that item's title and values to ApplicationBase.showInfo. onStart sets the step label, loads a
 * favicon or icon into the guidance icon view, and points the description at the first item whose
 * display value is a path or stream. The card is read again from the arguments in onCreateActions,
 * onCreateGuidance and onStart, and onGuidedActionClicked indexes the deal field set there.
 */
package app.settings;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DealDetailsFragment extends BaseGuidedFragment
{
	public PageCard deal;

	public boolean shouldShowBack()
	{
		return true;
	}

	@Override
	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
	{
		FragmentActivity context = getActivity();
		deal = (PageCard) getArguments().getSerializable("deal");
		ActionStylist actionsStylist=(ActionStylist) getGuidedActionsStylist();
		// When deal.items is null, no actions are added at all, not even the version and blank
		// rows.
		if(deal.items!=null)
		{
			actions.add(ApplicationBase.buildVersionAction(context));
			actions.add(ApplicationBase.buildBlankAction(context));
			// Action ids are page positions. onGuidedActionClicked casts the id back to an index
			// into deal.items, so ids must match positions.
			for(int i=0;i<deal.items.size();i++)
			{
				PageItem page = deal.items.get(i);
				// The enabled state is recorded by position for every item, including invalid ones
				// that get no action.
				setActionEnabled(Long.valueOf(i),page.isValid());
				if(page.isValid())
				{
					actions.add(new GuidedAction.Builder(context).id(i)
							.icon(AppCompatResources.getDrawable(context,R.drawable.ic_guideaction_contenturl))
							.title(page.title).description(page.getDisplayValue()).build());

					// The per-position action type is chosen in order: a QR value comes first,
					// then a display value that is a path or stream, and otherwise the remaining
					// type.
					if(!TextUtils.isEmpty(page.valueQr))
						actionsStylist.setActionType(11,i);
					else
						if(AndroidUtils.isPathOrStream(page.getDisplayValue()))
							actionsStylist.setActionType(4,i);
					else
						actionsStylist.setActionType(2,i);
				}
			}
		}

	}

	@Override
	public GuidedActionsStylist onCreateActionsStylist()
	{
		// The stylist is configured here because onCreateActions later casts
		// getGuidedActionsStylist() back to ActionStylist to set per-item types.
		ActionStylist actionsStylist=new ActionStylist();
		actionsStylist.setSkipClick(-9223372036854775806L);
		actionsStylist.setSkipMode(4);
		return actionsStylist;
	}

	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
	{
		FragmentActivity context = getActivity();
		deal = (PageCard) getArguments().getSerializable("deal");

		GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(deal.title, 
			deal.contentDescription, 
			getString(R.string.pages), 
			AppCompatResources.getDrawable(context,R.drawable.ic_option_page));
		return guidance;
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		FragmentActivity context = getActivity();

		// The id was set to the item's position in onCreateActions, so the cast gives an index
		// into deal.items.
		int index = (int)action.getId();
		PageItem page = deal.items.get(index);
		ApplicationBase.showInfo(context,page.title,page.valueRef,page.value,page.valueQr);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// refreshActions is called on every resume, not only on first display.
		refreshActions();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// deal is read here before it is reloaded below, so this relies on onCreateActions or
		// onCreateGuidance having set the field first.
		setStepLabel(deal.titleDescription);


		// faviconUrl takes priority over iconUrl. With neither set, the icon from the guidance is
		// kept.
		if(!TextUtils.isEmpty(deal.faviconUrl))
			ImageLoader.getInstance().load(deal.faviconUrl,getGuidanceStylist().getIconView());
		else if(!TextUtils.isEmpty(deal.iconUrl))
			ImageLoader.getInstance().load(deal.iconUrl,getGuidanceStylist().getIconView());

		deal = (PageCard) getArguments().getSerializable("deal");

		// Only the first item whose display value is a path or stream is loaded; the loop stops
		// there.
		for(int i=0;deal.items!=null && i<deal.items.size();i++)
		{
			PageItem page = deal.items.get(i);
			if(AndroidUtils.isPathOrStream(page.getDisplayValue()))
			{
				loadPage(page.getDisplayValue());
				break;
			}
		}
	}


	/**
	 * Points the guidance description at the page at url, under the card's description.
	 */
	public void loadPage(String url)
	{
		// A null card description becomes an empty string.
		setDescription(url, deal.contentDescription != null ? deal.contentDescription : "");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The guidance is refreshed 100 ms after the view is created, on a Handler bound to the
		// current thread's looper.
		new Handler().postDelayed(this::refreshGuidance,100);
	}


}
