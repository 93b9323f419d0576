package team.anterra.player.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.settings.BannerItem;
import app.settings.BannerRow;
import app.settings.HomeRowsFragment3;
import app.settings.MainFragmentTv;
import app.settings.SettingsStore;
import app.settings.SharedLiveData;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.webview.ActivityWebview;

/**
 * BannersWork loads the banner feed the user set (as the banners source screen starts it); the
 * main screen's banner row, hosted as ActivityMain hosts its TV menu, turns through the banners,
 * and a banner opens its URL in ActivityWebview.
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
        String url = served.url("/banners.json");
        SettingsStore.setBannersManualUrl(context, url);
        BannersWork.start(url);
        assertTrue(Host.await(() -> SharedLiveData.getInstance().getValue() != null, 5000));

        // The banner row is on the main page, where the menu opens when the start section is Main.
        SettingsStore.setStartPartitions(context, 100020);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(1000);
        MainFragmentTv menu = main.tvInterfaceFragment;
        Host.png(main.getWindow().getDecorView(), "feeds-banners");

        HomeRowsFragment3 home = (HomeRowsFragment3) menu.getMainFragment();
        assertTrue(home.rowsAdapter.get(0) instanceof BannerRow);
        assertEquals(3, home.bannerAdapter.size());
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("Banner 1"));

        // The row moves on every 5 s and comes back to the first banner after the last. The menu
        // the main screen opened has been turning it since, so the count starts where it is.
        int start = home.gridView.getSelectedPosition();
        Host.idle(5000);
        assertEquals((start + 1) % 3, home.gridView.getSelectedPosition());
        Host.idle(10000);
        assertEquals(start, home.gridView.getSelectedPosition());

        // Clicking the second banner opens its page in the browser, on a device with a WebView.
        shadowOf(context.getPackageManager()).setSystemFeature("android.software.webview", true);
        BannerItem second = (BannerItem) home.bannerAdapter.get(1);
        home.getOnItemViewClickedListener().onItemClicked(null, second, null, home.rowsAdapter.get(0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), opened.getComponent().getClassName());
        ActivityWebview browser = Robolectric.buildActivity(ActivityWebview.class, opened).setup().get();
        assertEquals(served.url("/offer2.html"), shadowOf(browser.webView).getLastLoadedUrl());
    }
}
