/*
 * Details overview row built around one item, with a leanback header item attached so the row
 * carries a header.
 */
package app.settings;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HeaderItem;

public class HeaderDetailsRow extends DetailsOverviewRow {
    public HeaderDetailsRow(HeaderItem headerItem, Object item) {
        super(item);
        setHeaderItem(headerItem);
    }
}
