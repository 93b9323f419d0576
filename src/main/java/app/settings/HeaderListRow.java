package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * A ListRow with no added behavior; the header and items go straight to ListRow.
 */
public class HeaderListRow extends ListRow {

    public HeaderListRow(HeaderItem headerItem, ObjectAdapter items) {

        super(headerItem, items);
    }
}
