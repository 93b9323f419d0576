/*
 * Applies the language stored in SettingsStore to the app's resources. Below API 26,
 * applyAppLocale rewrites the application's resource configuration in place. From API 26,
 * wrapContext returns a new context that carries the locale, and callers must use the returned
 * context. Each of the two checks the API level, so only one has an effect on a given device.
 */
package app.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static void applyAppLocale(Context context) {
        String langStr = SettingsStore.getLanguage(context);
        // An empty or unset language leaves the system locale in force.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && !TextUtils.isEmpty(langStr)) {
            try {
                Locale locale = parseLocale(langStr);
                // Locale.setDefault changes the default for the whole process, so locale-sensitive
                // formatting follows it too.
                Locale.setDefault(locale);
                android.content.res.Configuration config = context.getResources().getConfiguration();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                context.getApplicationContext().getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            } catch (Exception ex) {
                AndroidUtils.logException("APP LOCALE", ex);
            }
        }
    }

    /**
     * Unlike applyAppLocale there is no try here, so a string such as "en_" throws to the caller.
     * The configuration taken from getResources is changed in place before the new context is
     * created from it.
     */
    public static Context wrapContext(Context context) {
        String langStr = SettingsStore.getLanguage(context);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !TextUtils.isEmpty(langStr)) {
            android.content.res.Configuration config = context.getResources().getConfiguration();
            Locale.setDefault(parseLocale(langStr));
            config.setLocale(parseLocale(langStr));
            return context.createConfigurationContext(config);
        }
        return context;
    }

    /**
     * "pt_BR" gives language "pt" and country "BR", and "en" gives language only. Any part after
     * the second underscore is ignored, so "de_AT_x" gives "de" and "AT".
     */
    public static Locale parseLocale(String locale) {
        if(locale.contains("_")) {
            String[] lc = locale.split("_");
            return new Locale(lc[0], lc[1]);
        } else {
            return new Locale(locale);
        }
    }

    /**
     * From API 17 a copy of the configuration is used, so the context's own resources are left
     * untouched. The older branch swaps the shared locale, reads the string and then restores the
     * saved locale. A missing resId throws Resources.NotFoundException in either branch.
     */
    public static String getTextInLocale(Locale locale, int resId, Context context) {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            result = context.createConfigurationContext(configuration).getText(resId).toString();

        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale savedLocale = configuration.locale;
            configuration.locale = locale;
            resources.updateConfiguration(configuration, null);
            result = resources.getString(resId);
            configuration.locale = savedLocale;
            resources.updateConfiguration(configuration, null);
        }
        return result;
    }

    /**
     * Returns the language code of the first configured locale, such as "en", or "" when the
     * context, its resources or the locale is null.
     */
    public static String getLanguage(Context context) {
        if (context != null && context.getResources() != null) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = context.getResources().getConfiguration().locale;
            }
            if (locale != null) {
                return locale.getLanguage();
            }
        }
        return "";
    }

    public static Context wrap(Context context) {
        return wrapContext(context);
    }
}
