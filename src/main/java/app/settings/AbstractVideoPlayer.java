/*
 * Base class for video player back ends. It keeps playback flags, the current URL, crop insets,
 * the selected track for each type and a handler-driven one-second progress tick, and it forwards
 * events to a PlayerControl. openUrl checks a URL, stores it, sets playRequested and calls
 * playUrl, which notifies the control. stop, pause and suspend each clear a different set of
 * flags, and each one cancels the tick. Display goes through the VirtualAspectView: setCrop stores
 * insets, and applyCrop, or setVideoSize with a nonzero size, passes them with the current aspect
 * mode into applyAspectMode. Subclasses supply media info, the full track list and engine support,
 * and log lines reach the file only while logging is enabled.
 */
package app.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public abstract class AbstractVideoPlayer extends PlayerState {
    /**
     * Writes to virtualplayer.log inside getDirectory(); both log overloads skip writing while it
     * is disabled.
     */
    public FileLogger fileLogger;
    /**
     * Set by openUrl only after the URL passes both checks; playUrl logs it.
     */
    public String currentUrl;
    public boolean playing;
    public boolean ready;
    public boolean initialized;
    /**
     * Set true by openUrl and cleared by stop and suspend; pause leaves it set.
     */
    public boolean playRequested;
    /**
     * The four insets are stored by setCrop and passed to the aspect view each time applyCrop
     * runs.
     */
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    /**
     * Holds the selected track for each type, keyed by TrackInfo.getType(), so a second track of
     * the same type replaces the first. It is separate from getTracks(), which is the subclass's
     * full list.
     */
    public Map<Integer, TrackInfo> tracks;
    /**
     * new Handler() binds to the Looper of the thread that builds the player, so the progress tick
     * runs on that thread.
     */
    public Handler handler;
    // Reports playback progress once per second while scheduled
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerControl control = AbstractVideoPlayer.this.control;
            if (control != null) {
                control.onProgressTimer();
            }
            // The runnable reposts itself, so once posted it fires every second until
            // stopProgressTimer removes it. A null control skips only the callback, not the
            // rescheduling.
            handler.postDelayed(progressRunnable, 1000L);
        }
    };

    public AbstractVideoPlayer(Context context, PlayerControl playerEngine) {
        new Runnable() {
            @Override
            public void run() {
                refreshSurface();
            }
        };
        // context must be assigned before the logger is built, because getDirectory reads it to
        // form the log path.
        this.context = context;
        control = playerEngine;
        fileLogger = new FileLogger(PlayerUtils.createFilePath(getDirectory(), "virtualplayer.log"));
        tracks = new HashMap<>();
        handler = new Handler();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Marks the player initialized when it supports the engine, and tells it the engine changed.
     */
    public boolean initialize(PlayerEngine playerEngine) {
        // The base supports(PlayerEngine) returns false, so only subclasses that override it
        // become initialized and receive onPlayerTypeChanged.
        setInitialized(supports(playerEngine));
        if (initialized) {
            onPlayerTypeChanged(playerEngine);
        }
        return initialized;
    }

    abstract public String getPlayerName();

    abstract public void setVolume(float volume, int type);

    abstract public boolean isPrepared();

    public boolean isLoggingEnabled() {
        return fileLogger.isEnabled();
    }

    public void setLoggingEnabled(boolean enabled) {
        fileLogger.setEnabled(enabled);
    }

    public void log(String message) {
        if (isLoggingEnabled()) {
            fileLogger.write(getTag(), message);
        }
    }

    public void log(String message, Pair<String, Object>... pairArr) {
        if (isLoggingEnabled()) {
            fileLogger.log(getTag(), message, pairArr);
        }
    }

    public void addTrack(TrackInfo trackInfo) {
        this.tracks.put(trackInfo.getType(), trackInfo);
    }

    public ArrayList<TrackInfo> getTracksByType(int trackType) {
        // Filters the subclass's full list, not the selected-track map; a type with no tracks
        // gives an empty list.
        ArrayList<TrackInfo> all = getTracks();
        ArrayList<TrackInfo> subs = new ArrayList<>();
        for (TrackInfo sub : all) {
            if (sub.getType() == trackType) {
                subs.add(sub);
            }
        }
        return subs;
    }

    public void openUrl(String url) {
        // A null, empty or invalid URL goes to onError with -1000 and leaves currentUrl and
        // playRequested as they were.
        if (!TextUtils.isEmpty(url) && PlayerUtils.isValidUrl(url)) {
            setCurrentUrl(url);
            playRequested = true;
            playUrl();
            return;
        }

        control.onError(url, -1000);
    }

    public void playUrl() {
        log("play url:" + currentUrl);
        if (control != null) {
            control.onPlay();
        }
    }

    public void setPlayerControl(PlayerControl playerEngine) {
        this.control = playerEngine;
    }

    public void setAspectView(VirtualAspectView virtualAspectView) {
        aspectView = virtualAspectView;
        if (aspectView.getSurfaceView() != null) {
            aspectView.getSurfaceView().getHolder().setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * The base class plays at normal speed only; the request is logged.
     */
    public void setSpeed(float speed, int type) {
        log("setSpeed speed:" + speed + " type:" + type);
    }

    public abstract MediaInfo getMediaInfo();

    public abstract ArrayList<TrackInfo> getTracks();

    public void setCrop(int left, int top, int right, int bottom) {
        // Only stores the values; nothing is redrawn until applyCrop runs or setVideoSize gets a
        // nonzero size.
        log("setCrop (" + left + "," + top + "," + right + "," + bottom + ")");
        cropLeft = left;
        cropTop = top;
        cropRight = right;
        cropBottom = bottom;
    }

    public void applyCrop() {
        // Reuses the mode set last, so a crop change keeps the current aspect mode.
        applyAspectMode(aspectMode, cropLeft, cropTop, cropRight, cropBottom);
    }

    /**
     * The player draws on the aspect view's surface; a view given here gets the same pixel
     * format as that surface.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        }
    }

    public void refreshSurface() {
        if (aspectView != null && aspectView.getSurfaceView() != null) {
            SurfaceView surfaceView = aspectView.getSurfaceView();
            // Hides and then shows the view in one pass, so its visibility ends up VISIBLE either
            // way; without an aspect view or surface view it does nothing.
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void onPlayerTypeChanged(PlayerEngine playerEngine) {
    }

    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        // Null when there is no aspect view or surface view yet. The callback is then not added,
        // and adding it later takes another call.
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(callback);
        }
    }

    public void removeSurfaceCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(callback);
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return aspectView != null && aspectView.getSurfaceView() != null ? aspectView.getSurfaceView().getHolder() : null;
    }

    public SurfaceView getSurfaceView2() {
        return aspectView != null && aspectView.getSurfaceView() != null ? aspectView.getSurfaceView() : null;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public VirtualAspectView getAspectView() {
        return aspectView;
    }

    public void applyAspectMode(AspectMode aspectMode, int left, int top, int right, int bottom) {
        // The mode is recorded even when no aspect view is attached, so a later applyCrop still
        // uses it.
        setAspectMode(aspectMode);
        float videoAspectRatio = getVideoAspectRatio();
        if (aspectView != null) {
            switch (aspectMode) {
                case MODE_NONE:
                    aspectView.applyAspectRatio(0.0f, left, top, right, bottom);
                    return;
                case MODE_ZOOM:
                    aspectView.applyCropWithOffset(left, top, right, bottom);
                    return;
                case MODE_ORIGINAL:
                    aspectView.applyVideoSize(videoHeight, videoWidth, videoAspectRatio, left, top, right, bottom);
                    return;
                case MODE_BOX:
                    // MODE_BOX takes the value from getVideoAspectRatio; the fixed modes below
                    // pass 4/3, 16/9 and 16/10 as floats.
                    aspectView.applyAspectRatio(videoAspectRatio, left, top, right, bottom);
                    return;
                case MODE_4_3:
                    aspectView.applyAspectRatio(1.3333334f, left, top, right, bottom);
                    return;
                case MODE_16_9:
                    aspectView.applyAspectRatio(1.7777778f, left, top, right, bottom);
                    return;
                case MODE_16_10:
                    aspectView.applyAspectRatio(1.6f, left, top, right, bottom);
                    return;
                default:
                    return;
            }
        }
    }

    public void setAspectMode(AspectMode aspectMode) {
        // Logs the ordinal, not the name.
        log("setAspectMode mode:" + aspectMode.ordinal());
        this.aspectMode = aspectMode;
    }

    public void setVideoSize(int width, int height) {
        setVideoSize(width, height, true);
    }

    public void setVideoSize(int width, int height, boolean apply) {
        videoWidth = width;
        videoHeight = height;
        // A zero width or height is stored but not applied; for example, (1280, 0) updates the
        // fields and skips applyCrop.
        if (apply && width * height != 0) {
            applyCrop();
        }
    }

    public void release() {
        log("release");
        stop();
    }

    public void stop() {
        log("stop");
        // Clears playing, playRequested and ready together, unlike pause and suspend.
        playing = false;
        playRequested = false;
        resetReady();
        stopProgressTimer();
    }

    /**
     * Pauses the progress timer; the base class has no stream of its own to pause.
     */
    public void pause() {
        log("pause");
        // Unlike stop, this keeps playRequested and ready.
        playing = false;
        stopProgressTimer();
    }

    /**
     * Called before release when a native engine is replaced: nothing may start on this player
     * any more.
     */
    public void suspend() {
        log("suspend");
        // playing keeps its value.
        playRequested = false;
        stopProgressTimer();
    }

    /**
     * Frees what a subclass built for the current stream; the base class only drops its ready
     * flag.
     */
    public void releaseResources() {
        log("releaseResources");
        resetReady();
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public void showMessage(String info) {
        log("message:" + info);
    }

    public void onInfo(String info) {
        log("info:" + info);
    }

    public void selectSubtitle(int index) {
        log("selectSubtitle index:" + index);
    }

    /**
     * The chosen track becomes the selected one of its type, which getTrack returns.
     */
    public void selectTrack(TrackInfo trackInfo) {
        log("selectTrack type:" + trackInfo.getType() + " index:" + trackInfo.getIndex());
        // Replaces any earlier selection of the same type in tracks.
        addTrack(trackInfo);
    }

    /**
     * The base class plays with one engine only, see supports(PlayerEngine).
     */
    public boolean supports(PlayerEngine playerEngine) {
        return false;
    }

    /**
     * Moves playback to another engine in place; only called when supports(playerEngine) is true.
     */
    public void switchTo(PlayerEngine playerEngine) {
        onPlayerTypeChanged(playerEngine);
    }

    public void updateView() {
        refreshSurface();
    }

    public void setMode(AspectMode aspectMode) {
        setAspectMode(aspectMode);
    }

    public ArrayList<TrackInfo> getTracks(int trackType) {
        return getTracksByType(trackType);
    }

    public TrackInfo getSelectedTrack(int trackType) {
        return getTrack(trackType);
    }

    /**
     * True when tracks of this type can be chosen, which also lets the choice be turned off.
     */
    public boolean hasTracks(int trackType) {
        // The base supports(int) returns false, so the base class reports no selectable tracks for
        // any type.
        return supports(trackType);
    }

    public String formatTrack(int index, TrackInfo trackInfo) {
        return describeTrack(index, trackInfo);
    }

    public void resetReady() {
        ready = false;
    }

    public TrackInfo getTrack(int trackType) {
        // Null when no track of this type was selected, or after removeTrack cleared it.
        return tracks.get(trackType);
    }

    public String getUserAgent(Context context) {
        // A non-empty "base_useragent" preference wins over the control's agent; with neither, the
        // result is "".
        String useragent = PreferenceManager.getDefaultSharedPreferences(context).getString("base_useragent", "");
        if (!TextUtils.isEmpty(useragent)) {
            return useragent;
        }
        if (control != null) {
            return control.getUserAgent();
        }
        return "";
    }

    public Pair<String, String> getUserAgentHeader() {
        return Pair.create("User-Agent", getUserAgent(context));
    }

    public ArrayList<Pair<String, String>> getHeaders() {
        // Null without a control; otherwise the list exactly as the control returns it.
        return control != null ? control.getHeaders() : null;
    }

    public HashMap<String, String> getHeadersMap() {
        if (control != null) {
            ArrayList<Pair<String, String>> headersArray = control.getHeaders();
            if (headersArray != null) {
                HashMap<String, String> h = new HashMap<>();
                for (Pair<String, String> entry : headersArray) {
                    // With duplicate header names the last value wins. The method returns null,
                    // not an empty map, when there is no control or when its list is null.
                    h.put(entry.first, entry.second);
                }
                return h;
            }
        }
        return null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String describeTrack(int index, TrackInfo trackInfo) {
        // Example: index 2 gives "#2 Track " followed by the track's label for this context.
        return "#" + index + " Track " + trackInfo.getLabel(context);
    }

    public boolean supports(int trackType) {
        return false;
    }

    public String getDirectory() {
        // The log file goes to the app's private files folder.
        return context.getFilesDir().getAbsolutePath();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void removeTrack(int trackType) {
        // Clears the selection for that type, so getTrack then returns null.
        tracks.remove(trackType);
    }

    public void stopProgressTimer() {
        // Has no effect when no tick is pending.
        handler.removeCallbacks(progressRunnable);
    }

    public float getVideoAspectRatio() {
        // Height divided by width, or 0 when width is 0 or negative; for example, 1920 by 1080
        // gives 1080/1920 = 0.5625.
        return videoWidth > 0 ? ((float) videoHeight) / ((float) videoWidth) : 0.0f;
    }
}
