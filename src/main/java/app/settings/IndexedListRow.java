package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * Leanback ListRow that also carries an index and an order value; both fields are public and
 * mutable.
 */
public class IndexedListRow extends ListRow {
    public int index;
    public int order;

    public IndexedListRow(HeaderItem header, ObjectAdapter adapter, int index, int order) {
        super(header, adapter);
        this.index = index;
        this.order = order;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return order;
    }

    /** The rows the items are laid out in (1 or 2); kept in index. */
    public int getNumRows() {
        return index;
    }

    public int getColumnCount() {
        return index;
    }

    public int getRowType() {
        return index;
    }

    /** The item count from which the items take getNumRows() rows; kept in order. */
    public int getMinItems() {
        return order;
    }
}
