/*
 * Leanback ListRow built from a header and an item adapter, adding nothing to the base row.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class HeaderListRow extends ListRow {

    public HeaderListRow(HeaderItem headerItem, ObjectAdapter items) {

        super(headerItem, items);
    }
}
