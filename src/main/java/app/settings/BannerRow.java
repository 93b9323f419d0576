/*
 * A leanback ListRow subtype that passes its adapter to ListRow and adds nothing.
 */
package app.settings;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class BannerRow extends ListRow {
    public BannerRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
