/*
 * Reads typed values out of JSON objects without throwing. Each getter returns the caller's
 * default when the key is missing or its value can't be read as the wanted type, printing the
 * exception. Localized text may be a plain string or an object keyed "lang-<code>"; getLocalized
 * tries the requested language, then a fallback key. fillValues copies either form into a
 * MultiKeyValue.
 */
package app.settings;

import java.util.Iterator;

import org.json.JSONObject;

import team.anterra.player.epg.MultiKeyValue;

public class JsonUtils {

    /**
     * getLong accepts numbers and numeric strings, so "42" gives 42, while "abc" throws inside and
     * leaves the default.
     */
    public static long getLong(JSONObject json, String key, long defaultValue) {
        try {
            if (json.has(key)) {
                defaultValue = json.getLong(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            if (json.has(key)) {
                defaultValue = json.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            if (json.has(key)) {
                defaultValue = json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same lookup as getLocalized with "lang-def" as fallback key.
     */
    public static String getString(JSONObject json, String key, String langCode, String defaultValue) {
        return getLocalized(json, key, langCode, defaultValue);
    }

    /**
     * Starts from the boxed default, so the result is never null.
     */
    public static Boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        Boolean res = defaultValue;
        try {
            if (json.has(key)) {
                res = json.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * For {"title":{"lang-en":"News","lang-def":"Default"}}, langCode "en" gives "News", "fr"
     * falls back to "Default", and an object holding neither key gives defaultValue.
     */
    public static String getLocalized(JSONObject json, String key, String def, String langCode, String defaultValue) {

        String lang = "lang-" + langCode;
        try {
            if (json.has(key)) {
                Object value = json.get(key);
                // A plain string is returned no matter which language was asked for.
                if (value instanceof String) {
                    return (String) value;
                } else if (value instanceof JSONObject) {
                    JSONObject langJson = (JSONObject) value;
                    if (langJson.has(lang)) {
                        return getString(langJson, lang, defaultValue);
                    } else if (langJson.has(def)) {
                        return getString(langJson, def, defaultValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static void fillValues(MultiKeyValue mkv, JSONObject json, String key) {
        try {
            // json.get throws when the key is absent; the catch then leaves mkv untouched.
            Object value = json.get(key);

            if (value instanceof String) {
                // A plain string is stored under the key "null" with the sticker "[null]", either
                // as the default or as a keyed value, depending on mNoKey.
                if (mkv.mNoKey) {
                    mkv.setDefault("null", (String) value);
                    mkv.setDefaultSticker("["+"null" +"]");
                } else {
                    mkv.setValue("null", (String) value);
                    mkv.setStickerValue("null", "["+"null" +"]");
                }
            } else if (value instanceof JSONObject) {
                JSONObject langJson = (JSONObject) value;
                Iterator<String> it = langJson.keys();
                while (it.hasNext()) {
                    String keyIt = it.next();
                    if (mkv.mNoKey) {
                        // With mNoKey set, each language entry is passed to setDefault under
                        // "lang-def", one after another in key iteration order.
                        mkv.setDefault("lang-def", (String) langJson.get(keyIt));
                        // The sticker is the key with "lang-" removed, so "lang-en" becomes
                        // "[en]".
                        mkv.setDefaultSticker("[" + keyIt.replace("lang-", "") + "]");
                    } else {
                        // A non-string value makes the cast throw, which ends the loop and skips
                        // any keys not yet copied.
                        mkv.setValue(keyIt, (String) langJson.get(keyIt));
                        mkv.setStickerValue(keyIt, "[" + keyIt.replace("lang-", "") + "]");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLocalized(JSONObject json, String key, String langCode, String defaultValue) {
        return JsonUtils.getLocalized(json, key, "lang-def", langCode, defaultValue);
    }
}
