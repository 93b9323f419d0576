/*
 * Builds a MovieItem from a JSON object, reading each text through JsonUtils with the device
 * language from DeviceInfo. Any exception ends the reading and leaves the remaining fields null,
 * yet the item is still returned, so callers rely on isValid.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieItem implements Serializable {

    public String title = null;
    public String iconUrl = null;

    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    public static MovieItem fromJson(Context context, JSONObject json) {
        MovieItem item = new MovieItem();
        String device = DeviceInfo.getLanguage(context);
        try {
            JsonUtils.getString(json, "movie-item_limit_device", device, null);
            JsonUtils.getString(json, "movie-item_limit_version", device, null);

            JsonUtils.getInt(json, "movie-item_order", 0);

            item.title = JsonUtils.getString(json, "movie-item_title", device, null);
            item.iconUrl = JsonUtils.getString(json, "movie-item_icon_url", device, null);

            item.value = JsonUtils.getString(json, "movie-item_value", device, null);
            item.valueRef = JsonUtils.getString(json, "movie-item_value_ref", device, null);
            item.valueQr = JsonUtils.getString(json, "movie-item_value_qr", device, null);

            // Only value is passed through AppConfig.decode; valueRef and valueQr are kept exactly
            // as read.
            item.value = AppConfig.decode(item.value);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    public boolean isValid() {
        // Needs a title plus at least one of value, valueRef or valueQr; for example, a title with
        // only valueQr counts as valid.
        return !TextUtils.isEmpty(title) && ((!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef)) || !TextUtils.isEmpty(valueQr));
    }

    public String join() {
        String[] values = { value, valueRef, valueQr };
        return TextUtil.joinSanitized(values);
    }

    public boolean hasIcon() {
        return !TextUtils.isEmpty(iconUrl);
    }
}
