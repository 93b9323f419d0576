package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityKeycodes;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Debug settings (ActivitySettingsDebug): a choice is stored and shown; the key-code row opens
 * ActivityKeycodes, which shows the code of each key pressed and keeps their history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsDebugTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debugChoiceIsStoredAndKeyCodesShowEachPressedKey() {
        ActivitySettingsDebug debug = SettingsSteps.start(ActivitySettingsDebug.class, (Intent) null);
        boolean before = SettingsStore.isDebugMessages(context);
        SettingsSteps.click(debug, 10200);             // show debug messages
        SettingsSteps.click(debug, before ? 1 : 0);
        assertEquals(!before, SettingsStore.isDebugMessages(context));
        assertEquals(UiDefaults.getOnOffLabels()[before ? 1 : 0], SettingsSteps.description(debug, 10200));

        SettingsSteps.click(debug, 10201);             // key codes
        Intent started = shadowOf(debug).getNextStartedActivity();
        assertEquals(ActivityKeycodes.class.getName(), started.getComponent().getClassName());
        ActivityKeycodes keys = Robolectric.buildActivity(ActivityKeycodes.class, started).setup().get();

        Host.press(keys, KeyEvent.KEYCODE_DPAD_UP);
        Host.press(keys, KeyEvent.KEYCODE_MENU);
        TextView current = keys.findViewById(R.id.cur_code), history = keys.findViewById(R.id.codes);
        assertEquals(String.valueOf(KeyEvent.KEYCODE_MENU), current.getText().toString());
        assertEquals("(19) (82) ", history.getText().toString());

        Host.press(keys, KeyEvent.KEYCODE_BACK);            // a back press is recorded; a second leaves
        Host.press(keys, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.isFinishing());
    }
}
