/*
 * A plain leanback ListRow that pairs a header with an item adapter and adds no behaviour of its
 * own.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class SettingsRow3 extends ListRow {
    public SettingsRow3(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
