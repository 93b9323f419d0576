/*
 * Sizes, crops and covers a video surface inside a RelativeLayout that starts at the full real
 * screen size. A size or aspect ratio becomes a pixel width and height. The root's layout params
 * are then set to that size, and a crop is applied by translating and scaling the surface's
 * container. Layout and crop steps are posted to one Handler in order, so each crop runnable reads
 * the layout params the size runnable before it wrote. The view also shows an info text that hides
 * itself, a black cover that can be delayed, and a black overlay whose alpha can be faded.
 */
package team.anterra.virtualmediaplayer.aspect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SubtitleView;

import app.settings.FontUtils;

public class VirtualAspectView extends RelativeLayout {

    public VirtualAspectView(Context context) {
        super(context);
        init();
    }

    public VirtualAspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Public fields shared by all the layout methods; videoWidth and videoHeight hold the last
     * computed pixel size and start as the screen size.
     */
    public SurfaceView surfaceView;
    public RelativeLayout rootLayout, surfaceContainer;
    public TextView infoText;
    public SubtitleView subtitleView;
    public int screenWidth, screenHeight, videoWidth, videoHeight;
    public View fadeOverlay, blackCover;
    public float density, aspectRatio;
    /**
     * Created in init and bound to the looper of the thread that builds the view; every layout,
     * crop and cover step is queued on it in call order.
     */
    public Handler handler;

    public void init() {
        // The field initializers, such as messageHandler, have already run by this point because
        // Java runs them after super() returns, so hideInfoDelayed(0) below can use them.
        Context context = getContext();
        rootLayout = this;
        handler = new Handler();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        screenHeight = point.y;
        screenWidth = point.x;
        density = getResources().getDisplayMetrics().density;
        videoHeight = screenHeight;
        videoWidth = screenWidth;

        surfaceContainer = new RelativeLayout(context);
        surfaceView = new SurfaceView(context);
        surfaceView.setWillNotDraw(false);

        LayoutParams childLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        childLayoutParams.addRule(CENTER_IN_PARENT);

        surfaceView.setLayoutParams(childLayoutParams);
        surfaceContainer.setLayoutParams(childLayoutParams);

        surfaceContainer.addView(surfaceView);
        addView(surfaceContainer);

        infoText = new TextView(context);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(CENTER_HORIZONTAL);
        textLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        textLayoutParams.setMargins(50, 50, 50, 50);
        infoText.setPadding(30, 30, 30, 30);
        infoText.setLayoutParams(textLayoutParams);
        infoText.setTextColor(0xffeeeeee);
        infoText.setBackgroundColor(0x44ffffff);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        FontUtils.setTextStyle(infoText, 0x08);
        // The order of addView sets drawing order: the surface at the back, then the info text,
        // then the subtitles, with any cover or overlay added later on top.
        addView(infoText);
        // Hides the info text at once, so it stays gone until showInfo is called.
        hideInfoDelayed(0);

        subtitleView = new SubtitleView(context);
        RelativeLayout.LayoutParams subtitleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleView.setLayoutParams(subtitleLayoutParams);
        addView(subtitleView);
    }

