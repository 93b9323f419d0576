/*
 * Leanback list row made from an object adapter alone, with no header item.
 */
package app.settings;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class AdapterListRow extends ListRow {
    public AdapterListRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
