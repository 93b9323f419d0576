package app.settings;

import android.content.Context;

import org.json.JSONObject;

/**
 * An event of the event source as the splash and the network check handle it: an {@link EventItem}
 * under the names they use, plus the startup checks of the splash, which carry only a key.
 */
public class EventMessage extends EventItem {
    /** Names a startup check of the splash (permissions, SD card, touchscreen). */
    public String key;
    /** A blocking event: cancelling it ends the app. */
    public boolean exitOnCancel;

    public static EventMessage parse(Context context, JSONObject json, String prefix) {
        EventItem item = EventItem.fromJson(context, json, prefix);
        if (item == null) {
            return null;
        }
        EventMessage event = new EventMessage();
        event.id = item.id;
        event.type = item.type;
        event.order = item.order;
        event.refresh = item.refresh;
        event.block = item.block;
        event.title = item.title;
        event.description = item.description;
        event.color = item.color;
        event.positiveButton = item.positiveButton;
        event.negativeButton = item.negativeButton;
        event.url = item.url;
        event.urlRef = item.urlRef;
        event.qrUrl = item.qrUrl;
        event.exitOnCancel = Boolean.TRUE.equals(item.block);
        return event;
    }

    public static void clearEvents(Context context) {
        clearPreferences(context);
    }

    public boolean shouldShow(Context context) {
        return isUnread(context);
    }

    /** True while the event's dialog is up (its show mark is set). */
    public boolean isShown(Context context) {
        return id != null && id.equals(getPreferences(context).getString("show_" + id, ""));
    }

    public boolean canHandle(Context context) {
        return isValid();
    }

    public boolean isHandled(Context context) {
        return !isUnread(context);
    }

    public void process(Context context) {
        show(context);
    }

    public void show(Context context, DialogUtils.CancelableCallback cancelCallback, DialogUtils.ConfirmCallback confirmCallback) {
        showDialog(context, cancelCallback, confirmCallback);
    }

    /** The confirm button: the event is read and its links or refresh run. */
    public void onAction(Context context) {
        handle(context);
    }

    /** The cancel button of an event that does not block: it is read and not offered again. */
    public void onCancelAction(Context context) {
        markRead(context);
    }

    /** The dialog closed. */
    public void dismiss(Context context) {
        clearShow(context);
    }
}
