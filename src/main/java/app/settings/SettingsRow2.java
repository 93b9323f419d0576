/*
 * Plain ListRow subclass with no added behaviour; both constructors pass the optional header and
 * the adapter straight to ListRow.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class SettingsRow2 extends ListRow {

    public SettingsRow2(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
    public SettingsRow2(ObjectAdapter adapter) {
        super(adapter);
    }
}
