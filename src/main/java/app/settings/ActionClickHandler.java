/*
 * Binds one list item to the click callback. All twelve values are captured in final fields when
 * the handler is built and are passed, together with the clicked GuidedAction, to
 * selector.onItemAction on each click, so every click on the same handler replays the same values;
 * the Object and Drawable go through as the same references.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;

import team.anterra.player.ActivityMain;

public final class ActionClickHandler implements FragmentListener {
    private final ContentPresenterSelector selector;
    private final ActivityMain activity;
    private final long itemId;
    private final boolean highlighted;
    private final Object source;
    private final Drawable drawable;
    private final boolean enabled;
    private final long index;
    private final boolean flag;
    private final boolean activated;
    private final String title;
    private final String description;

    public ActionClickHandler(ContentPresenterSelector selector, ActivityMain activity, long itemId,
                              boolean highlighted, Object source, Drawable drawable, boolean enabled,
                              long index, boolean flag, boolean activated, String title, String description) {
        this.selector = selector;
        this.activity = activity;
        this.itemId = itemId;
        this.highlighted = highlighted;
        this.source = source;
        this.drawable = drawable;
        this.enabled = enabled;
        this.index = index;
        this.flag = flag;
        this.activated = activated;
        this.title = title;
        this.description = description;
    }

    @Override
    public final void onActionClicked(GuidedAction action) {
        selector.onItemAction(activity, itemId, highlighted, source, drawable, enabled, index, flag, activated, title, description, action);
    }
}
