/*
 * Holds a list row's title, returned by both getTitle and getName; the constructor keeps only the
 * title.
 */
package app.settings;

import java.util.List;

public class ListItem {

    public enum ItemType {
        TYPE_DEFAULT,
        TYPE_SECTION_HEADER,
        TYPE_DIVIDER;
    }

    public String title;


    public ListItem(ItemType type, String title, boolean needSeparator, List<ContentItem> appsInfo) {

        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return getTitle();
    }
}
