package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * ListRow subtype whose constructors pass straight through to ListRow.
 */
public class SettingsRow2 extends ListRow {

    public SettingsRow2(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
    public SettingsRow2(ObjectAdapter adapter) {
        super(adapter);
    }
}
