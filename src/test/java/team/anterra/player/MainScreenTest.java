package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.settings.ChannelGridFragment;
import app.settings.SettingsRowsFragment2;
import app.settings.SettingsSteps;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The main screen as it starts: the TV menu that MenuRows builds for the open section, a section
 * card that switches it, and the access code of a restricted card, all by the remote's keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainScreenTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();


    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void menuListsTheStoredChannels() throws Exception {
        MainContextMenuTest.twoChannels(served);
        ActivityMain main = Host.startMain();

        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("One", "Two", context.getString(R.string.channels_all))));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
        Host.png(main.getWindow().getDecorView(), "main-channels");
    }

    /** With no source the channel page says so, once the start's works have ended on WorkManager's threads. */
    @Test
    public void noChannelsSaysSo() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        Host.workOnThreads(pool);
        ActivityMain main = Host.startMain();

        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.channels_all)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
        TextView empty = main.findViewById(R.id.text_empty);
        // The channel page reads the (empty) list on a thread of its own.
        String noSource = context.getString(R.string.no_channel_source);
        Host.await(() -> noSource.equals(empty.getText().toString()), 10000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(noSource, empty.getText().toString());
        Host.png(main.getWindow().getDecorView(), "main-no-channels");
        // the works the start handed on end before the next test starts
        Host.settle();
        Host.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        pool.shutdown();
    }

    /**
     * The settings' section card (the others, movies to pages, are shown only once bought) opens
     * the settings' menu in place of the channels'.
     */
    @Test
    public void sectionCardOpensItsMenu() throws Exception {
        MainContextMenuTest.twoChannels(served);
        ActivityMain main = Host.startMain();

        PlayerTestSupport.openSettings(main);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.setting_title_all)));
        assertFalse(texts.contains(context.getString(R.string.channels_all)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof SettingsRowsFragment2);
        Host.png(main.getWindow().getDecorView(), "main-section-settings");
    }

    @Test
    public void restrictedCardAsksForItsCode() throws Exception {
        MainContextMenuTest.twoChannels(served);
        ActivityMain main = Host.startMain();
        // The card's actions: "Set code", typed in.
        PlayerTestSupport.toHeader(main, main.getString(R.string.params));
        PlayerTestSupport.toCard(main, 100027);
        SettingsSteps.click(PlayerTestSupport.longPress(main), 200007);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.editText(dialog.getWindow().getDecorView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);

        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.editText(dialog.getWindow().getDecorView()).setText("1111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(3000);
        assertEquals(context.getString(R.string.toast_notvalid_code), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(Host.screenTexts(main).contains(context.getString(R.string.setting_title_all)));

        Host.editText(dialog.getWindow().getDecorView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(3000);
        assertFalse(dialog.isShowing());
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.setting_title_all)));
    }
}
