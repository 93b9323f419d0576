package team.anterra.player.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.settings.SettingsSteps;
import app.settings.BrandingLiveData;
import team.anterra.player.Host;
import team.anterra.player.account.FeedsAccountTest;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.webview.ActivityWebview;
import team.anterra.player.webview.FeedsWebviewTest;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The branding feed's address, typed on its settings screen, is loaded by BrandingWork; its colours
 * and logo are stored, and the next screens drawn show them: the splash its logo, the browser its
 * title bar colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsBrandingTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Before
    public void setUp() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        served.files.put("/logo.png", png.toByteArray());
        String feed = "{\"block_technical\":{\"branding-source_period_update\":3600},"
                + "\"block_main\":{\"branding-source_brand_allscreen_logo\":\"" + served.url("/logo.png") + "\","
                + "\"branding-source_brand_color\":{\"branding-color_interfacemain2\":\"#ff336699\"}}}";
        served.put("/branding.json", feed);
    }

    @Test
    public void brandingColoursAndLogoShowOnTheNextScreens() throws Exception {
        // The operator section (10294), its branding row (10297).
        FeedsAccountTest.typeFeedUrl(10294, 10297, served.url("/branding.json"));
        assertTrue(Host.await(() -> BrandingLiveData.getInstance().getValue() != null, 5000));

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo);
        assertTrue(Host.await(() -> logo.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        ActivityWebview browser = FeedsWebviewTest.openBrowser();
        Host.png(browser.getWindow().getDecorView(), "feeds-branding-browser");
        Drawable bar = browser.findViewById(R.id.title_container).getBackground();
        assertEquals(0xff336699, ((ColorDrawable) bar).getColor());
    }

    @Test
    public void brandingScreenOpensWithAColourInShortForm() throws Exception {
        served.put("/branding2.json", "{\"block_technical\":{\"branding-source_period_update\":3600},"
                + "\"block_main\":{\"branding-source_brand_color\":{\"branding-color_interfacemain1\":\"#fff\"}}}");
        FeedsAccountTest.typeFeedUrl(10294, 10297, served.url("/branding2.json"));
        assertTrue(Host.await(() -> BrandingLiveData.getInstance().getValue() != null, 5000));

        // The apk settings (100009), its branding row (10127).
        ActivitySettingsInfo settings = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100009));
        SettingsSteps.click(settings, 10127);
        assertTrue(Host.screenTexts(settings).toString(), Host.screenTexts(settings).contains("Colour of interface, main 1"));
    }
}
