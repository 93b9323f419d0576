/*
 * Builds a card entry from a JSON object by reading five string fields through JsonUtils, passing
 * the device language to each lookup, and then passing the value through AppConfig.decode. isValid
 * needs a title plus at least one of value, valueRef or valueQr, and joinValues hands all three to
 * TextUtil for joining.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CardItem implements Serializable {

    public String title = null;
    public String iconUrl = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    public CardItem() {
    }

    public static CardItem fromJson(Context context, JSONObject object) {
        CardItem item = new CardItem();
        String defStr = DeviceInfo.getLanguage(context);

        try {
            item.title = JsonUtils.getString(object, "app-item_title", defStr, null);
            item.iconUrl = JsonUtils.getString(object, "app-item_icon_url", defStr, null);
            item.value = JsonUtils.getString(object, "app-item_value", defStr, null);
            item.valueRef = JsonUtils.getString(object, "app-item_value_ref", defStr, null);
            item.valueQr = JsonUtils.getString(object, "app-item_value_qr", defStr, null);

            // The raw value is passed through AppConfig.decode after all fields are read.
            item.value = AppConfig.decode(item.value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public static CardItem parse(Context context, JSONObject object) {
        return fromJson(context, object);
    }

    public boolean isValid() {
        // For example, a title with only valueQr set is valid, while a title alone is not.
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    public String joinValues() {
        return TextUtil.joinSanitized(new String[] {value, valueRef, valueQr});
    }
}
