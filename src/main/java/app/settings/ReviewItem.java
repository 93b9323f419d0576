package app.settings;

import java.io.Serializable;

/**
 * The type is always REVIEW. The rating is stored as given, with no range check.
 */
public class ReviewItem
  extends ContentItem
  implements Serializable
{
  public String title;
  public String author;
  public int rating;
  
  /**
   * Callers pass the reviewer first and the review text second; the text is kept as the title.
   */
  public ReviewItem(String author, String title, int rating)
  {
    super(ContentItem.ItemType.REVIEW);
    this.title = title;
    this.author = author;
    this.rating = rating;
  }
  
  public int getRating()
  {
    return this.rating;
  }
  
  public String getAuthor()
  {
    return this.author;
  }
  
  public String getTitle()
  {
    return this.title;
  }

  public String getText()
  {
    return this.title;
  }
}
