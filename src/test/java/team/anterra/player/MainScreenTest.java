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

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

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

import app.settings.ActionCardItem;
import app.settings.ChannelGridFragment;
import app.settings.MainFragmentTv;
import app.settings.SettingsRowsFragment2;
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

    /** Up or down in the menu's headers (left to them first) to the header with the name. */
    static void toHeader(ActivityMain main, String name) {
        MainFragmentTv menu = main.tvInterfaceFragment;
        if (!menu.isShowingHeaders()) PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_LEFT);
        int target = -1;
        for (int i = 0; i < menu.rowsAdapter.size(); i++) {
            Row row = (Row) menu.rowsAdapter.get(i);
            if (row.getHeaderItem() != null && name.equalsIgnoreCase(row.getHeaderItem().getName())) target = i;
        }
        if (target < 0) throw new AssertionError("no header " + name + " in " + Host.screenTexts(main));
        for (int moves = 0; menu.getSelectedPosition() != target; moves++) {
            if (moves == 20) throw new AssertionError("header " + name + " not reached by keys");
            PlayerTestSupport.move(main, menu.getSelectedPosition() < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        Host.idle(1000);
    }

    /** Right into the open header's page, then down and right through its rows to the card with the id. */
    static void toCard(ActivityMain main, long id) {
        MainFragmentTv menu = main.tvInterfaceFragment;
        RowsSupportFragment page = (RowsSupportFragment) menu.getMainFragment();
        int row = -1, card = -1;
        for (int r = 0; r < page.getAdapter().size() && card < 0; r++) {
            ObjectAdapter cards = ((ListRow) page.getAdapter().get(r)).getAdapter();
            for (int c = 0; c < cards.size(); c++) {
                if (cards.get(c) instanceof ActionCardItem && ((ActionCardItem) cards.get(c)).getAction().getId() == id) {
                    row = r;
                    card = c;
                }
            }
        }
        if (card < 0) throw new AssertionError("no card " + id + " in " + Host.screenTexts(main));
        if (menu.isShowingHeaders()) PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int moves = 0; page.getSelectedPosition() != row; moves++) {
            if (moves == 20) throw new AssertionError("row of card " + id + " not reached by keys");
            PlayerTestSupport.move(main, page.getSelectedPosition() < row ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        HorizontalGridView cards = ((ListRowPresenter.ViewHolder) page.getRowViewHolder(row)).getGridView();
        for (int moves = 0; cards.getSelectedPosition() != card; moves++) {
            if (moves == 20) throw new AssertionError("card " + id + " not reached by keys");
            PlayerTestSupport.move(main, cards.getSelectedPosition() < card ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        if (!cards.hasFocus()) throw new AssertionError("card " + id + " has no focus");
    }

    /** OK on the card with the id in the page of the menu's "Parameters" header. */
    static void clickParameterCard(ActivityMain main, long id) {
        toHeader(main, main.getString(R.string.params));
        toCard(main, id);
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(3000);
    }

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

        clickParameterCard(main, 100027);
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
        toHeader(main, main.getString(R.string.params));
        toCard(main, 100027);
        MainContextMenuTest.choose(MainContextMenuTest.longPress(main), 200007);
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
