package com.progdvb.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.progdvb.engine.beta.BackApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media engine's API: the engine is served by no registry, and a whole player
 * engine is not rebuilt. It keeps what callers set and read. A channel set on it is tuned like an
 * IP tuner does: its stream url (the "url" field of the "||"-joined key=value pairs) is opened over
 * HTTP with the header params' agent ("age") and header lines ("hdr"); a stream that does not
 * answer 2xx gives a negative tuner state (minus the HTTP status, or -1), one that does is read
 * for its MPEG-TS programme tables: its elementary streams become the channel's tracks ("trk"
 * fields of GetEngineChannel, "pid,type,flags,sid,language"), their codecs and an MPEG-2 video's
 * size and frame rate its media properties, and then the tuner state is 5 (playing). It decodes
 * and draws nothing. In the media-player mode (7) the url is handed back to the BackApi given to
 * Preinit (mpopenurl) for the app's own player, and Stop hands back an empty url. The callbacks
 * come on the main looper, as from the engine's own thread.
 */
public final class API {

    private static BackApi callback;
    private static int sdkInt;
    private static String logPath;
    private static int logLevel;
    private static boolean started;
    private static String recordsPath;
    private static String localFile;
    private static int sourceDelay;
    private static int settingsMode;
    private static String settingsExtra;
    private static boolean settingsFlag;
    private static int codecFlags;
    private static String codecOptions;
    private static boolean hwDecode;
    private static boolean swDecode;
    private static boolean apEnabled;
    private static boolean apHidden;
    private static int apInterval;
    private static boolean apStrict;
    private static String devices;
    private static String channel = "";
    /** The "trk" fields found in the tuned stream, and the number of its streams decoded. */
    private static List<String> tracks = new ArrayList<>();
    private static int decoded;
    private static String epgParams;
    private static String headerParams;
    private static int channelMode;
    private static String openedUrl;
    private static Surface surface;
    private static int volume;
    private static boolean subtitlesOn;
    private static int subtitlePid;
    private static int subtitleType;
    private static int audioPid;
    private static int audioFlags;

    private API() {
    }

    public static synchronized void Preinit(BackApi backApi, int sdk) {
        callback = backApi;
        sdkInt = sdk;
    }

    public static synchronized void EnableLog(String path, int level) {
        logPath = path;
        logLevel = level;
    }

    /** Starts once Preinit has given the engine its callback. */
    public static synchronized boolean Start() {
        started = callback != null;
        return started;
    }

    public static void Stop() {
        String url;
        BackApi backApi;
        int mode;
        synchronized (API.class) {
            started = false;
            channel = "";
            tracks = new ArrayList<>();
            decoded = 0;
            url = openedUrl;
            openedUrl = null;
            backApi = callback;
            mode = channelMode;
        }
        if (url != null && backApi != null && mode == 7) {
            backApi.mpopenurl(0, "");
        }
    }

    public static synchronized void SetSettings(String records, String local, int delay, int mode, String extra,
                                                boolean flag) {
        recordsPath = records;
        localFile = local;
        sourceDelay = delay;
        settingsMode = mode;
        settingsExtra = extra;
        settingsFlag = flag;
    }

    public static synchronized void SetCodecs(int flags, String options, boolean hw, boolean sw) {
        codecFlags = flags;
        codecOptions = options;
        hwDecode = hw;
        swDecode = sw;
    }

    public static synchronized void ApSetSettings(boolean enabled, boolean hidden, int interval, boolean strict) {
        apEnabled = enabled;
        apHidden = hidden;
        apInterval = interval;
        apStrict = strict;
    }

    public static synchronized void DevicesStart(String deviceList) {
        devices = deviceList;
    }

    /**
     * Keeps the channel and tunes its stream (see the class comment).
     */
    public static void SetChannel(String streamParams, String epg, String headers, int index, int mode, int flags) {
        String url = null;
        BackApi backApi;
        synchronized (API.class) {
            StringBuilder kept = new StringBuilder();
            if (streamParams != null) {
                for (String field : streamParams.split("\\|\\|")) {
                    if (field.startsWith("url=")) {
                        url = field.substring(4);
                    }
                    // Tracks come from the stream, not from the caller.
                    if (!field.startsWith("trk=")) {
                        kept.append(kept.length() > 0 ? "||" : "").append(field);
                    }
                }
            }
            channel = kept.toString();
            tracks = new ArrayList<>();
            decoded = 0;
            epgParams = epg;
            headerParams = headers;
            channelMode = mode;
            openedUrl = url;
            backApi = callback;
        }
        if (url != null && backApi != null) {
            final String tuned = url;
            final String channelHeaders = headers;
            new Handler(Looper.getMainLooper()).post(() -> tune(tuned, channelHeaders, backApi));
        }
    }

    /** Opens the channel's stream and reports what it found, see the class comment. */
    private static void tune(String url, String headers, BackApi backApi) {
        synchronized (API.class) {
            if (!url.equals(openedUrl)) {
                return; // another channel or a stop came meanwhile
            }
        }
        byte[] data = new byte[65536];
        int length = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            for (String field : headers != null ? headers.split("\\|\\|") : new String[0]) {
                if (field.startsWith("age=")) {
                    connection.setRequestProperty("User-Agent", field.substring(4));
                } else if (field.startsWith("hdr=")) {
                    for (String line : field.substring(4).split("\r\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                        }
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                backApi.onchangetunerstate(-code, 0, 0);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                int read;
                while (length < data.length && (read = in.read(data, length, data.length - length)) > 0) {
                    length += read;
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            backApi.onchangetunerstate(-1, 0, 0);
            return;
        }
        TsTables found = TsTables.read(data, length);
        synchronized (API.class) {
            tracks = found.tracks;
            decoded = found.decoded;
        }
        if (found.properties.length() > 0) {
            backApi.onmediaproperties(found.properties.toString());
        }
        if (found.width > 0 && found.height > 0) {
            backApi.onvideosize(found.width, found.height, 1, 1);
        }
        backApi.onchangetunerstate(5, 100, 0);
        if (channelMode == 7) {
            backApi.mpopenurl(0, url);
        }
    }

    public static synchronized String GetEngineChannel() {
        StringBuilder value = new StringBuilder(channel);
        for (String track : tracks) {
            value.append(value.length() > 0 ? "||" : "").append("trk=").append(track);
        }
        return value.toString();
    }

    public static String GetSubChannels() {
        return "";
    }

    /**
     * Its state in the "key,value" comma form: pm the playback mode of the channel, dn the number
     * of streams it decodes for it (a video and an audio one, as the tuned stream has them); null
     * while no channel plays.
     */
    public static synchronized String ThGetAllState() {
        if (decoded == 0) {
            return null;
        }
        return "gp,0,pm," + channelMode + ",dn," + decoded;
    }

    /** Nothing is recorded, so there is nothing to stop. */
    public static void ThRecordStop() {
    }

    /** The stand-in never asks for a UI-thread call (uicall), so there is none to run. */
    public static void UIThreadCall(int command) {
    }

    public static synchronized void MediaSetSurface(Surface mediaSurface) {
        surface = mediaSurface;
    }

    public static synchronized void SetVolume(int level) {
        volume = level;
    }

    public static synchronized void SetSubtitles(boolean on, int pid, int type) {
        subtitlesOn = on;
        subtitlePid = pid;
        subtitleType = type;
    }

    public static synchronized void SetAudioPid(int pid, int flags) {
        audioPid = pid;
        audioFlags = flags;
    }
}
