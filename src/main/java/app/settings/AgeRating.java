/*
 * Lists age ratings and renders the badge for one of them in the rating system chosen in settings.
 * Lookup tables pair ratings with labels and, for some systems, with drawables. detect and
 * detectFromText turn a string into a rating by trying the universal table first and then each
 * locale table in array order. buildView reads the system name from SettingsStore and picks the
 * table with that name, then returns an image when the table yields a drawable id for the rating,
 * otherwise a coloured text badge. All badge sizes are derived from one height in pixels.
 */
package app.settings;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * значки возрастных рейтингов
 */
public enum AgeRating {

    from0,
    from6,
    from12,
    from14,
    from13,
    from16,
    from17,
    from18,
    from21;

    /**
     * Fallback table used when no locale name matches. Its empty name is also the first key
     * offered by getNames. The rating and label arrays are listed in matching order.
     */
    public static ItemLookup sAgeUniversal = new ItemLookup(
        "",
        false,
        R.string.def,
        new AgeRating[]{from0, from12, from13, from14, from16, from17, from18, from21, from6},
        new String[]{"0+", "12+", "13+", "14+", "16+", "17+", "18+", "21+", "6+"}
        ,
      null
    );

    /**
     * Per-country tables, matched by name ignoring case. Their order decides which table wins in
     * detect when several recognise the same text, and it also sets the order of getNames. The
     * last two constructor arguments carry text labels or drawable ids.
     */
    public static ItemLookup[] sAgeLocales = {

        new ItemLookup(
            "ru",
            false,
            R.string.agelimit_ru,
            new AgeRating[]{from0, from6, from12, from16, from18}
            ,
          null
          , null),

        new ItemLookup(
            "ua",
            false,
            R.string.agelimit_ua,
            new AgeRating[]{from12, from16, from18}
            ,
          null
          , new int[]{R.drawable.ic_agelimit_ua_12, R.drawable.ic_agelimit_ua_16,
                R.drawable.ic_agelimit_ua_18}),

        new ItemLookup(
            "kz",
            true,
            R.string.agelimit_kz,
            new AgeRating[]{from0, from12, from14, from16, from18, from21}
            ,
          new String[]{"К", "БА", "Б14", "Е16", "Е18", "НА"}
          , null),

        new ItemLookup(
            "us",
            true,
            R.string.agelimit_us,
            new AgeRating[]{from13, from17,from17}
            ,
          new String[]{"PG13", "R","NC17"} , null),
    };

    public static int sBaseTextColor = R.color.age_text;
    public static int sBackgroundColor = R.color.age_background;

