package app.settings;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import team.anterra.player.Host;

/** For tests in other packages: a channel whose guide is loaded, as EpgFixture builds it. */
public final class EpgFixtures {
    private EpgFixtures() {
    }

    /** News One from a loaded playlist, with the fixture guide loaded from an EPG source. */
    public static Channel2 channelWithGuide(Context context, HttpServer server, Map<String, byte[]> files) throws Exception {
        files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(System.currentTimeMillis())));
        EpgFixture.playlist(context, server, files);
        EpgSourcesFragment.addSource(context, Host.url(server, "/guide.xml.gz"));
        EpgFixture.settle();
        ChannelListLiveData.getInstance().reload();
        Host.idle(100);
        return ChannelListLiveData.getInstance().getValue().get(0);
    }
}
