/*
 * Lists the menu transparency levels. Their name and icon resources are kept in arrays indexed by
 * ordinal, and lookups fall back to full.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum MenuTransparency
{
	full,
	half,	
	off;
	
	/**
	 * Must stay in the same order as the constants, since getName indexes it by ordinal().
	 */
	public static final int[] sNames = 
	{
		R.string.setting_action_menu_transparent_full,
		R.string.setting_action_menu_transparent_half,
		R.string.setting_action_menu_transparent_off		
	};
	
	public static final int[] sIcons = 
	{
		R.drawable.ic_guideaction_transparentmenu_full,
		R.drawable.ic_guideaction_transparentmenu_half,
		R.drawable.ic_guideaction_transparentmenu_off		
	};
	
	public String getKey()
	{
		return this.name();
	}
	
	public String getName(Context context)
	{
		return context.getString(sNames[ordinal()]);
	}
	
	public static int[] getIconRes()
	{
		return sIcons;
	}
	
	public static int[] getNameRes()
	{
		return sNames;
	}	

	public static MenuTransparency getDefault()
	{
		return full;
	}

	public static MenuTransparency getInstance(int index)
	{
		MenuTransparency result = getDefault();
		try
		{
			// An out-of-range index throws, so for example index 3 or -1 yields full.
			result = MenuTransparency.values()[index];
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}	
	
	public static MenuTransparency getInstance(String key)
	{		
		MenuTransparency result = null;
		try
		{
			// An unknown name or a null key throws, so the default full is returned.
			result = MenuTransparency.valueOf(key);
		}
		catch (Exception e) 
		{
			e.printStackTrace();		
			result = getDefault();
		}
		return result;
	}
}
