/*
 * Extends a leanback HeaderItem with an icon resource id and an optional subtitle. The constructor
 * without a subtitle leaves it null, and neither constructor sets iconUrl.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;

public class HeaderItem2 extends HeaderItem {

    public Integer iconResId;
    public String subtitle;
    public String iconUrl;

    public HeaderItem2(long id, String name, int iconResId) {
        super(id, name);
        this.iconResId = iconResId;
        this.subtitle = null;
    }

    public HeaderItem2(long id, String name, String subtitle, int iconResId) {
        super(id, name);
        this.iconResId = iconResId;
        this.subtitle = subtitle;
    }

}
