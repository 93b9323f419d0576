package app.settings;

/**
 * One episode line of the details screen rows, shown by ItemPresenter: number, name with an
 * optional label, duration, and whether it is highlighted or new.
 */
public class MediaItem {

    public String title;
    public String description;
    public String label;
    public String time;
    public int number = 0;
    public boolean highlighted = false;
    public boolean isNew = false;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return label;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return time;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }
}
