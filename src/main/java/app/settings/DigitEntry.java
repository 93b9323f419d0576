/*
 * Collects up to six typed characters from key events into a text buffer and reports each change,
 * expiry and clearing to a Listener. Every append or backspace restarts a two-second timer on the
 * Handler. When message 1 fires, onExpired receives the text and the buffer is reset. Enter fires
 * message 1 at once, while back-type keys cancel it and clear the buffer. The static singleChannel
 * flag comes from BaseDbHelper on construction, attach and update, and decides how delete keys
 * behave.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

public class DigitEntry {
    public String text;
    public Listener listener;

    /**
     * Static, so it is shared by every instance and the most recent refresh wins.
     */
    public static boolean singleChannel;
    /**
     * Built with Handler(Callback), which binds it to the looper of the constructing thread.
     * Message 1 hands the current text to onExpired, then empties it.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            listener.onExpired(text);
            text = "";
            return false;
        }
    });

    /**
     * The listener is called without null checks, so it must not be null.
     */
    public DigitEntry(Context context, Listener listener) {
        this.listener = listener;
        text = "";

        updateSingleChannel(context);
    }

    public void backspace() {
        if (text != null && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            listener.onChanged(text);

            // Removing before resending keeps one pending expiry, so the two seconds count from
            // the last edit.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);

            // When the last character goes, onChanged("") runs first, then onCleared. The timer
            // stays armed, so onExpired later receives "".
            if (TextUtils.isEmpty(text))
                listener.onCleared();
        }
    }

    public interface Listener {
        public void onChanged(String text);

        public void onExpired(String text);

        public void onCleared();

    }

    public final boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public void updateSingleChannel(Context context) {
        singleChannel = BaseDbHelper.isSingleChannelSource(context);
    }

    /**
     * Returns true when the key was consumed. The default branch swallows any other key while text
     * is present.
     */
    public boolean handleKey(KeyEvent keyEvent) {
        boolean ret = false;

        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_NUMPAD_0:
                append("0");
                ret = true;
                break;
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
                append("1");
                ret = true;
                break;
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_NUMPAD_2:
                append("2");
                ret = true;
                break;
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_NUMPAD_3:
                append("3");
                ret = true;
                break;
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_NUMPAD_4:
                append("4");
                ret = true;
                break;
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_NUMPAD_5:
                append("5");
                ret = true;
                break;
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_NUMPAD_6:
                append("6");
                ret = true;
                break;
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_NUMPAD_7:
                append("7");
                ret = true;
                break;
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_NUMPAD_8:
                append("8");
                ret = true;
                break;
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
                append("9");
                ret = true;
                break;
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                // In single-channel mode, delete keys are consumed while text exists but leave it
                // unchanged.
                if (singleChannel) {
                    if (hasText()) {
                        ret = true;
                    }
                } else {
                    if (hasText()) {
                        if (!TextUtils.isEmpty(text)) {
                            backspace();
                            ret = true;
                        }
                    }
                }
                break;
            // Adds one separator, and only after text exists. For example, "12" becomes "12-", and
            // later presses are swallowed with no change. At six characters, append ignores the
            // separator.
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (hasText()) {
                    if ((text.contains("-"))) {
                        ret = true;
                    } else {
                        append("-");
                        ret = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_ESCAPE:
                if (hasText()) {
                    text = "";
                    handler.removeMessages(1);
                    listener.onCleared();
                    ret = true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Sending message 1 now delivers onExpired at once instead of after the delay.
                if (hasInput()) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                    ret = true;
                }
                break;
            default:
                ret = hasText();
        }
        return ret;
    }

    public boolean hasInput() {
        return !TextUtils.isEmpty(text);
    }

    public void append(String key) {
        // Caps the buffer at six characters: a seventh key adds nothing, fires no callback and
        // does not restart the timer.
        if ((text.length()) < 6) {
            text += key.toString();
            listener.onChanged(text);

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public boolean isEntryActive() {
        return hasInput();
    }

    /**
     * Called when the screen comes back: the source may have changed meanwhile.
     */
    public void attach(Context context) {
        // Since singleChannel is static, this refresh changes delete-key handling for every
        // instance.
        updateSingleChannel(context);
    }

    public void update(Context context) {
        updateSingleChannel(context);
    }
}
