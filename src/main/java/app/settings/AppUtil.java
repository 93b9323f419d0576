package app.settings;

import android.content.Context;
import android.os.Build;

/**
 * Device facts shown in the build info report.
 */
public class AppUtil {

    /**
     * The maker and model, e.g. "Acme Box 2"; the model alone when it already starts with the
     * maker's name.
     */
    public static String getDeviceName(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null && manufacturer != null && model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
