/*
 * Holds provider details for a connection and formats them as one line.
 */
package app.settings;

import android.text.TextUtils;

public class ProviderInfo {
    public String name;
    public String isp;
    public String asNumber;
    /**
     * The values as the lookups give them: the public IP and the country.
     */
    public String ip;
    public String country;


    public ProviderInfo(String name, String isp) {
        // Empty or null values become the placeholder "unknow".
        this.name = TextUtils.isEmpty(name) ? "unknow" : name;
        this.isp = TextUtils.isEmpty(isp) ? "unknow" : isp;
        // ip and country keep the raw arguments, so they can be null or empty.
        this.ip = name;
        this.country = isp;
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder(this.name);
        if (!TextUtils.isEmpty(asNumber)) {
            sb.append(", ");
            sb.append("AS");
            sb.append(asNumber);
        }
        if (!TextUtils.isEmpty(this.isp)) {
            sb.append(", ");
            sb.append(this.isp);
        }
        return sb.toString();
    }
}
