/*
 * Parses a page source JSON string into a PageSource. parse requires the objects block_technical
 * and block_main, and reads fields from them through JsonUtils in the current language. The three
 * image URLs are passed through AppConfig.decodeUrl, and the cards are collected from
 * page-source_cards. Any exception while parsing shows an error toast built from errorTitle and
 * errorMfo and makes parse return null. isValid depends on whether the card list was created, not
 * on how many cards it holds.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/** Класс для представления исходника страницы */

public class PageSource {

    public int version;
    public String title;
    public String subtitle;
    /**
     * parse always sets this field, and 0 is also the fallback it passes to JsonUtils.getLong.
     */
    public long periodUpdate = 0;

    /**
     * null when block_main lacks page-source_cards; an empty list when the key exists but no card
     * parses as valid.
     */
    public ArrayList<PageCard> cards;

    public String faviconUrl;
    public String iconUrl;
    public String bannerUrl;

    /**
     * parse does not set this field.
     */
    public PlaylistSource playlistSource;

    public static PageSource parse(Context context, String contentString, String errorTitle, String errorMfo) {

        PageSource pageSource = new PageSource();
        try {
            String language = LocaleUtils.getLanguage(context);

            JSONObject jContent = new JSONObject(contentString);

            // getJSONObject throws when either block is missing, which leads to the catch below
            // and a null result.
            JSONObject jBlockTechnical = jContent.getJSONObject("block_technical");
            JSONObject jBlockMain = jContent.getJSONObject("block_main");

            // version

            String pageSourceVersion = JsonUtils.getString(jBlockTechnical, PageSourceKeysV2.PAGE_SOURCE_VERSION, language, null);

            // date

            String pageSourceDate = JsonUtils.getString(jBlockTechnical, PageSourceKeysV2.PAGE_SOURCE_DATE, language, null);

            // period update
            long pageSourcePeriod = JsonUtils.getLong(jBlockTechnical, PageSourceKeysV2.PAGE_SOURCE_PERIOD_UPDATE, 0);
            pageSource.periodUpdate = pageSourcePeriod;

            // title
            pageSource.title = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_TITLE, language, null);

            // titleDescription
            String titleDescription = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_TITLE_DESCRIPTION, language, null);
            pageSource.subtitle = titleDescription;

            // contenDescription
            String contenDescription = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_CONTENT_DESCRIPTION, language, null);

            // favicon url
            pageSource.faviconUrl = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_FAVICON_URL, language, null);

            // icon url
            pageSource.iconUrl = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_ICON_URL, language, null);

            // banner url
            pageSource.bannerUrl = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_BANNER_URL, language, null);

            // badge
            String badge = JsonUtils.getString(jBlockMain, PageSourceKeysV2.PAGE_SOURCE_BADGE, language, null);

            pageSource.faviconUrl = AppConfig.decodeUrl(pageSource.faviconUrl);
            pageSource.iconUrl = AppConfig.decodeUrl(pageSource.iconUrl);
            pageSource.bannerUrl = AppConfig.decodeUrl(pageSource.bannerUrl);

            // page cards

            if (jBlockMain.has("page-source_cards")) {

                // The list is created as soon as the key exists, so an empty or all-invalid array
                // still makes hasCards and isValid return true.
                pageSource.cards = new ArrayList<>();

                JSONArray cards = jBlockMain.getJSONArray("page-source_cards");

                if (cards != null && cards.length() > 0) {
                    for (int j = 0; j < cards.length(); j++) {

                        PageCard card = PageCard.parse(context, cards.getJSONObject(j));
                        // Cards that parse to null or fail isValid are dropped, and the rest keep
                        // their order from the array.
                        if (card != null && card.isValid()) {
                            pageSource.cards.add(card);
                        }
                    }
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            // The toast text is built from the generic processing-error string together with the
            // caller's errorTitle and errorMfo.
            ToastUtils.showToast(
                    context,
                    ToastUtils.buildMessage(context.getString(R.string.toast_deal_error_processing), errorTitle, errorMfo)
            );

            // A failure part-way through discards any fields already read, so callers get either a
            // whole object or null.
            pageSource = null;
        }

        return pageSource;
    }

    public boolean hasCards() {
        return cards != null;
    }

    /**
     * A parsed page source counts as valid when it carries a card list; see hasCards.
     */
    public boolean isValid() {
        return hasCards();
    }

    // Вспомогательные классы

    private static class PageSourceKeysV2 {

        /**
         * These keys are looked up with JsonUtils in the current language; they identify fields in
         * block_technical and block_main.
         */
        public static final String PAGE_SOURCE_VERSION = "page-source_version";
        public static final String PAGE_SOURCE_DATE = "page-source_date";
        public static final String PAGE_SOURCE_PERIOD_UPDATE = "page-source_period_update";
        public static final String PAGE_SOURCE_TITLE = "page-source_title";
        public static final String PAGE_SOURCE_TITLE_DESCRIPTION = "page-source_title_description";
        public static final String PAGE_SOURCE_CONTENT_DESCRIPTION = "page-source_content_description";
        public static final String PAGE_SOURCE_FAVICON_URL = "page-source_favicon_url";
        public static final String PAGE_SOURCE_ICON_URL = "page-source_icon_url";
        public static final String PAGE_SOURCE_BANNER_URL = "page-source_banner_url";
        public static final String PAGE_SOURCE_BADGE = "page-source_badge";
    }
}
