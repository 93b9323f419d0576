/*
 * Holds one localized update entry parsed from JSON. hasContent requires a title plus at least one
 * of three values, and getDisplayValue picks the first non-empty of them.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateItem implements Serializable
{
	public String title    = null;
	public String iconUrl  = null;
	public String value    = null;
	public String valueRef = null;
	public String valueQr  = null;
		
	public boolean hasContent()
	{
		boolean result = !TextUtils.isEmpty(title)
					     && 
					     (
					    	  (!TextUtils.isEmpty(value)) ||
					    	  (!TextUtils.isEmpty(valueRef)) ||
					    	  (!TextUtils.isEmpty(valueQr))
					     );		
		return result;		
	}
	
	public String getDisplayValue()
	{
		String result= TextUtil.firstNonEmpty(value,valueRef,valueQr);
		return result;
	}

	public static UpdateItem parse(Context context, JSONObject jObj)
	{				
		UpdateItem result = new UpdateItem();		
		// The device language is the default passed to each localized lookup.
		String defValue   = DeviceInfo.getLanguage(context);
		
		// An exception part-way leaves the remaining fields null, yet the object is still
		// returned.
		try
		{
			result.title    = JsonUtils.getLocalized(jObj, "update-item_title", defValue, null);		
			result.iconUrl  = JsonUtils.getLocalized(jObj, "update-item_icon_url", defValue, null);		
			result.value    = JsonUtils.getLocalized(jObj, "update-item_value", defValue, null);		
			result.valueRef = JsonUtils.getLocalized(jObj, "update-item_value_ref", defValue, null);
			result.valueQr  = JsonUtils.getLocalized(jObj, "update-item_value_qr", defValue, null);			
			// Only value is passed through decodeUrl, after all lookups, so if decoding throws the
			// other fields stay set.
			result.value    = AppConfig.decodeUrl(result.value); 
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;		
	}
}
