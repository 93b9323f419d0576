/*
 * Turns marquee scrolling on for one TextView two seconds after startMarquee and puts it back to
 * end ellipsis on stopMarquee, through a single Handler runnable. start, init, stop, restart,
 * setTarget and attach only delegate to these.
 */
package app.settings;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

public class MarqueeTextHelper {
  /**
   * Built with the no-argument constructor, so it uses the Looper of the constructing thread,
   * which must have one.
   */
  public Handler handler = new Handler();
  public TextView textView;

  public Runnable marqueeRunnable = new Runnable() {
    @Override
    public void run() {
      if (textView != null) {
        textView.setMarqueeRepeatLimit(3);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSelected(true);
      }
    }
  };

  public MarqueeTextHelper() {
    this(null);
  }

  public MarqueeTextHelper(TextView textView) {
    this.textView = textView;
  }

  public void setTextView(TextView textView) {
    // Resets the old view before swapping, so it is not left scrolling.
    stopMarquee();

    this.textView = textView;
  }

  public void startMarquee() {
    // Removing first keeps repeated calls from stacking runnables; each call restarts the
    // two-second wait.
    handler.removeCallbacks(marqueeRunnable);
    handler.postDelayed(marqueeRunnable, 2000L);
  }

  public void restartMarquee() {
    stopMarquee();
    startMarquee();
  }

  public void stopMarquee() {
    handler.removeCallbacks(marqueeRunnable);

    if (textView != null) {
      textView.setEllipsize(TextUtils.TruncateAt.END);
      textView.setSelected(false);
    }
  }

  public void start() {
    startMarquee();
  }

  public void init() {
    startMarquee();
  }

  public void stop() {
    stopMarquee();
  }

  public void restart() {
    restartMarquee();
  }

  public void setTarget(TextView textView) {
    setTextView(textView);
  }

  public void attach(TextView textView) {
    setTextView(textView);
  }

  /** Attaches to view, which must be a TextView. */
  public void attach(android.view.View view) {
    setTextView((TextView) view);
  }
}
