package app.settings;

import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Callbacks a player sends to the screen that drives it, and the values it asks the screen for.
 * getTrackInfo returns the same pair shape that TextUtil.joinPairs formats, and joinPairs skips
 * pairs whose second is null. The default methods are notifications a screen may ignore.
 */
public interface PlayerControl {

    boolean canPlay();

    void onComplete();

    void onLoadingStart();

    void onLoadingLong();

    String getUrl();

    void onProgress(long length, long duration, int position, String audio, String video, String connection, String frames);

    ArrayList<Pair<String, String>> getTrackInfo();

    void onLoadingEnd();

    void onError(String message, Integer what);

    void onWarning(String message, Integer what);

    void onSurfaceDestroyed(SurfaceHolder holder);

    void onStop();

    String getUserAgent();

    void onSpeed(float speed);

    void onScale(float scaleX, float scaleY);

    void onSize(int videoWidth, int videoHeight);

    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onSubtitle(String text);

    void onRelease();

    /** Request headers for the stream, or null for none. */
    ArrayList<Pair<String, String>> getHeaders();

    /** True to try extension decoders ahead of the platform ones. */
    default boolean preferExtensionRenderers() {
        return false;
    }

    default void onProgressTimer() {
    }

    default void onPlay() {
    }

    default void onStateChanged() {
    }

    default void onTracksChanged() {
    }

    default void onIdle() {
    }

    default void onBuffering(int percent) {
    }

    default void onFrameStats(float rendered, float skipped) {
    }

    default void onAudioNotSupported() {
    }

    default void onProgramEvent(int serviceId, String serviceName, String providerName, String name,
            String description, long time, long eventTime) {
    }
}
