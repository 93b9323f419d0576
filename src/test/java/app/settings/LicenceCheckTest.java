package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A build made here carries no release signature, so the licence check refuses it and names why
 * (the splash screen's warning that follows: MainStartTest.launcherStartEndsAtTheLicenceWarning).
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
}
