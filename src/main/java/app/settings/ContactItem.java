/*
 * Holds one localized contact entry read from JSON: a title, an icon URL and up to three
 * alternative values. parse fills the fields, and isValid decides whether the entry is usable.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ContactItem
{
	public String iconUrl  = null;
	public String title    = null;
	public String value    = null;
	public String valueRef = null;
	public String valueQr  = null;
	
	/**
	 * True only with a title and at least one of value, valueRef or valueQr; a title alone is not
	 * enough.
	 */
	public boolean isValid()
	{
		boolean result =( 
				(!TextUtils.isEmpty(title))
					         && 
					         (
					          (!TextUtils.isEmpty(value))
					          || (!TextUtils.isEmpty(valueRef))
					          || (!TextUtils.isEmpty(valueQr))
					         ));		

		return result;
	}
	
	public String getDisplayValue()
	{
		return TextUtil.firstNonEmpty(value,valueRef,valueQr);
	}
	
	public static ContactItem parse(Context context, JSONObject jObj)
	{		
		ContactItem result = new ContactItem();
		// The device language is the default passed to each localized lookup below.
		String defValue    = DeviceInfo.getLanguage(context);
		
		// A failure part-way leaves later fields null but still returns the object, so callers
		// rely on isValid to reject it.
		try
		{			
			result.iconUrl  = JsonUtils.getString(jObj, "contact-item_icon_url", null);		
			result.iconUrl  = AppConfig.decodeUrl(result.iconUrl);
			
			result.title    = JsonUtils.getLocalized(jObj, "contact-item_title", defValue, null);		
			result.value    = JsonUtils.getLocalized(jObj, "contact-item_value", defValue, null);		
			result.valueRef = JsonUtils.getLocalized(jObj, "contact-item_value_ref", defValue, null);
			result.valueQr  = JsonUtils.getLocalized(jObj, "contact-item_value_qr", defValue, null);			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}	
}
