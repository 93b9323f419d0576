package app.settings;

import android.view.View;

/**
 * Card text styling under the names the card views use; the fonts come from FontUtils.
 */
public class ViewStyler {

    /**
     * Another name for FontUtils.applyDefaultFont(view).
     */
    public static void stylePrimary(View view) {
        FontUtils.applyDefaultFont(view);
    }

    /**
     * Another name for FontUtils.applyLightFont(view): the subtitle font.
     */
    public static void styleSecondary(View view) {
        FontUtils.applyLightFont(view);
    }
}
