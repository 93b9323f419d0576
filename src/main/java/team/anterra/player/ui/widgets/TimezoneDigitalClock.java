/*
 * Text view that shows the current date and, in 24-hour mode, the date plus the time on a second
 * line, refreshing about once a second while attached to a window. onAttachedToWindow sets the
 * font, creates a Handler and starts a Runnable that reposts itself every 1000 ms.
 * onDetachedFromWindow removes the pending post and sets detached, so any run that still executes
 * returns at once. Each tick also pushes the current time into the SyncIntervalLiveData singleton.
 * Both constructors call initSpan, so sizeSpan exists before the first tick can apply it.
 */
package team.anterra.player.ui.widgets;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.TimeZone;

import app.settings.FontUtils;
import app.settings.SettingsStore;
import app.settings.SyncIntervalLiveData;
import app.settings.TimeFormat;

import team.anterra.player.ApplicationBase;

public class TimezoneDigitalClock extends AppCompatTextView {
    public Handler handler;
    public Runnable updateRunnable;
    public RelativeSizeSpan sizeSpan;
    /**
     * Checked at the top of every tick and set true after callbacks are removed, which stops the
     * repost chain even if a run is already executing.
     */
    public boolean detached = false;
    public boolean is24Hour = false;

    public TimezoneDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpan();
    }

    private TimeZone getCurrentTimeZone(){
        return  TimeZone.getDefault();
    }


    @Override
    public CharSequence getAccessibilityClassName() {
        return DigitalClock.class.getName();
    }

    public TimezoneDigitalClock(Context context) {
        super(context);
        initSpan();
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // The no-argument Handler binds to the current thread's Looper; onAttachedToWindow runs on
        // the UI thread, so ticks and setText run there too.
        handler = new Handler();
        FontUtils.setFont(this, FontUtils.FontStyle.wide_light);
        setAllCaps(false);

        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if(detached) return;
                    long time = ApplicationBase.getCurrentTime();
                    // The setting is read again on every tick, so a format change shows up within
                    // a second without reattaching the view.
                    refresh24Hour();
                    if (is24Hour) {
                        String dateTime = TimeFormat.formatDate(time)
                                .concat("\n")
                                .concat(TimeFormat.formatTime(time));

                        Spannable text = new SpannableString(dateTime);
                        // everything after the first five characters is drawn smaller
                        text.setSpan(sizeSpan, 5, dateTime.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setText(text);
                    } else {
                        setText(
                            TimeFormat.formatDate(time)
                        );
                    }
                // Published on every tick in both formats, so observers get the same time value
                // that was just displayed.
                SyncIntervalLiveData.getInstance().setValue(time);
                // Reposting from inside run keeps the one-second chain going until
                // onDetachedFromWindow removes it.
                handler.postDelayed(updateRunnable, 1000);
            }
        };

        // The first tick runs synchronously, so text appears at once instead of after one second.
        updateRunnable.run();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // handler is created in onAttachedToWindow, so this relies on detach following an attach.
        handler.removeCallbacks(updateRunnable);
        detached = true;
    }

    public void refresh24Hour() {
        if (getContext() != null)
            is24Hour = SettingsStore.is24HourFormat(getContext());
    }

    public final void initSpan(){
        // Marked text is drawn at 46% of the view's text size; the same span object is reused on
        // each new SpannableString.
        sizeSpan = new RelativeSizeSpan(0.46f);
    }
}
