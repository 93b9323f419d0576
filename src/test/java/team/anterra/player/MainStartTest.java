package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.settings.SettingsStore;
import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The start as the host runs it: the application object, then the launcher activity, whose checks
 * end at the licence warning for a build made here; nothing behind it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainStartTest {

    @Test
    public void launcherStartEndsAtTheLicenceWarning() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof ApplicationBase);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(ActivitySplash.class.getName(), found.get(0).activityInfo.name);
        launcher.setClassName(context, found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Host.idle(10000);

        // The checks before the licence one ran: the start flags are set and the loader queued.
        assertTrue(SettingsStore.isSplash(context));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.lom) + "!",
                ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString());
        // The start stops there: no main screen, no wizard question after the splash time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(!splash.isFinishing());
    }
}
