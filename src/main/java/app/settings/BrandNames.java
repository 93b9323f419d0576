package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed contacts source: brand and legal names with their logos, notes and the contact list.
 * The source code tells where it came from: "CN" the user's source, "CNO" the cloud source and
 * "CNB" the contacts bundled with the build.
 */
public class BrandNames {

    public String source;
    public String location;
    public long period = 0;

    public String title;
    public String description;
    public String logoUrl;
    public String brandNameLogo;
    public String legalName;
    public String legalDescription;
    public String legalNameLogo;
    public String legalNotice;
    public String note;
    public String footerText;
    public int badgeValue = 0;

    public ArrayList<ContactItem> contacts;

    /**
     * Returns null when anything throws, for example when block_technical or block_main is
     * missing. Contacts that fail isValid are skipped.
     */
    public static BrandNames parse(Context context, String data, String source) {
        BrandNames result = new BrandNames();
        try {
            String language = DeviceInfo.getLanguage(context);
            JSONObject json = new JSONObject(data);
            result.source = source;

            JSONObject blockTechnical = json.getJSONObject("block_technical");
            result.location = JsonUtils.getLocalized(blockTechnical, "contact-source_location", language, null);
            result.period = JsonUtils.getLong(blockTechnical, "contact-source_period_update", 0L);
            result.badgeValue = JsonUtils.getInt(blockTechnical, "contact-source_badge", 0);

            JSONObject blockMain = json.getJSONObject("block_main");
            result.title = JsonUtils.getLocalized(blockMain, "contact-source_brandname", language, null);
            result.description = JsonUtils.getLocalized(blockMain, "contact-source_brandname_description", language, null);
            result.brandNameLogo = AppConfig.decodeUrl(JsonUtils.getString(blockMain, "contact-source_brandname_logo", null));
            result.logoUrl = result.brandNameLogo;
            result.legalName = JsonUtils.getLocalized(blockMain, "contact-source_legalname", language, null);
            result.legalDescription = JsonUtils.getLocalized(blockMain, "contact-source_legalname_description", language, null);
            result.legalNameLogo = AppConfig.decodeUrl(JsonUtils.getString(blockMain, "contact-source_legalname_logo", null));
            result.legalNotice = JsonUtils.getLocalized(blockMain, "contact-source_legal_notice", language, null);
            result.note = result.legalNotice;
            result.footerText = JsonUtils.getLocalized(blockMain, "contact-source_footer", language, null);

            result.contacts = new ArrayList<>();
            if (blockMain.has("contact-source_items")) {
                JSONArray items = blockMain.getJSONArray("contact-source_items");
                for (int i = 0; i < items.length(); i++) {
                    ContactItem item = ContactItem.parse(context, items.getJSONObject(i));
                    if (item != null && item.isValid())
                        result.contacts.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * contacts.json on storage first (the user's or the cloud source), then the contacts bundled
     * with the build.
     */
    public static BrandNames load(Context context) {
        BrandNames result = null;
        String data = FileStore.loadSource("contacts.json");
        if (!TextUtils.isEmpty(data)) {
            boolean manual = SettingsStore.isContactsManualEnable(context)
                    && !SettingsStore.getContactsManualUrl(context).isEmpty();
            result = parse(context, data, manual ? "CN" : "CNO");
        }
        if (result == null)
            result = loadBuild(context);
        return result;
    }

    /**
     * The contacts bundled with the build; null when the build has none.
     */
    public static BrandNames loadBuild(Context context) {
        BrandNames result = null;
        if (AppConfig.isContactsBuildEnabled() && !TextUtils.isEmpty(AppConfig.getContactsSource()))
            result = parse(context, AppConfig.getContactsSource(), "CNB");
        return result;
    }

    public static void init(Context context) {
        ContactLiveData.getInstance().postValue(load(context));
    }

    public static void applyBrand(Context context) {
        ContactLiveData.getInstance().postValue(loadBuild(context));
    }

    public boolean hasLegalName() {
        return !TextUtils.isEmpty(legalName);
    }

    public boolean hasLegal() {
        return hasLegalName();
    }
}
