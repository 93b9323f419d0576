package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.leanback.widget.ListRow;

import org.junit.Before;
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
 * Apps (100024): the apps section lists the apps the package manager reports and opens the one
 * picked; the card's options act on that app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppsTest {
    private static final String PACKAGE = "org.example.weather";

    @Before
    public void setUp() {
        Host.installApp(PACKAGE, "Weather", "2.0");
    }

    /**
     * The apps section opened from its card. The installed apps are read on a thread of their own;
     * when they arrive the menu is built again, and leanback opens a new page for its new rows, so
     * the page in front is looked up once they are there.
     */
    static AppRowsFragment openApps(ActivityMain main) throws InterruptedException {
        MoviesTest.openSection(main, 100024);
        Host.await(() -> InstalledAppsLiveData.getInstance(main).getValue() != null
                && ((AppRowsFragment) main.tvInterfaceFragment.getMainFragment()).getAdapter().size() > 1, 5000);
        return (AppRowsFragment) main.tvInterfaceFragment.getMainFragment();
    }

    @Test
    public void appsSectionListsInstalledAppsAndOpensThePickedOne() throws Exception {
        ActivityMain main = Host.startMain();
        AppRowsFragment apps = openApps(main);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("Weather"));

        ListRow row = (ListRow) apps.getAdapter().get(apps.getAdapter().size() - 1);
        AppItem weather = (AppItem) row.getAdapter().get(0);
        apps.getOnItemViewClickedListener().onItemClicked(null, weather, null, row);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PACKAGE + ".Main", started.getComponent().getClassName());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appOptionsActOnTheApp() throws Exception {
        ActivityMain main = Host.startMain();
        AppRowsFragment apps = openApps(main);
        ListRow row = (ListRow) apps.getAdapter().get(apps.getAdapter().size() - 1);

        // A long press on the card opens its options beside the main screen.
        apps.showActions(row.getAdapter().get(0));
        ActivityRightMenu menu = Robolectric.buildActivity(ActivityRightMenu.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle(500);
        assertTrue(Host.screenTexts(menu).contains("App settings"));
        RightActionsFragment options = (RightActionsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content);
        options.onGuidedActionClicked(options.findActionById(2));
        Host.idle(1000);
        assertEquals("package:" + PACKAGE, String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
    }
}
