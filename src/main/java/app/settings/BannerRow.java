package app.settings;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

/**
 * Adds nothing to ListRow. Having its own type lets code tell banner rows apart by class.
 */
public class BannerRow extends ListRow {
    public BannerRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
