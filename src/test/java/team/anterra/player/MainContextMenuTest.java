package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelItem;
import app.settings.PlaylistLiveData;
import app.settings.RightActionsFragment;
import app.settings.SettingsSteps;
import team.anterra.player.applications.AppMappingFileWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A long press on a channel's card in the TV interface opens its actions beside it
 * (ActivityRightMenu), and the one chosen with the remote is carried out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainContextMenuTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    static ArrayList<Channel2> twoChannels(Host.ServedFiles served) throws InterruptedException {
        return PlayerTestSupport.loadPlaylist(served, "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/one.ts\n"
                + "#EXTINF:-1,Two\nhttp://127.0.0.1/two.ts\n");
    }

    @Test
    public void longPressOpensTheChannelsActionsAndHideIsCarriedOut() throws Exception {
        ArrayList<Channel2> channels = twoChannels(served);
        ActivityMain main = Host.startMain();

        ChannelGridFragment grid = PlayerTestSupport.toChannel(main, 0);
        RightActionsFragment actions = PlayerTestSupport.longPress(main);
        Activity menu = actions.requireActivity();
        List<String> texts = Host.screenTexts(menu);
        assertTrue(texts.toString(), texts.containsAll(List.of("One", context.getString(R.string.watch),
                context.getString(R.string.favor_add))));
        Host.png(menu.getWindow().getDecorView(), "main-context-menu");

        // Hide: the channel is no longer shown, and the panel closes.
        assertTrue(channels.get(0).isShown(context));
        SettingsSteps.click(actions, 660);
        assertFalse(channels.get(0).isShown(context));
        assertTrue(menu.isFinishing());
        assertEquals(1, PlayerTestSupport.cards(main.tvInterfaceFragment).getAdapter().size());
        assertEquals("Two", ((ChannelItem) grid.getAdapter().get(0)).getChannel().getName());
    }

    @Test
    public void favouriteActionAddsTheChannelToTheFavourites() throws Exception {
        ArrayList<Channel2> channels = twoChannels(served);
        ActivityMain main = Host.startMain();
        assertFalse(Host.screenTexts(main).contains(context.getString(R.string.channels_fav)));

        PlayerTestSupport.toChannel(main, 1);
        SettingsSteps.click(PlayerTestSupport.longPress(main), 96);
        assertTrue(PlaylistLiveData.getInstance().isFavorite(channels.get(1)));
        // Back builds the menu anew: the favourites' header is there, and its page holds the channel.
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_BACK);
        PlayerTestSupport.toHeader(main, context.getString(R.string.channels_fav));
        ChannelGridFragment favourites = PlayerTestSupport.cards(main.tvInterfaceFragment);
        assertEquals(1, favourites.getAdapter().size());
        assertEquals(channels.get(1).getUrl(), ((ChannelItem) favourites.getAdapter().get(0)).getChannel().getUrl());
    }

    @Test
    public void favouriteIsRemovedFromTheFavouritesPage() throws Exception {
        ArrayList<Channel2> channels = twoChannels(served);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.toChannel(main, 1);
        SettingsSteps.click(PlayerTestSupport.longPress(main), 96);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_BACK);
        PlayerTestSupport.toHeader(main, context.getString(R.string.channels_fav));

        // The card shows the channel's name, and its actions offer to remove it, which removes it.
        PlayerTestSupport.toChannel(main, 0);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("Two"));
        RightActionsFragment actions = PlayerTestSupport.longPress(main);
        assertTrue(Host.screenTexts(actions.requireActivity()).contains(context.getString(R.string.favor_remove)));
        SettingsSteps.click(actions, 96);
        assertFalse(PlaylistLiveData.getInstance().isFavorite(channels.get(1)));
    }

    @Test
    public void favouriteStaysThroughTheMappingRebuildOfTheNextStart() throws Exception {
        ArrayList<Channel2> channels = twoChannels(served);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.toChannel(main, 1);
        SettingsSteps.click(PlayerTestSupport.longPress(main), 96);

        // The splash's loadData, behind the licence check, starts this work at each start.
        AppMappingFileWork.enqueue(context);
        assertTrue(PlaylistLiveData.getInstance().isFavorite(channels.get(1)));
    }
}
