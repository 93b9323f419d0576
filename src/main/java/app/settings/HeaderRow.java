/*
 * A leanback ListRow with a type of its own and no added behavior; the header and adapter go
 * straight to ListRow.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class HeaderRow extends ListRow {

    public HeaderRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
