/*
 * Describes an event parsed from JSON and tracks, per event id, whether it has been read and
 * whether its dialog is showing. Both states live in the "events" preferences as "read_" and
 * "show_" entries whose value is the id itself. showDialog sets the show entry and opens a dialog.
 * Unless the caller passes its own callbacks, each outcome clears that entry and then either
 * handles the event, marks it read, or exits for a blocking event. handle marks the event read,
 * shows an info screen when a link is present and can refresh the main activity.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Window;

import org.json.JSONObject;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EventItem {
    public String id;
    public String type;
    public int order;
    public Boolean refresh;
    public Boolean block;
    public String title;
    public String description;
    public String color;
    public String positiveButton;
    public String negativeButton;
    public String url;
    public String urlRef;
    public String qrUrl;

    /**
     * Localized values are read in the device language. A present event-type is prefixed, so
     * prefix "home" and type "news" give "home-news". Any exception is printed and the partly
     * filled event is returned, so callers should check isValid.
     */
    public static EventItem fromJson(Context context, JSONObject json, String prefix) {
        EventItem event = new EventItem();
        String lang = DeviceInfo.getLanguage(context);

        try {
            event.type = JsonUtils.getString(json, "event-type", null);
            if (!TextUtils.isEmpty(event.type)) event.type = prefix.concat("-").concat(event.type);
            event.order = JsonUtils.getInt(json, "event-order", 0);
            event.id = JsonUtils.getString(json, "event-id", null);
            event.refresh = JsonUtils.getBoolean(json, "event-refresh", false);
            event.block = JsonUtils.getBoolean(json, "event-block", false);
            event.color = JsonUtils.getLocalized(json, "event-color", lang, null);
            event.title = JsonUtils.getLocalized(json, "event-title", lang, null);
            event.description = JsonUtils.getLocalized(json, "event-content_description", lang, null);
            event.positiveButton = JsonUtils.getLocalized(json, "event-button_positive", lang, null);
            event.negativeButton = JsonUtils.getLocalized(json, "event-button_negative", lang, null);
            event.url = JsonUtils.getLocalized(json, "event-url_value", lang, null);
            event.urlRef = JsonUtils.getLocalized(json, "event-url_value_ref", lang, null);
            event.qrUrl = JsonUtils.getLocalized(json, "event-url_qr", lang, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return event;
    }

    /**
     * Wipes the whole "events" file, which resets read and show state for every event at once.
     */
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("events", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public boolean isUnread(Context context) {
        if (!isValid() || context == null) return false;
        SharedPreferences preferences = getPreferences(context);
        // A read entry that holds a different value still counts as unread; only the stored id
        // marks the event as read.
        if (preferences.contains("read_" + id)) return !preferences.getString("read_" + id, "").equals(id);
        return true;
    }

    /**
     * Like isUnread, a missing entry means true. Only a "show_" entry holding the id, set while
     * the event's dialog is up, returns false.
     */
    public boolean isShowable(Context context) {
        if (!isValid()) return false;
        // A null context is allowed here, because getPreferences then reads the same file through
        // the application instance.
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains("show_" + id)) return !preferences.getString("show_" + id, "").equals(id);
        return true;
    }

    public void handle(Context context) {
        // Marking the event read comes first, so it stays read even if showing the info or
        // refreshing throws.
        markRead(context);

        if (!TextUtils.isEmpty(url) ||
                !TextUtils.isEmpty(urlRef) ||
                !TextUtils.isEmpty(qrUrl)) {
            // The QR value is qrUrl when set, and otherwise TextUtil.firstNonEmpty over url and
            // urlRef; the info is shown only when at least one of the three links is non-empty.
            ApplicationBase.showInfo(
                    context,
                    title,
                    description,
                    url,
                    urlRef,
                    TextUtils.isEmpty(qrUrl) ? TextUtil.firstNonEmpty(new String[]{url, urlRef}) : qrUrl
            );
        }

        if (refresh) ActivityMain.refresh(context);
    }

    public void markRead(Context context) {
        getPreferences(context).edit().putString("read_" + id, id).apply();
    }

    public void clearShow(Context context) {
        getPreferences(context).edit().remove("show_" + id).apply();
    }

    public void show(final Context context) {
        showDialog(context, null, null);
    }

    public final void markShow(Context context) {
        getPreferences(context).edit().putString("show_" + id, id).apply();
    }

    /**
     * An event needs a type, an id and a title; type is non-empty only when event-type was
     * present, since the prefix is added only then.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type) &&
                !TextUtils.isEmpty(id) &&
                !TextUtils.isEmpty(title);
    }

    public SharedPreferences getPreferences(Context context) {
        // Both branches open the same "events" file, so state written through either context is
        // shared.
        if (context != null) return context.getSharedPreferences("events", Context.MODE_PRIVATE);
        return ApplicationBase.getInstance().getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    public void showDialog(final Context context, DialogUtils.CancelableCallback cancelCallback, DialogUtils.ConfirmCallback dismissCallback) {
        String positive = TextUtils.isEmpty(positiveButton) ? context.getString(R.string.ok) : this.positiveButton;
        AlertDialog dialog;
        // The show entry is written before the dialog opens, so isShowable returns false for this
        // event while the dialog is up.
        markShow(context);

        // Default callbacks are built only when the caller passes null. A caller passing its own
        // must clear the show entry itself, or isShowable keeps returning false.
        if (dismissCallback == null) {
            dismissCallback = new DialogUtils.ConfirmCallback() {
                @Override
                public void onDismiss() {
                    clearShow(context);
                }

                @Override
                public void onConfirm() {
                    clearShow(context);
                    handle(context);
                }
            };
        }

        if (cancelCallback == null) {
            cancelCallback = new DialogUtils.CancelableCallback() {
                @Override
                public void onCancel() {
                    clearShow(context);
                    // A blocking event ends the process when cancelled; a non-blocking one is only
                    // marked read, so it no longer counts as unread.
                    if (block) System.exit(0);
                    else markRead(context);
                }

                @Override
                public void onDismiss() {
                    clearShow(context);
                }

                @Override
                public void onConfirm() {
                    clearShow(context);
                    handle(context);
                }
            };
        }

        // A negative button selects the two-button confirm dialog with cancelCallback; without
        // one, a single-button dialog uses dismissCallback.
        if (!TextUtils.isEmpty(negativeButton)) {
            dialog = DialogUtils.showConfirmDialog(context, title, description, positive, negativeButton, cancelCallback);
        } else {
            dialog = DialogUtils.show(context, title, description, positive, dismissCallback);
        }

        Window wind;
        // Colors apply only on Lollipop or later and only when a window exists; names other than
        // gray, red, blue and green keep the default background.
        if (AndroidUtils.isLollipopOrLater() && (wind = dialog.getWindow()) != null && !TextUtils.isEmpty(color)) {
            switch (color) {
                case "gray":
                    wind.setBackgroundDrawableResource(R.color.base_toast_notification);
                    break;
                case "red":
                    wind.setBackgroundDrawableResource(R.color.base_toast_error);
                    break;
                case "blue":
                    wind.setBackgroundDrawableResource(R.color.base_toast_warning);
                    break;
                case "green":
                    wind.setBackgroundDrawableResource(R.color.base_toast_debug);
                    break;
            }
        }

        // A blocking event's dialog cannot be cancelled by the back key, so the user must pick a
        // button.
        if (block) dialog.setCancelable(false);
    }

}
