package app.settings;

import java.io.File;

/**
 * Tells whether the device has the Amlogic codec library that the AMCODEC engine drives.
 */
public final class AmCodecSupport {

    public static final String[] LIBRARY_PATHS = {
            "/system/lib/libamcodec.so",
            "/system/lib64/libamcodec.so",
            "/vendor/lib/libamcodec.so",
            "/vendor/lib64/libamcodec.so"
    };

    public static boolean isAvailable() {
        for (String path : LIBRARY_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
