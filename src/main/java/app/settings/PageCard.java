/*
 * Builds a serializable page card from JSON. Text and image fields are read localised for the
 * device language, and the image URLs then pass through AppConfig.decodeUrl. Nested items are
 * parsed and filtered. Parsing errors are printed rather than thrown, so a partly filled card can
 * come back, and isValid then decides whether it can be shown.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageCard implements Serializable {

    public String title = null;
    public String titleDescription = null;
    public String contentDescription = null;
    public String faviconUrl = null;
    public String iconUrl = null;
    public String bannerUrl = null;
    public String badge = null;

    /**
     * Null when the JSON has no items key or an empty array; otherwise it holds only the items
     * that parsed and reported themselves valid.
     */
    public ArrayList<PageItem> items;

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public static PageCard fromJson(Context context, JSONObject object) {
        PageCard pageCard = new PageCard();

        String language = DeviceInfo.getLanguage(context);

        try {

            pageCard.title = JsonUtils.getLocalized(object, "page-card_title", language, null);
            pageCard.titleDescription = JsonUtils.getLocalized(object, "page-card_title_description", language, null);
            pageCard.contentDescription = JsonUtils.getLocalized(object, "page-card_content_description", language, null);

            pageCard.faviconUrl = JsonUtils.getLocalized(object, "page-card_favicon_url", language, null);
            pageCard.iconUrl = JsonUtils.getLocalized(object, "page-card_icon_url", language, null);
            pageCard.bannerUrl = JsonUtils.getLocalized(object, "page-card_banner_url", language, null);

            pageCard.badge = JsonUtils.getLocalized(object, "page-card_badge", language, null);

            pageCard.faviconUrl = AppConfig.decodeUrl(pageCard.faviconUrl);
            pageCard.iconUrl = AppConfig.decodeUrl(pageCard.iconUrl);
            pageCard.bannerUrl = AppConfig.decodeUrl(pageCard.bannerUrl);

            // A missing key leaves items null. getJSONArray throws when the value is not an array,
            // and the catch below swallows that.
            if (object.has("page-card_items")) {
                JSONArray itemsArray = object.getJSONArray("page-card_items");

                if (itemsArray != null && itemsArray.length() > 0) {
                    pageCard.items = new ArrayList<>();
                    for (int i = 0; i < itemsArray.length(); i++) {
                        PageItem playerItem = PageItem.parse(context, itemsArray.getJSONObject(i));
                        // Null or invalid items are skipped, so items may end up empty but not
                        // null.
                        if (playerItem != null && playerItem.isValid()) {
                            pageCard.items.add(playerItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageCard;
    }

    /**
     * Alias of fromJson.
     */
    public static PageCard parse(Context context, JSONObject object) {
        return fromJson(context, object);
    }

    /**
     * A card is shown under its title, so it needs one.
     */
    public boolean isValid() {
        return hasTitle();
    }
}
