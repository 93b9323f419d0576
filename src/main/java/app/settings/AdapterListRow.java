package app.settings;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * A ListRow built from an adapter alone. It adds nothing else.
 */
public class AdapterListRow extends ListRow {
    public AdapterListRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
