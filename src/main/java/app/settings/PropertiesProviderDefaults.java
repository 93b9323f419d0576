/*
 * Builds typed getters on top of a PropertiesProvider's string lookup: each reads the raw property
 * once and converts it, with a missing property giving null, an empty list or the supplied
 * default.
 */
package app.settings;

import io.sentry.config.PropertiesProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PropertiesProviderDefaults {

    public static Boolean getBooleanProperty(PropertiesProvider self, String propertyName) {
        final String property = self.getProperty(propertyName);
        // Boolean.valueOf yields true only for "true" in any letter case, so "yes" reads as false.
        return (property != null) ? Boolean.valueOf(property) : null;
    }

    public static Double getDoubleProperty(PropertiesProvider self, String propertyName) {
        final String property = self.getProperty(propertyName);
        return (property != null) ? Double.valueOf(property) : null;
    }

    public static List getList(PropertiesProvider self, String propertyName) {
        final String property = self.getProperty(propertyName);
        // Splits on commas without trimming, so "a, b" gives "a" and " b".
        return (property != null) ? Arrays.asList(property.split(","))
                : Collections.emptyList();
    }

    public static String getProperty(PropertiesProvider self, String propertyName,
                                     String defaultValue) {
        final String property = self.getProperty(propertyName);
        return property != null ? property : defaultValue;
    }

}
