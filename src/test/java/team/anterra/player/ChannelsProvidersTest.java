package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.settings.ChannelsUi;
import team.anterra.player.universalchannels.UCContentProvider;

/**
 * Job 14: other apps read the channels through the two providers the manifest exports: the
 * channel tables (BaseContentProvider) and the universal channel list (UCContentProvider).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void loadedChannelsAreServedToOtherApps() throws Exception {
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://a/news\n#EXTINF:-1,Sport\nhttp://a/sport\n");
        ChannelsUi.addPlaylist(served.url("/a.m3u"));
        assertTrue(exported(BaseContentProvider.class));

        Cursor c = context.getContentResolver().query(BaseContentProvider.CHANNELS_URI,
                new String[]{"name", "id_source"}, null, null, "_id");
        assertEquals(List.of("News 1", "Sport 1"), rows(c));
        c = context.getContentResolver().query(BaseContentProvider.SOURCES_URI, new String[]{"name", "type"}, null, null, null);
        assertEquals(List.of("Source: Channels (added by the user) #1 P"), rows(c));
    }

    @Test
    public void universalChannelsAreStoredAndServed() throws Exception {
        assertTrue(exported(UCContentProvider.class));
        Uri channels = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/channels");
        ContentResolver resolver = context.getContentResolver();
        ContentValues news = new ContentValues();
        news.put("baseid_channel", "ch_news");
        news.put("region", "eu");
        ContentValues sport = new ContentValues();
        sport.put("baseid_channel", "ch_sport");
        sport.put("region", "us");
        assertEquals(2, resolver.bulkInsert(channels, new ContentValues[]{news, sport}));

        Cursor c = resolver.query(channels, new String[]{"baseid_channel", "region"}, "region=?", new String[]{"us"}, null);
        assertEquals(List.of("ch_sport us"), rows(c));
    }

    private boolean exported(Class<?> provider) throws Exception {
        return context.getPackageManager().getProviderInfo(new ComponentName(context, provider), 0).exported;
    }

    private static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1));
        c.close();
        return rows;
    }
}
