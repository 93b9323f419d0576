/*
 * A serializable base item for list cards that holds an id, a type, a position, enabled and
 * selectable flags and title paint flags. It passes change signals to two optional listeners.
 * notifyUpdate and notifyRefresh each call their listener only when one is set, and onSelect goes
 * through notifyUpdate. setItemId and setActionId are aliases that write the one id field, which
 * getKey turns into a string.
 */
package app.settings;

import java.io.Serializable;

public class ContentItem implements Serializable
{
    public long id;
    public boolean enabled = true;
    /**
     * The type defaults to MOVIE, so an item made with the no-argument constructor is a MOVIE
     * until setType or setItemType changes it.
     */
    public ItemType type = ItemType.MOVIE;
    public int index = 0;
    /**
     * A null listener makes notifyRefresh do nothing, so the refresh signal is dropped rather than
     * failing.
     */
    public RefreshListener refreshListener;
    public boolean selectable = true;
    /** Paint flags for the card title (e.g. strike-through); 0 keeps the view's own. */
    public int paintFlags = 0;
    /**
     * A null listener makes notifyUpdate, and so onSelect, do nothing.
     */
    public UpdateListener updateListener;
    
    public ContentItem() {}
    
    public ContentItem(ItemType type)
    {
      setType(type);
    }
    
    public ItemType getType()
    {
      return this.type;
    }
    
    public int getIndex()
    {
      return this.index;
    }
    
    public boolean isEnabled()
    {
      return this.enabled;
    }
    
    public void notifyUpdate()
    {
      if (this.updateListener != null) {
        this.updateListener.onUpdate();
      }
    }
    
    public void notifyRefresh()
    {
      if (this.refreshListener != null) {
        this.refreshListener.onRefresh();
      }
    }
    
    public void setType(ItemType type)
    {
      this.type = type;
    }
    
    public void setId(long id)
    {
      this.id = id;
    }
    
    public long getId()
    {
      return this.id;
    }
    
    /**
     * This writes the same id as setId and setActionId, so whichever of them is called last wins.
     */
    public void setItemId(long id)
    {
      setId(id);
    }

    public long getItemId()
    {
      return getId();
    }

    public void setActionId(long id)
    {
      setId(id);
    }

    public void setItemType(ItemType type)
    {
      setType(type);
    }

    public void setSelectable(boolean selectable)
    {
      this.selectable = selectable;
    }

    /**
     * The key of the item's access and code settings: its id.
     */
    public String getKey()
    {
      // The key is the decimal form of the id, so id 42 gives "42" and an id never set gives "0".
      return String.valueOf(getId());
    }

    public int getPaintFlags()
    {
      return this.paintFlags;
    }

    public void setPaintFlags(int paintFlags)
    {
      this.paintFlags = paintFlags;
    }

    /**
     * The item was chosen: its card is told to update.
     */
    public void onSelect()
    {
      notifyUpdate();
    }

    public void setEnabled(boolean enabled)
    {
      this.enabled = enabled;
    }
    
    public void setTitle(String title) {}
    
    public void setIndex(int index)
    {
      this.index = index;
    }
    
    public interface UpdateListener
    {
      void onUpdate();
    }
    
    public enum ItemType
    {
      CHANNEL,
      CHANNEL_SHORT,
      CHANNEL_OLD,
      CHANNEL_MORE,
      CHANNEL_WIDE,
      CHANNEL_WIDE_EXTENDED,
      MOVIE,
      MOVIE_MORE,
      OBJECT,
      SETTING,
      SETTING_EXTENDED,
      PERSON,
      TRAILER,
      REVIEW,
      EPISODE,
      UNIVERSE,
      SCREENSHOOT,
      SEASON,
      DOSSIER,
      SPORTTEAM,
      APP,
      APP_RECOMENDED,
      DEAL,
      FILM,
      GENRE,
      CATEGORY,
      CHANNEL_CATEGORY,
      TYPE,
      URL,
      TAG,
      LABEL;
    }
    
    public interface RefreshListener
    {
      void onRefresh();
    }
}
