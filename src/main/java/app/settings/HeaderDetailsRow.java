package app.settings;

import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.HeaderItem;

/**
 * Details overview row that also carries a header item.
 */
public class HeaderDetailsRow extends DetailsOverviewRow {
    public HeaderDetailsRow(HeaderItem headerItem, Object item) {
        super(item);
        setHeaderItem(headerItem);
    }
}
