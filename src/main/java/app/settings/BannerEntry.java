package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class BannerEntry
{
    public String iconUrl = null;
    public String title = null;
    public String subtitle = null;
    public String toast = null;
    public String url = null;
    public String category;

    public static BannerEntry parse(Context context, JSONObject json)
    {
        BannerEntry item = new BannerEntry();

        // Title, subtitle and toast are read for the device locale; icon, URL and category are not
        // localized.
        String locale = DeviceInfo.getLanguage(context);
        // A failure part way only prints the trace: fields read so far keep their values, the rest
        // stay null.
        try {
            item.iconUrl = JsonUtils.getString(json, "banner-item_icon_url", null);
            item.title = JsonUtils.getString(json, "banner-item_title", locale, null);
            item.subtitle = JsonUtils.getString(json, "banner-item_subtitle", locale, null);
            item.toast = JsonUtils.getString(json, "banner-item_toast", locale, null);
            item.url = JsonUtils.getString(json, "banner-item_url", null);
            item.category = JsonUtils.getString(json, "banner-item_category", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return item;
    }

    public BannerItem toBannerItem(String category)
    {
        // An entry without a category matches none. "all" matches any category, and case is ignored.
        if (this.category != null && (this.category.equalsIgnoreCase("all") || this.category.equalsIgnoreCase(category))) {
            return new BannerItem(title, subtitle, url, toast, iconUrl);
        } else {
            return null;
        }
    }

    public boolean hasIcon()
    {
        return !TextUtils.isEmpty(iconUrl);
    }

    public BannerItem getItem(String category)
    {
        return toBannerItem(category);
    }

    /**
     * A banner is shown as its image, so it needs an icon URL.
     */
    public boolean isValid()
    {
        return hasIcon();
    }
}
