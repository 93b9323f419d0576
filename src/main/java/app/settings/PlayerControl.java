package app.settings;

import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Playback operations a player exposes to the screens. getInfoList returns the same pair shape
 * that TextUtil.joinPairs formats, and joinPairs skips pairs whose second is null.
 */
public interface PlayerControl {

    void showControls();

    void selectTrack(String track, Integer text);

    void setIntOption(String option, Integer value);

    ArrayList<Pair<String, String>> getInfoList();

    void setInfo(long created, long updated, int width, String chapter, String viewpoint, String regist, String image);

    void setVolume(float b, float v);

    void setVideoSize(int width, int height);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void setDisplay(SurfaceHolder h);

    void attachSurface(SurfaceHolder holder);

    void release();

    void open(String url);

    void setSpeed(float v);

    boolean isPlaying();

    void stop();

    String getUrl();

    void reset();

    String getTitle();

    void prev();

    void next();

}
