package app.settings;

import android.content.ContentValues;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.HashMap;
import java.util.Map;
import io.requery.android.database.sqlite.SQLiteDatabase;
import team.anterra.player.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerScratchTest {
    @Test
    public void load() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("PROC " + android.app.Application.getProcessName() + " pkg " + RuntimeEnvironment.getApplication().getPackageName());
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService("activity")).setProcesses(java.util.Collections.singletonList(info));
        for (android.app.ActivityManager.RunningAppProcessInfo p : ((android.app.ActivityManager) RuntimeEnvironment.getApplication().getApplicationContext().getSystemService("activity")).getRunningAppProcesses()) System.out.println("RP " + p.pid + " " + p.processName + " my " + android.os.Process.myPid());
        Host.initWorkManager();
        for (Object sch : ((androidx.work.impl.WorkManagerImpl) androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())).getSchedulers()) { System.out.println("SCH " + sch); try { java.lang.reflect.Field f = sch.getClass().getDeclaredField("mIsMainProcess"); f.setAccessible(true); System.out.println("MAIN " + f.get(sch)); } catch (Exception e) { System.out.println("nofield " + e);} }
        System.out.println("EXEC " + androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication()));
        Map<String, byte[]> files = new HashMap<>();
        String m3u = "#EXTM3U\n#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",One\n#EXTVLCOPT:http-user-agent=Agent/1\nhttp://127.0.0.1:1/one.ts\n#EXTINF:-1,Two\nhttp://127.0.0.1:1/two.ts\n";
        files.put("/list.m3u", m3u.getBytes("UTF-8"));
        HttpServer server = Host.serve(files);
        SQLiteDatabase db = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long id = BaseDbHelper.nextSourceId(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("id_source", id); cv.put("type", "P"); cv.put("name", "List"); cv.put("url", Host.url(server, "/list.m3u"));
        cv.put("enable", 1); cv.put("visible", 1); cv.put("priority", id + 1000); cv.put("id_visual", 1);
        db.insert("sources", null, cv);
        java.util.ArrayList<Channel2> ins = team.anterra.player.channels.ChannelWork.insertChannels(RuntimeEnvironment.getApplication(), PlaylistSource.load(RuntimeEnvironment.getApplication(), id), m3u, 1); System.out.println("INS " + ins.size());
        Host.idle(2000);
        android.database.Cursor c0 = db.rawQuery("SELECT _id, name FROM channels", null);
        while (c0.moveToNext()) { ChannelGroup g = ChannelGroup.findById(RuntimeEnvironment.getApplication(), c0.getLong(0)); Channel2 ch = new Channel2(g); System.out.println("ROW " + c0.getString(1) + " -> " + ch.getName() + " " + ch.getUrl() + " ua=" + (ch.getStreamInfo()==null?null:ch.getStreamInfo().useragent)); }
        try { ChannelListLiveData.getInstance().reloadAll(); } catch (Exception e) { System.out.println("RELOAD " + e); }
        Host.idle(2000);
        System.out.println("IDS " + BaseDbHelper.getSourceIdsByFourTypes(RuntimeEnvironment.getApplication(), "P","PO","PB","PC") + " groups " + ChannelGroup.loadBySource(RuntimeEnvironment.getApplication(), "s.id_source").size()); System.out.println("VAL " + ChannelListLiveData.getInstance().getValue().size()); for (Channel2 c : ChannelListLiveData.getInstance().getValue()) System.out.println("V " + c.getName() + " en=" + c.isEnabled(RuntimeEnvironment.getApplication()) + " shown=" + c.isShown(RuntimeEnvironment.getApplication()) + " cid=" + c.getCid() + " uid=" + c.getUid() + " lcn=" + c.getLcn());
        for (Channel2 c : ChannelListLiveData.getInstance().getChannels()) System.out.println("CH " + c.getName() + " " + c.getUrl() + " ua=" + (c.getStreamInfo()==null?null:c.getStreamInfo().useragent) + " num=" + c.getNumber());
        server.stop(0);
    }
}
