package app.settings;

import android.view.View;

/**
 * Card text styling under the names the card views use; the fonts come from FontUtils.
 */
public class ViewUtils {

    /**
     * Another name for FontUtils.applyRegularFont(view): the title font.
     */
    public static void setMarquee(View view) {
        FontUtils.applyRegularFont(view);
    }

    /**
     * Another name for FontUtils.applyDefaultFont(view): the description font.
     */
    public static void setMultiline(View view) {
        FontUtils.applyDefaultFont(view);
    }

    /**
     * Another name for FontUtils.applyRegularFont(view).
     */
    public static void setButtonTextStyle(View view) {
        FontUtils.applyRegularFont(view);
    }
}
