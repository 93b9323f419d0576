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

/**
 * Base for concrete players. It keeps the shared state: one track per track type, the aspect mode
 * and crop margins, and a progress timer on the main handler.
 */
public abstract class AbstractVideoPlayer extends PlayerState {
    public FileLogger fileLogger;
    public Map<Integer, TrackItem> tracks;
    public Handler handler;
    // Reports playback progress once per second while scheduled
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerControl control = playerControl;
            if (control != null) {
                control.updateProgress();
            }
            // Reschedules itself every 1000 ms.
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
        this.context = context;
        playerControl = playerEngine;
        // playerEngine must be non-null here, even though later methods null-check playerControl.
        fileLogger = new FileLogger(PlayerUtils.createFilePath(playerEngine.getDirectory(), "virtualplayer.log"));
        tracks = new HashMap<>();
        // new Handler() binds to the calling thread's Looper, so construct this on a thread that
        // has one.
        handler = new Handler();
    }

    abstract public String getTag();

    abstract public boolean initialize(PlayerType playerType);

    abstract public boolean isPrepared();

    public boolean isLoggingEnabled() {
        return fileLogger.isEnabled();
    }

    public void setLoggingEnabled(boolean enabled) {
        fileLogger.setEnabled(enabled);
    }

    public void log(String str) {
        if (isLoggingEnabled()) {
            fileLogger.write(getTag(), str);
        }
    }

    public void log(String str, Pair<String, Object>... pairArr) {
        if (isLoggingEnabled()) {
            fileLogger.log(getTag(), str, pairArr);
        }
    }

    public void addTrack(TrackItem trackItem) {
        // Tracks are keyed by type, so adding a second track of the same type replaces the first.
        this.tracks.put(trackItem.getType(), trackItem);
    }

    public ArrayList<TrackItem> getTracksByType(int trackType) {
        // Filters the list from the subclass's getTracks(), not the tracks map.
        ArrayList<TrackItem> all = getTracks();
        ArrayList<TrackItem> subs = new ArrayList<>();
        for (TrackItem sub : all) {
            if (sub.getType() == trackType) {
                subs.add(sub);
            }
        }
        return subs;
    }

    public void openUrl(String url) {
        // An empty or invalid URL is never stored or played; it is reported through onError with
        // code -1000.
        if (!TextUtils.isEmpty(url) && PlayerUtils.isValidUrl(url)) {
            setCurrentUrl(url);
            playUrl();
            return;
        }

        playerControl.onError(url, -1000);
    }

    public void playUrl() {
        log("play url:" + currentUrl);
        if (playerControl != null) {
            playerControl.onPlay();
        }
    }

    public void setPlayerControl(PlayerControl playerEngine) {
        this.playerControl = playerEngine;
    }

    public void setAspectView(VirtualAspectView virtualAspectView) {
        aspectView = virtualAspectView;
        if (aspectView.getSurfaceView() != null) {
            aspectView.getSurfaceView().getHolder().setFormat(PixelFormat.RGBA_8888);
        }
    }

    public abstract void setSpeed(float f, int i);

    public abstract MediaInfo getMediaInfo();

    public abstract ArrayList<TrackItem> getTracks();

    public void setCrop(int left, int top, int right, int bottom) {
        log("setCrop (" + left + "," + top + "," + right + "," + bottom + ")");
        cropLeft = left;
        cropTop = top;
        cropRight = right;
        cropBottom = bottom;
    }

    public void applyCrop() {
        // Reapplies the stored aspect mode with the stored crop margins.
        applyAspectMode(aspectMode, cropLeft, cropTop, cropRight, cropBottom);
    }

    public void refreshSurface() {
        if (aspectView != null && aspectView.getSurfaceView() != null) {
            SurfaceView surfaceView = aspectView.getSurfaceView();
            // The view must end up VISIBLE, so the order of these two calls matters.
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void onPlayerTypeChanged(PlayerType playerType) {
    }

    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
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
        // Returns null when there is no aspect view or no surface view, so callers must check.
        return aspectView != null && aspectView.getSurfaceView() != null ? aspectView.getSurfaceView().getHolder() : null;
    }

    public SurfaceView getSurfaceView2() {
        return aspectView != null && aspectView.getSurfaceView() != null ? aspectView.getSurfaceView() : null;
    }

    public void setCurrentUrl(String str) {
        currentUrl = str;
    }

    public VirtualAspectView getAspectView() {
        return aspectView;
    }

    public void applyAspectMode(AspectMode aspectMode, int left, int top, int right, int bottom) {
        // The mode is stored even without an aspect view, so a later applyCrop still uses it.
        setAspectMode(aspectMode);
        float videoAspectRatio = getVideoAspectRatio();
        if (aspectView != null) {
            switch (aspectMode) {
                case MODE_NONE:
                    aspectView.layoutRatio(0.0f, left, top, right, bottom);
                    return;
                case MODE_ZOOM:
                    aspectView.layoutZoom(left, top, right, bottom);
                    return;
                case MODE_ORIGINAL:
                    aspectView.layout(videoHeight, videoWidth, videoAspectRatio, left, top, right, bottom);
                    return;
                case MODE_BOX:
                    aspectView.layoutRatio(videoAspectRatio, left, top, right, bottom);
                    return;
                case MODE_4_3:
                    // Fixed ratios: 4/3 ≈ 1.3333334, 16/9 ≈ 1.7777778, 16/10 = 1.6. MODE_NONE
                    // passes 0.
                    aspectView.layoutRatio(1.3333334f, left, top, right, bottom);
                    return;
                case MODE_16_9:
                    aspectView.layoutRatio(1.7777778f, left, top, right, bottom);
                    return;
                case MODE_16_10:
                    aspectView.layoutRatio(1.6f, left, top, right, bottom);
                    return;
                default:
                    return;
            }
        }
    }

    public void setAspectMode(AspectMode aspectMode) {
        log("setAspectMode mode:" + aspectMode.ordinal());
        this.aspectMode = aspectMode;
    }

    public void setVideoSize(int width, int height) {
        setVideoSize(width, height, true);
    }

    public void setVideoSize(int width, int height, boolean apply) {
        videoWidth = width;
        videoHeight = height;
        // A zero width or height stores the size but skips the layout.
        if (apply && width * height != 0) {
            applyCrop();
        }
    }

    public void release() {
        log("release");
        // In the base class, release only stops.
        stop();
    }

    /**
     * Clears the playing and ready flags and cancels the progress timer.
     */
    public void stop() {
        log("stop");
        playing = false;
        resetReady();
        stopProgressTimer();
    }

    public void resetReady() {
        ready = false;
    }

    public TrackItem getTrack(int trackType) {
        return tracks.get(trackType);
    }

    public String getUserAgent(Context context) {
        // A non-empty "base_useragent" preference overrides the control's agent. With neither
        // available, the result is "".
        String useragent = PreferenceManager.getDefaultSharedPreferences(context).getString("base_useragent", "");
        if (!TextUtils.isEmpty(useragent)) {
            return useragent;
        }
        if (playerControl != null) {
            return playerControl.getUserAgent();
        }
        return "";
    }

    public Pair<String, String> getUserAgentHeader() {
        return Pair.create("User-Agent", getUserAgent(context));
    }

    public ArrayList<Pair<String, String>> getHeaders() {
        // Returns null when no control is set.
        return playerControl != null ? playerControl.getHeaders() : null;
    }

    /**
     * On duplicate header names the later entry wins. Returns null when there is no control or no
     * header list.
     */
    public HashMap<String, String> getHeadersMap() {
        if (playerControl != null) {
            ArrayList<Pair<String, String>> headersArray = playerControl.getHeaders();
            if (headersArray != null) {
                HashMap<String, String> h = new HashMap<>();
                for (Pair<String, String> entry : headersArray) {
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

    public String describeTrack(int index, TrackItem trackItem) {
        return "#" + index + " Track " + trackItem.getName(context);
    }

    /**
     * The base class supports no track type.
     */
    public boolean supports(int trackType) {
        return false;
    }

    public String getDirectory() {
        // Returns "" when no control is set.
        return playerControl != null ? playerControl.getDirectory() : "";
    }

    public boolean isPlaying() {
        return playing;
    }

    public void removeTrack(int trackType) {
        tracks.remove(trackType);
    }

    public void stopProgressTimer() {
        handler.removeCallbacks(progressRunnable);
    }

    public float getVideoAspectRatio() {
        // Height divided by width, e.g. 1080 / 1920 = 0.5625. Returns 0 while the width is unknown
        // or zero.
        return videoWidth > 0 ? ((float) videoHeight) / ((float) videoWidth) : 0.0f;
    }
}
