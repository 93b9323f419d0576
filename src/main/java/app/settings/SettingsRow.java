/*
 * Wraps a header and an adapter as a leanback ListRow and passes the extra ListItem given to its
 * constructor on to setListItem.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class SettingsRow extends ListRow {

//region ****************************** Constructors ************************************
    public SettingsRow(HeaderItem headerItem, ObjectAdapter adapter, ListItem listItem) {
        super(headerItem, adapter);
        // Runs after super, so the header and adapter are in place before the list item is handed
        // over.
        setListItem(listItem);
    }
//endregion
//region ****************************** Public ************************************
    public void setListItem(ListItem listItem) {
    }
//endregion
}
