package app.settings;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Small helpers shared by the players.
 */
public class PlayerUtils {

    /**
     * The named file inside dir; an empty dir gives the name alone.
     */
    public static File createFilePath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return new File(name);
        }
        return new File(dir, name);
    }

    /**
     * A playable url names its scheme (http, udp, rtp, file...) and something after it.
     */
    public static boolean isValidUrl(String url) {
        Uri uri = Uri.parse(url);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getSchemeSpecificPart());
    }
}
