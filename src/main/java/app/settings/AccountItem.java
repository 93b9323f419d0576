package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One entry of the account source: a titled line with an optional link, shown in the account
 * screen, and the url, target and payload its info dialog shows.
 */
public class AccountItem
{
	public String title       = null;
	public String description = null;
	public String link        = null;
	public String url         = null;
	public String target      = null;
	public String payload     = null;

	/**
	 * An account item is valid only with a non-empty title.
	 */
	public boolean isValid()
	{
		return !TextUtils.isEmpty(title);
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Never returns null. If a read throws, the remaining fields stay null and the partly filled
	 * item is still returned.
	 */
	public static AccountItem parse(Context context, JSONObject jObj)
	{
		AccountItem result = new AccountItem();
		String language    = DeviceInfo.getLanguage(context);

		try
		{
			result.title       = JsonUtils.getLocalized(jObj, "account-item_title", language, null);
			result.description = JsonUtils.getLocalized(jObj, "account-item_description", language, null);
			result.link        = AppConfig.decodeUrl(JsonUtils.getString(jObj, "account-item_link", null));
			result.url         = AppConfig.decodeUrl(JsonUtils.getString(jObj, "account-item_url", null));
			result.target      = JsonUtils.getString(jObj, "account-item_target", null);
			result.payload     = JsonUtils.getString(jObj, "account-item_payload", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
