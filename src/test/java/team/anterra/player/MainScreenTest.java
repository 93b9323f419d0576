package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.settings.ActionCardItem;
import app.settings.AppRowsFragment;
import app.settings.ChannelGridFragment;
import app.settings.CollectionsFragment;
import app.settings.HeaderRowsFragment;
import app.settings.HomeRowsFragment4;
import app.settings.SettingsItemClickListener;
import app.settings.SettingsStore;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The main screen started directly: the TV menu that MenuRows builds for the open section, the
 * section cards that switch it, the access code of a restricted card, and the start section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A section card as the main page lays it out, clicked. */
    private static void clickCard(ActivityMain main, int id, String title) {
        new SettingsItemClickListener(main).onItemClicked(null, new ActionCardItem(new Action(id, title)), null, null);
        Host.idle(3000);
    }

    @Test
    public void menuListsTheStoredChannels() throws Exception {
        MainContextMenuTest.twoChannels();
        ActivityMain main = Host.startMain();

        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("One", "Two", context.getString(R.string.channels_all))));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
        Host.png(main.getWindow().getDecorView(), "main-channels");
    }

    @Test
    public void noChannelsSaysSo() throws Exception {
        ActivityMain main = Host.startMain();

        assertNoSource(main);
        Host.png(main.getWindow().getDecorView(), "main-no-channels");
    }

    /** As noChannelsSaysSo, with the start's works run on WorkManager's own background threads. */
    @Test
    public void noChannelsSaysSoWithWorkOnThreads() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        Host.workOnThreads(pool);
        ActivityMain main = Host.startMain();

        assertNoSource(main);
        // the works the start handed on end before the next test starts
        Host.settle();
        Host.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        pool.shutdown();
    }

    /** The channel page, with no source and once the start's works have ended, says so. */
    private void assertNoSource(ActivityMain main) throws InterruptedException {
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.channels_all)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
        TextView empty = main.findViewById(R.id.text_empty);
        // The channel page reads the (empty) list on a thread of its own.
        String noSource = context.getString(R.string.no_channel_source);
        Host.await(() -> noSource.equals(empty.getText().toString()), 10000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(noSource, empty.getText().toString());
    }

    @Test
    public void sectionCardsOpenTheirMenus() throws Exception {
        ActivityMain main = Host.startMain();

        clickCard(main, 100026, "Movies");
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.all_movies)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof HomeRowsFragment4);

        clickCard(main, 100032, "Collections");
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.all_collections)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof CollectionsFragment);

        clickCard(main, 100024, "Apps");
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.all_apps)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof AppRowsFragment);

        clickCard(main, 100025, "Pages");
        List<String> pages = Host.screenTexts(main);
        assertTrue(pages.contains(context.getString(R.string.all_pages)));
        assertFalse(pages.contains(context.getString(R.string.all_apps)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof HeaderRowsFragment);
        Host.png(main.getWindow().getDecorView(), "main-section-pages");

        clickCard(main, 100021, "Channels");
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.channels_all)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
    }

    @Test
    public void restrictedCardAsksForItsCode() throws Exception {
        SettingsStore.setPassActivity(context, 100026, "4321");
        ActivityMain main = Host.startMain();

        new SettingsItemClickListener(main).onItemClicked(null, new ActionCardItem(new Action(100026, "Movies")), null, null);
        Host.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText code = findEditText(dialog.getWindow().getDecorView());

        code.setText("1111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(3000);
        assertEquals(context.getString(R.string.toast_notvalid_code), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(100021, ActivityMain.getSource());

        code.setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(3000);
        assertFalse(dialog.isShowing());
        assertEquals(100026, ActivityMain.getSource());
        assertTrue(Host.screenTexts(main).contains(context.getString(R.string.all_movies)));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startSectionIsWhereTheNextStartOpens() throws Exception {
        SettingsStore.setStartPartitions(context, 100026);
        ActivityMain main = Host.startMain();

        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.contains(context.getString(R.string.all_movies)));
        assertFalse(texts.contains(context.getString(R.string.channels_all)));
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof HomeRowsFragment4);
        Host.png(main.getWindow().getDecorView(), "main-start-movies");
    }
}
