package team.anterra.player.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.settings.VideoAdsFragment;
import team.anterra.player.Host;

/**
 * The ad host plays one ad over the screen that called it and then closes, so that screen goes on
 * with what it played. On the IMA stand-in every ad request ends in its error.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsVideoAdsTest {

    @Test
    public void adEndsAndTheCallingScreenGoesOn() {
        ActivityController<FragmentActivity> caller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityVideoAds.show(caller.get(), 1);
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        assertEquals(ActivityVideoAds.class.getName(), intent.getComponent().getClassName());
        caller.pause();

        ActivityController<ActivityVideoAds> ads = Robolectric.buildActivity(ActivityVideoAds.class, intent).create().start();
        VideoAdsFragment fragment = (VideoAdsFragment) ads.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.isAdded());
        ads.resume();
        Host.idle(100);

        assertTrue(ads.get().isFinishing());
        ads.pause().stop().destroy();
        caller.resume();
        assertFalse(caller.get().isFinishing());
    }
}
