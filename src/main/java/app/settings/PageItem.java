/*
 * Holds one informational page entry with a title, an icon URL and up to three forms of its value,
 * filled from JSON in the device language.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PageItem implements Serializable {
    public String title = null;
    public String iconUrl = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    /**
     * Each string is read for the device language with null as the default, and value is then
     * passed through AppConfig.decode. Any exception is logged and the partly filled item is still
     * returned, so callers should check isValid.
     */
    public static PageItem parse(Context context, JSONObject jsonObject) {
        PageItem item = new PageItem();
        String language = DeviceInfo.getLanguage(context);
        try {
            item.title = JsonUtils.getString(jsonObject, "page-item_title", language, null);
            item.iconUrl = JsonUtils.getString(jsonObject, "page-item_icon_url", language, null);
            item.value = JsonUtils.getString(jsonObject, "page-item_value", language, null);
            item.valueRef = JsonUtils.getString(jsonObject, "page-item_value_ref", language, null);
            item.valueQr = JsonUtils.getString(jsonObject, "page-item_value_qr", language, null);
            item.value = AppConfig.decode(item.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * A title alone is not enough: at least one of value, valueRef or valueQr must also be
     * non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) &&
                (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    /**
     * Takes the first non-empty of value, valueRef and valueQr, in that order.
     */
    public String getDisplayValue() {
        return TextUtil.firstNonEmpty(new String[]{value, valueRef, valueQr});
    }

}
