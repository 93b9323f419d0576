package team.anterra.player.ads;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.VideoAdsFragment;
import team.anterra.player.Host;

/**
 * The ad host, started with the extras its one caller gives it (the main screen's archive throttle,
 * mode 1), plays one ad and then closes, so the screen under it goes on. On the IMA stand-in every
 * ad request ends in its error. That caller is reached only from ActivityMain.checkArchivePlayback,
 * which nothing calls, so the test starts the host itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsVideoAdsTest {

    @Test
    public void adEndsAndTheHostCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoAds.class).putExtra("mode", 1);
        ActivityVideoAds ads = Robolectric.buildActivity(ActivityVideoAds.class, intent).setup().get();
        assertTrue(ads.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VideoAdsFragment);
        assertTrue(Host.await(ads::isFinishing, 5000));
    }
}
