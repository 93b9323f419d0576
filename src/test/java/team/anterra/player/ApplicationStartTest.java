package team.anterra.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application object named in the manifest starts and serves its context to the other parts.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromManifestStartsAndServesItsContext() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof ApplicationBase);
        assertSame(application, ApplicationBase.getAppContext());
    }
}
