/*
 * Serializable map from keys to string lists, with a separate default list used when a key is
 * missing or the object is keyless. setValue appends trimmed values under a key. Once showSticker
 * is on and a sticker is set for that key, each value is stored with the sticker in front, so
 * stickers must be set before values. The getValue methods return a stored list on a direct hit.
 * Otherwise getValueNoStick builds a new list, and for each item that contains the key followed by
 * a bracket it keeps only the text after that bracket.
 */
package team.anterra.player.epg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.settings.TextUtil;

public class ListMultiKeyValue implements Serializable
{
    /**
     * When true, every getValue goes to the defaults and setStickerValue is ignored.
     */
    public boolean mNoKey;
    public StringList mDefaultValue;
    public String mDefaultKey;
    public boolean mShowSticker;
    public HashMap<String, String> mStickerValues;
    public HashMap<String, StringList> mValues;
    public int mTypeField;

    public ListMultiKeyValue(int typeField)
    {
        this(typeField, null, null, false, false);
    }

    public ListMultiKeyValue(int typeField, boolean noKey){
        this(typeField, null, null, noKey, false);
    }

    /**
     * setValue runs while mShowSticker is still false and no sticker is set, so the initial value
     * is stored without a prefix.
     */
    public ListMultiKeyValue(int typeField, String key, String value, boolean noKey, boolean isShow)
    {
        mTypeField = typeField;
        mDefaultValue = null;
        mDefaultKey = null;
        mValues = new HashMap();
        mStickerValues = new HashMap();
        mNoKey = noKey;
        setValue(key, value);
        mShowSticker = isShow;
    }

    /**
     * A sticker "HD" gives the prefix "HD " (with a trailing space); no sticker, or stickers off,
     * gives "".
     */
    private String getStickerValue(String key)
    {
        if (!mShowSticker || TextUtils.isEmpty(mStickerValues.get(key)))
            return "";
        return mStickerValues.get(key) + " ";
    }

    public String getDefaultKey()
    {
        return mDefaultKey;
    }

    /**
     * Returns "" for an unknown key; otherwise joins that key's stored values with the delimiter.
     */
    public String getDelimeterValue(String delimeter, String key)
    {
        if (mValues == null || !mValues.containsKey(key))
            return "";
        StringList list = mValues.get(key);
        String[] tmp = new String[list.size()];
        tmp = list.toArray(tmp);
        return TextUtil.joinWithSeparator(delimeter, tmp);
    }

    /**
     * A direct hit returns the stored list itself, so changes to it change this object.
     */
    public StringList getValue(String key)
    {
        if (!mValues.containsKey(key) || mNoKey)
            return getValueNoStick(key);
        return mValues.get(key);
    }

    /**
     * Empty key or keyless mode uses the defaults, and a direct hit returns the stored list. With
     * multi and not last, returns the first entry whose key is not "null" (ignoring case) in
     * HashMap iteration order, which has no set order. It returns null if only "null" is present.
     * With multi and last, returns the last such entry, or the "null" entry if there is none.
     * Without multi, returns the "null" entry or null.
     */
    public StringList getValue(String key, boolean multi, boolean last)
    {
        if (TextUtils.isEmpty(key) || mNoKey)
            return getValueNoStick(key);
        if (mValues.containsKey(key))
            return mValues.get(key);
        StringList res = null;
        if (multi && !last && mValues.size() > 0)
        {
            for (Map.Entry<String, StringList> entry : mValues.entrySet())
                if (!entry.getKey().equalsIgnoreCase("null"))
                    return entry.getValue();
            return null;
        }
        if (multi && last && mValues.size() > 0)
        {
            StringList last_res = null;
            for (Map.Entry<String, StringList> entry : mValues.entrySet())
            {
                if (!entry.getKey().equalsIgnoreCase("null"))
                    res = entry.getValue();
                else
                    last_res = mValues.get("null");
            }
            if (null == res)
                res = last_res;
        } else if (mValues.containsKey("null"))
            res = mValues.get("null");
        return res;
    }

    /**
     * For key "en", an item "[en] Title" becomes "Title". Values taken from the defaults are
     * deduplicated, but values from a stored list are not.
     */
    public StringList getValueNoStick(String key)
    {
        StringList res = new StringList();
        String v;
        if (!mValues.containsKey(key) || mNoKey)
        {
            if (mDefaultValue != null)
            {
                for (String item : mDefaultValue)
                {
                    v = item;
                    if (v.contains(key + "]"))
                    {
                        v = v.substring(v.indexOf(key + "]") + String.valueOf(key).length() + 1).trim();
                    }
                    if (!res.contains(v))
                        res.add(v);
                }
            }
        } else
        {
            for (String item : mValues.get(key))
            {
                v = item;
                if (v.contains(key + "]"))
                {
                    v = v.substring(v.indexOf(key + "]") + String.valueOf(key).length() + 1).trim();
                }
                res.add(v);
            }
        }
        return res;
    }

    public HashMap<String, StringList> getValues()
    {
        return mValues;
    }

    /**
     * Looks only at the default list; values stored under keys do not count.
     */
    public boolean isEmpty()
    {
        return mDefaultValue == null || mDefaultValue.size() == 0;
    }

    public boolean isValidKey(String key)
    {
        if (mValues != null)
            return mValues.containsKey(key);
        return false;
    }

    /**
     * Empty values are ignored; each accepted call overwrites mDefaultKey and appends to the
     * shared default list.
     */
    public void setDefault(String key, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            mDefaultKey = key;
            if (mDefaultValue == null)
                mDefaultValue = new ListMultiKeyValue.StringList();
            mDefaultValue.add(value);
        }
    }

    public void setStickerValue(String key, String value)
    {
        if (!TextUtils.isEmpty(value) && !mNoKey)
            mStickerValues.put(key, value);
    }

    /**
     * Empty values are ignored. The sticker prefix is fixed at this point, so turning stickers on
     * later does not change values already stored.
     */
    public void setValue(String key, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            if (mValues.containsKey(key))
            {
                StringList list = mValues.get(key);
                list.add(getStickerValue(key) + value.trim());
            } else
            {
                StringList list = new StringList();
                list.add(getStickerValue(key) + value.trim());
                mValues.put(key, list);
            }
        }
    }

    public void showSticker()
    {
        mShowSticker = true;
    }

    /**
     * Inner class, so each instance is tied to the ListMultiKeyValue that creates it.
     */
    public class StringList extends ArrayList<String>
    {
    }
}
