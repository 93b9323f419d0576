/*
 * Serializable LABEL-type item holding the texts, icon and count of one content card. Three
 * constructors fill different subsets: an icon resource, an icon URL with a count, or a ready
 * Drawable. Every constructor sets the id both as the item id and in the id field that getId
 * returns.
 */
package app.settings;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ContentCard extends ContentItem implements Serializable
{
	public String title;
	public String subtitle;
	public String summary;
	public String description;
	public int count;
	public String extra;
	public Drawable icon;

    /**
     * iconRes is kept in count. description starts as "", while
     * summary, extra and icon stay null.
     */
    public ContentCard(String title, String subtitle, int id, int iconRes, boolean boolean_value, int paintFlags) {
        super(ItemType.LABEL);
        setItemId((long) id);
        this.title = title;
        this.subtitle = subtitle;
        this.description = "";
        this.id = id;
        this.count = iconRes;
        setPaintFlags(paintFlags);
    }

	/**
	 * The icon URL is stored in extra, so getIconUrl and getExtra both return it. icon stays null,
	 * and count holds the given count, which getIconRes also returns.
	 */
	public ContentCard(String title, String subtitle, String summary, String description, int id, String iconUrl, int count, boolean enabled) {
		super(ItemType.LABEL);

		this.title = title;
		this.subtitle = subtitle;
        setItemId((long) id);
		this.summary = summary;
		this.description = description;
		this.count = count;

		this.extra = iconUrl;
		this.id = id;
	}

    /**
     * count stays 0 and extra null, so getIconRes returns 0 and getIconUrl null; only getIcon and
     * getIconDrawable give the icon.
     */
    public ContentCard(String title, String subtitle, String summary, String description, int id, Drawable icon) {
        super(ItemType.LABEL);

        this.title = title;
        this.subtitle = subtitle;
        setItemId((long) id);
        this.summary = summary;
        this.description = description;
        this.icon = icon;

        this.id = id;
    }

	public String getSummary() {
		return summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getExtra() {
		return extra;
	}

	public String getDescription() {
		return description;
	}

	public int getCount() {
		return count;
	}

	public int id;

	public long getId() {
		return id;
	}

	/** The line under the title (the summary). */
	public String getTitleDescription() {
		return summary;
	}

	/** The icon image URL, kept in extra. */
	public String getIconUrl() {
		return extra;
	}

	/** The icon drawable resource, kept in count by the constructors. */
	public int getIconRes() {
		return count;
	}

	public Drawable getIconDrawable() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
