package team.anterra.player;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.leanback.widget.PageRow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelItem;
import app.settings.ChannelListLiveData;
import app.settings.EpgFixture;
import app.settings.MainFragmentTv;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * What the player tests share: channels of a playlist added through the sources screen, small
 * MPEG-TS streams, the main screen started
 * as the program starts it, and the remote's keys pressed on it.
 */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /** A playlist added through the sources screen by keys (EpgFixture.addPlaylist); its channels. */
    public static ArrayList<Channel2> loadPlaylist(Host.ServedFiles served, String m3u) throws InterruptedException {
        EpgFixture.addPlaylist(served, m3u);
        return ChannelListLiveData.getInstance().getChannels();
    }

    /** The main screen, started directly as the start example starts it. */
    public static ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(500);
        return main;
    }

    /**
     * Picks the channel in the menu as the user does with the remote: OK on the picture opens the
     * menu, up and down in its headers go to all channels, right to their cards, up and down to
     * the channel's card, and OK plays it (the player is then preparing it).
     */
    public static void pick(ActivityMain main, Channel2 channel) {
        if (main.phase != 2) move(main, KeyEvent.KEYCODE_DPAD_CENTER);
        MainFragmentTv menu = main.tvInterfaceFragment;
        if (!menu.isShowingHeaders()) move(main, KeyEvent.KEYCODE_DPAD_LEFT);
        int all = 0;
        while (!(menu.rowsAdapter.get(all) instanceof PageRow)
                || !main.getString(R.string.channels_all).equalsIgnoreCase(((PageRow) menu.rowsAdapter.get(all)).getHeaderItem().getName())) all++;
        while (menu.getSelectedPosition() != all) move(main, menu.getSelectedPosition() < all ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        ChannelGridFragment grid = cards(menu);
        int card = grid.getAdapter().size() - 1;
        while (!((ChannelItem) grid.getAdapter().get(card)).getChannel().getUrl().equals(channel.getUrl())) card--;
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        while (grid.getGridView().getSelectedPosition() != card) {
            move(main, grid.getGridView().getSelectedPosition() < card ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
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

    /** A key press, then the time the menu takes to move and open its page. */
    public static void move(Activity activity, int keyCode) {
        Host.press(activity, keyCode);
        Host.idle(500);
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
