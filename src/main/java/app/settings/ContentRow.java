/*
 * A leanback row carrying a title, subtitle and description as public fields set by the
 * constructor.
 */
package app.settings;

import androidx.leanback.widget.Row;

public class ContentRow extends Row {

    public String title;
    public String subtitle;
    public String description;

    public ContentRow(String title, String subtitle, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }
}
