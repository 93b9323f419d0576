/*
 * Diagnostic screen that shows the code of each pressed key and appends it to a running history.
 * dispatchKeyEvent logs every event and consumes every event except the closing key-down. On
 * key-down, a confirm key pressed twice in a row resets both views, and a back key held down or
 * pressed twice turns the debug-keys setting off and finishes. Any other key-down is added to the
 * history, with lastKeyCode and lastKeyTime carrying state from one press to the next.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.settings.DeviceInfo;
import app.settings.FontUtils;
import app.settings.LocaleUtils;
import app.settings.SettingsStore;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityKeycodes extends AppCompatActivity {
    public TextView historyView;
    public TextView currentCodeView;
    /**
     * Wall-clock time of the last recorded key, used to show the gap between auto-repeated events.
     */
    public long lastKeyTime = 0;
    /**
     * Code of the last recorded key; a second press of a confirm or back key is detected by
     * matching it.
     */
    public int lastKeyCode;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityKeycodes.class);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so that strings such as the key prompt come out in the app's
        // chosen locale.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w("ActivityKeycodes", "dispatchKeyEvent code: " +event.getKeyCode()
        +" repeated: " +event.getRepeatCount()+" getAction "+event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pressing a confirm key twice clears the history, a back key twice leaves the screen
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
                    && (lastKeyCode == event.getKeyCode() || lastKeyCode == event.getKeyCode())) {
                currentCodeView.setText(getString(R.string.setting_debug_keycode_presskey));
                historyView.setText("");
            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE
                    || event.getKeyCode() ==KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B)
                    &&(event.getRepeatCount() > 0 || lastKeyCode == event.getKeyCode())) {
                SettingsStore.setDebugKeys(this, false);
                finish();
                // The only path that returns false, after the setting is switched off and the
                // activity is finishing.
                return false;
            }
            else {
                Log.w("!!!", event.toString());
            String historyCodes;
            int code = event.getKeyCode();
            String textCode = "" + code;
            String key = "(" + textCode + ")" + " ";
            // A plain press is shown as "(19) "; the third repeat of the same key 50 ms after the
            // previous event is shown as "(19: r3, 50ms) ".
            if (event.getRepeatCount() > 0) {
                long timeFromLast = System.currentTimeMillis() - lastKeyTime;
                key = "(" + textCode + ": r" + event.getRepeatCount() + ", " + timeFromLast + "ms) ";
            }
            // Updated on every recorded key, including repeats, so the gap is measured from the
            // previous event.
            lastKeyTime = System.currentTimeMillis();
            historyCodes = historyView.getText().toString() + key;
            historyView.setText(historyCodes);
            currentCodeView.setText(textCode);
            lastKeyCode = code;
            }
        }
        // Every event that reaches this line, up or down, is consumed here, so the system never
        // acts on these keys.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keycodes);
        currentCodeView = (TextView) findViewById(R.id.cur_code);
        historyView = (TextView) findViewById(R.id.codes);
        // Starts with no remembered key, so the first confirm or back press is always recorded and
        // not treated as a repeat.
        lastKeyCode = 0;
        // Applies the app font to the whole view tree, found through the history view's root.
        FontUtils.applyFont(historyView.getRootView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI is hidden again each time the window regains focus, since it can come back
        // while focus is lost.
        if (hasFocus)
            DeviceInfo.hideSystemUi(this);
    }
}
