/*
 * Represents one channel source entry: a url with a channel name, source id, enable flag, order
 * number and template. An entry is built from a database row through the Cursor constructor, as a
 * copy of another entry, or from a bare url with defaults. getPath and getLogoUrl both return the
 * url, and getPriority, getNumber and getKind all return idOrder.
 */
package app.settings;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

public class ChannelEntry implements Serializable {
    public String getUrl()
    {
        return url;
    }
    public String url;
    public int getIdOrder()
    {
        return idOrder;
    }
    public int idOrder;
    public boolean isEnable()
    {
        return enable;
    }
    public boolean enable;
    public String getChName()
    {
        return chName;
    }
    public String chName;
    public long idSource;
    public String template;


    public ChannelEntry(ChannelEntry entry)
    {
        this.url = entry.url;
        this.chName = entry.chName;
        this.idSource = entry.idSource;
        this.enable = entry.enable;
        this.idOrder = entry.idOrder;
        this.template = entry.template;
    }



    public void setUrl(String url) {
        this.url = url;
    }

    public ChannelEntry(Cursor cursor)
    {
        // The query must select url, template, ch_name, id_source, enable and id_order, because
        // getColumnIndex gives -1 for any column the cursor lacks.
        this.url = cursor.getString(cursor.getColumnIndex("url"));
        this.template = cursor.getString(cursor.getColumnIndex("template"));
        this.chName = cursor.getString(cursor.getColumnIndex("ch_name"));
        this.idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
        // The stored integer maps to true only when it equals 1; any other value, such as 0 or 2,
        // gives false.
        this.enable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
        this.idOrder = cursor.getInt(cursor.getColumnIndex("id_order"));
    }

    /**
     * The parameter becomes the url. The entry is enabled, with order 1 and an empty name and
     * template, so isValid() holds whenever the url is non-empty.
     */
    public ChannelEntry(String noName) {
        this.url = noName;
        this.template ="";
        this.chName = "";
        this.idSource = 0;
        this.enable = true;
        this.idOrder = 1;
    }

    /**
     * An entry counts when it is enabled and has a url.
     */
    public boolean isValid() {
        return enable && !TextUtils.isEmpty(url);
    }

    public String getPath() {
        return url;
    }

    public String getLogoUrl() {
        return url;
    }

    /**
     * Entries are grouped by channel name.
     */
    public String getKey() {
        return chName;
    }

    /**
     * The order within a channel's entries; lower comes first.
     */
    public int getPriority() {
        return idOrder;
    }

    /**
     * The entry's order number, drawn on the logo; a lone url entry has 1.
     */
    public int getNumber() {
        return idOrder;
    }

    public int getKind() {
        return idOrder;
    }
}
