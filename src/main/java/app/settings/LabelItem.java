/*
 * Turns one JSON row into a label item and then into a settings ContentCard. fromJson reads
 * localized strings for the device language, and buildCard switches on the id to pick a fixed
 * action number, fallback string resources and a drawable, using the JSON title and subtitle only
 * when they are non-empty. Each action number is passed both to the card and to
 * SettingsStore.getActionIntent, so the two stay paired per case.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LabelItem {

    /**
     * All fields start null; fromJson fills them, and some may stay null if reading the row
     * throws.
     */
    public String id = null;
    public String iconUrl = null;
    public String title = null;
    public String subtitle = null;
    public String titleDescription = null;
    public String description = null;

    /**
     * Never returns null: an exception is printed and the item built so far is returned, e.g. a
     * failure on the title key keeps id and iconUrl but leaves title, subtitle, description and
     * titleDescription null.
     */
    public static LabelItem fromJson(Context context, JSONObject row) {

        LabelItem item = new LabelItem();

        // The device language goes to each localized lookup, so the same row can give different
        // strings per locale.
        String locale = DeviceInfo.getLanguage(context);

        try {

            item.id = JsonUtils.getString(row, "label-item_id", locale, null);

            // The icon URL is read without the locale argument, unlike every other key here.
            item.iconUrl = JsonUtils.getString(row, "label-item_icon_url", null);
            item.title = JsonUtils.getString(row, "label-item_title", locale, null);
            item.subtitle = JsonUtils.getString(row, "label-item_subtitle", locale, null);
            item.description = JsonUtils.getString(row, "label-item_description", locale, null);
            item.titleDescription = JsonUtils.getString(row, "label-item_title_description", locale, null);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return item;
    }

    public ContentCard buildCard(Context context) {

        // A null or empty id yields no card.
        if (hasId()) {

            ContentCard contentCard = null;

            // The string switch is case-sensitive, and an id not listed leaves contentCard null,
            // so "settings_control" or any unknown id also returns null.
            switch (id) {

                case "SETTINGS_CONTROL":

                    // Empty title or subtitle fall back to string resources and empty descriptions
                    // become "", so only iconUrl can reach the card as null; the action number 406
                    // is used both for the card and for its intent.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_navigation_setting) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_navigation_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            406,
                            iconUrl,
                            R.drawable.ic_card_setting_navigation,
                            SettingsStore.getActionIntent(context, 406L));

                    break;

                case "SETTINGS_CONTROL_REMOTE":

                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_navigation_remote_title) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_navigation_remote_title_description) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            411,
                            iconUrl,
                            R.drawable.ic_settings_remote,
                            SettingsStore.getActionIntent(context, 411L));

                    break;

                case "SETTINGS_PLAYBACK":

                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_player_setting) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_player_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            408,
                            iconUrl,
                            R.drawable.ic_card_setting_player,
                            SettingsStore.getActionIntent(context, 408L));

                    break;

                case "DATA_DELETE":

                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_data_delete_title) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_data_delete_title_description) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            407,
                            iconUrl,
                            R.drawable.ic_guideaction_clear_cache,
                            SettingsStore.getActionIntent(context, 407L));

                    break;

                case "SYSTEM_ACCOUNT":

                    // This case uses the same account string as fallback for both title and
                    // subtitle.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_account_title) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_account_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            409,
                            iconUrl,
                            R.drawable.ic_card_setting_account_l,
                            SettingsStore.getActionIntent(context, 409L));

                    break;

                case "SYSTEM_CONTACT":

                    // Like the account case, the contact string is the fallback for both title and
                    // subtitle.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.contact) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.contact) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            410,
                            iconUrl,
                            R.drawable.orb_contact_def_l,
                            SettingsStore.getActionIntent(context, 410L));

                    break;

                case "ADD_CATCHUP":

                    // The subtitle fallback joins two resources with " • ", giving the sources
                    // title, a bullet, then the archive title.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_sources_archive_add) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_archive_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            405,
                            iconUrl,
                            R.drawable.ic_guideaction_source_catchup_manual,
                            SettingsStore.getActionIntent(context, 405L));

                    break;

                case "ADD_EPG":

                    // The title fallback appends the literal " EPG" to the resource string.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.setting_sources_epg_add_title) + " EPG" : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_epg_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            404,
                            iconUrl,
                            R.drawable.ic_guideaction_source_epg_manual,
                            SettingsStore.getActionIntent(context, 404L));

                    break;

                case "ADD_CHANNELS":

                    // With this case, each action number from 403 to 411 appears in exactly one
                    // case.
                    contentCard = new ContentCard(TextUtils.isEmpty(title) ? context.getString(R.string.main_labels_chanels) : title,
                            TextUtils.isEmpty(subtitle) ? context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_playlist_title) : subtitle,
                            TextUtils.isEmpty(titleDescription) ? "" : titleDescription,
                            TextUtils.isEmpty(description) ? "" : description,
                            403,
                            iconUrl,
                            R.drawable.ic_guideaction_source_channels_manual,
                            SettingsStore.getActionIntent(context, 403L));
                    break;
            }

            return contentCard;
        }

        return null;
    }

    public boolean hasId() {

        return !TextUtils.isEmpty(id);
    }

    /**
     * parse is an alias of fromJson, as getCard and toCard are of buildCard.
     */
    public static LabelItem parse(Context context, JSONObject row) {
        return fromJson(context, row);
    }

    /**
     * An item counts once it has an id.
     */
    public boolean isValid() {
        return hasId();
    }

    public ContentCard getCard(Context context) {
        return buildCard(context);
    }

    public ContentCard toCard(Context context) {
        return buildCard(context);
    }
}
