package app.settings;

/**
 * Header row of a media list: a title with optional texts beside the left and right arrows.
 */
public class DescriptionItem {
    public String title;
    public String leftText;
    public String rightText;

    public DescriptionItem(String title, String leftText, String rightText) {
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
    }
}
