/*
 * Applies the app's Roboto and Roboto Condensed asset fonts and letter case to views, following
 * user text settings read from SettingsStore. Every path ends in applyTypeface, which loads each
 * asset once through loadTypeface into the shared static fontCache and never throws. applyStyle
 * picks the font from a FontStyle, where a FontStyle tag on a TextView takes precedence, while
 * applyDefaultFont, applyRegularFont and applyLightFont walk a view tree and take both typeface
 * width and all-caps from their own pair of settings. The remaining static methods forward to
 * these.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    /**
     * Keyed by asset path and filled on first use; entries are never removed, so each Typeface
     * lives as long as the process. It is a plain HashMap with no locking.
     */
    public static Map<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static void applyStyle(View v, FontStyle style, boolean keepCaps)
    {
        if (v == null) return;
        // Caps are applied to v before any styling; for a ViewGroup the recursion below repeats
        // this on each child, because the two-argument overload passes keepCaps false.
        if (!keepCaps)
            CapsText.applyCapsToView(v);
        Context context = v.getContext();
        // Only the regular and light cases use this; true selects the wide Roboto files instead of
        // Roboto Condensed.
        boolean isRobotoStyle = SettingsStore.isWideText(context);

        // Children get the same style argument; views that are neither a ViewGroup nor a TextView
        // only get the caps step.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                FontUtils.applyStyle(((ViewGroup) v).getChildAt(i), style);
        } else if (v instanceof TextView) {
            FontStyle currentStyle = style;
            Object tag = v.getTag();
            // A FontStyle tag on the TextView overrides the requested style, so a view tagged
            // condenced_bold stays bold when regular is applied to its parent. For an untagged
            // TextView style must not be null, since a switch on null throws NullPointerException.
            if (tag != null && tag instanceof FontStyle)
                currentStyle = (FontStyle) tag;
            // wide_regular and wide_light always use Roboto, and both condenced styles always use
            // Roboto Condensed, whatever the wide-text setting.
            switch (currentStyle) {
                case regular: FontUtils.applyTypeface(v.getContext(), (TextView) v, !isRobotoStyle ? "fonts/RobotoCondensed-Regular.ttf" : "fonts/Roboto-Regular.ttf"); break;
                case light: FontUtils.applyTypeface(v.getContext(), (TextView) v, !isRobotoStyle ? "fonts/RobotoCondensed-Light.ttf" : "fonts/Roboto-Light.ttf"); break;
                case wide_regular: FontUtils.applyTypeface(v.getContext(), (TextView) v, "fonts/Roboto-Regular.ttf"); break;
                case wide_light: FontUtils.applyTypeface(v.getContext(), (TextView) v, "fonts/Roboto-Light.ttf"); break;
                case condenced_regular: FontUtils.applyTypeface(v.getContext(), (TextView) v, "fonts/RobotoCondensed-Regular.ttf"); break;
                case condenced_bold: FontUtils.applyTypeface(v.getContext(), (TextView) v, "fonts/RobotoCondensed-Bold.ttf"); break;
            }
        }
    }

    public static void applyStyle(View v, FontStyle style)
    {
        applyStyle(v, style, false);
    }

    public static void applyRegularStyle(View v)
    {
        // regular follows the wide-text setting, and caps are applied because keepCaps is false.
        FontUtils.applyStyle(v, FontUtils.FontStyle.regular);
    }

    public static Typeface loadTypeface(Context context, String path)
    {
        // On a miss the asset is loaded and stored; Typeface.createFromAsset throws when the asset
        // can't be read, so nothing is cached for that path and the next call tries again.
        if (!fontCache.containsKey(path)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
            FontUtils.fontCache.put(path, typeface);
        }
        return FontUtils.fontCache.get(path);
    }

    public static boolean applyTypeface(Context context, TextView view, String path)
    {
        boolean result = false;
        // Any failure, including a missing asset or a null view, is swallowed and reported as
        // false; callers here ignore the result, and the view keeps its previous typeface.
        try {
            Typeface typeface = loadTypeface(context, path);
            view.setTypeface(typeface);
            result = true;
        } catch (Exception e) {}
        return result;
    }

    /**
     * Stops a running marquee and shows the text from its start again, ellipsized at the end, as
     * MarqueeTextHelper.stopMarquee leaves it. A null view is skipped.
     */
    public static void resetMarquee(TextView view) {
        if (view != null) {
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSelected(false);
        }
    }

    public static void applyDefaultFont(TextView view) {
        applyDefaultFont(view, false);
    }

    /**
     * Uses the description-title settings; keepCaps true leaves the view's current all-caps state
     * untouched instead of setting it.
     */
    public static void applyDefaultFont(TextView view, boolean keepCaps) {
        if (view == null) return;
        Context context = view.getContext();
        applyTypeface(view.getContext(), view, SettingsStore.isWideTextDescriptionTitle(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
        if (!keepCaps)
            view.setAllCaps(SettingsStore.isUpperCaseDescriptionTitle(context));
    }

    /**
     * A call whose argument is statically typed TextView binds to the TextView overload above and
     * uses the description-title settings, not the description settings read here.
     */
    public static void applyDefaultFont(View rootView) {
        if (rootView == null) return;
        Context context = rootView.getContext();
        // loop through all views
        if (rootView instanceof ViewGroup) {
            // Walks direct children: TextViews are styled here, nested ViewGroups recurse, and
            // other views are skipped. SettingsStore is read again for every TextView.
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {

                if (((ViewGroup) rootView).getChildAt(i) instanceof TextView) {

                    TextView textViewChild = (TextView) ((ViewGroup) rootView).getChildAt(i);
                    applyTypeface(context, textViewChild, SettingsStore.isDescWideText(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
                    textViewChild.setAllCaps(SettingsStore.isDescUpperCase(context));

                } else if (((ViewGroup) rootView).getChildAt(i) instanceof ViewGroup) {

                    // recursive call
                    applyDefaultFont(((ViewGroup) rootView).getChildAt(i));

                }
            }
        }

        // apply font to a TextView itself
        if (rootView instanceof TextView) {
            // A TextView is never a ViewGroup, so a TextView root reaches only this branch.
            applyTypeface(context, (TextView) rootView, SettingsStore.isDescWideText(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
            ((TextView) rootView).setAllCaps(SettingsStore.isDescUpperCase(context));
        }
    }

    /**
     * Same walk as applyDefaultFont(View), but with the title settings and the Regular weight:
     * wide text gives Roboto-Regular, otherwise RobotoCondensed-Regular.
     */
    public static void applyRegularFont(View rootView) {
        if (rootView == null) return;
        Context context = rootView.getContext();
        // loop through all views
        if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {

                if (((ViewGroup) rootView).getChildAt(i) instanceof TextView) {

                    TextView textViewChild = (TextView) ((ViewGroup) rootView).getChildAt(i);
                    applyTypeface(context, textViewChild, SettingsStore.isWideTextTitle(context) ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf");
                    textViewChild.setAllCaps(SettingsStore.isUpperCaseTitle(context));

                } else if (((ViewGroup) rootView).getChildAt(i) instanceof ViewGroup) {

                    // recursive call
                    applyRegularFont(((ViewGroup) rootView).getChildAt(i));

                }
            }
        }

        // apply font to a TextView itself
        if (rootView instanceof TextView) {
            applyTypeface(context, (TextView) rootView, SettingsStore.isWideTextTitle(context)  ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf");
            ((TextView) rootView).setAllCaps(SettingsStore.isUpperCaseTitle(context));
        }
    }

    /**
     * Same walk again with the subtitle settings and the Light weight.
     */
    public static void applyLightFont(View rootView) {
        if (rootView == null) return;
        Context context = rootView.getContext();
        // loop through all views
        if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {

                if (((ViewGroup) rootView).getChildAt(i) instanceof TextView) {

                    TextView textViewChild = (TextView) ((ViewGroup) rootView).getChildAt(i);
                    applyTypeface(context, textViewChild, SettingsStore.isWideTextSubtitle(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
                    textViewChild.setAllCaps(SettingsStore.isUpperCaseSubtitle(context));

                } else if (((ViewGroup) rootView).getChildAt(i) instanceof ViewGroup) {

                    // recursive call
                    applyLightFont(((ViewGroup) rootView).getChildAt(i));

                }
            }
        }

        // apply font to a TextView itself
        if (rootView instanceof TextView) {
            applyTypeface(context, (TextView) rootView, SettingsStore.isWideTextSubtitle(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
            ((TextView) rootView).setAllCaps(SettingsStore.isUpperCaseSubtitle(context));
        }
    }

    /**
     * Null or empty input gives "". Uppercasing uses the default locale, so the result depends on
     * the device language; a Turkish locale, for example, turns i into a dotted capital I.
     */
    public static String toDisplayCase(String s, Context context) {

        if (TextUtils.isEmpty(s)) return "";

        if (SettingsStore.isUpperCase(context))
            return s.toUpperCase();
        else
        return s;
    }

    /**
     * regular and light follow the wide-text setting; the other four each name a fixed font file.
     */
    public static enum FontStyle {
        regular,
        light,
        wide_regular,
        wide_light,
        condenced_regular,
        condenced_bold
    }

    /**
     * Another name for applyStyle(v, style, keepCaps).
     */
    public static void applyFont(View v, FontStyle style, boolean keepCaps) {
        applyStyle(v, style, keepCaps);
    }

    /**
     * Another name for applyStyle(v, style).
     */
    public static void applyFont(View v, FontStyle style) {
        applyStyle(v, style);
    }

    /**
     * Another name for applyStyle(v, style).
     */
    public static void setFont(View v, FontStyle style) {
        applyStyle(v, style);
    }

    /**
     * Another name for applyStyle(v, style).
     */
    public static void setFontStyle(View v, FontStyle style) {
        applyStyle(v, style);
    }

    /**
     * Another name for applyStyle(v, style).
     */
    public static void applyFontStyle(View v, FontStyle style) {
        applyStyle(v, style);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyFont(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyFonts(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyContainerFont(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyLayout(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void resetLayout(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyDefault(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularStyle(v).
     */
    public static void applyCardFont(View v) {
        applyRegularStyle(v);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyTitleFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyTitleStyle(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void setTitleFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyHeaderFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyBold(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyRegular(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyMedium(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyButtonFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyButtonStyle(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void setButtonFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyButtonTypeface(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyRegularFont(rootView).
     */
    public static void applyNumberFont(View rootView) {
        applyRegularFont(rootView);
    }

    /**
     * Another name for applyLightFont(rootView).
     */
    public static void applyLight(View rootView) {
        applyLightFont(rootView);
    }

    /**
     * Another name for applyLightFont(rootView).
     */
    public static void applySubtitleFont(View rootView) {
        applyLightFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyDescriptionFont(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyDescriptionStyle(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyBodyFont(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyBodyTypeface(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void setBodyFont(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyTextFont(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(rootView).
     */
    public static void applyTextStyle(View rootView) {
        applyDefaultFont(rootView);
    }

    /**
     * Another name for applyDefaultFont(view, keepCaps).
     */
    public static void setSubtitleFont(TextView view, boolean keepCaps) {
        applyDefaultFont(view, keepCaps);
    }

    /**
     * Another name for FontUtils2.applyFont(view, flags).
     */
    public static void setTextStyle(View view, int flags) {
        FontUtils2.applyFont(view, flags);
    }

    /**
     * Another name for toDisplayCase(s, context).
     */
    public static String applyFont(String s, Context context) {
        // Changes only letter case; no typeface is set.
        return toDisplayCase(s, context);
    }

    /**
     * Another name for applyStyle(v, style).
     */
    public static void apply(View v, FontStyle style) {
        applyStyle(v, style);
    }
}
