package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;

/**
 * Apps (100024): the apps section, opened from its card on the main page, lists the apps the
 * package manager reports and opens the one picked; a long press on a card opens its options,
 * which act on that app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppsTest {
    private static final String PACKAGE = "org.example.weather";
    @Rule
    public final MoviesTest.Master master = new MoviesTest.Master();

    @Before
    public void setUp() {
        Host.installApp(PACKAGE, "Weather", "2.0");
    }

    /**
     * The apps section opened from its card, once it shows the card with this text. The installed
     * apps are read on a thread of their own; when they arrive the menu is built again, and
     * leanback opens a new page for its new rows.
     */
    static void openApps(ActivityMain main, String card) throws InterruptedException {
        PlayerTestSupport.openSection(main, "Apps");
        assertTrue(Host.await(() -> Host.screenTexts(main).contains(card), 10000));
    }

    @Test
    public void appsSectionListsInstalledAppsAndOpensThePickedOne() throws Exception {
        ActivityMain main = Host.startMain();
        openApps(main, "Weather");

        PlayerTestSupport.open(main, "Weather");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PACKAGE + ".Main", started.getComponent().getClassName());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appOptionsActOnTheApp() throws Exception {
        ActivityMain main = Host.startMain();
        openApps(main, "Weather");

        // A long press on the card opens its options beside the main screen.
        PlayerTestSupport.toCard(main, "Weather");
        RightActionsFragment options = PlayerTestSupport.longPress(main);
        assertTrue(Host.screenTexts(options.requireActivity()).contains("App settings"));
        SettingsSteps.click(options, 2);
        assertEquals("package:" + PACKAGE, String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
    }
}
