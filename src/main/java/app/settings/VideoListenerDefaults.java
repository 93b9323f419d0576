package app.settings;

import com.google.android.exoplayer2.video.VideoListener;

/** This class holds default implementations for {@link VideoListener}, to be used at {@link
 * VideoListener} implementers. */
public final class VideoListenerDefaults {
  /**
   * Every default here ignores all its arguments, the listener included. Implementers override
   * only the callbacks they need.
   */
  public static void onVideoSizeChanged(
      VideoListener listener,
      int width,
      int height,
      int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
    // Do nothing.
  }

  public static void onRenderedFirstFrame(VideoListener listener) {
    // Do nothing.
  }

  public static void onSurfaceSizeChanged(VideoListener listener, int width, int height) {
    // Do nothing.
  }
}