    /**
     * Returns null when neither the universal table nor any locale table recognises text.
     */
    public static AgeRating detect(String text) {

        AgeRating result = sAgeUniversal.findByText(text);

        if (result == null) {
            for (ItemLookup item : sAgeLocales) {
                result = item.findByText(text);
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Tries each segment in turn and returns the first rating found. Each call binds to the
     * single-String overload, because Java prefers a match without varargs. No arguments, or no
     * match, gives null.
     */
    public static AgeRating detectFromText(String... pathSegments) {
        AgeRating rating = null;

        for (String text : pathSegments) {
            rating = detectFromText(text);
            if (rating != null) {
                return rating;
            }

        }


        return rating;
    }

    /**
     * For example "KZ" picks the "kz" table; a null, empty or unknown name gives the universal
     * table.
     */
    private ItemLookup getAgeLimitSystem(String country) {

        ItemLookup limitSystem = sAgeUniversal;

        if (!TextUtils.isEmpty(country)) {
            for (ItemLookup item : sAgeLocales) {
                if (item.name.equalsIgnoreCase(country)) {
                    return item;
                }
            }
        }

        return limitSystem;
    }

    public static int getBackgroundColor(Context context) {
        return context.getResources().getColor(sBackgroundColor);
    }

    /**
     * Images are square with a side equal to height, so the value comes back unchanged.
     */
    public static int getCorrectImageHeight(int height) {
        return height * 1;
    }

    /**
     * Text size is 53 percent of the badge height, truncated: a height of 40 gives 21 pixels.
     */
    public static int getCorrectTextHeight(int height) {
        return (int) (0.53 * height);
    }

    /**
     * Right padding that buildView puts on the container: 30 percent, so 40 gives 12.
     */
    public static int getExternalMargin(int height) {
        return (int) (0.3 * height);
    }

    /**
     * Left and right padding inside a text badge: 10 percent, so 40 gives 4.
     */
    public static int getInternalPadding(int py) {
        return (int) (0.1 * py);
    }

    /**
     * Falls back to the universal label when the chosen table gives null or an empty string for
     * this rating.
     */
    private String getLocaleValue(ItemLookup limitSys, String country) {
        String result = limitSys.keyOf(this);
        if (TextUtils.isEmpty(result)) {
            result = sAgeUniversal.keyOf(this);
        }
        return result;
    }

    /**
     * Finds the display name of the stored system by its position among the getNames keys. Any
     * exception during the lookup is printed and replaced by the not_define string.
     */
    public static String getNameAgelimit(Context context, String country) {
        String res = "";
        try {
            Pair<String[], String[]> list = getNames(context);
            int pos = AndroidUtils.indexOfString(list.first, SettingsStore.getAgeLimitSystem(context), 0);
            res = list.second[pos];
        } catch (Exception e) {
            e.printStackTrace();
            res = context.getString(R.string.not_define);
        }
        return res;
    }

    /**
     * Builds parallel arrays one longer than sAgeLocales. Slot 0 is the universal system with key
     * "", followed by each locale in array order, so the keys are "", ru, ua, kz, us.
     */
    public static Pair<String[], String[]> getNames(Context context) {
        String[] keys = new String[sAgeLocales.length + 1];
        String[] values = new String[sAgeLocales.length + 1];
        keys[0] = "";
        values[0] = context.getResources().getString(sAgeUniversal.defaultValue);
        for (int index = 0; index < sAgeLocales.length; index++) {

            String id = sAgeLocales[index].name;
            String name = context.getResources().getString(sAgeLocales[index].defaultValue);
            keys[index + 1] = id;
            values[index + 1] = name;
        }

        return Pair.create(keys, values);
    }

    public static int getTextColor(Context context) {
        return context.getResources().getColor(sBaseTextColor);
    }

    public synchronized View buildImageView(Context context, @DrawableRes int resId, int height) {
        int imageW = getCorrectImageHeight(height);
        int imageH = getCorrectImageHeight(height);

        ImageView view = new ImageView(context);
        view.setImageDrawable(AppCompatResources.getDrawable(context, resId));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(imageW, imageH));

        return view;
    }

    /**
     * The badge is 1.2 times as wide as height, so 40 gives 48 pixels. The text size is set in raw
     * pixels, so it follows height rather than the user's font scale.
     */
    public View buildTextView(Context context, String text, int height) {
        TextView tv = new TextView(context);

        tv.setText(text);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getCorrectTextHeight(height));

        int pad = getInternalPadding(height);
        tv.setPadding(pad, 0, pad, 0);
        tv.setTextColor(getTextColor(context));
        tv.setBackgroundColor(getBackgroundColor(context));
        tv.setGravity(Gravity.CENTER);
        FontUtils.applyStyle(tv, FontUtils.FontStyle.condenced_bold);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (height * 1.2f), LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, 4, 0, 0);
        tv.setLayoutParams(textLayoutParams);

        return tv;
    }

    /**
     * Container padding is set first so that group, when given, leaves room to the right of the
     * badge.
     */
    public View buildView(Context context, ViewGroup group, int height) {
        String country = SettingsStore.getAgeLimitSystem(context);

        ItemLookup limitSys = getAgeLimitSystem(country);

        if (group != null) {
            group.setPadding(0, 0, getExternalMargin(height), 0);
        }

        // A drawable id in the chosen table wins; without one the badge is drawn as text.
        Integer value = limitSys.idOf(this);

        if (value != null) {
            return buildImageView(context, value, height);
        } else {
            return buildTextView(context, getLocaleValue(limitSys, country), height);
        }
    }

    public String getUniversalValue() {
        return sAgeUniversal.keyOf(this);
    }

    /**
     * Places the badge to the left of textViewChild in a new RelativeLayout, both centred
     * vertically, with a gap of a third of size between them (30 gives 10). No group is passed, so
     * no outer padding is set.
     */
    public View rebuildView(Context context, TextView textViewChild, int size) {
        RelativeLayout parentLayout = new RelativeLayout(context);
        View imageView = buildView(context, null, (int) (size * 1.0f));
        // The badge needs an id for the RIGHT_OF rule that positions the text.
        imageView.setId(View.generateViewId());

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        imageLayoutParams.rightMargin = size / 3;
        imageLayoutParams.topMargin = 0;
        imageLayoutParams.bottomMargin = 0;
        imageView.setLayoutParams(imageLayoutParams);

        RelativeLayout.LayoutParams height = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        height.addRule(RelativeLayout.CENTER_VERTICAL);

        height.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        height.topMargin = 0;
        height.bottomMargin = 0;
        textViewChild.setLayoutParams(height);
        // Drops the extra font padding and sets spacing to exactly one line, so the centred text
        // box is no taller than its glyphs need.
        textViewChild.setIncludeFontPadding(false);
        textViewChild.setLineSpacing(0, 1);

        parentLayout.addView(imageView);
        parentLayout.addView(textViewChild);

        return parentLayout;
    }

    /**
     * Same order as detect: universal first, then the locales in order, stopping at the first
     * match; null if none matches.
     */
    public static AgeRating detectFromText(String text) {
        AgeRating result = sAgeUniversal.findByText(text);

        if (result == null) {
            for (ItemLookup item : sAgeLocales) {
                result = item.findByText(text);
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }



}
