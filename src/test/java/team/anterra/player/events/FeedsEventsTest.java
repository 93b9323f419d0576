package team.anterra.player.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.settings.EventSource;
import app.settings.EventsLiveData;
import team.anterra.player.Host;
import team.anterra.player.account.FeedsAccountTest;
import team.anterra.player.ui.activities.ActivitySplash;

/**
 * The events feed's address, typed on its settings screen, is loaded by EventWork, and the splash
 * shows each event once. The splash stops at its licence warning in a build made here, so the test
 * runs the event-showing code that its loadData calls behind that check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsEventsTest {
    private static final String FEED = "{\"block_technical\":{\"event-source_period_update\":3600},"
            + "\"block_main\":{\"event-prefix\":\"splash\",\"event-items\":["
            + "{\"event-type\":\"info\",\"event-id\":\"welcome\",\"event-order\":1,\"event-title\":\"Welcome\","
            + "\"event-content_description\":\"New channels\"},"
            + "{\"event-type\":\"info\",\"event-id\":\"works\",\"event-order\":2,\"event-title\":\"Maintenance\","
            + "\"event-content_description\":\"Tonight\",\"event-block\":true},"
            + "{\"event-type\":\"info\",\"event-id\":\"untitled\",\"event-order\":3}]}}";

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    /** What the splash's loadData does for events, behind the licence check. */
    private static void showEvents(ActivitySplash splash) {
        EventSource source = EventSource.load(splash.getApplicationContext());
        splash.eventList = new ArrayList<>();
        splash.collectEvents(splash.getApplicationContext(), source);
        Host.idle(100);
    }

    /** The event dialogs showing: every showing dialog but the splash's licence warning. */
    private static List<AlertDialog> eventDialogs() {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && !message.getText().toString().contains("not licensed"))
                dialogs.add((AlertDialog) dialog);
        }
        return dialogs;
    }

    private static List<String> texts(List<AlertDialog> dialogs) {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : dialogs) texts.addAll(Host.texts(dialog.getWindow().getDecorView()));
        return texts;
    }

    @Test
    public void splashShowsEachLoadedEventOnceAsItsFlagsSay() throws Exception {
        served.put("/events.json", FEED);
        // The operator section (10294), its events row (10299).
        FeedsAccountTest.typeFeedUrl(10294, 10299, served.url("/events.json"));
        assertTrue(Host.await(() -> EventsLiveData.getInstance().getValue() != null, 5000));

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(500);
        showEvents(splash);

        List<AlertDialog> dialogs = eventDialogs();
        List<String> shown = texts(dialogs);
        assertEquals(shown.toString(), 2, dialogs.size());
        assertTrue(shown.toString(), shown.contains("Welcome") && shown.contains("New channels"));
        assertTrue(shown.toString(), shown.contains("Maintenance") && shown.contains("Tonight"));
        assertEquals(2, splash.eventList.size());
        // The blocking event can only be closed through its button.
        for (AlertDialog dialog : dialogs)
            assertEquals(!Host.texts(dialog.getWindow().getDecorView()).contains("Maintenance"),
                    shadowOf(dialog).isCancelable());

        // An event whose dialog is up is not shown a second time.
        showEvents(splash);
        assertEquals(2, eventDialogs().size());

        // Confirmed events are read: the next start shows neither again, and the checks are done.
        for (AlertDialog dialog : dialogs) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(splash.eventList.isEmpty());
        ActivitySplash next = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(500);
        showEvents(next);
        assertTrue(texts(eventDialogs()).toString(), eventDialogs().isEmpty());
        assertTrue(next.checksDone);
    }

    @Test
    public void aFeedFailingOnItsNextLoadLeavesItsEventsShown() throws Exception {
        served.put("/events.json", FEED);
        FeedsAccountTest.typeFeedUrl(10294, 10299, served.url("/events.json"));
        assertTrue(Host.await(() -> EventsLiveData.getInstance().getValue() != null, 5000));

        // The next load finds the feed gone (404): the next start still shows its events.
        served.files.remove("/events.json");
        int asked = served.requestsFor("/events.json").size();
        EventWork.load(served.url("/events.json"));
        assertEquals(asked + 1, served.requestsFor("/events.json").size());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(500);
        showEvents(splash);
        assertTrue(texts(eventDialogs()).toString(), texts(eventDialogs()).contains("Welcome"));
    }

    @Test
    public void eventsFeedGivenAsAFilePathIsLoaded() throws Exception {
        File feed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "events.json");
        Files.write(feed.toPath(), FEED.getBytes(StandardCharsets.UTF_8));
        FeedsAccountTest.typeFeedUrl(10294, 10299, feed.getAbsolutePath());
        assertTrue(Host.await(() -> EventsLiveData.getInstance().getValue() != null, 5000));
    }
}
