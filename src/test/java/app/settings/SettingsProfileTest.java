package app.settings;

import team.anterra.player.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Profiles (ActivitySettingsAccount, mode 100007): the first DPAD_CENTER on the master row takes it
 * while it has no PIN; once it has one, switching to it asks for that PIN and refuses a wrong one,
 * and its own settings stay apart from the root's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void backToRoot() {
        // The active profile is a static, as the splash sets it at each start.
        ProfileSettingsFragment.currentProfile = "root";
    }

    @Test
    public void masterIsTakenByItsKeyAndThenGuardedByItsPin() {
        ActivitySettingsAccount activity = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
        String rootIcon = SettingsStore.getProfileRootIcons(context);

        SettingsSteps.click(activity, 10215);          // master: no PIN yet, so it is taken at once
        assertEquals("master", ProfileSettingsFragment.currentProfile);
        assertEquals(context.getString(R.string.setting_profile_master_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(SettingsSteps.step(activity).findActionById(10215).isChecked());
        assertFalse(SettingsSteps.step(activity).findActionById(10216).isChecked());
        SettingsSteps.click(activity, 10215);          // its settings
        SettingsSteps.click(activity, 10217);          // set its PIN
        SettingsSteps.answer("4321");
        SettingsSteps.click(activity, 10218);          // and turn the PIN on
        SettingsSteps.click(activity, 0);
        SettingsSteps.click(activity, 10221);          // its own icon: the first one
        SettingsSteps.click(activity, 0);
        String masterIcon = ProfileSettingsFragment.getMasterIconKeys(context).get(0);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);   // left: back to the profiles

        SettingsSteps.click(activity, 10216);          // back to root, which has no PIN
        assertFalse(DeviceInfo.isMaster());
        Host.press(activity, KeyEvent.KEYCODE_BACK);        // the screen closed

        activity = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
        SettingsSteps.click(activity, 10215);          // master again: its PIN is asked
        SettingsSteps.answer("1111");
        assertTrue("a wrong PIN leaves the dialog open", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(DeviceInfo.isMaster());
        SettingsSteps.answer("4321");
        assertTrue(DeviceInfo.isMaster());

        assertEquals(masterIcon, SettingsStore.getProfileMasterIcons(context));
        assertEquals(rootIcon, SettingsStore.getProfileRootIcons(context));
        assertEquals("", SettingsStore.getProfileRootPass(context));
    }

    /** The master's own picture, named in the icon picker, stays its icon once the profiles show again. */
    @Test
    public void mastersOwnPictureStaysItsIcon() throws Exception {
        File picture = new File(context.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivitySettingsAccount activity = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
        SettingsSteps.click(activity, 10215);          // master, taken at once
        SettingsSteps.click(activity, 10215);          // its settings
        SettingsSteps.click(activity, 10221);          // its icon
        SettingsSteps.click(activity, 999);            // a picture of one's own
        SettingsSteps.answer(picture.getPath());
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);   // back to the profiles

        assertEquals(picture.getPath(), SettingsStore.getProfileMasterIcons(context));
    }

    /** OK on the entry the icon picker opens at picks that entry and closes the picker. */
    @Test
    public void okInTheIconPickerPicksItsEntry() {
        ActivitySettingsAccount activity = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
        SettingsSteps.click(activity, 10215);          // master, taken at once
        SettingsSteps.click(activity, 10215);          // its settings
        String icon = SettingsStore.getProfileMasterIcons(context);
        SettingsSteps.click(activity, 10221);          // its icon
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);

        assertTrue(SettingsSteps.step(activity) instanceof ProfileSettingsFragment.MasterSettingsFragment);
        assertEquals(icon, SettingsStore.getProfileMasterIcons(context));
    }
}
