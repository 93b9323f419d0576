package app.settings;

import android.util.Pair;
import androidx.leanback.widget.HeaderItem;

/**
 * Header item carrying a position, count, icon, tag, subtitle and color.
 */
public class SettingHeaderItem extends HeaderItem {

    /**
     * count, position, iconRes and color default to 0, enabled to false, and tag and subtitle to
     * null, unless a constructor sets them.
     */
    public int count = 0;
    public Object tag;
    public int position = 0;
    public int iconRes = 0;
    public String subtitle;
    public boolean enabled;
    public int color = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getColor() {
        return color;
    }

    /**
     * This never returns null. A missing subtitle reads as an empty string.
     */
    public String getSubtitle() {
        return subtitle==null ? "" : subtitle;

    }

    public Object getTag() {
        return tag;
    }

    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param objectTag  The tag for the header item.
     * @param name       The name of the header item.
     * @param position   The position of the header item.
     * @param count      The count of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, Object objectTag, String name, int position, int count, int colorIndex) {
        // colorIndex is stored as given in color, and getColor returns it unchanged.
        super(id, name);
        iconResId = position;
        nextIconResId = count;
        tag = objectTag;
        this.position = position;
        this.count = count;
        this.color = colorIndex;
    }

    /**
     * This is the same as the constructor above, plus a subtitle.
     */
    public SettingHeaderItem(long id, Object objectTag, String name, String subtitle, int position, int count, int colorIndex) {
        super(id, name);
        iconResId = position;
        nextIconResId = count;
        tag = objectTag;
        this.position = position;
        this.count = count;
        this.subtitle = subtitle;
        this.color = colorIndex;
    }

    /**
     * Constructor.
     *
     * @param id       The id for the header item.
     * @param name     The name of the header item.
     * @param position The position of the header item.
     */
    public SettingHeaderItem(long id, String name, int position) {
        // This leaves tag, count, color and enabled at their defaults.
        super(id, name);
        iconResId = position;
        this.position = position;
    }


    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param objectTag  The tag for the header item.
     * @param name       The name of the header item.
     * @param position   The position of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, Object objectTag, String name, int position, int colorIndex) {
        super(id, name);
        iconResId = position;
        tag = objectTag;
        this.position = position;
        this.color = colorIndex;
    }


    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param name       The name of the header item.
     * @param position   The position of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, String name, int position, int colorIndex) {
        super(id, name);
        iconResId = position;
        this.position = position;
        this.color = colorIndex;
    }

    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param name       The name of the header item.
     * @param position   The position of the header item.
     * @param enabled    The enabled flag of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, String name, int position, boolean enabled, int colorIndex) {
        // This is the only constructor that sets enabled. All the others leave it false.
        super(id, name);
        iconResId = position;
        showDelimiter = enabled;
        this.position = position;
        this.enabled = enabled;
        this.color = colorIndex;
    }

    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param tag        The tag for the header item.
     * @param name       The name of the header item.
     * @param subtitle   The subtitle of the header item.
     * @param iconRes    The resource id of the icon.
     * @param position   The position of the header item.
     * @param count      The count of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, Object tag, String name, String subtitle, int iconRes, int position, int count, int colorIndex) {
        // This sets every field except enabled.
        super(id, name);
        iconResId = iconRes;
        nextIconResId = position;
        prevIconResId = count;
        this.position = position;
        this.count = count;
        this.iconRes = iconRes;
        this.tag = tag;
        this.subtitle = subtitle;
        this.color = colorIndex;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Constructor.
     *
     * @param id         The id for the header item.
     * @param tag        The tag for the header item.
     * @param name       The name of the header item.
     * @param iconRes    The resource id of the icon.
     * @param position   The position of the header item.
     * @param count      The count of the header item.
     * @param colorIndex The color of the header item.
     */
    public SettingHeaderItem(long id, Object tag, String name, int iconRes, int position, int count, int colorIndex) {
        super(id, name);
        iconResId = iconRes;
        nextIconResId = position;
        prevIconResId = count;
        this.position = position;
        this.count = count;
        this.iconRes = iconRes;
        this.tag = tag;
        this.color = colorIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Icon slots of the menu row: the row's own icon, the one after the title (the more/less
     * toggle) and the one before it. The constructors take them in different argument places.
     */
    public int iconResId = 0;
    public int nextIconResId = 0;
    public int prevIconResId = 0;
    /**
     * Set by the constructor that takes the enabled flag (the main row), which is drawn with a
     * delimiter.
     */
    public boolean showDelimiter;
    /**
     * 1 shows the more indicator on the row.
     */
    public int moreState = 0;

    public int getIconResId() {
        return iconResId;
    }

    public int getNextIconResId() {
        return nextIconResId;
    }

    public int getActionIcon() {
        return nextIconResId;
    }

    public int getRightIcon() {
        return nextIconResId;
    }

    public void setActionIcon(int iconResId) {
        nextIconResId = iconResId;
    }

    public void setRightIcon(int iconResId) {
        nextIconResId = iconResId;
    }

    public int getPrevIconResId() {
        return prevIconResId;
    }

    public int getLeftIcon() {
        return prevIconResId;
    }

    public int getMoreState() {
        return moreState;
    }

    /**
     * The tag under the names the callers use; the menu rows keep a Pair of type code and source
     * in it.
     */
    public Object getExtra() {
        return tag;
    }

    public Object getData() {
        return tag;
    }

    public Object getPayload() {
        return tag;
    }

    public Object getTitlePair() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public Pair<Integer, Object> getIdAndTitle() {
        return (Pair<Integer, Object>) tag;
    }
}
