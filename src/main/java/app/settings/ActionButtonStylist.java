/*
 * Styles leanback guided actions as buttons and, on each bind, passes the caps setting to CapsText
 * for both the title and description views.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import android.widget.TextView;

import team.anterra.player.ApplicationBase;

public class ActionButtonStylist  extends GuidedActionsStylist
{
	/**
	 * Read once in the constructor, so a later settings change only reaches stylists created
	 * afterwards.
	 */
	public boolean allCaps = false;
	
	public ActionButtonStylist()
	{
		super();		
		Context context = ApplicationBase.getContext();
		this.allCaps    = SettingsStore.isCapsEnabled(context);
		setAsButtonActions();
	}
	
	@Override
	public void onBindViewHolder(ViewHolder vh, GuidedAction action) 
	{
	     super.onBindViewHolder(vh, action);
	     TextView textTitle = vh.getTitleView();
	     TextView textDesc  = vh.getDescriptionView();
	     CapsText.uppercaseText(textTitle, allCaps);
	     CapsText.uppercaseText(textDesc, allCaps);
	}	
}
