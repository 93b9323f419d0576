package team.anterra.player.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.settings.HomeRowsFragment3;
import app.settings.SharedLiveData;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.account.FeedsAccountTest;
import team.anterra.player.webview.ActivityWebview;

/**
 * The banner feed's address, typed on its settings screen, is loaded by BannersWork; the main
 * screen's banner row, on the main page chosen as the start screen, turns through the banners,
 * and a banner picked by keys opens its URL in ActivityWebview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsBannersTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StringBuilder feed = new StringBuilder("{\"block_technical\":{\"banner-source_period_update\":3600},\"banner-source_items\":[");
        for (int i = 1; i <= 3; i++) {
            feed.append(i > 1 ? "," : "").append("{\"banner-item_icon_url\":\"").append(served.url("/b" + i + ".png"))
                    .append("\",\"banner-item_title\":\"Banner ").append(i).append("\",\"banner-item_url\":\"")
                    .append(served.url("/offer" + i + ".html")).append("\",\"banner-item_category\":\"all\"}");
        }
        // A banner without an image is not shown.
        feed.append(",{\"banner-item_title\":\"No image\",\"banner-item_category\":\"all\"}]}");
        served.put("/banners.json", feed.toString());
    }

    @Test
    public void bannerRowTurnsThroughTheLoadedBannersAndOpensOne() throws Exception {
        // The ad section (10293), its banners row (10307).
        FeedsAccountTest.typeFeedUrl(10293, 10307, served.url("/banners.json"));
        assertTrue(Host.await(() -> SharedLiveData.getInstance().getValue() != null, 5000));
        // The banner row is on the main page: the start screen chosen in the base settings.
        ActivityMain main = Host.startMain(100020);
        Host.png(main.getWindow().getDecorView(), "feeds-banners");
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Banner 1", "Banner 2", "Banner 3")));
        assertFalse(texts.toString(), texts.contains("No image"));

        // While the menu's headers show, the row moves on every 5 s and comes back to the first
        // banner after the last; it has been turning since the start, so the count starts there.
        HomeRowsFragment3 home = (HomeRowsFragment3) main.tvInterfaceFragment.getMainFragment();
        int start = home.gridView.getSelectedPosition();
        Host.idle(5000);
        assertEquals((start + 1) % 3, home.gridView.getSelectedPosition());
        Host.idle(10000);
        assertEquals(start, home.gridView.getSelectedPosition());

        // Once the next banner has come, right into the row and OK: its page opens in the browser,
        // on a device with a WebView.
        Host.idle(5000);
        shadowOf(context.getPackageManager()).setSystemFeature("android.software.webview", true);
        Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals((start + 1) % 3, home.gridView.getSelectedPosition());
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityWebview browser = PlayerTestSupport.started(ActivityWebview.class);
        assertEquals(served.url("/offer" + ((start + 1) % 3 + 1) + ".html"), shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void aBannerWithoutACategoryLeavesTheOthersShown() throws Exception {
        served.put("/banners2.json", "{\"block_technical\":{\"banner-source_period_update\":3600},\"banner-source_items\":["
                + "{\"banner-item_icon_url\":\"" + served.url("/b1.png") + "\",\"banner-item_title\":\"Banner 1\",\"banner-item_category\":\"all\"},"
                + "{\"banner-item_icon_url\":\"" + served.url("/b2.png") + "\",\"banner-item_title\":\"No category\"}]}");
        FeedsAccountTest.typeFeedUrl(10293, 10307, served.url("/banners2.json"));
        assertTrue(Host.await(() -> SharedLiveData.getInstance().getValue() != null, 5000));
        ActivityMain main = Host.startMain(100020);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("Banner 1"));
    }
}
