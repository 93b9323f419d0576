package app.settings;

import android.support.v17.leanback.widget.DividerRow;

/**
 * Plain leanback DividerRow subclass that adds no fields or behavior.
 */
public class SeparatorRow extends DividerRow {
    public SeparatorRow() {
    }
}
