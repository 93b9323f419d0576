/*
 * Stores text per string key, each optionally prefixed by a per-key sticker, plus a default value
 * with its own sticker, and resolves a display string from a requested key. Setters fill mValues,
 * mStickerValues and the defaults; getValue picks the default, an exact key or a fallback entry,
 * and prepends the matching sticker when stickers are shown. mNoKey makes every lookup use the
 * default and blocks per-key stickers. Values are trimmed when stored, and empty ones are dropped.
 */
package team.anterra.player.epg;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiKeyValue implements Serializable {
    public int mTypeField;
    public boolean mNoKey, mShowSticker;
    public String mDefaultKey, mDefaultValue, mDefaultSticker;
    public HashMap<String, String> mValues, mStickerValues;

    public MultiKeyValue(int type) {
        this(type, null, null, false, false);
    }

    public MultiKeyValue(int type, boolean nokey) {
        this(type, null, null, nokey, false);
    }

    public MultiKeyValue(int type, String key, String value) {
        this(type, key, value, false, false);
    }

    public MultiKeyValue(int type, String key, String value, boolean nokey, boolean showSticker) {
        mTypeField = type;
        mNoKey = nokey;
        mDefaultValue = null;
        mDefaultKey = null;
        mDefaultSticker = "";
        // Both maps must exist before setValue below, which writes into mValues.
        mValues = new HashMap<>();
        mStickerValues = new HashMap<>();
        setValue(key, value);
        mShowSticker = showSticker;
    }

    public void setDefault(String key, String value) {
        mDefaultKey = key;
        mDefaultValue = value;
    }

    public void setDefaultSticker(String sticker) {
        mDefaultSticker = sticker;
    }

    private String getStickerValue(String key) {
        // A sticker is prefixed only when stickers are shown, keys are enabled and one is stored
        // for this key. The trailing space separates it, so sticker "HD" and value "News" give "HD
        // News".
        return (mShowSticker && !mNoKey && !TextUtils.isEmpty(key) && mStickerValues.containsKey(key)) ? mStickerValues.get(key) + " " : "";
    }

    public boolean isValidKey(String key) {
        return this.mValues != null ? this.mValues.containsKey(key) : false;
    }

    public void setShowSticker() {
        this.mShowSticker = true;
    }

    public void setStickerValue(String key, String value) {
        // Empty stickers and stickers set in no-key mode are ignored, so getStickerValue then
        // yields "" for that key.
        if (!TextUtils.isEmpty(value) && !this.mNoKey) {
            this.mStickerValues.put(key, value.trim());
        }
    }

    public String getDefaultKey() {
        return mDefaultKey;
    }

    public String getDefaultSticker() {
        return (mNoKey || TextUtils.isEmpty(mDefaultSticker)) ? "" : mDefaultSticker.trim() + " ";
    }

    public String getDefaultValue() {
        return !TextUtils.isEmpty(mDefaultValue) ? getDefaultSticker()+ mDefaultValue : null;
    }

    public String getValue(String key, boolean fallback, boolean fallbackToNullKey) {
        // An empty key or no-key mode resolves to the default, which is null, not "", when no
        // default is set.
        if (TextUtils.isEmpty(key) || mNoKey) {
            return !TextUtils.isEmpty(mDefaultValue) ? getDefaultSticker()+ mDefaultValue : null;
        } else if (mValues.containsKey(key)) {
            return getStickerValue(key) + mValues.get(key);
        } else if (fallback && !fallbackToNullKey && mValues.size() > 0) {
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                if (!entry.getKey().equalsIgnoreCase("null")) {
                    return getStickerValue(entry.getKey())+ entry.getValue();
                }
            }
        } else if (fallback && fallbackToNullKey && mValues.size() > 0) {
            // keyedValue ends as the last non-"null" entry seen; nullKeyValue, the "null" entry, is
            // used only when no other key exists.
            String keyedValue = "";
            String nullKeyValue = "";
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                if (!entry.getKey().equalsIgnoreCase("null")) {
                    keyedValue = getStickerValue(entry.getKey())+ entry.getValue();
                } else {
                    nullKeyValue = getStickerValue("null") + mValues.get("null");
                }
            }
            return !keyedValue.isEmpty() ? keyedValue : nullKeyValue;
        } else if (fallbackToNullKey && mValues.containsKey("null")) {
            return getStickerValue("null") + mValues.get("null");
        }

        return null;
    }

    @NonNull
    public String getValueNoNull(String key, boolean fallback, boolean fallbackToNullKey) {
        String s = getValue(key, fallback, fallbackToNullKey);
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public ArrayList<String> getValuesList() {
        return new ArrayList<>(mValues.keySet());
    }

    public void setValue(String key, String value) {
        // Empty or null values are not stored, so calling setValue with one never overwrites an
        // existing entry.
        if (!TextUtils.isEmpty(value)) {
            mValues.put(key, value.trim());
        }
    }

    public boolean isEmpty() {
        // Stickers are not counted; only the default value and stored values make the object
        // non-empty.
        return TextUtils.isEmpty(mDefaultValue) && mValues.size() == 0;
    }
}
