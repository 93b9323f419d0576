package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.leanback.widget.GuidedAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.settings.Channel2;
import app.settings.ChannelDetailsFragment;
import app.settings.EpgChannelFragment;
import app.settings.EpgProgram;
import app.settings.EpgRepository;
import app.settings.SettingsStore;
import app.settings.SyncIntervalLiveData;
import app.settings.EpgFixture;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;

/**
 * The EPG screens, opened as the program opens them, for a channel whose guide was loaded from
 * loopback: the programme list from the player, a programme's details and the archive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EpgScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private Channel2 channel;

    @Before
    public void setUp() throws Exception {
        channel = EpgFixture.channelWithGuide(context, served);
    }

    /** The programme that ended an hour ago, as the channel's programme list reads it. */
    private EpgProgram morningNews() {
        for (EpgProgram p : EpgRepository.queryChannelInfos(channel.getId(), "en", System.currentTimeMillis() - 3 * 3600_000L, 0)) {
            p.prepare(context);
            if (p.getTitle().endsWith("Morning News")) return p;
        }
        throw new AssertionError("no Morning News in the guide");
    }

    private static String rowWith(List<String> texts, String title) {
        for (String text : texts) if (text.endsWith(title)) return text;
        return null;
    }

    @Test
    public void theChannelsProgrammeListShowsItsProgrammesWithTimesAndMarksTheOneOnNow() throws Exception {
        // The EPG depth priority "by period": the list also shows the kept day of past programmes.
        SettingsStore.setDepthEpgPastPriority(context, "byperiod");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as ActivityMain.showEpg opens it for the playing channel
        ActivityPoster.openEpgList(host, channel, true, 100, 1016);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, intent).setup().get();
        // the list is loaded again, with its history, on a thread of its own
        Host.await(() -> rowWith(Host.screenTexts(poster), "Morning News") != null, 10000);
        Host.idle(500);
        Host.png(poster.getWindow().getDecorView(), "epg-programme-list");

        List<String> texts = Host.screenTexts(poster);
        assertNotNull(texts.toString(), rowWith(texts, "Morning News"));
        assertNotNull(texts.toString(), rowWith(texts, "Noon News"));
        assertNotNull(texts.toString(), rowWith(texts, "Evening News"));
        EpgChannelFragment list = (EpgChannelFragment) poster.getSupportFragmentManager().getFragments().get(0);
        assertSame(list.catchupIcon, row(list, "Morning News").getIcon());
        assertTrue(row(list, "Morning News").isEnabled());
        assertSame(list.liveIcon, row(list, "Noon News").getIcon());
        assertSame(list.alertIcon, row(list, "Evening News").getIcon());
        assertTrue(row(list, "Noon News").getDescription().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d.*"));
    }

    @Test
    public void theProgrammeListShowsItsRowsOnTheFirstLoad() {
        // no sync tick, so no second (range) load: the rows are those of the load in onCreate
        SyncIntervalLiveData.instance = new SyncIntervalLiveData() {
            @Override
            public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Long> observer) {
            }
        };
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityPoster.openEpgList(host, channel, true, 100, 1016);
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Host.idle(500);

        assertNotNull(Host.screenTexts(poster).toString(), rowWith(Host.screenTexts(poster), "Noon News"));
        EpgChannelFragment list = (EpgChannelFragment) poster.getSupportFragmentManager().getFragments().get(0);
        assertSame(list.liveIcon, row(list, "Noon News").getIcon());
    }

    private static GuidedAction row(EpgChannelFragment list, String title) {
        for (GuidedAction action : list.getActions()) {
            if (action.getTitle() != null && action.getTitle().toString().endsWith(title)) return action;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aPastProgrammesDetailsReturnItToMainWhichPlaysItsCatchupUrl() throws Exception {
        EpgProgram morning = morningNews();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as ActivityMain.showEpg opens the details of a programme
        ActivityPoster.openProgram(host, channel, morning, true, ActivityPoster.PosterType.EPGDETAIL, 100);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, intent).setup().get();
        Host.idle(2000);
        Host.png(poster.getWindow().getDecorView(), "epg-programme-details");
        assertNotNull(rowWith(Host.screenTexts(poster), "Morning News"));
        assertTrue(Host.screenTexts(poster).contains("The day so far."));

        ChannelDetailsFragment details = (ChannelDetailsFragment) poster.getSupportFragmentManager().getFragments().get(0);
        details.onActionClicked(200004, null); // Watch
        assertEquals(2000, shadowOf(poster).getResultCode());
        Intent result = shadowOf(poster).getResultIntent();
        assertEquals(morning.getStartTime(), ((EpgProgram) result.getSerializableExtra("epg_program")).getStartTime());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(1000);
        main.onActivityResult(100, 2000, result);
        Host.idle(1000);
        // the playlist's catchup-type shift-1: the stream URL with the programme's start
        assertTrue(main.player.currentUrl, main.player.currentUrl.startsWith(
                "http://127.0.0.1/news.ts?utc=" + morning.getStartTime() / 1000 + "&lutc="));
    }

    @Test
    public void theDescriptionScreenReturnsThePickedProgramme() throws Exception {
        EpgProgram morning = morningNews();
        Intent intent = new Intent(context, ActivityEpgChannelDescription.class)
                .putExtra("virtchannel", channel).putExtra("epg_program", morning).putExtra("player_activate", true);
        ActivityEpgChannelDescription screen = Robolectric.buildActivity(ActivityEpgChannelDescription.class, intent).setup().get();
        Host.idle(2000);
        assertNotNull(rowWith(Host.screenTexts(screen), "Morning News"));

        screen.detailsFragment.onActionClicked(200004, null); // Watch
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertEquals(morning.getStartTime(), ((EpgProgram) shadowOf(screen).getResultIntent().getSerializableExtra("epg_program")).getStartTime());
    }
}
