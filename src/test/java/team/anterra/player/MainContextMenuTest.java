package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelItem;
import app.settings.MainFragmentTv;
import app.settings.PlaylistLiveData;
import app.settings.RightActionsFragment;
import app.settings.SettingHeaderItem;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A long press on a channel's card in the TV interface opens its actions beside it
 * (ActivityRightMenu), and the one chosen is carried out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainContextMenuTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static ArrayList<Channel2> twoChannels() {
        return PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/one.ts\n"
                + "#EXTINF:-1,Two\nhttp://127.0.0.1/two.ts\n");
    }

    /** The view of a card that takes the long press: the card itself inside its row holder. */
    private static View longClickable(View view) {
        if (view.isLongClickable()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A long press on the card at position, then the actions screen it starts. */
    private static RightActionsFragment longPress(ActivityMain main, int position) throws InterruptedException {
        ChannelGridFragment grid = loaded((ChannelGridFragment) main.tvInterfaceFragment.getMainFragment());
        longClickable(grid.getGridView().findViewHolderForAdapterPosition(position).itemView).performLongClick();
        Host.idle(500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRightMenu.class.getName(), intent.getComponent().getClassName());
        ActivityRightMenu menu = Robolectric.buildActivity(ActivityRightMenu.class, intent).setup().get();
        Host.idle(1000);
        return (RightActionsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A click on the action with the id; the panel slides out and then hands it on. */
    private static void choose(RightActionsFragment actions, long id) {
        actions.onGuidedActionClicked(actions.findActionById(id));
        Host.idle(2000);
    }

    /** Opens the menu row with that title, as a move to it in the headers does. */
    private static ChannelGridFragment openRow(ActivityMain main, int title) throws InterruptedException {
        MainFragmentTv menu = main.tvInterfaceFragment;
        for (int i = 0; i < menu.rowsAdapter.size(); i++) {
            HeaderItem header = ((Row) menu.rowsAdapter.get(i)).getHeaderItem();
            if (header != null && main.getString(title).equalsIgnoreCase(header.getName())) menu.selectRow(i);
        }
        // the threads the page started (the channel list loads) end and post their results
        Host.joinThreads();
        Host.idle(2000);
        return loaded((ChannelGridFragment) menu.getMainFragment());
    }

    /** The grid once the reload it runs on its executor while the headers show has posted its cards. */
    private static ChannelGridFragment loaded(ChannelGridFragment grid) throws InterruptedException {
        Host.await(() -> !(grid.executor instanceof ThreadPoolExecutor) || ((ThreadPoolExecutor) grid.executor).getTaskCount()
                == ((ThreadPoolExecutor) grid.executor).getCompletedTaskCount(), 10000);
        Host.idle(2000);
        return grid;
    }

    @Test
    public void longPressOpensTheChannelsActionsAndTheChosenOneIsCarriedOut() throws Exception {
        ArrayList<Channel2> channels = twoChannels();
        ActivityMain main = Host.startMain();

        RightActionsFragment actions = longPress(main, 0);
        List<String> texts = Host.screenTexts(actions.getActivity());
        assertTrue(texts.toString(), texts.containsAll(List.of("One", context.getString(R.string.watch),
                context.getString(R.string.favor_add))));
        Host.png(actions.getActivity().getWindow().getDecorView(), "main-context-menu");

        // Hide: the channel is no longer shown, and the panel closes.
        assertTrue(channels.get(0).isShown(context));
        choose(actions, 660);
        assertFalse(channels.get(0).isShown(context));
        assertTrue(actions.getActivity().isFinishing());
        ChannelGridFragment grid = loaded((ChannelGridFragment) main.tvInterfaceFragment.getMainFragment());
        assertEquals(1, grid.getAdapter().size());
    }

    @Test
    public void hiddenChannelShownAgainFromTheHiddenListReturnsToAllChannels() throws Exception {
        ArrayList<Channel2> channels = twoChannels();
        ActivityMain main = Host.startMain();
        choose(longPress(main, 0), 660);

        // The hidden-channels row, which the paid "Hidden channels" card (100023) opens: started
        // here directly; the menu keeps it once it is there.
        main.tvInterfaceFragment.rowsAdapter.add(new PageRow(new SettingHeaderItem(10L, Pair.create(11, ""),
                context.getString(R.string.channels_hide), R.drawable.ic_menu_channels_hide, 1)));
        main.tvInterfaceFragment.menuRows.refreshRows();
        ChannelGridFragment hidden = openRow(main, R.string.channels_hide);
        assertEquals(1, hidden.getAdapter().size());
        assertEquals(channels.get(0).getUrl(), ((ChannelItem) hidden.getAdapter().get(0)).getChannel().getUrl());

        choose(longPress(main, 0), 660);
        assertTrue(channels.get(0).isShown(context));
        assertEquals(0, loaded(hidden).getAdapter().size());
        assertEquals(2, openRow(main, R.string.channels_all).getAdapter().size());
    }

    @Test
    public void favouriteActionAddsTheChannelToTheFavourites() throws Exception {
        ArrayList<Channel2> channels = twoChannels();
        ActivityMain main = Host.startMain();
        assertFalse(Host.texts(main.tvInterfaceFragment.getView()).contains(context.getString(R.string.channels_fav)));

        choose(longPress(main, 1), 96);
        assertTrue(PlaylistLiveData.getInstance().isFavorite(channels.get(1)));
        // The channels section opened again builds its menu anew.
        main.tvInterfaceFragment.setHeaderSelected(100021);
        ChannelGridFragment favourites = openRow(main, R.string.channels_fav);
        assertEquals(1, favourites.getAdapter().size());
        assertEquals(channels.get(1).getUrl(), ((ChannelItem) favourites.getAdapter().get(0)).getChannel().getUrl());
    }
}
