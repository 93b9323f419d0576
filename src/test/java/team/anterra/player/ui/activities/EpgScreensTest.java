package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.settings.BaseDbHelper;
import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.ChannelsUi;
import app.settings.EpgChannelFragment;
import app.settings.EpgFixture;
import app.settings.EpgProgram;
import app.settings.EpgRepository;
import app.settings.SettingsSteps;
import app.settings.SyncIntervalLiveData;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.works.loader.SourcesLoaderTest;

/**
 * The EPG screens as the user opens them, with the playlist and the guide added on the sources
 * screens and the default settings: on the main screen a channel is picked in the menu and the
 * guide key opens its programme list; a programme there opens its details, whose Watch plays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EpgScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private ActivityMain main;
    private Intent listIntent;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        EpgFixture.playlistAndGuide(served);
    }

    /**
     * On the main screen: right from the menu's headers to the first channel card (One TV), OK on
     * it plays it, and the guide key opens its programme list (with the list turned off, the
     * details of its programme), which is returned.
     */
    private ActivityPoster programmeList() throws InterruptedException {
        main = Host.startMain();
        Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Host.await(() -> ActivityMain.playerState == ActivityMain.PlayerState.PLAYING, 5000));
        Host.press(main, KeyEvent.KEYCODE_GUIDE);
        listIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, listIntent).setup().get();
        Host.idle(500);
        return poster;
    }

    private static EpgChannelFragment list(ActivityPoster poster) {
        return (EpgChannelFragment) poster.getSupportFragmentManager().getFragments().get(0);
    }

    private static int rowWith(EpgChannelFragment list, String title) {
        for (int i = 0; i < list.getActions().size(); i++) {
            CharSequence text = list.getActions().get(i).getTitle();
            if (text != null && text.toString().endsWith(title)) return i;
        }
        return -1;
    }

    private static GuidedAction row(EpgChannelFragment list, String title) {
        int i = rowWith(list, title);
        if (i < 0) throw new AssertionError("no row " + title);
        return list.getActions().get(i);
    }

    @Test
    public void theProgrammeListShowsThePastTheCurrentAndTheLaterProgrammesWithoutAFloodOfEmptyRows() throws Exception {
        ActivityPoster poster = programmeList();
        // the list is loaded again, with its history, on a thread of its own
        EpgChannelFragment list = list(poster);
        assertTrue(Host.await(() -> rowWith(list, "Morning News") >= 0, 10000));
        Host.idle(500);
        Host.png(poster.getWindow().getDecorView(), "epg-programme-list");

        assertSame(list.catchupIcon, row(list, "Morning News").getIcon());
        assertTrue(row(list, "Morning News").isEnabled());
        assertSame(list.liveIcon, row(list, "Noon News").getIcon());
        assertSame(list.alertIcon, row(list, "Evening News").getIcon());
        assertTrue(row(list, "Noon News").getDescription().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d.*"));
        // the gaps of the kept day before and after are filled in half hours
        long empty = list.getActions().stream().filter(a -> a.getTitle() != null && "No data".equals(a.getTitle().toString())).count();
        assertTrue(empty + " empty rows", empty <= 2 * 48 + 2);
    }

    @Test
    public void theProgrammeListShowsItsRowsOnTheFirstLoad() throws Exception {
        // no sync tick, so no second (range) load: the rows are those of the load in onCreate
        SyncIntervalLiveData.instance = new SyncIntervalLiveData() {
            @Override
            public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Long> observer) {
            }
        };
        ActivityPoster poster = programmeList();

        assertSame(list(poster).liveIcon, row(list(poster), "Noon News").getIcon());
    }

    @Test
    public void aPastProgrammesDetailsWatchPlaysItThroughItsCatchupUrl() throws Exception {
        ActivityPoster poster = programmeList();
        EpgChannelFragment list = list(poster);
        assertTrue(Host.await(() -> rowWith(list, "Morning News") >= 0, 10000));
        Host.idle(500);
        int morning = rowWith(list, "Morning News");
        for (int i = 0; i < 10 && list.getSelectedActionPosition() > morning; i++) Host.press(poster, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(morning, list.getSelectedActionPosition());
        Host.press(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.idle(1000);
        Host.png(poster.getWindow().getDecorView(), "epg-programme-details");
        assertTrue(Host.screenTexts(poster).toString(), Host.screenTexts(poster).contains("The day so far."));

        Host.press(poster, KeyEvent.KEYCODE_DPAD_CENTER); // Watch
        assertEquals(2000, shadowOf(poster).getResultCode());
        Intent result = shadowOf(poster).getResultIntent();
        long start = ((EpgProgram) result.getSerializableExtra("epg_program")).getStartTime();
        shadowOf(main).receiveResult(listIntent, 2000, result);
        Host.idle(1000);
        // the playlist's catchup-type shift-1: the stream URL with the programme's start
        assertTrue(main.player.currentUrl, main.player.currentUrl.startsWith(served.url("/One_TV.ts") + "?utc=" + start / 1000 + "&lutc="));
    }

    @Test
    public void theProgrammeListStaysOpenWhileItsChannelIsListedAndClosesWhenItsPlaylistIsRemoved() throws Exception {
        ActivityPoster poster = programmeList();
        Host.idle(5000);
        assertFalse(poster.isFinishing());

        // the playlist removed on the playlists screen: its row, then Delete in its editor
        FragmentActivity playlists = ChannelsUi.playlists();
        SettingsSteps.click(playlists, BaseDbHelper.findSourceIdByUrl(context, served.url("/list.m3u")));
        SettingsSteps.click(playlists, 10);
        // the next refresh of all sources (the update screen's) ends its work: the list checks again
        SourcesLoaderTest.refreshAll();
        assertTrue(Host.await(poster::isFinishing, 10000));
        assertEquals(2003, shadowOf(poster).getResultCode());
    }

    @Test
    public void theDetailsOfAProgrammeWithoutTagsUrlsOrScreenshotsShowItsTitleAndWatch() throws Exception {
        // the programme list turned off by keys (interface: screens, channels, their screens, EPG
        // list: off); the guide key then opens the details of the playing channel, whose programme
        // there is the placeholder "No data": a title, and no tags, URLs or screenshots
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 100010);
        SettingsSteps.click(settings, 10029);
        SettingsSteps.click(settings, 10065);
        SettingsSteps.click(settings, 10085);
        SettingsSteps.click(settings, 10095);
        SettingsSteps.click(settings, 1);
        ActivityPoster details = programmeList();
        Host.idle(1000);
        List<String> texts = Host.screenTexts(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("No data", "Watch")));
    }

    @Test
    public void theDescriptionScreenReturnsThePickedProgramme() throws Exception {
        ChannelListLiveData.getInstance().reload();
        Host.idle(100);
        Channel2 channel = ChannelListLiveData.getInstance().getValue().get(0);
        EpgProgram morning = null;
        for (EpgProgram p : EpgRepository.queryChannelInfos(channel.getId(), "en", System.currentTimeMillis() - 3 * 3600_000L, 0)) {
            p.prepare(context);
            if (p.getTitle().endsWith("Morning News")) morning = p;
        }
        assertNotNull(morning);
        Intent intent = new Intent(context, ActivityEpgChannelDescription.class)
                .putExtra("virtchannel", channel).putExtra("epg_program", morning).putExtra("player_activate", true);
        ActivityEpgChannelDescription screen = Robolectric.buildActivity(ActivityEpgChannelDescription.class, intent).setup().get();
        Host.idle(2000);
        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.endsWith("Morning News")));

        Host.press(screen, KeyEvent.KEYCODE_DPAD_CENTER); // Watch
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertEquals(morning.getStartTime(), ((EpgProgram) shadowOf(screen).getResultIntent().getSerializableExtra("epg_program")).getStartTime());
    }
}
