package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The start screen (base settings, mode 100000), the power schedule (mode 100038), the black
 * screen (mode 100019) and the remote navigation (mode 411): each choice is stored and shown, and
 * the code that reads it acts on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsStartPowerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void chosenStartScreenIsWhereTheMainScreenStarts() throws Exception {
        // Channels without groups: the collections row shows its "all channels" card and a card
        // per channel.
        served.put("/list.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/one\n"
                + "#EXTINF:-1,Two\nhttp://127.0.0.1/two\n#EXTINF:-1,Three\nhttp://127.0.0.1/three\n");
        ChannelsUi.addPlaylist(served.url("/list.m3u"));
        // The settings as ActivitySettings.start opens them.
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100000);
        SettingsSteps.click(activity, 10038);          // start screen
        SettingsSteps.click(activity, 100032);         // collections
        assertTrue(SettingsSteps.step(activity).findActionById(100032).isChecked());

        ActivityMain main = Host.startMain();
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof CollectionsFragment);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of(
                context.getString(R.string.channels_all), "One", "Two")));
    }

    @Test
    public void scheduledPowerActionRunsAtItsTime() throws InterruptedException {
        // The app clock is this machine's (no network time cached by an earlier test), and the
        // choice and the tick fall in the same minute.
        ApplicationBase.cacheTimestamp = null;
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(200);
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100038);
        SettingsSteps.click(activity, 10285);          // reload the app
        SettingsSteps.click(activity, 3);              // at an exact time: the picker starts at now
        SettingsSteps.answer(null);

        String now = TimeFormat.formatTime(ApplicationBase.getCurrentTime());
        assertEquals(now, SettingsStore.getExtactTimeByCode(context, 10285));
        assertEquals(now, SettingsSteps.description(activity, 3));

        // The main screen's clock observer gets the clock's tick as the screen starts: the reload
        // runs in this minute and asks the main screen, by its broadcast, to open the splash again.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Robolectric.buildActivity(ActivityMain.class).setup();

        boolean reloadAsked = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            reloadAsked |= sent.getIntExtra(ActivityMain.BROADCAST_WHAT, -1) == ActivityMain.BROADCAST_SPLASH_PLAY;
        assertTrue(reloadAsked);
        assertEquals(ActivitySplash.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blackScreenIsStoredAndShown() {
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100019);
        SettingsSteps.click(activity, 10013);
        SettingsSteps.click(activity, 2);              // two seconds

        assertEquals(2f, SettingsStore.getBlackscreen(context), 0f);
        assertEquals(context.getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.sec2),
                SettingsSteps.description(activity, 10013));
    }

    @Test
    public void remoteButtonActionIsStoredAndShown() {
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 411);
        SettingsSteps.click(activity, 10040);          // back button
        SettingsSteps.click(activity, NavigationBackButton.lastchannel.ordinal());

        assertEquals(NavigationBackButton.lastchannel, SettingsStore.getNavigationBack(context));
        assertEquals(NavigationBackButton.lastchannel.getName(context), SettingsSteps.description(activity, 10040));
    }
}
