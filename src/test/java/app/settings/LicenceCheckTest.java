package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A build made here carries no release signature, so the licence check refuses it and names why,
 * and the splash screen shows its warning instead of starting.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void buildMadeHereIsNotLicensed() {
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(PackageUtils.isLicensed(context));
        assertFalse(PackageUtils.isSignatureValid(context));
        assertTrue(PackageUtils.getLicenseProblem(context)
                .startsWith("License: signature is not the release one"));
    }

    @Test
    public void splashShowsTheLicenceWarning() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.warning),
                ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle().toString());
    }
}
