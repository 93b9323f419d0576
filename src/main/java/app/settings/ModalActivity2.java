/*
 * Base activity for modal screens shown over the main player. It wraps the context for locale,
 * keeps the screen on and hides the system UI whenever it gains focus. The screen closes itself
 * when stopped, when paused while another app is in front or on a device that is not Android TV,
 * and when a search-finish broadcast arrives. Key-down events from remotes, gamepads and keyboards
 * are mapped to closing the screen, often with a result code, and then to calling an ActivityMain
 * action.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySearch;

public class ModalActivity2 extends FragmentActivity {
    static {
        // Lets AppCompat load vector drawables from resources for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleUtils so that resources follow its locale choice.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are mapped; key-up events and unlisted keys go to the default
        // handling at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_F5:
                    // Finishes before asking the main activity to switch. The break then still
                    // passes the event to default handling, as the next-channel case does
                    // explicitly.
                    finish();
                    ActivityMain.selectPreviousChannel(this);
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_F6:
                    finish();
                    ActivityMain.selectNextChannel(this);
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_F10:
                    // Mute leaves this screen open.
                    ActivityMain.toggleMute(this);
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    finish();
                    ActivityMain.showInfo(this);
                    return true;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                    // The search screen takes back in onBackPressed and B in its search box.
                    if (this instanceof ActivitySearch && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) break;
                    // Codes 2003, 2002, 1006 and 2001 tell the opening activity how this screen
                    // closed; the guide keys use the same 2003 as escape.
                    setResult(2003);
                    finish();
                    return true;
                case KeyEvent.KEYCODE_ALT_RIGHT:
                case KeyEvent.KEYCODE_GUIDE:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    setResult(2003);
                    finish();
                    ActivityMain.openGuide(this);
                    return true;
                case KeyEvent.KEYCODE_GRAVE:
                    finish();
                    ActivitySearch.open(this);
                    return true;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    // Menu closes the screen only when the panel mode is not off, but the key is
                    // consumed in both cases.
                    if (SettingsStore.getPanelMode(this) != PanelMode.off) {
                        setResult(2002);
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_START:
                case KeyEvent.KEYCODE_BREAK:
                case KeyEvent.KEYCODE_F8:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    setResult(1006);
                    finish();
                    ActivityMain.openChannels(this);
                    return true;
                case KeyEvent.KEYCODE_LAST_CHANNEL:
                case KeyEvent.KEYCODE_F4:
                    finish();
                    ActivityMain.openLastChannel(this);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_F7:
                    finish();
                    ActivityMain.rewind(this);
                    // Rewind and fast-forward finish and act, but return false, so the event is
                    // reported as not handled.
                    return false;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F9:
                    finish();
                    ActivityMain.fastForward(this);
                    return false;
                case KeyEvent.KEYCODE_F11:
                    // F11 and F12 inject key codes 25 and 24 without closing the screen.
                    AndroidUtils.sendKeyEvent(25);
                    return true;
                case KeyEvent.KEYCODE_F12:
                    AndroidUtils.sendKeyEvent(24);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The result is set after the default back handling has run.
        setResult(2001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        ActivityMain.setupActivity(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("team.halvatv.android.stb.home.atvcenter.daily.search_finish");
        // Any broadcast with this action closes the screen. The receiver is unregistered in
        // onDestroy, so registration and removal stay paired across the lifecycle.
        registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPause() {
        Log.w("ANT:ActivityModal", "onPause");
        super.onPause();

        // Closes when another app has taken the foreground, and on any device that is not Android
        // TV. On Android TV with this app still in front, the screen stays open.
        boolean inBackground = AndroidUtils.isOtherAppInForeground(ApplicationBase.getCurrentActivity());
        if (inBackground || !DeviceInfo.isAndroidTv(this)) {
            Log.w("ANT:ActivityModal", "onPause : finish");
            finish();
        }
    }

    @Override
    public void onStop() {
        Log.w("ANT:ActivityModal", "onStop");
        super.onStop();

        // Every stop finishes the activity, so the screen never stays alive out of view.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the system bars again each time the window regains focus.
            DeviceInfo.hideSystemUi(this);
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
