package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.daily.R;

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
     * leanback opens a new page for its new rows, so the page in front is looked up then.
     */
    static AppRowsFragment openApps(ActivityMain main, String card) throws InterruptedException {
        MoviesTest.openSection(main, "Apps");
        assertTrue(Host.await(() -> Host.screenTexts(main).contains(card), 10000));
        return (AppRowsFragment) main.tvInterfaceFragment.getMainFragment();
    }

    @Test
    public void appsSectionListsInstalledAppsAndOpensThePickedOne() throws Exception {
        ActivityMain main = Host.startMain();
        AppRowsFragment apps = openApps(main, "Weather");

        MoviesTest.click(apps.getView(), "Weather");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PACKAGE + ".Main", started.getComponent().getClassName());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appOptionsActOnTheApp() throws Exception {
        ActivityMain main = Host.startMain();
        AppRowsFragment apps = openApps(main, "Weather");

        // A long press on the card opens its options beside the main screen.
        View card = MoviesTest.shown(apps.getView(), "Weather");
        while (!card.hasOnLongClickListeners()) card = (View) card.getParent();
        card.performLongClick();
        ActivityRightMenu menu = Robolectric.buildActivity(ActivityRightMenu.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle(500);
        assertTrue(Host.screenTexts(menu).contains("App settings"));
        RightActionsFragment options = (RightActionsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content);
        MoviesTest.pick(menu, options, 2);
        assertEquals("package:" + PACKAGE, String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
    }
}
