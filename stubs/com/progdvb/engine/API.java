package com.progdvb.engine;

import android.view.Surface;

import com.progdvb.engine.beta.BackApi;

/**
 * Stand-in for the media engine's API: the engine is served by no registry, and a whole player
 * engine is not rebuilt. It keeps what callers set and read and plays nothing itself: the stream
 * url of a channel set on it is handed back to the BackApi given to Preinit (mpopenurl) for the app
 * to play, and Stop hands back an empty url. It reads no stream, so it reports no sub-channels and
 * no engine state.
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
        synchronized (API.class) {
            started = false;
            channel = "";
            url = openedUrl;
            openedUrl = null;
            backApi = callback;
        }
        if (url != null && backApi != null) {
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
     * Keeps the channel and hands its stream url (the "url" field of the "||"-joined key=value
     * pairs) back through mpopenurl.
     */
    public static void SetChannel(String streamParams, String epg, String headers, int index, int mode, int flags) {
        String url = null;
        BackApi backApi;
        synchronized (API.class) {
            channel = streamParams;
            epgParams = epg;
            headerParams = headers;
            channelMode = mode;
            if (streamParams != null) {
                for (String field : streamParams.split("\\|\\|")) {
                    if (field.startsWith("url=")) {
                        url = field.substring(4);
                    }
                }
            }
            openedUrl = url;
            backApi = callback;
        }
        if (url != null && backApi != null) {
            backApi.mpopenurl(0, url);
        }
    }

    public static synchronized String GetEngineChannel() {
        return channel;
    }

    public static String GetSubChannels() {
        return "";
    }

    public static String ThGetAllState() {
        return null;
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
