/*
 * Builds a map from three-letter ISO language codes to the two-letter locale language codes of
 * every locale the runtime offers, then answers lookups from it. getLanguage returns an empty
 * string for a null, empty or unknown code, and normalize turns that empty result back into its
 * own input.
 */
package app.settings;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class LanguageMap {
    public HashMap<String, String> isoToLanguage;

    public LanguageMap(){
        load();
    }

    /**
     * Rebuilds the map from scratch. When several locales share a three-letter code, they carry
     * the same language, so the later put only rewrites an equal value.
     */
    public final void load(){
        isoToLanguage = new HashMap<>();
        Locale[] loc = Locale.getAvailableLocales();
        for (Locale locale : loc) {
            String language = locale.getLanguage();

            String iso3Language = "";
            try {
                // getISO3Language throws when a locale has no three-letter code; such a locale
                // keeps "" and is skipped by the check below.
                iso3Language = locale.getISO3Language();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(iso3Language)) {
                isoToLanguage.put(iso3Language, language);
            }
        }
    }

    public String getLanguage(String iso3Language){
        if (!TextUtils.isEmpty(iso3Language)) {
            String language = isoToLanguage.get(iso3Language);
            if (!TextUtils.isEmpty(language)) {
                return language;
            }
        }
        return "";
    }

    /**
     * Three-letter codes become the locale language code, e.g. "deu" to "de"; any other value is
     * kept as given.
     */
    public String normalize(String language){
        String mapped = getLanguage(language);
        return TextUtils.isEmpty(mapped) ? language : mapped;
    }


}
