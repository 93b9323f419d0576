/*
 * Holds a small square text badge with its colours and turns it into a view. Color.TRANSPARENT in
 * either colour field means unset, and the getters then supply an opaque default. createView
 * inflates badge_renderer and applies the text, colours, a size-derived text size and the
 * condensed regular font; addTo and its aliases also append the view to a parent.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class Badge implements Serializable
{
    public String text;
    public int textColor;
    public int backgroundColor;
    /**
     * Text size is size / sizeDivisor in whole pixels; it must stay non-zero, since integer
     * division by zero throws.
     */
    public int sizeDivisor = 5;

    public Badge(String text) {
        set(text, Color.TRANSPARENT, Color.TRANSPARENT);
    }
    public Badge(String text, int textColor, int backgroundColor) {
        set(text, textColor, backgroundColor);
    }

    public final void set(String text, int textColor, int backgroundColor) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    /**
     * Parsed with Color.TRANSPARENT as the fallback argument; a TRANSPARENT result makes
     * getTextColor use its default.
     */
    public void setTextColor(String textColor) { this.textColor = TextUtil.parseColor(textColor, Color.TRANSPARENT); }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = TextUtil.parseColor(backgroundColor, Color.TRANSPARENT); }
    public String getText() { return text; }
    /**
     * Because TRANSPARENT marks unset, an explicitly transparent text colour reads back as opaque
     * light grey 0xFFEEEEEE.
     */
    public int getTextColor() { return textColor == Color.TRANSPARENT ? 0xFFEEEEEE  : textColor; }
    /**
     * Same rule for the background, whose default is opaque red 0xFFEE0000.
     */
    public int getBackgroundColor() { return backgroundColor == Color.TRANSPARENT ? 0xFFEE0000  : backgroundColor; }

    public View addTo(Context context, int size, ViewGroup layout) {
        View view = createView(context, size);
        layout.addView(view);
        return view;
    }

    public View createView(Context context, int size) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the square size x size params are set on badge_root
        // explicitly.
        View view = inflater.inflate(R.layout.badge_renderer, null);
        RelativeLayout layout = view.findViewById(R.id.badge_root);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layout.setLayoutParams(layoutParams);
        TextView textView = view.findViewById(R.id.badge_text);
        textView.setText(text);
        textView.setTextColor(getTextColor());
        textView.setBackgroundColor(getBackgroundColor());
        // Example: size 60 with the default divisor 5 gives 12 px text; any size below 5 gives 0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / sizeDivisor);
        // keepCaps true skips the caps step; a FontStyle tag on badge_text would still win over
        // condenced_regular.
        FontUtils.applyStyle(textView, FontUtils.FontStyle.condenced_regular, true);

        return view;
    }

    /** Same as addTo: shows the badge at size in layout. */
    public View bind(Context context, int size, ViewGroup layout) {
        return addTo(context, size, layout);
    }

    public View apply(Context context, int size, ViewGroup layout) {
        return addTo(context, size, layout);
    }

    public View show(Context context, int size, ViewGroup layout) {
        return addTo(context, size, layout);
    }

    /** The stored text colour, Color.TRANSPARENT when unset. */
    public int getColor() { return textColor; }
    /**
     * Raw stored value, unlike getBackgroundColor: an unset background returns TRANSPARENT, not
     * the red default.
     */
    public int getBackground() { return backgroundColor; }
    public void setColor(int textColor) { setTextColor(textColor); }
    public void setColor(String textColor) { setTextColor(textColor); }
    public void setBackground(int backgroundColor) { setBackgroundColor(backgroundColor); }
    public void setBackground(String backgroundColor) { setBackgroundColor(backgroundColor); }
}
