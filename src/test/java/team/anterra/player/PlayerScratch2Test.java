package team.anterra.player;

import android.content.ContentValues;
import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.settings.*;
import io.requery.android.database.sqlite.SQLiteDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerScratch2Test {
    @Test
    public void play() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host.initWorkManager();
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = Host.serve(files);
        String one = Host.url(server, "/one.ts"), two = Host.url(server, "/two.ts");
        files.put("/one.ts", new byte[188]);
        String m3u = "#EXTM3U\n#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",One\n#EXTVLCOPT:http-user-agent=Agent/1\n" + one + "\n#EXTINF:-1,Two\n" + two + "\n";
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        long id = BaseDbHelper.nextSourceId(ctx);
        ContentValues cv = new ContentValues();
        cv.put("id_source", id); cv.put("type", "P"); cv.put("name", "List"); cv.put("url", Host.url(server, "/list.m3u"));
        cv.put("enable", 1); cv.put("visible", 1); cv.put("priority", id + 1000); cv.put("id_visual", 1);
        db.insert("sources", null, cv);
        team.anterra.player.channels.ChannelWork.insertChannels(ctx, PlaylistSource.load(ctx, id), m3u, 1);
        android.database.Cursor c0 = db.rawQuery("SELECT _id, id_source, name, enable FROM channels", null); while (c0.moveToNext()) System.out.println("ROW " + c0.getLong(0) + " src=" + c0.getString(1) + " " + c0.getString(2) + " en=" + c0.getInt(3)); c0.close();
        android.database.Cursor c1 = db.rawQuery("SELECT id_source, type, enable FROM sources", null); while (c1.moveToNext()) System.out.println("SRC " + c1.getString(0) + " " + c1.getString(1) + " " + c1.getInt(2)); c1.close();
        System.out.println("GROUPS " + ChannelGroup.loadBySource(ctx, String.valueOf(id)).size() + " id=" + id);
        ArrayList<Long> ids = new ArrayList<>(); ids.add(id);
        ChannelListLiveData.getInstance().reloadAll(); Host.idle(100);
        for (Channel2 c : ChannelListLiveData.getInstance().getValue()) System.out.println("V " + c.getName() + " en=" + c.isEnabled(ctx) + " shown=" + c.isShown(ctx) + " cid=" + c.getCid() + " uid=" + c.getUid() + " catchupEnabled=" + c.catchupEnabled + " num=" + c.getNumber(ctx) + " sub=" + c.getSubtitle());
        System.out.println("CHS " + ChannelListLiveData.getInstance().getChannels().size());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(100000, 100));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup().get();
        System.out.println("AFTER-SETUP " + ChannelListLiveData.getInstance().getValue().size() + " inst=" + System.identityHashCode(ChannelListLiveData.getInstance()));
        Host.idle(1000);
        Thread.sleep(500); Host.idle(100);
        System.out.println("AFTER-IDLE " + ChannelListLiveData.getInstance().getValue().size() + " chs=" + ChannelListLiveData.getInstance().getChannels().size());
        Channel2 channel = ChannelListLiveData.getInstance().getChannels().get(0);
        System.out.println("PICK " + channel.getName() + " " + channel.getUrl() + " enabled=" + channel.isEnabled(main));
        ChannelListLiveData.getInstance().setCurrentChannel(channel);
        main.showPlayer(false, true);
        main.closeMenus();
        main.playChannel(channel);
        System.out.println("STATE1 " + ActivityMain.playerState + " player=" + main.player + " mode=" + main.modeInterface);
        Host.idle(2000);
        System.out.println("STATE2 " + ActivityMain.playerState + " player=" + main.player);
        System.out.println("TEXTS " + Host.screenTexts(main));
        Host.png(main.getWindow().getDecorView(), "scratch-play");
        server.stop(0);
    }
}
