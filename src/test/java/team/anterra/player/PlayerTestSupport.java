package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.IntSupplier;

import app.settings.ActionCardItem;
import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelItem;
import app.settings.ChannelListLiveData;
import app.settings.EpgFixture;
import app.settings.MainFragmentTv;
import app.settings.RightActionsFragment;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * What the main screen's and the player tests share: channels of a playlist added through the
 * sources screen, small MPEG-TS streams, and the remote's keys on the main screen's menu (its
 * headers, the cards of their pages, a long press) and the screens they start.
 */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /** A playlist added through the sources screen by keys (EpgFixture.addPlaylist); its channels. */
    public static ArrayList<Channel2> loadPlaylist(Host.ServedFiles served, String m3u) throws InterruptedException {
        EpgFixture.addPlaylist(served, m3u);
        return ChannelListLiveData.getInstance().getChannels();
    }

    /**
     * Picks the channel in the menu as the user does with the remote: OK on the picture opens the
     * menu, its headers go to all channels, right and down or up to the channel's card, and OK
     * plays it (the player is then preparing it).
     */
    public static void pick(ActivityMain main, Channel2 channel) {
        if (main.phase != 2) move(main, KeyEvent.KEYCODE_DPAD_CENTER);
        toHeader(main, main.getString(R.string.channels_all));
        ChannelGridFragment grid = cards(main.tvInterfaceFragment);
        int card = grid.getAdapter().size() - 1;
        while (!((ChannelItem) grid.getAdapter().get(card)).getChannel().getUrl().equals(channel.getUrl())) card--;
        toChannel(main, card);
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * The channel cards of the menu's page, once the reload it runs on its executor while the
     * headers show has posted them and they are laid out.
     */
    public static ChannelGridFragment cards(MainFragmentTv menu) {
        try {
            Host.await(() -> {
                ChannelGridFragment grid = (ChannelGridFragment) menu.getMainFragment();
                return !(grid.executor instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) grid.executor).getTaskCount()
                        != ((ThreadPoolExecutor) grid.executor).getCompletedTaskCount()) && grid.getAdapter().size() > 0;
            }, 10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Host.idle(500);
        return (ChannelGridFragment) menu.getMainFragment();
    }

    /** A key press, then the time the screen takes to move (the menu to open its page). */
    public static void move(Activity activity, int keyCode) {
        Host.press(activity, keyCode);
        Host.idle(500);
    }

    /**
     * Up or down the menu's headers (left to them first) to the header with this name, or with
     * this id where it is a number; its page opens.
     */
    public static void toHeader(ActivityMain main, Object header) {
        MainFragmentTv menu = main.tvInterfaceFragment;
        if (!menu.isShowingHeaders()) move(main, KeyEvent.KEYCODE_DPAD_LEFT);
        int target = 0;
        while (target < menu.rowsAdapter.size() && !named(((Row) menu.rowsAdapter.get(target)).getHeaderItem(), header)) target++;
        if (target == menu.rowsAdapter.size()) throw new AssertionError("no header " + header + " in " + Host.screenTexts(main));
        steer(main, menu::getSelectedPosition, target, KeyEvent.KEYCODE_DPAD_DOWN, "header " + header);
        Host.idle(1000);
    }

    private static boolean named(HeaderItem item, Object header) {
        return item != null && (header instanceof Number ? item.getId() == ((Number) header).longValue()
                : ((String) header).equalsIgnoreCase(item.getName()));
    }

    /** Right from the channel headers into their cards, then down or up to the card at the position. */
    public static ChannelGridFragment toChannel(ActivityMain main, int position) {
        ChannelGridFragment grid = cards(main.tvInterfaceFragment);
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        steer(main, grid.getGridView()::getSelectedPosition, position, KeyEvent.KEYCODE_DPAD_DOWN, "channel card " + position);
        return grid;
    }

    /**
     * Right into the menu's page (from its headers), down or up its rows and right or left along
     * the row to the card that shows this text, or to the action card with this id where it is a
     * number; the card then has the focus.
     */
    public static void toCard(ActivityMain main, Object card) {
        MainFragmentTv menu = main.tvInterfaceFragment;
        RowsSupportFragment page = (RowsSupportFragment) menu.getMainFragment();
        int row = -1, position = -1;
        for (int r = 0; r < page.getAdapter().size() && position < 0; r++) {
            if (!(page.getAdapter().get(r) instanceof ListRow)) continue;
            ObjectAdapter items = ((ListRow) page.getAdapter().get(r)).getAdapter();
            for (int c = 0; c < items.size() && position < 0; c++) {
                if (shows(page.getRowViewHolder(r), items.get(c), c, card)) {
                    row = r;
                    position = c;
                }
            }
        }
        if (position < 0) throw new AssertionError("no card " + card + " in " + Host.screenTexts(main));
        if (menu.isShowingHeaders()) move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        steer(main, page::getSelectedPosition, row, KeyEvent.KEYCODE_DPAD_DOWN, "row of card " + card);
        HorizontalGridView cards = ((ListRowPresenter.ViewHolder) page.getRowViewHolder(row)).getGridView();
        steer(main, cards::getSelectedPosition, position, KeyEvent.KEYCODE_DPAD_RIGHT, "card " + card);
        if (!cards.hasFocus()) throw new AssertionError("card " + card + " has no focus");
    }

    private static boolean shows(RowPresenter.ViewHolder row, Object item, int position, Object card) {
        if (card instanceof Number)
            return item instanceof ActionCardItem && ((ActionCardItem) item).getAction().getId() == ((Number) card).longValue();
        RecyclerView.ViewHolder shown = row instanceof ListRowPresenter.ViewHolder
                ? ((ListRowPresenter.ViewHolder) row).getGridView().findViewHolderForAdapterPosition(position) : null;
        return shown != null && Host.texts(shown.itemView).contains(card);
    }

    /** OK on the card (toCard), and the time the page or screen it opens takes. */
    public static void open(ActivityMain main, Object card) {
        toCard(main, card);
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(3000);
    }

    /** A section opened by its card on the main page (the Main header); returns its page. */
    public static Fragment openSection(ActivityMain main, String card) {
        toHeader(main, main.getString(R.string.main));
        open(main, card);
        return main.tvInterfaceFragment.getMainFragment();
    }

    /** The settings' menu, by its card (100027) on the page of the menu's "Parameters" header. */
    public static void openSettings(ActivityMain main) {
        toHeader(main, main.getString(R.string.params));
        open(main, 100027);
    }

    /**
     * OK held on the focused card (a long press, as the remote gives it), then the actions it
     * starts beside it (ActivityRightMenu); returns their step.
     */
    public static RightActionsFragment longPress(Activity activity) {
        if (!activity.getWindow().getDecorView().findFocus().performLongClick()) throw new AssertionError("no long press taken");
        Host.idle(500);
        ActivityRightMenu menu = started(ActivityRightMenu.class);
        return (RightActionsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The screen the intent started last opens, as the system starts it over its caller. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent + " started");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(1000);
        return activity;
    }

    /** DPAD_DOWN or DPAD_RIGHT (forth) while the position is before the target, DPAD_UP or DPAD_LEFT after it. */
    private static void steer(ActivityMain main, IntSupplier position, int target, int forth, String what) {
        int back = forth == KeyEvent.KEYCODE_DPAD_DOWN ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT;
        for (int moves = 0; position.getAsInt() != target; moves++) {
            if (moves == 30) throw new AssertionError(what + " not reached by keys");
            move(main, position.getAsInt() < target ? forth : back);
        }
    }

    /**
     * An MPEG-TS start: the programme tables (an MPEG-2 video at pid 0x100 and one MPEG audio
     * stream per language from pid 0x101) and a video packet with a sequence header of the given
     * size at 25 frames a second.
     */
    public static byte[] transportStream(int width, int height, String... audioLanguages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Programme association: programme 1 at pid 0x20.
        out.write(packet(0, new byte[]{0, 0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xE0, 0x20, 0, 0, 0, 0}), 0, 188);
        ByteArrayOutputStream streams = new ByteArrayOutputStream();
        streams.write(new byte[]{0x02, (byte) 0xE1, 0x00, (byte) 0xF0, 0}, 0, 5);
        for (int i = 0; i < audioLanguages.length; i++) {
            byte[] language = audioLanguages[i].getBytes(StandardCharsets.ISO_8859_1);
            streams.write(new byte[]{0x03, (byte) 0xE1, (byte) (0x01 + i), (byte) 0xF0, 6, 0x0A, 4}, 0, 7);
            streams.write(language, 0, 3);
            streams.write(0);
        }
        byte[] loop = streams.toByteArray();
        int sectionLength = 9 + loop.length + 4;
        ByteArrayOutputStream pmt = new ByteArrayOutputStream();
        pmt.write(new byte[]{0, 0x02, (byte) (0xB0 | (sectionLength >> 8)), (byte) sectionLength, 0, 1, (byte) 0xC1, 0, 0,
                (byte) 0xE1, 0x00, (byte) 0xF0, 0}, 0, 13);
        pmt.write(loop, 0, loop.length);
        pmt.write(new byte[4], 0, 4);
        out.write(packet(0x20, pmt.toByteArray()), 0, 188);
        byte[] video = {0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, 0, 0, 0, 0, 1, (byte) 0xB3,
                (byte) (width >> 4), (byte) (((width & 0x0F) << 4) | (height >> 8)), (byte) height, 0x23};
        out.write(packet(0x100, video), 0, 188);
        return out.toByteArray();
    }

    private static byte[] packet(int pid, byte[] payload) {
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) (0x40 | (pid >> 8));
        packet[2] = (byte) pid;
        packet[3] = 0x10;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        return packet;
    }
}
