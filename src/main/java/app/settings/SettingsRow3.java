package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * A ListRow that adds no state or behaviour of its own.
 */
public class SettingsRow3 extends ListRow {
    public SettingsRow3(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
