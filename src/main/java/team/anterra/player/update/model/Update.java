/*
 * Parses an update-source JSON document into flags, a date, a description and lists of update
 * items and versions, then picks the version that applies. newInstance requires block_technical
 * and block_main. On any exception it prints the trace and returns the object as filled so far.
 * getVersion returns the first valid, enabled "daily" entry. When update_check_hard is set, that
 * entry must also match this app's package name. isValid, getUpdateDescription and getUpdateTitle
 * all build on getVersion.
 */
package team.anterra.player.update.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.settings.DeviceInfo;
import app.settings.JsonUtils;
import app.settings.TextUtil;
import app.settings.UpdateInfo;
import app.settings.UpdateItem;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class Update implements Serializable {

	public static final String TAG_BLOCK_TECHNICAL = "block_technical";
	public static final String TAG_BLOCK_MAIN = "block_main";
	public static final String TAG_UPDATE_ITEMS = "update-source_items";
	public static final String TAG_UPDATE_VERSIONS = "update-source_versions";

	/**
	 * newInstance never assigns this field, yet getUpdateTitle calls toString on it, so callers
	 * must set it before asking for a title.
	 */
	public Integer mIdServer;

	public Boolean update_force_always;
	public Boolean update_check_hard;
	public String update_date;
	public String update_description;

	public ArrayList<UpdateItem> mUpdateItems;
	public ArrayList<UpdateInfo> mUpdateVersions;
	public String mUrlSourceJson;

	public static Update newInstance(Context context, String sourceJson) {
		Update update = null;
		try {
			// The object is created before any parsing, so a failure part way returns an Update
			// with only the fields reached so far set.
			update = new Update();
			JSONObject json = new JSONObject(sourceJson);

			String currentLanguage = DeviceInfo.getLanguage(context);

			// getJSONObject throws if either block is missing, which ends parsing with both lists
			// left null.
			JSONObject block_technical = json.getJSONObject(TAG_BLOCK_TECHNICAL);
			JSONObject block_main = json.getJSONObject(TAG_BLOCK_MAIN);

			// Parse technical block fields.
			update.update_force_always = JsonUtils.getBoolean(
					block_technical, "update-source_force_always", false);

			update.update_check_hard = JsonUtils.getBoolean(
					block_technical, "update-source_check_hard", false);

			update.update_date = JsonUtils.getString(
					block_technical, "update-source_date", currentLanguage, null);

			// Parse main block fields.
			update.update_description = JsonUtils.getString(
					block_main, "update-source_description", currentLanguage, null);


			// Parse items block fields.
			if (json.has(TAG_UPDATE_ITEMS)) {
				JSONArray itemsArray = json.getJSONArray(TAG_UPDATE_ITEMS);
				// The lists stay null, not empty, when a key is absent or its array is empty.
				// Items without content are dropped.
				if (itemsArray != null && itemsArray.length() > 0) {
					update.mUpdateItems = new ArrayList<>();
					for (int i = 0; i < itemsArray.length(); i++) {
						UpdateItem item = UpdateItem.parse(context, itemsArray.getJSONObject(i));
						if (item != null && item.hasContent()) {
							update.mUpdateItems.add(item);
						}
					}
				}
			}

			if (json.has(TAG_UPDATE_VERSIONS)) {
				JSONArray itemsArray = json.getJSONArray(TAG_UPDATE_VERSIONS);
				if (itemsArray != null && itemsArray.length() > 0) {
					update.mUpdateVersions = new ArrayList<>();
					for (int i = 0; i < itemsArray.length(); i++) {
						UpdateInfo item = UpdateInfo.fromJson(context, itemsArray.getJSONObject(i));
						// Invalid versions are dropped here, and getVersion checks isValid again
						// on each entry.
						if (item != null && item.isValid()) {
							update.mUpdateVersions.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}

	public String getUpdateDescription(Context context) {
		// Requires isValid(context) to be true; otherwise getVersion returns null and reading
		// description fails.
		if (!TextUtils.isEmpty(getVersion(context).description)) {
			return TextUtil.nullToEmpty(getVersion(context).description);
		}
		return TextUtil.nullToEmpty(update_description);
	}

	public String getUpdateTitle(Context context) {
		// Format arguments are the version name, the date and mIdServer in that order. The same
		// precondition applies, and mIdServer must be set.
		return String.format(context.getResources().getString(R.string.update_app_found_description),
				getVersion(context).versionName, TextUtil.nullToEmpty(update_date), TextUtil.nullToEmpty(mIdServer.toString()));
	}

	public UpdateInfo getVersion(Context context) {
		// A null context or a missing versions list yields null, which makes isValid false.
		if (context != null && mUpdateVersions != null) {
			for (UpdateInfo versionInfo : mUpdateVersions) {
				if (versionInfo.isValid()
						&& versionInfo.type.equalsIgnoreCase("daily")
						&& versionInfo.enabled
						&& (!update_check_hard || context.getPackageName().equalsIgnoreCase(versionInfo.packageName))) {
					return versionInfo;
				}
			}
		}
		return null;
	}

	public boolean isForceUpdate() {
		// Null-safe, so an Update not built by newInstance counts as not forced.
		return update_force_always != null && update_force_always;
	}

	public boolean isValid(Context context) {
		return getVersion(context) != null;
	}
}
