/*
 * Wraps a Leanback Action as a ContentItem in the settings list. Every constructor sets the item
 * type, which is SETTING unless one is passed, and copies the action's id into the item. The
 * longer constructors also set selectability and the index.
 */
package app.settings;

import androidx.leanback.widget.Action;

public class ActionCardItem extends ContentItem {

  public Action action;

  public ActionCardItem(Action action) {
    this(action, ContentItem.ItemType.SETTING);
  }

  public ActionCardItem(Action action, boolean selectable) {
    this(action, ContentItem.ItemType.SETTING);

    this.action = action;
    setSelectable(selectable);
  }

  public ActionCardItem(Action action, boolean selectable, int index) {
    this(action, ContentItem.ItemType.SETTING);

    this.action = action;
    setSelectable(selectable);
    setIndex(index);
  }

  public ActionCardItem(Action action, ContentItem.ItemType type, boolean selectable, int index) {
    setItemType(type);

    this.action = action;
    // getId is called on the action here, so the action must not be null.
    setActionId(action.getId());
    setSelectable(selectable);
    setIndex(index);
  }

  public ActionCardItem(Action action, ContentItem.ItemType type) {
    setItemType(type);

    this.action = action;
    setActionId(action.getId());
  }

  public ActionCardItem(Action action, boolean selectable, int index, ContentItem.ItemType type) {
    this(action, type);

    this.action = action;
    setSelectable(selectable);
    setIndex(index);
  }

  public Action getAction() {
    return action;
  }
}
