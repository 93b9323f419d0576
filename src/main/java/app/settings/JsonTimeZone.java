/*
 * A JSON model holding one timeZone string, read from and written to the tz key.
 */
package app.settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonTimeZone implements JsonModel
{
    public String timeZone;

    @Override
    public boolean equals(Object obj) {

        if (this == obj) { return true; }
        // The exact class check means a subclass instance never equals this class; timeZone is
        // compared null-safely, and hashCode returns 0 for null to match.
        if (obj == null || JsonTimeZone.class != obj.getClass()) { return false; }

        JsonTimeZone that = (JsonTimeZone) obj;

        return this.timeZone != null ? this.timeZone.equals(that.timeZone) : that.timeZone == null;
    }

    @Override
    public int hashCode() {
        return timeZone != null ? timeZone.hashCode() : 0;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void fromJson(JSONObject json) {

        // optString with a null fallback leaves timeZone null when tz is absent.
        setTimeZone(json.optString("tz", null));

    }

    @Override
    public void toJson(JSONStringer json) throws JSONException {
        JsonUtils2.put(json, "tz", getTimeZone());
    }
}
