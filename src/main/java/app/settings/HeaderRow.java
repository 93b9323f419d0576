package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * A Leanback ListRow that adds no behaviour of its own.
 */
public class HeaderRow extends ListRow {

    public HeaderRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