    public SubtitleView getExoplayerSubtitleView() {
        return subtitleView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    // converts a dp value to pixels, scaled by the given factor
    public int scaleDimension(int value, float byDimension) {
        // The result is truncated toward zero: 10 dp at density 2.0 with factor 0.5 gives 10 px.
        return (int) (value * density * byDimension);
    }

    /**
     * A size that is zero, negative, or not smaller than the screen in both directions falls back
     * to filling the screen. For example, 1920x800 on a 1920x1080 screen fails because the width
     * is not below 1920.
     */
    public void applyVideoSize(int videoW, int videoH, float videoAspect, int cropL, int cropT, int cropR, int cropB) {
        if (videoW <= 0 || videoH <= 0 || videoW >= screenWidth || videoH >= screenHeight) {
            applyAspectRatio(0, cropL, cropT, cropR, cropB);
            return;
        }
        videoWidth = videoW;
        videoHeight = videoH;
        applyLayoutSize(videoW, videoH);
        applyCropLayout(cropL, cropT, cropR, cropB);
    }

    public void applyAspectRatio(float currentAR, int cropL, int cropT, int cropR, int cropB) {
        aspectRatio = currentAR;
        if (currentAR == 0) {  // full screen, no offset when AR is unknown
            videoHeight = screenHeight;
            videoWidth = screenWidth;
        } else {
            // The width is fitted to the screen height first. On a 1920x1080 screen, a ratio of
            // 1.25 gives 1350x1080. A ratio of 2.0 gives 2160, which is too wide, so the size
            // becomes 1920 by (int)(1080*1920/2160) = 960.
            int scaledWidth = (int) (screenHeight * currentAR);
            videoWidth = scaledWidth;
            if (scaledWidth > screenWidth) {  // video width appears larger than screen width, we need to offset now
                videoWidth = screenWidth;
                videoHeight = (int) (screenHeight * ((float) screenWidth / scaledWidth));
            } else {
                videoHeight = screenHeight;
            }
        }
        applyLayoutSize(videoWidth, videoHeight);
        applyCropLayout(cropL, cropT, cropR, cropB);
    }

    public final void applyCropLayout(final int cropL, final int cropT, final int cropR, final int cropB) {

        // Crop values are in dp and are scaled by how much of the screen the video fills, so a
        // video at half the screen width crops half as many pixels horizontally.
        final float aspectXFactor = videoWidth != 0 && screenWidth != 0 ? (float) videoWidth / screenWidth : 1;
        final float aspectYFactor = videoHeight != 0 && screenHeight != 0 ? (float) videoHeight / screenHeight : 1;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the width that the earlier posted applyLayoutSize runnable stored, which
                // is why callers post the size change before the crop.
                float offsetWidth = ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams()).width;
                // The container is stretched so the uncropped part fills the width. At width 1920,
                // density 2 and factor 1, 10 dp cropped on each side removes 40 px, giving
                // 1920/1880 ≈ 1.021.
                float scaleByWidth = offsetWidth / (offsetWidth - scaleDimension(cropL, aspectXFactor) - scaleDimension(cropR, aspectXFactor));
                float offsetHeight = ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams()).height;
                float scaleByHeight = offsetHeight / (offsetHeight - scaleDimension(cropT, aspectYFactor) - scaleDimension(cropB, aspectYFactor));

