/*
 * Builds a movie award from a JSON config object: title and value are looked up with the device
 * language passed along, and the value is passed through AppConfig.decode. An exception while
 * reading is printed, and the award is returned as far as it was filled, possibly with null
 * fields. isValid accepts it only when both title and value are non-empty.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieAward implements Serializable {
    public String title = null;
    public String value = null;

    public MovieAward() {

    }

    public static MovieAward parse(Context context, JSONObject config) {
        MovieAward movieAward = new MovieAward();

        String opts = DeviceInfo.getLanguage(context);

        try {
            String device = JsonUtils.getString(config, "movie-award_limit_device", opts, null);
            String version = JsonUtils.getString(config, "movie-award_limit_version", opts, null);
            int order = JsonUtils.getInt(config, "movie-award_order", 0);
            movieAward.title = JsonUtils.getString(config, "movie-award_title", opts, null);
            String icon = JsonUtils.getString(config, "movie-award_icon_url", opts, null);
            movieAward.value = JsonUtils.getString(config, "movie-award_value", opts, null);
            movieAward.value = AppConfig.decode(movieAward.value);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return movieAward;
    }

    public boolean isValid() {
        return ! TextUtils.isEmpty(title) && ! TextUtils.isEmpty(value);
    }
}
