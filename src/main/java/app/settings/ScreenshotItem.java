/*
 * Content item of type SCREENSHOOT that keeps a path string and returns it from getPath.
 */
package app.settings;

import java.io.Serializable;

public class ScreenshotItem extends ContentItem implements Serializable {

    public String path;

    public ScreenshotItem(String label, String appName, String path) {

        super(ItemType.SCREENSHOOT);

        this.path = path;
    }

    public String getPath() {

        return path;
    }
}