                // Shifting the surface left and up by the left and top crop pushes those edges out
                // of view.
                surfaceView.setTranslationX(-scaleDimension(cropL, aspectXFactor));
                surfaceView.setTranslationY(-scaleDimension(cropT, aspectYFactor));
                surfaceContainer.setClipChildren(true);
                surfaceContainer.setClipToPadding(true);
                // Padding takes the negated right and bottom crop on the left and top, and the
                // positive values on the right and bottom.
                surfaceContainer.setPadding(
                        -scaleDimension(cropR, aspectXFactor), -scaleDimension(cropB, aspectYFactor),
                        scaleDimension(cropR, aspectXFactor), scaleDimension(cropB, aspectYFactor));
                // With the pivot at the top-left corner, scaling grows the container to the right
                // and downward only, matching the leftward and upward shift above.
                surfaceContainer.setPivotX(0);
                surfaceContainer.setPivotY(0);
                surfaceContainer.setScaleX(scaleByWidth);
                surfaceContainer.setScaleY(scaleByHeight);
            }
        });
    }

    public void applyLayoutSize(final int newWidth, final int newHeight) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                // The existing params object is changed in place and set again so the parent lays
                // the view out anew, centred.
                layoutParams.addRule(CENTER_IN_PARENT);
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                setLayoutParams(layoutParams);
            }
        });
    }

    public void applyCropWithOffset(int cropL, int cropT, int cropR, int cropB) {
        // vertical offset derived from the height a 4:3 picture would have at full screen width
        float penalty = 0.75f;
        float factor = penalty * screenWidth;
        // On a 1920x1080 screen, 0.75*1920 = 1440, so the offset is (1440-1080)/4 = 90. On a
        // 1080x1920 screen it is (810-1920)/4 = -277, because integer division truncates. A
        // negative offset lowers the crop.
        int offset = ((int) factor - screenHeight) / 4;
        videoHeight = screenHeight;
        videoWidth = screenWidth;
        applyLayoutSize(videoWidth, videoHeight);
        // The offset is added to both the top and bottom crop and goes through the same dp scaling
        // as the other crop values.
        applyCropLayout(cropL, cropT + offset, cropR, cropB + offset);
    }

    public Runnable showCoverTask = new Runnable() {
        @Override
        public void run() {
            // The cover is created once, on first use, and added as the topmost child at that
            // moment.
            if (blackCover == null) {
                blackCover = new View(rootLayout.getContext());
                blackCover.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                blackCover.setBackgroundColor(Color.BLACK);
                rootLayout.addView(blackCover);
            }
            blackCover.setVisibility(View.VISIBLE);
        }
    };

    public Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            if (blackCover != null)
                blackCover.setVisibility(View.GONE);
        }
    };

    public void hideCover() {
        hideCoverDelayed(0);
    }

    public void showCoverDelayed(int delayMillis) {
        // Removing both pending tasks means only the most recent show or hide request runs,
        // whatever delays were given before.
        handler.removeCallbacks(hideCoverTask);
        handler.removeCallbacks(showCoverTask);
        handler.postDelayed(showCoverTask, delayMillis);
    }

    public void hideCoverDelayed(int delayMillis) {
        handler.removeCallbacks(hideCoverTask);
        handler.removeCallbacks(showCoverTask);
        handler.postDelayed(hideCoverTask, delayMillis);
    }

    /**
     * Message 1 carries the text in obj and the display time in ms in arg1, and shows the text.
     * Message 2 hides it.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String text = (String) msg.obj;
                    infoText.setText(text);
                    infoText.setVisibility(View.VISIBLE);
                    // This clears any pending show or hide and schedules a fresh hide, so the new
                    // text stays up for the whole time it was given.
                    hideInfoDelayed(msg.arg1);
                    break;
                case 2:
                    infoText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void cancelPendingMessages() {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    public void showInfo(String text, int showTimeMs) {
        // Cancelling first keeps an older delayed hide from cutting short the new text.
        cancelPendingMessages();
        Message msg = messageHandler.obtainMessage(1, showTimeMs, 0, text);
        messageHandler.sendMessage(msg);
    }

    public void hideInfoDelayed(int delayMs) {
        cancelPendingMessages();
        messageHandler.sendEmptyMessageDelayed(2, delayMs);
    }

    public void setVideoAspectRatio(float aspectRatio) {
        applyAspectRatio(aspectRatio, 0, 0, 0, 0);
    }

    /**
     * The aspect ratio for the channel at channelIndex; the view shows one channel at a time.
     */
    public void setRatio(float aspectRatio, int channelIndex) {
        setVideoAspectRatio(aspectRatio);
    }

    /**
     * As setRatio, then lays the view out again.
     */
    public void updateRatio(float aspectRatio, int channelIndex) {
        setRatio(aspectRatio, channelIndex);
        refresh();
    }

    /**
     * The ratio scaled by 1000, e.g. 1777 for 16:9; 0 fills the screen.
     */
    public void setAspect(int aspect) {
        // Division by 1000f keeps the fraction, so 1333 gives 1.333. Any value that yields 0 fills
        // the screen.
        setVideoAspectRatio(aspect / 1000f);
    }

    /**
     * Lays the view out again at its current size.
     */
    public void refresh() {
        // Only re-posts the stored size; the crop is not applied again.
        applyLayoutSize(videoWidth, videoHeight);
    }

    public void animateOverlayAlpha(final float alpha, final int durationMillis) {
        // The overlay is made once and kept, and it is re-added whenever fadeOutOverlay has
        // removed it.
        if (fadeOverlay == null) {
            fadeOverlay = new View(getContext());
            fadeOverlay.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fadeOverlay.setBackgroundColor(Color.BLACK);
        }
        if (fadeOverlay.getParent() == null)
            addView(fadeOverlay);
        // The previous ViewPropertyAnimator run is replaced by this one, along with its listener.
        fadeOverlay.clearAnimation();
        fadeOverlay.animate().alpha(alpha).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Comparing exact floats means the fade reruns until the overlay is attached and
                // its alpha equals the target exactly.
                if (fadeOverlay.getParent() == null || fadeOverlay.getAlpha() != alpha) {
                    animateOverlayAlpha(alpha, durationMillis);  // overlay detached or target alpha not reached, run again
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public void fadeOutOverlay(float startAlpha, int durationMillis) {
        if (fadeOverlay == null || fadeOverlay.getParent() == null)
            return;
        fadeOverlay.clearAnimation();
        // Clearing the listener before cancelling stops animateOverlayAlpha's end callback from
        // starting its fade again.
        fadeOverlay.animate().setListener(null).cancel();
        ObjectAnimator oa = ObjectAnimator.ofFloat(fadeOverlay, "alpha", startAlpha, 0.0f).setDuration(durationMillis);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is detached whether the fade ends or is cancelled; its alpha stays
                // at 0 until animateOverlayAlpha sets a new value.
                removeView(fadeOverlay);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(fadeOverlay);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

}
