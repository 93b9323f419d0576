package app.settings;

import java.io.Serializable;

/**
 * Item typed ItemType.CATEGORY. Name and index are set in the constructor and have getters, but
 * the fields stay public.
 */
public class CategoryItem extends ContentItem implements Serializable
{
	public String name;
	public int index;

	public CategoryItem(String name, int index)
	{
		super(ContentItem.ItemType.CATEGORY);
		this.name=name;
		this.index=index;
	}

	public String getName()
	{
		return name;
	}

	public int getIndex()
	{
		return index;
	}

	public String getTitle()
	{
		return getName();
	}

	/**
	 * Callers pass the icon resource as the second constructor argument; 0 means no icon.
	 */
	public int getIconResId()
	{
		return index;
	}
}
