/*
 * A focusable Leanback card that reacts to focus by starting or stopping marquee scrolling of its
 * title and subtitle, and by swapping either text colors or a background color. The constructor
 * reads four theme colors once. Subclasses then register their text views and a background view,
 * and pick one of three focus-listener setups. Each setup calls setOnFocusChangeListener, so only
 * the last one called stays active. The listeners read the scroller and view fields when focus
 * changes, not when they are registered, so a scroller assigned later still starts and stops with
 * focus.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.view.View;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class FocusCardView extends BaseCardView {


    public TextView titleView;
    public TextView subtitleView;
    public View backgroundView;

    /**
     * These colors are resolved from the theme once, in the constructor; an existing card keeps
     * them even if the theme changes later.
     */
    public int unfocusedBg;
    public int focusedBg;
    public int focusedText;
    public int unfocusedText;

    public MarqueeTextHelper titleScroller;
    public MarqueeTextHelper subtitleScroller;

    public FocusCardView(Context context) {
        super(context);
        setFocusable(true);

        unfocusedBg = ThemeColors.getCardBackground(context);
        focusedBg = ThemeColors.getSelectCardColor(context);

        focusedText = ThemeColors.getSelectTextColor(context);
        unfocusedText = ThemeColors.getThemeColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    /**
     * Wraps the given view in a new MarqueeTextHelper; a null view leaves any earlier title
     * scroller in place.
     */
    public void setCardScroller(TextView titleView) {
        if(titleView != null) {
            titleScroller = new MarqueeTextHelper(titleView);
        }
    }

    public void setCardSubScroller(TextView subtitleView) {
        if(subtitleView != null) {
            subtitleScroller = new MarqueeTextHelper(subtitleView);
        }
    }


    /**
     * Stores the title view and installs a listener that toggles both scrollers but recolors only
     * the title, between focusedText and unfocusedText; the subtitle keeps whatever color it had.
     */
    public void setDefaultFocusListener(TextView titleView) {

        this.titleView = titleView;

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if (titleScroller != null) {
                        titleScroller.start();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.start();
                    }

                    if (FocusCardView.this.titleView != null) {
                        FocusCardView.this.titleView.setTextColor(focusedText);
                    }
                } else {
                    if (titleScroller != null) {
                        titleScroller.stop();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.stop();
                    }

                    if (FocusCardView.this.titleView != null) {
                        FocusCardView.this.titleView.setTextColor(unfocusedText);
                    }
                }
            }
        });
    }

    /**
     * Paints the background view with the unfocused color at once, so the card looks right before
     * its first focus change. backgroundView must not be null because it is painted here. A
     * non-null titleView replaces any existing title scroller.
     */
    public void setBackgroundView(TextView titleView, View backgroundView) {

        this.backgroundView = backgroundView;

        backgroundView.setBackgroundColor(unfocusedBg);

        if (titleView != null) {
            titleScroller = new MarqueeTextHelper(titleView);
        }
    }

    /**
     * Toggles both scrollers and swaps the background between focusedBg and unfocusedBg, leaving
     * text colors alone. Call setBackgroundView first, or the color swap is skipped because
     * backgroundView is still null.
     */
    public void setBackgroundFocusListener() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if (titleScroller != null) {
                        titleScroller.start();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.start();
                    }

                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(focusedBg);
                    }
                } else {
                    if (titleScroller != null) {
                        titleScroller.stop();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.stop();
                    }

                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(unfocusedBg);
                    }
                }
            }
        });
    }


    /**
     * Works like setDefaultFocusListener but recolors both the title and the subtitle; either view
     * may be null and is then skipped.
     */
    public void setTextFocusListener(TextView titleView, TextView subtitleView) {

        this.titleView = titleView;
        this.subtitleView = subtitleView;

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if (titleScroller != null) {
                        titleScroller.start();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.start();
                    }

                    if (FocusCardView.this.titleView != null) {
                        FocusCardView.this.titleView.setTextColor(focusedText);
                    }

                    if (FocusCardView.this.subtitleView != null) {
                        FocusCardView.this.subtitleView.setTextColor(focusedText);
                    }
                } else {
                    if (titleScroller != null) {
                        titleScroller.stop();
                    }

                    if (subtitleScroller != null) {
                        subtitleScroller.stop();
                    }

                    if (FocusCardView.this.titleView != null) {
                        FocusCardView.this.titleView.setTextColor(unfocusedText);
                    }

                    if (FocusCardView.this.subtitleView != null) {
                        FocusCardView.this.subtitleView.setTextColor(unfocusedText);
                    }
                }
            }
        });
    }
}
