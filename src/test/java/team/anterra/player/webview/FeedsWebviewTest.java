package team.anterra.player.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.settings.FileStore;
import app.settings.SettingsSteps;
import app.settings.SettingsStore;
import team.anterra.player.ApplicationBase;
import team.anterra.player.Host;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The web browser, opened as the browser section opens it (address bar first), loads the URL typed
 * in its address bar, and a download from a page is saved by DownloadFileWork when its host is one
 * the settings allow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsWebviewTest {
    private static final byte[] FILE = "a file from the page".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        served.put("/page.html", "<html><body><a href=\"/notes.txt\">notes</a></body></html>");
        served.files.put("/notes.txt", FILE);
        FileStore.downloadedFile("notes.txt").delete();
    }

    /**
     * Opened as the browser section's card (100029) opens it: the homepage, the address bar first.
     * The card shows only once the section is bought, so the browser is started with its extras.
     */
    public static ActivityWebview openBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActivityWebview.class)
                .putExtra("title", context.getString(R.string.setting_base_webbrowser_title))
                .putExtra("subtitle", ApplicationBase.getAppName())
                .putExtra("url", SettingsStore.getWebBrowserHomepage(context)).putExtra("firstedid", true);
        ActivityWebview browser = Robolectric.buildActivity(ActivityWebview.class, intent).setup().get();
        Host.idle(200);
        return browser;
    }

    @Test
    public void typedAddressOpensAndPageDownloadIsSaved() throws Exception {
        SettingsStore.setAllowedHosts(context, "127.0.0.1");
        ActivityWebview browser = openBrowser();

        SettingsSteps.answer(served.url("/page.html"));
        assertEquals(served.url("/page.html"), shadowOf(browser.webView).getLastLoadedUrl());

        // The page's link to a file: the WebView (which loads nothing here) hands it to the
        // browser's download listener, as it does when the user follows it.
        shadowOf(browser.webView).getDownloadListener().onDownloadStart(served.url("/notes.txt"),
                "TV", "attachment", "text/plain", FILE.length);
        File saved = FileStore.downloadedFile("notes.txt");
        assertTrue(Host.await(saved::exists, 5000));
        Host.idle(200);
        assertArrayEquals(FILE, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void firstLeftKeepsTheBrowserOpenAndLeftOnTheLeftEdgeClosesIt() throws Exception {
        ActivityWebview browser = openBrowser();
        SettingsSteps.answer(served.url("/page.html"));

        Host.press(browser, KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse("the first left closed the browser", browser.isFinishing());
        // the pointer rests on the left edge: once left has armed back there, left leaves
        for (int presses = 0; !browser.isFinishing() && presses < 3; presses++) {
            Host.idle(1000);
            Host.press(browser, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertTrue(browser.isFinishing());
        assertEquals(2003, shadowOf(browser).getResultCode());
    }

    @Test
    public void downloadFromAHostNotAllowedIsRefused() throws Exception {
        ActivityWebview browser = openBrowser();
        shadowOf(browser.webView).getDownloadListener().onDownloadStart(served.url("/notes.txt"),
                "TV", "attachment", "text/plain", FILE.length);
        assertEquals(context.getString(R.string.toast_webbrowser_forbidden_download), ShadowToast.getTextOfLatestToast());
        assertTrue(served.requestsFor("/notes.txt").isEmpty());
    }
}
