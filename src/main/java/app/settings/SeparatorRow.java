/*
 * A leanback DividerRow under its own type, adding no behaviour.
 */
package app.settings;

import androidx.leanback.widget.DividerRow;

public class SeparatorRow extends DividerRow {
    public SeparatorRow() {
    }
}
