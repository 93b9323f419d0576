/*
 * Shows colored toasts in four styles (notification, warning, error and debug), each choosing its
 * background color from ThemeColors and its own log tag before passing everything to the one
 * showToast that does the work. The post variants queue the call on the main looper, and showToast
 * itself also reposts when it is reached from another thread. Only the last toast is kept in
 * currentToast, and only an error cancels it before replacing it. buildMessage composes text from
 * a detail, a release part and a debug-only part.
 */
package app.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    static public void showNotification(Context context, int id) {
        // The string resource is resolved on the calling thread; showing it goes through
        // showToast, which moves to the main thread when needed.
        showNotification(context, context.getResources().getString(id));
    }

    static public void postNotification(final Context context, final int id) {

        // The call is posted even when it comes from the main thread, so the toast appears only
        // after the current main-thread work finishes.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNotification(context, id);
            }
        });
    }


    static public void showWarning(Context context, int id) {
        showWarning(context, context.getResources().getString(id));
    }

    static public void showError(Context context, int id) {
        showError(context, context.getResources().getString(id));
    }

    static public void postError(final Context context, final int id) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showError(context, id);
            }
        });
    }

    static public void postWarning(final Context context, final int id) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showWarning(context, id);
            }
        });
    }


    static public void postError(final Context context, final String message) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showError(context, message);
            }
        });
    }

    static public void postWarning(final Context context, final String message) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showWarning(context, message);
            }
        });
    }


    static public void showWarning(Context context, String message) {
        int bgColor = ThemeColors.getWarningColor(context);
        // Warnings, notifications and debug messages use the short duration; only errors use the
        // long one.
        showToast(context, bgColor, message, "TOAST*WARNING", Toast.LENGTH_SHORT);
    }

    /**
     * Plain toasts use the notification style.
     */
    static public void showToast(Context context, int id) {
        showNotification(context, id);
    }

    static public void showToast(Context context, String message) {
        showNotification(context, message);
    }

    static public void showNotification(Context context, String message) {
        int bgColor = ThemeColors.getNotificationColor(context);
        showToast(context, bgColor, message, "TOAST*NOTIFICATION", Toast.LENGTH_SHORT);
    }

    static public void showDebug(Context context, String message) {
        int bgColor = ThemeColors.getDebugColor(context);
        showToast(context, bgColor, message, "TOAST*DEBUG", Toast.LENGTH_SHORT);
    }

    static public void postDebug(final Context context, final String message) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showDebug(context, message);
            }
        });
    }

    static public void postNotification(final Context context, final String message) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNotification(context, message);
            }
        });
    }

    static public void showError(Context context, String message) {
        int bgColor = ThemeColors.getErrorColor(context);
        showToast(context, bgColor, message, "TOAST*ERROR", Toast.LENGTH_LONG);
    }

    static public String buildMessage(String detailedMessage, String releaseMessage, String debugMessage) {
        // detailedMessage must not be null, because the StringBuilder constructor throws on a null
        // string.
        StringBuilder result = new StringBuilder(detailedMessage);
        boolean appendDetailed = !TextUtils.isEmpty(releaseMessage);
        boolean appendDebug = DeviceInfo.isDebugMode() && !TextUtils.isEmpty(debugMessage);
        // For example, ("Load failed", "timeout", "code 5") outside debug mode gives "Load failed:
        // " followed by a newline and "timeout"; the debug part is added only when DeviceInfo
        // reports debug mode.
        if (appendDetailed || appendDebug) {
            result.append(": ");
        }
        if (appendDetailed) {
            result.append("\n");
            result.append(releaseMessage);
        }
        if (appendDebug) {
            result.append("\n");
            result.append(debugMessage);
        }
        return result.toString();
    }

    /**
     * Only the error path cancels this toast; other styles replace the reference without
     * cancelling.
     */
    public static Toast currentToast;

    static public void showToast(
            Context context,
            int bgColor,
            String message,
            String tag,
            int duration)
    {
        if (context == null) {
            // A null context is dropped silently, and nothing is logged.
            return;
        }
        // A toast is made on the main thread; a message from a worker's thread is handed to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A final copy is needed because the lambda cannot capture context, which is
            // reassigned below.
            final Context target = context;
            new Handler(Looper.getMainLooper()).post(() -> showToast(target, bgColor, message, tag, duration));
            return;
        }
        // Using the application context keeps the toast from holding a reference to the calling
        // activity.
        context = context.getApplicationContext();
        try {
            // "0" means no message to show
            if (!"0".equalsIgnoreCase(message)) {
                // The tag is compared as a string, so only calls from showError cancel the
                // previous toast.
                if (tag.equals("TOAST*ERROR") && currentToast != null) {
                    try {
                        currentToast.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                currentToast = Toast.makeText(context, message, duration);
                View view = currentToast.getView();
                // From API 30 a text toast has no view of its own to tint.
                if (view != null)
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(bgColor));
                currentToast.setDuration(duration);

                currentToast.show();
            }
        } catch (Exception e) {
            // Any failure in making or showing the toast is printed and swallowed, so callers
            // never see it.
            e.printStackTrace();
        }
        // Logged at warn level with the style tag even when the message was "0" or the toast
        // failed; a call reposted from another thread logs only once, on the main thread.
        Log.w(tag, message);
    }

}
