/*
 * Resolves, stores and formats the colors of the app's configurable UI elements, all through
 * static methods keyed by SettingsStore names. Each per-setting resolve method builds its color in
 * a fixed order. It starts from a theme attribute or color resource, replaces that with a parsed
 * "app_theme_def_color_" string from SettingsStore or, failing that, from AppConfig, and then,
 * only while getThemeIndex() reads 1050 from the default SharedPreferences key "app_theme", with
 * the int stored under "app_theme_color_" plus the same suffix. The set methods and
 * applyThemeColors write those stored ints, so a picked color shows through a resolver only under
 * index 1050. Many getters, aliases, numbered and Default methods just forward to a resolver,
 * while the Context-taking hex getters read the stored int in any theme and fall back to the
 * resolver. Settings without a resolver of their own go through resolveThemeColor and
 * resolveStoredColor.
 */
package app.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Arrays;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Resolves and stores the theme colors.
 */
public class ThemeColors {
    /**
     * Handed to app.BitmapUtils.getColorHexes by getColorList, whose result fills the static
     * palette field while the class initializes. Java runs static initializers in textual order,
     * so this array has to stay declared above palette or getColorList would see null. The array
     * is public and mutable, and palette picks up a change to it only after applyPalette.
     */
    public static String[] COLOR_NAMES = {
            "white",
            "black",
            "red",
            "orange",
            "yellow",
            "green",
            "blue",
            "indigo",
            "violet"};

    /**
     * Holds a single style, so getThemeStyle, getAppTheme and getThemeAttrResourceId all end up
     * with THEME_STYLES[0], whatever the theme index says.
     */
    public static int[] THEME_STYLES = {
            R.style.Theme_Base,
    };

    /**
     * Get current theme index; 1050 stands for the custom theme.
     */
    public static int getThemeIndex() {
        // Fallback used only while "app_theme" has never been written: a theme name of "custom" in
        // any letter case gives 1050, while "base" or any other name gives 0.
        int index = 0;
        // The name checks run on every call, even when "app_theme" is already stored, because
        // getInt needs its default value before it looks the key up.
        if (!AppConfig2.getThemeName().equalsIgnoreCase("base")) {
            if (AppConfig2.getThemeName().equalsIgnoreCase("custom")) {
                index = 1050;
            }
        }
        // A stored "app_theme" value always wins over the theme name, e.g. the name "custom" with
        // a stored 0 returns 0. Every resolver calls this method, so each color lookup costs a
        // SharedPreferences read and one or two AppConfig2.getThemeName calls.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance().getApplicationContext()).getInt("app_theme", index);
    }

    public static String getToastNotColorHex(Context context) {
        // Reads the stored "app_theme_color_toast_not" int whatever the theme index is, and uses
        // the resolved color only when that key is absent. Once applyThemeColors or
        // setToastNotColor has written the key, this can differ from getToastNotColorHex() outside
        // index 1050. Integer.toHexString drops leading zeros: 0xFF2196F3 gives "#ff2196f3", but
        // 0x0A2196F3 gives "#a2196f3".
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_toast_not", getToastNotColor(context)));
    }

    public static String getStatusNotColorHex(Context context) {
        // Same pattern as the toast hex getter. The stored "app_theme_color_status_not" int is
        // read with this Context in any theme, and resolveStatusNotColor, reached through
        // getStatusNotColor, only supplies the default.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_not", getStatusNotColor(context)));
    }

    public static String getNiconNotColorHex(Context context) {
        // The resolved notification icon color is computed first, even when the stored
        // "app_theme_color_nicon_not" value then replaces it, so a Color.parseColor failure inside
        // the resolver still surfaces here.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_nicon_not", getNiconNotColor(context)));
    }

    public static int getToastNotColor(Context context) {
        // The Context argument is ignored. resolveToastNotColor always works on the application
        // context, so attributes and resources come from the application's theme and
        // configuration.
        return resolveToastNotColor();
    }

    public static int resolveToastNotColor() {
        // Builds the color in four steps, each able to replace the previous one: the
        // base_toast_notification resource, the "app_theme_def_color_toast_not" settings string,
        // the AppConfig default string, and, under index 1050, the stored int. Every other resolve
        // method below follows this same order with its own keys and base.
        Context context = ApplicationBase.getInstance().getApplicationContext();

        int color = ContextCompat.getColor(context, R.color.base_toast_notification);

        // A non-empty value other than "theme" replaces the base, and the AppConfig step is then
        // skipped entirely. Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and
        // throws IllegalArgumentException otherwise, which is not caught here. "#FF0000" yields
        // 0xFFFF0000, the missing alpha being taken as opaque.
        String override = SettingsStore.getStringValue(context, "app_theme_def_color_toast_not", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            // Reached when the setting is empty or exactly "theme". This test is case-sensitive,
            // unlike the name checks in getThemeIndex. The AppConfig string then gets the same two
            // tests.
            override = AppConfig.getDefaultToastNotColor();
            // The AppConfig string follows the same rules, with "theme" or an empty value keeping
            // the base. For example, an empty setting and an AppConfig value of "#00FF00" give
            // 0xFF00FF00 before the 1050 step.
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Under index 1050 the stored int overrides everything above, and the color computed so
        // far is only the fallback for a missing key. Example: the setting string "#FF0000" gives
        // 0xFFFF0000; with index 1050 and a stored 0xFF00FF00 the method returns 0xFF00FF00, and
        // with index 0 it returns 0xFFFF0000.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_toast_not", color);

        return color;
    }

    public static int getNiconNotColor(Context context) {
        return resolveNiconNotColor();
    }
    public static int resolveNiconNotColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Starts from the same base_toast_notification resource as the toast and status
        // notification colors, so with no override strings and no index 1050 all three return one
        // value.
        int color = ContextCompat.getColor(context, R.color.base_toast_notification);

        // Read from "app_theme_def_color_nicon_not", a key separate from the toast one, so the two
        // notification colors can be overridden independently.
        String override = SettingsStore.getStringValue(context, "app_theme_def_color_nicon_not", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultNiconNotColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // The stored "app_theme_color_nicon_not" int, written by setNiconNotColor or
        // applyThemeColors, counts only here, under index 1050.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_nicon_not", color);

        return color;
    }

    public static String getDialogWarningColorHex(Context context) {
        // Looks up "app_theme_color_dialog_warn" directly with the caller's Context in any theme.
        // getDialogWarningColor, which forwards to resolveDialogWarningColor, is the fallback when
        // the key is absent.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_dialog_warn", getDialogWarningColor(context)));
    }

    public static String getToastErrorColorHex(Context context) {
        // Toast error form of the Context hex getter: the stored "app_theme_color_toast_error"
        // comes first and the resolved color second, regardless of the index.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_toast_error", getToastErrorColor(context)));
    }

    public static String getSelectMainColorHex(Context context) {
        // Formats the stored select main color in any theme. getSelectMainColorHexAlt() instead
        // formats the resolver, which uses the stored value only under index 1050.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_selectmain", getSelectMainColor(context)));
    }

    public static int getSelectMainColor(Context context) {
        // The Context is ignored; the result depends only on the application context, the settings
        // and the theme index.
        return resolveSelectMainColor();
    }

    public static int resolveSelectMainColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorMenuTextActive in the application context's theme, falling back
        // to base_highlight. An attribute defined only in an Activity theme is not seen here,
        // whereas applyThemeColors resolves it against the Context it is given.
        int color = getThemeAttrColor(context, R.attr.colorMenuTextActive, R.color.base_highlight );

        String override =
                SettingsStore.getStringValue(context, "app_theme_def_color_selectmain", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultSelectMainColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Stored by setSelectMainColor or applyThemeColors. getThemeColor(Context), getFocusColor
        // and getThemeColor1 all return this same result.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_selectmain", color);

        return color;
    }

    public static String getStatusEnterchColorCodeAlt() {
        // Formats the resolver result, so unlike getStatusEnterchColorHex(Context) the stored
        // "app_theme_color_status_enterch" value matters only under index 1050.
        return "#"+Integer.toHexString(resolveStatusEnterchColor());
    }
    public static int getStatusEnterchColorAlt(Context context) {
        // Same value as getStatusEnterchColor(Context); both ignore the Context and call
        // resolveStatusEnterchColor.
        return resolveStatusEnterchColor();
    }

    public static int getSelectTextColor(Context context) {
        return resolveSelectTextColor();
    }

    public static int resolveSelectTextColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base is the base_highlight resource itself, not a theme attribute, so the theme
        // style cannot change it. Only the override strings and, under 1050, the stored
        // "app_theme_color_selecttext" can.
        int color = ContextCompat.getColor(context, R.color.base_highlight);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_selecttext", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultSelectTextColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // With index 0, a value stored by setSelectTextColor stays in settings but is not
        // returned. Switching the index to 1050 with setThemeIndex makes it appear at the next
        // call, with no other step.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_selecttext", color);

        return color;
    }

    public static String getSelectCardColorHex(Context context) {
        // Reads "app_theme_color_selectcard" with the caller's Context in any theme.
        // getSelectItemHex and getThemeColorHex3 go through here as well.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_selectcard", getSelectCardColor(context)));
    }

    public static String getCardMain1ColorHex() {
        // No-argument form: it formats resolveCardMain1Color directly, so outside index 1050 a
        // stored card color does not show, unlike with getCardMain1ColorHex(Context).
        return "#"+Integer.toHexString(resolveCardMain1Color());
    }

    public static int getCardMain1Color(Context context) {
        return resolveCardMain1Color();
    }

    public static int resolveCardMain1Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorCardChannelBackground, with base_brand as fallback.
        // getThemeSettingIconCard1Color and getThemeSettingIconMainCard1Color start from the same
        // pair but read their own override keys.
        int color = getThemeAttrColor(context, R.attr.colorCardChannelBackground, R.color.base_brand );

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_cardmain1", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultCardMain1Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // getCardBackgroundColor, getCardBackground, getUnfocusedColor and getThemeColor4 all
        // return this result, so one stored "app_theme_color_cardmain1" value recolors all of them
        // under 1050.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_cardmain1", color);

        return color;
    }

    public static int getCardMain2Color(Context context) {
        return resolveCardMain2Color();
    }

    public static int resolveCardMain2Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the colorCardChannelNumberBackgroung attribute, falling back to
        // base_brand_secondary. getLogoBackgroundColor and getPlaceholderColor both return this
        // color.
        int color = getThemeAttrColor(context, R.attr.colorCardChannelNumberBackgroung, R.color.base_brand_secondary );

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_cardmain2", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultCardMain2Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // The stored int is used as is, alpha included. A stored 0x00000000 returns a fully
        // transparent card color rather than the fallback, since the fallback applies only to a
        // missing key.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_cardmain2", color);

        return color;
    }

    public static int getCardMain3Color(Context context) {
        return resolveCardMain3Color();
    }

    public static int resolveCardMain3Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorCardChannelShortDetailsBackground, with base_brand_additional
        // as fallback.
        int color = getThemeAttrColor(context, R.attr.colorCardChannelShortDetailsBackground, R.color.base_brand_additional);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_cardmain3", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultCardMain3Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_cardmain3", color);

        return color;
    }

    public static String getInterfaceMain1ColorHex() {
        // Formats the resolver result. With index 0 and a stored interface color, this method and
        // getInterfaceMain1ColorHex(Context) can print different values.
        return "#"+Integer.toHexString(resolveInterfaceMain1Color());
    }

    public static String getInterfaceMain2ColorHex() {
        // Resolver-based hex of interface color 2; the Context form reads the stored key in any
        // theme instead.
        return "#"+Integer.toHexString(resolveInterfaceMain2Color());
    }
    public static int getProgressMainColor(Context context) {
        // Forwards to resolveProgressMainColor, the color that createProgressDrawable uses for its
        // secondaryProgress layer.
        return resolveProgressMainColor();
    }

    public static String getStatusWarningColorHex(Context context) {
        // The stored "app_theme_color_status_warn" comes first, in any theme; the resolved status
        // warning color only fills in when the key is missing.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_warn", getStatusWarningColor(context)));
    }

    public static String getToastDebugColorHexAlt() {
        // Same string as getToastDebugDefaultHex(), since both format resolveToastDebugColor.
        return "#" + Integer.toHexString(resolveToastDebugColor());
    }

    public static String getStatusErrorColorHex(Context context) {
        // Context hex getter for the status error color; getThemeColorHex37 forwards here.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_error", getStatusErrorColor(context)));
    }

    public static int getInterfaceMain1Color(Context context) {
        // The Context is ignored; getBackgroundColor and getThemeColor7 return this color as well.
        return resolveInterfaceMain1Color();
    }

    public static int resolveInterfaceMain1Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from leanback's guidedActionsBackground attribute, looked up in the
        // application theme and falling back to base_brand. The guide and panel background theme
        // colors start from the same pair.
        int color = getThemeAttrColor(context, androidx.leanback.R.attr.guidedActionsBackground, R.color.base_brand);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_interfacemain1", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultInterfaceMain1Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_interfacemain1", color);

        return color;
    }

    public static int resolveInterfaceMain2Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorEpgChoiceTitleActionBackground, with base_brand_secondary as
        // fallback. getTitleBackgroundColor and getThemeColor8 return this color.
        int color = getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_secondary);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_interfacemain2", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultInterfaceMain2Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Under 1050, getThemeInterfaceMain2Color() returns the stored value too, since it calls
        // this same resolver.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_interfacemain2", color);

        return color;
    }

    public static int resolveInterfaceMain3Color() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Uses the same attribute as interface color 2; only the fallback resource differs. When
        // the application theme defines the attribute, both start from one color, and only
        // overrides or stored values set them apart. The progress buffer color, both nav button
        // colors and the EPG background theme color use this same attribute and fallback.
        int color = getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_interfacemain3", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultInterfaceMain3Color();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_interfacemain3", color);

        return color;
    }
    public static int resolveProgressMainColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the base_brand_progress resource, with no theme attribute step.
        int color = ContextCompat.getColor(context, R.color.base_brand_progress);

        // The key suffix here is "pbmain", the same suffix that setProgressMainColor and
        // applyThemeColors use for the stored int.
        String override = SettingsStore.getStringValue(context, "app_theme_def_color_pbmain", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultProgressMainColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // setProgressMainColor and applyThemeColors both write "app_theme_color_pbmain", the key
        // read here.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_pbmain", color);

        return color;
    }
    public static int getButtonSearchColor(Context context) {
        return resolveButtonSearchColor();
    }
    public static int resolveButtonSearchColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_brand_orb_search. The alternate search color below starts from
        // the same resource, so only their keys differ.
        int color = ContextCompat.getColor(context, R.color.base_brand_orb_search);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnsearch", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonSearchColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnsearch", color);

        return color;
    }

    public static int getButtonCircleColor(Context context) {
        return resolveButtonCircleColor();
    }

    public static int resolveButtonCircleColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorOrb, falling back to base_brand_secondary. The circle alternate
        // color and the button main, profile button background and user agent button theme colors
        // all start from the same pair.
        int color = getThemeAttrColor(context, R.attr.colorOrb, R.color.base_brand_secondary);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btncircle", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonCircleColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // setButtonCircleColor and setButtonMenuColor both end up writing the key read here.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btncircle", color);

        return color;
    }

    public static int getButtonSearchAltColor(Context context) {
        return resolveButtonSearchAltColor();
    }

    public static int resolveButtonSearchAltColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Same resource as the plain search button, but read and stored under the "_a" keys, so
        // the two colors can be set apart.
        int color = ContextCompat.getColor(context, R.color.base_brand_orb_search);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnsearch_a", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonSearchAltColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnsearch_a", color);

        return color;
    }

    public static int getButtonCircleAltColor(Context context) {
        return resolveButtonCircleAltColor();
    }

    public static int resolveButtonCircleAltColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Same colorOrb base as the plain circle color; getButtonMenuAColor and getThemeColor15
        // return this color.
        int color = getThemeAttrColor(context, R.attr.colorOrb, R.color.base_brand_secondary);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btncircle_a", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonCircleAltColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btncircle_a", color);

        return color;
    }

    public static String getSelectMainColorHexAlt() {
        // Same string as getSelectMainDefaultHex(), since both format the resolver result.
        return "#"+Integer.toHexString(resolveSelectMainColor());
    }
    public static String getSelectMainColorHexAltCopy() {
        // Formats resolveSelectTextColor, the select text color, so it matches
        // getSelectItemAltDefaultHex() rather than the select main hex.
        return "#"+Integer.toHexString(resolveSelectTextColor());
    }

    public static String getToastDebugColorHex(Context context) {
        // The stored "app_theme_color_toast_debug" comes first, in any theme, and the resolved
        // toast debug color second.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_toast_debug", getToastDebugColor(context)));
    }

    public static String getToastWarningColorHex() {
        // No-argument form of the toast warning hex. It uses only the resolver, so the stored
        // value counts only under 1050, while getToastWarningColorHex(Context) always reads it.
        return "#"+Integer.toHexString(resolveToastWarningColor());
    }

    public static String getButtonSearchColorHex(Context context) {
        // Reads "app_theme_color_btnsearch" with the caller's Context in any theme, falling back
        // to the resolved search button color.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnsearch", getButtonSearchColor(context)));
    }

    public static String getInterfaceMain1ColorHex(Context context) {
        // Context form of the interface color 1 hex; getThemeColorHex7 forwards here.
        return "#"+Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_interfacemain1", getInterfaceMain1Color(context)));
    }

    public static String getStatusDebugColorHex() {
        // Formats resolveStatusDebugColor. Compare getStatusDebugColorHex(Context), which prefers
        // the stored int in any theme.
        return "#"+Integer.toHexString(resolveStatusDebugColor());
    }

    public static int getStatusNotColor(Context context) {
        // getThemeColor36, getStatusActiveColor and getStatusConnectedColor all lead here.
        return resolveStatusNotColor();
    }
    public static int resolveStatusNotColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the base_toast_notification resource, which the toast, icon and
        // dialog notification colors share.
        int color = ContextCompat.getColor(context, R.color.base_toast_notification);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_not", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusNotColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_not", color);

        return color;
    }

    public static int getToastDebugColor(Context context) {
        // getDebugColor and getThemeColor23 return this color.
        return resolveToastDebugColor();
    }

    public static int resolveToastDebugColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_debug; the icon, dialog and status debug colors use the
        // same resource.
        int color = ContextCompat.getColor(context, R.color.base_toast_debug);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_toast_debug", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultToastDebugColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_toast_debug", color);

        return color;
    }

    public static int getNiconWarningColor(Context context) {
        return resolveNiconWarningColor();
    }

    public static int resolveNiconWarningColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_warning, the resource that all four warning colors start
        // from.
        int color = ContextCompat.getColor(context, R.color.base_toast_warning);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_nicon_warn", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultNiconWarningColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // The stored key is "app_theme_color_nicon_warn", written by setNiconWarningColor and
        // applyThemeColors.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_nicon_warn", color);

        return color;
    }
    public static int getStatusWarningColor(Context context) {
        return resolveStatusWarningColor();
    }

    public static int resolveStatusWarningColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_warning, as for the toast and icon warning colors; the
        // stored key is "app_theme_color_status_warn".
        int color = ContextCompat.getColor(context, R.color.base_toast_warning);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_warn", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusWarnColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_warn", color);

        return color;
    }

    public static int resolveStatusEnterchColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the base_highlight resource. Only the settings string, AppConfig
        // and, under 1050, the stored "app_theme_color_status_enterch" change it.
        int color = ContextCompat.getColor(context, R.color.base_highlight);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_enterch", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusEnterchColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_enterch", color);

        return color;
    }
    public static int getStatusErrorColor(Context context) {
        // getStatusDisabledColor forwards here, so a disabled status shows in the status error
        // color.
        return resolveStatusErrorColor();
    }

    public static int resolveStatusErrorColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();
        // The base comes from base_toast_error, which the toast, icon and dialog error colors
        // share.
        int color = ContextCompat.getColor(context, R.color.base_toast_error);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_error", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusErrorColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Under 1050 with no stored key, e.g. before applyThemeColors has ever run, the override
        // or resource color computed above is returned.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_error", color);

        return color;
    }

    public static int getToastErrorColor(Context context) {
        // getErrorColor and getThemeColor22 return this color.
        return resolveToastErrorColor();
    }

    public static int resolveToastErrorColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_error and is overridden only through the "toast_error"
        // keys.
        int color = ContextCompat.getColor(context, R.color.base_toast_error);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_toast_error", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultToastErrorColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_toast_error", color);

        return color;
    }

    public static int getToastWarningColor(Context context) {
        // getWarningColor and getThemeColor20 return this color.
        return resolveToastWarningColor();
    }

    public static int resolveToastWarningColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_warning; setToastWarningColor writes the stored key that
        // is read under 1050.
        int color = ContextCompat.getColor(context, R.color.base_toast_warning);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_toast_warn", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultToastWarningColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_toast_warn", color);

        return color;
    }

    public static int resolveStatusDebugColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_debug; getThemeColor38 and getStatusDebugColorHex() lead
        // here.
        int color = ContextCompat.getColor(context, R.color.base_toast_debug);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_debug", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusDebugColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_debug", color);

        return color;
    }

    public static int resolveButtonActColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the base_brand_secondary resource with no theme attribute, the same
        // resource that applyThemeColors stores for "btnact".
        int color = ContextCompat.getColor(context, R.color.base_brand_secondary);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnact", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonActColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Reads what setButtonActColor or applyThemeColors stored; getThemeColor18 and
        // getButtonActColorHex() show the same result.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnact", color);

        return color;
    }

    /**
     * Stores the default theme colors when the given mode is 0.
     */
    public static void applyThemeColors(Context context, int force) {
        // Only mode 0 writes; any other value returns without touching settings. The 41 keys get
        // the raw theme attribute or resource colors: the "app_theme_def_color_" strings and
        // AppConfig defaults are not applied, so under index 1050 the resolvers return these raw
        // values even where an override string is set. The theme index is not checked, so earlier
        // picks stored under the same keys are overwritten.
        if(force == 0) {
            // Attributes here resolve against the given Context's theme, whereas the resolvers use
            // the application context. An Activity Context can therefore store a base that differs
            // from what a resolver computes without stored values.
            SettingsStore.setIntValue(context, "app_theme_color_selectmain", getThemeAttrColor(context, R.attr.colorMenuTextActive, R.color.base_highlight ));
            SettingsStore.setIntValue(context, "app_theme_color_selectcard", getThemeAttrColor(context, R.attr.colorCardChannelShortDetailsSelectedBackground, R.color.base_brand_selected ));
            // Select text, unlike select main, is taken directly from the base_highlight resource,
            // matching resolveSelectTextColor.
            SettingsStore.setIntValue(context, "app_theme_color_selecttext", ContextCompat.getColor(context, R.color.base_highlight));

            SettingsStore.setIntValue(context, "app_theme_color_cardmain1", getThemeAttrColor(context, R.attr.colorCardChannelBackground, R.color.base_brand ));
            SettingsStore.setIntValue(context, "app_theme_color_cardmain2", getThemeAttrColor(context, R.attr.colorCardChannelNumberBackgroung, R.color.base_brand_secondary ));
            SettingsStore.setIntValue(context, "app_theme_color_cardmain3", getThemeAttrColor(context, R.attr.colorCardChannelShortDetailsBackground, R.color.base_brand_additional));

            SettingsStore.setIntValue(context, "app_theme_color_interfacemain1", getThemeAttrColor(context, androidx.leanback.R.attr.guidedActionsBackground, R.color.base_brand ));
            SettingsStore.setIntValue(context, "app_theme_color_interfacemain2", getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_secondary ));
            // Interface color 3 uses the same attribute as interface color 2 with a different
            // fallback, as in the resolvers.
            SettingsStore.setIntValue(context, "app_theme_color_interfacemain3", getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional ));

            SettingsStore.setIntValue(context, "app_theme_color_pbmain", ContextCompat.getColor(context, R.color.base_brand_progress));
            // The active progress color comes from colorPlayerProgress and the buffer color from
            // the EPG choice attribute; these two feed the progress and background layers of
            // createProgressDrawable.
            SettingsStore.setIntValue(context, "app_theme_color_pbactive", getThemeAttrColor(context, R.attr.colorPlayerProgress, R.color.base_highlight ));
            SettingsStore.setIntValue(context, "app_theme_color_pbbuffer", getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional ));

            SettingsStore.setIntValue(context, "app_theme_color_btnsearch", ContextCompat.getColor(context, R.color.base_brand_orb_search));
            // The plain and alternate search colors are stored with one resource value, so they
            // differ only after a setter changes one of them.
            SettingsStore.setIntValue(context, "app_theme_color_btnsearch_a", ContextCompat.getColor(context, R.color.base_brand_orb_search));

            SettingsStore.setIntValue(context, "app_theme_color_btncircle", getThemeAttrColor(context, R.attr.colorOrb, R.color.base_brand_secondary));
            SettingsStore.setIntValue(context, "app_theme_color_btncircle_a", getThemeAttrColor(context, R.attr.colorOrb, R.color.base_brand_secondary));

            // Both nav button colors share the EPG choice attribute and fallback; btnact uses
            // base_brand_secondary and btnact_a uses base_highlight.
            SettingsStore.setIntValue(context, "app_theme_color_btnnav", getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));
            SettingsStore.setIntValue(context, "app_theme_color_btnnav_a", getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));
            SettingsStore.setIntValue(context, "app_theme_color_btnact", ContextCompat.getColor(context, R.color.base_brand_secondary));
            SettingsStore.setIntValue(context, "app_theme_color_btnact_a", ContextCompat.getColor(context, R.color.base_highlight));

            // The toast, icon, dialog and status groups each store the same five resources in
            // warning, notification, error, debug and wait order; wait uses orange_soft.
            SettingsStore.setIntValue(context, "app_theme_color_toast_warn", ContextCompat.getColor(context, R.color.base_toast_warning));
            SettingsStore.setIntValue(context, "app_theme_color_toast_not", ContextCompat.getColor(context, R.color.base_toast_notification));
            SettingsStore.setIntValue(context, "app_theme_color_toast_error", ContextCompat.getColor(context, R.color.base_toast_error));
            SettingsStore.setIntValue(context, "app_theme_color_toast_debug", ContextCompat.getColor(context, R.color.base_toast_debug));
            SettingsStore.setIntValue(context, "app_theme_color_toast_wait", ContextCompat.getColor(context, R.color.orange_soft));

            SettingsStore.setIntValue(context, "app_theme_color_nicon_warn", ContextCompat.getColor(context, R.color.base_toast_warning));
            SettingsStore.setIntValue(context, "app_theme_color_nicon_not", ContextCompat.getColor(context, R.color.base_toast_notification));
            SettingsStore.setIntValue(context, "app_theme_color_nicon_error", ContextCompat.getColor(context, R.color.base_toast_error));
            SettingsStore.setIntValue(context, "app_theme_color_nicon_debug", ContextCompat.getColor(context, R.color.base_toast_debug));
            SettingsStore.setIntValue(context, "app_theme_color_nicon_wait", ContextCompat.getColor(context, R.color.orange_soft));

            SettingsStore.setIntValue(context, "app_theme_color_dialog_warn", ContextCompat.getColor(context, R.color.base_toast_warning));
            SettingsStore.setIntValue(context, "app_theme_color_dialog_not", ContextCompat.getColor(context, R.color.base_toast_notification));
            SettingsStore.setIntValue(context, "app_theme_color_dialog_error", ContextCompat.getColor(context, R.color.base_toast_error));
            SettingsStore.setIntValue(context, "app_theme_color_dialog_debug", ContextCompat.getColor(context, R.color.base_toast_debug));
            SettingsStore.setIntValue(context, "app_theme_color_dialog_wait", ContextCompat.getColor(context, R.color.orange_soft));

            SettingsStore.setIntValue(context, "app_theme_color_status_warn", ContextCompat.getColor(context, R.color.base_toast_warning));
            SettingsStore.setIntValue(context, "app_theme_color_status_not", ContextCompat.getColor(context, R.color.base_toast_notification));
            SettingsStore.setIntValue(context, "app_theme_color_status_error", ContextCompat.getColor(context, R.color.base_toast_error));
            SettingsStore.setIntValue(context, "app_theme_color_status_debug", ContextCompat.getColor(context, R.color.base_toast_debug));
            SettingsStore.setIntValue(context, "app_theme_color_status_wait", ContextCompat.getColor(context, R.color.orange_soft));
            // status_enterch is the only status key outside the five-color pattern, and it starts
            // from base_highlight.
            SettingsStore.setIntValue(context, "app_theme_color_status_enterch", ContextCompat.getColor(context, R.color.base_highlight));
        }
    }

    /**
     * Runs before each colour pick is stored. While the custom theme (1050) is not in use yet, the
     * colours of the theme are stored for all settings (applyThemeColors with the mode handed on),
     * and the step then switches to 1050 so that the stored colours show. Once 1050 is in use, the
     * stored colours hold the earlier picks and stay.
     */
    public static void applyThemeModeAll(Context context, int mode) {
        // Only the index is checked here, and the method never changes it. Under any index other
        // than 1050, each call with mode 0 rewrites all 41 stored colors from the theme, so a pick
        // stored before the next call is lost unless setThemeIndex(1050) has run in between. Under
        // 1050 nothing is written, whatever the mode.
        if (getThemeIndex() != 1050)
            applyThemeColors(context, mode);
    }

    public static void setSelectMainColor(Context context, int color) {
        // The setters write without checking the theme index. The resolvers show the value only
        // while the index is 1050, but the Context-taking hex getters read it at once. Any int is
        // accepted, including one with zero alpha.
        SettingsStore.setIntValue(context, "app_theme_color_selectmain", color);
    }

    public static void setSelectTextColor(Context context, int color) {
        // Also reached through setSelectItemAltColor.
        SettingsStore.setIntValue(context, "app_theme_color_selecttext", color);
    }

    public static void setCardMain1Color(Context context, int color) {
        // One write recolors every getter that maps to card color 1, while the index is 1050.
        SettingsStore.setIntValue(context, "app_theme_color_cardmain1", color);
    }

    public static void setCardMain3Color(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_cardmain3", color);
    }

    public static void setProgressBufferColor(Context context, int color) {
        // Read back under 1050 by resolveProgressBufferColor, which createProgressDrawable uses
        // for its background layer.
        SettingsStore.setIntValue(context, "app_theme_color_pbbuffer", color);
    }

    public static void setButtonActColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnact", color);
    }

    public static void setButtonCircleColor(Context context, int color) {
        // setButtonMenuColor forwards here, so "menu" and "circle" name one stored value.
        SettingsStore.setIntValue(context, "app_theme_color_btncircle", color);
    }

    public static void setToastWaitColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_toast_wait", color);
    }

    public static void setNiconWarningColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_nicon_warn", color);
    }

    public static void setCardMain2Color(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_cardmain2", color);
    }

    public static void setButtonSearchColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnsearch", color);
    }

    public static void setButtonSearchAltColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnsearch_a", color);
    }

    public static void setProgressActiveColor(Context context, int color) {
        // The active progress color, drawn by the scaled top layer of createProgressDrawable.
        SettingsStore.setIntValue(context, "app_theme_color_pbactive", color);
    }

    public static void setSelectCardColor(Context context, int color) {
        // setSelectItemColor forwards here.
        SettingsStore.setIntValue(context, "app_theme_color_selectcard", color);
    }

    public static void setProgressMainColor(Context context, int color) {
        // Stored under "pbmain", the key that resolveProgressMainColor reads.
        SettingsStore.setIntValue(context, "app_theme_color_pbmain", color);
    }

    public static void setToastWarningColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_toast_warn", color);
    }

    public static void setButtonNavColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnnav", color);
    }

    public static void setButtonCircleAltColor(Context context, int color) {
        // setButtonMenuAColor forwards here.
        SettingsStore.setIntValue(context, "app_theme_color_btncircle_a", color);
    }

    public static void setNiconWaitColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_nicon_wait", color);
    }

    public static void setToastNotColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_toast_not", color);
    }

    public static void setInterfaceMain1Color(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_interfacemain1", color);
    }

    public static void setDialogWarningColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_dialog_warn", color);
    }

    public static void setStatusDebugColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_status_debug", color);
    }

    public static void setStatusWaitColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_status_wait", color);
    }

    public static void setInterfaceMain3Color(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_interfacemain3", color);
    }

    public static void setDialogErrorColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_dialog_error", color);
    }

    public static void setToastDebugColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_toast_debug", color);
    }

    public static void setStatusErrorColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_status_error", color);
    }

    public static void setNiconErrorColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_nicon_error", color);
    }

    public static void setDialogDebugColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_dialog_debug", color);
    }

    public static void setToastErrorColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_toast_error", color);
    }

    public static void setButtonActAltColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnact_a", color);
    }

    public static void setDialogNotColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_dialog_not", color);
    }

    public static void setNiconNotColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_nicon_not", color);
    }

    public static void setInterfaceMain2Color(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_interfacemain2", color);
    }

    public static void setDialogWaitColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_dialog_wait", color);
    }

    public static void setStatusNotColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_status_not", color);
    }

    public static void setNiconDebugColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_nicon_debug", color);
    }

    public static void setStatusEnterchColor(Context context, int color) {
        // Only the Context hex getter sees this value at once in any theme;
        // getStatusEnterchColorCode and the other resolver-based forms show it only under index
        // 1050.
        SettingsStore.setIntValue(context, "app_theme_color_status_enterch", color);
    }

    public static void setStatusWarningColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_status_warn", color);
    }

    public static void setButtonNavAltColor(Context context, int color) {
        SettingsStore.setIntValue(context, "app_theme_color_btnnav_a", color);
    }

    public static int getProgressActiveColor(Context context) {
        // The getters from here to getStatusDebugColor only forward to their resolvers and ignore
        // the Context.
        return resolveProgressActiveColor();
    }

    public static int getSelectCardColor(Context context) {
        return resolveSelectCardColor();
    }

    public static int getToastWaitColor(Context context) {
        return resolveToastWaitColor();
    }

    public static int getDialogWarningColor(Context context) {
        return resolveDialogWarningColor();
    }

    public static int getStatusWaitColor(Context context) {
        return resolveStatusWaitColor();
    }

    public static int getNiconWaitColor(Context context) {
        return resolveNiconWaitColor();
    }

    public static int getButtonNavColor(Context context) {
        return resolveButtonNavColor();
    }

    public static int getDialogNotColor(Context context) {
        return resolveDialogNotColor();
    }

    public static int getNiconErrorColor(Context context) {
        return resolveNiconErrorColor();
    }

    public static int getNiconDebugColor(Context context) {
        return resolveNiconDebugColor();
    }

    public static int getDialogWaitColor(Context context) {
        return resolveDialogWaitColor();
    }

    public static int getButtonNavAltColor(Context context) {
        return resolveButtonNavAltColor();
    }

    public static int getDialogErrorColor(Context context) {
        return resolveDialogErrorColor();
    }

    public static int getButtonActAltColor(Context context) {
        return resolveButtonActAltColor();
    }

    public static int getDialogDebugColor(Context context) {
        return resolveDialogDebugColor();
    }

    public static int getProgressBufferColor(Context context) {
        return resolveProgressBufferColor();
    }

    public static int getButtonActColor(Context context) {
        // getButtonActDefaultColor and getThemeColor18 return the same result.
        return resolveButtonActColor();
    }

    public static int getInterfaceMain2Color(Context context) {
        return resolveInterfaceMain2Color();
    }

    public static int getInterfaceMain3Color(Context context) {
        return resolveInterfaceMain3Color();
    }

    public static int getStatusDebugColor(Context context) {
        return resolveStatusDebugColor();
    }

    public static String getProgressActiveColorHex(Context context) {
        // The stored "app_theme_color_pbactive" comes first, in any theme; getThemeColorHex11
        // forwards here.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_pbactive", getProgressActiveColor(context)));
    }

    public static String getNiconWarningColorHex(Context context) {
        // The Context hex getters from here on follow one pattern: the stored key, read with the
        // caller's Context in any theme, with the resolved color as the default. Each still runs
        // its resolver first to build that default.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_nicon_warn", getNiconWarningColor(context)));
    }

    public static String getProgressMainColorHex(Context context) {
        // The stored progress main color comes first and the resolved one second;
        // getThemeColorHex10 forwards here.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_pbmain", getProgressMainColor(context)));
    }

    public static String getCardMain1ColorHex(Context context) {
        // Context form of the card color 1 hex; getThemeColorHex4 forwards here.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_cardmain1", getCardMain1Color(context)));
    }

    public static String getStatusEnterchColorHex(Context context) {
        // Falls back through getStatusEnterchColorAlt, which reaches the same resolver as
        // getStatusEnterchColor.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_enterch", getStatusEnterchColorAlt(context)));
    }

    public static String getInterfaceMain2ColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_interfacemain2", getInterfaceMain2Color(context)));
    }

    public static String getCardMain2ColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_cardmain2", getCardMain2Color(context)));
    }

    public static String getInterfaceMain3ColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_interfacemain3", getInterfaceMain3Color(context)));
    }

    public static String getSelectTextColorHex(Context context) {
        // getSelectItemAltHex and getThemeColorHex2 both end here.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_selecttext", getSelectTextColor(context)));
    }

    public static String getButtonNavColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnnav", getButtonNavColor(context)));
    }

    public static String getStatusWaitColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_wait", getStatusWaitColor(context)));
    }

    public static String getButtonActColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnact", getButtonActColor(context)));
    }

    public static String getProgressBufferColorHex(Context context) {
        // getThemeColorHex12 forwards here; the stored buffer color shows even with index 0.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_pbbuffer", getProgressBufferColor(context)));
    }

    public static String getStatusDebugColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_status_debug", getStatusDebugColor(context)));
    }

    public static String getNiconWaitColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_nicon_wait", getNiconWaitColor(context)));
    }

    public static String getToastWaitColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_toast_wait", getToastWaitColor(context)));
    }

    public static String getButtonCircleColorHex(Context context) {
        // getButtonMenuHex and getThemeColorHex14 both end here, so "menu" and "circle" print one
        // stored value.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btncircle", getButtonCircleColor(context)));
    }

    public static String getDialogErrorColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_dialog_error", getDialogErrorColor(context)));
    }

    public static String getCardMain3ColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_cardmain3", getCardMain3Color(context)));
    }

    public static String getDialogNotColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_dialog_not", getDialogNotColor(context)));
    }

    public static String getNiconErrorColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_nicon_error", getNiconErrorColor(context)));
    }

    public static String getDialogWaitColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_dialog_wait", getDialogWaitColor(context)));
    }

    public static String getDialogDebugColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_dialog_debug", getDialogDebugColor(context)));
    }

    public static String getNiconDebugColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_nicon_debug", getNiconDebugColor(context)));
    }

    public static String getButtonActAltColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnact_a", getButtonActAltColor(context)));
    }

    public static String getButtonSearchAltColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnsearch_a", getButtonSearchAltColor(context)));
    }

    public static String getButtonCircleAltColorHex(Context context) {
        // getButtonMenuAHex and getThemeColorHex15 both end here.
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btncircle_a", getButtonCircleAltColor(context)));
    }

    public static String getButtonNavAltColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_btnnav_a", getButtonNavAltColor(context)));
    }

    public static String getToastWarningColorHex(Context context) {
        return "#" + Integer.toHexString(SettingsStore.getIntValue(context, "app_theme_color_toast_warn", getToastWarningColor(context)));
    }

    public static String getStatusNotColorHex() {
        // The no-argument hex getters from here on format the resolver result directly, so a
        // stored value shows only while the index is 1050. With index 0 and a stored status
        // notification color, getStatusNotColorHex(context) and this method can return different
        // strings.
        return "#" + Integer.toHexString(resolveStatusNotColor());
    }

    public static String getProgressActiveColorHex() {
        return "#" + Integer.toHexString(resolveProgressActiveColor());
    }

    public static String getNiconNotColorHex() {
        return "#" + Integer.toHexString(resolveNiconNotColor());
    }

    public static String getToastNotColorHex() {
        return "#" + Integer.toHexString(resolveToastNotColor());
    }

    public static String getCardMain3ColorHex() {
        return "#" + Integer.toHexString(resolveCardMain3Color());
    }

    public static String getCardMain2ColorHex() {
        return "#" + Integer.toHexString(resolveCardMain2Color());
    }

    public static String getInterfaceMain3ColorHex() {
        return "#" + Integer.toHexString(resolveInterfaceMain3Color());
    }

    public static String getButtonSearchAltColorHex() {
        return "#" + Integer.toHexString(resolveButtonSearchAltColor());
    }

    public static String getDialogWaitColorHex() {
        return "#" + Integer.toHexString(resolveDialogWaitColor());
    }

    public static String getStatusWarningColorHex() {
        return "#" + Integer.toHexString(resolveStatusWarningColor());
    }

    public static String getSelectCardColorHex() {
        return "#" + Integer.toHexString(resolveSelectCardColor());
    }

    public static String getNiconErrorColorHex() {
        return "#" + Integer.toHexString(resolveNiconErrorColor());
    }

    public static String getStatusErrorColorHex() {
        return "#" + Integer.toHexString(resolveStatusErrorColor());
    }

    public static String getButtonNavColorHex() {
        return "#" + Integer.toHexString(resolveButtonNavColor());
    }

    public static String getStatusWaitColorHex() {
        return "#" + Integer.toHexString(resolveStatusWaitColor());
    }

    public static String getToastErrorColorHex() {
        return "#" + Integer.toHexString(resolveToastErrorColor());
    }

    public static String getDialogNotColorHex() {
        return "#" + Integer.toHexString(resolveDialogNotColor());
    }

    public static String getDialogWarningColorHex() {
        return "#" + Integer.toHexString(resolveDialogWarningColor());
    }

    public static String getToastWaitColorHex() {
        return "#" + Integer.toHexString(resolveToastWaitColor());
    }

    public static String getButtonCircleColorHex() {
        return "#" + Integer.toHexString(resolveButtonCircleColor());
    }

    public static String getProgressMainColorHex() {
        return "#" + Integer.toHexString(resolveProgressMainColor());
    }

    public static String getNiconWarningColorHex() {
        return "#" + Integer.toHexString(resolveNiconWarningColor());
    }

    public static String getNiconWaitColorHex() {
        return "#" + Integer.toHexString(resolveNiconWaitColor());
    }

    public static String getButtonCircleAltColorHex() {
        return "#" + Integer.toHexString(resolveButtonCircleAltColor());
    }

    public static String getProgressBufferColorHex() {
        return "#" + Integer.toHexString(resolveProgressBufferColor());
    }

    public static String getButtonNavAltColorHex() {
        return "#" + Integer.toHexString(resolveButtonNavAltColor());
    }

    public static String getButtonActColorHex() {
        return "#" + Integer.toHexString(resolveButtonActColor());
    }

    public static String getButtonActAltColorHex() {
        return "#" + Integer.toHexString(resolveButtonActAltColor());
    }

    public static String getDialogDebugColorHex() {
        return "#" + Integer.toHexString(resolveDialogDebugColor());
    }

    public static String getButtonSearchColorHex() {
        return "#" + Integer.toHexString(resolveButtonSearchColor());
    }

    public static String getDialogErrorColorHex() {
        return "#" + Integer.toHexString(resolveDialogErrorColor());
    }

    public static String getNiconDebugColorHex() {
        return "#" + Integer.toHexString(resolveNiconDebugColor());
    }

    public static int resolveProgressActiveColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorPlayerProgress, with base_highlight as fallback. This color
        // fills the ScaleDrawable layer that grows with the progress level.
        int color = getThemeAttrColor(context, R.attr.colorPlayerProgress, R.color.base_highlight);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_pbactive", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultProgressActiveColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // Stored by setProgressActiveColor; createProgressDrawable picks it up only on its next
        // call.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_pbactive", color);

        return color;
    }

    public static int resolveProgressBufferColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Same attribute and fallback as interface color 3 and the nav buttons; the result becomes
        // the background layer of createProgressDrawable.
        int color = getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_pbbuffer", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultProgressBufferColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_pbbuffer", color);

        return color;
    }

    public static int resolveSelectCardColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from colorCardChannelShortDetailsSelectedBackground, with
        // base_brand_selected as fallback; the two setting icon highlight 2 theme colors start
        // from the same pair.
        int color = getThemeAttrColor(context, R.attr.colorCardChannelShortDetailsSelectedBackground, R.color.base_brand_selected);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_selectcard", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultSelectCardColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_selectcard", color);

        return color;
    }

    public static int resolveToastWaitColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The four wait colors (toast, status, icon and dialog) all start from the orange_soft
        // resource and differ only through their own keys.
        int color = ContextCompat.getColor(context, R.color.orange_soft);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_toast_wait", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultToastWaitColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_toast_wait", color);

        return color;
    }

    public static int resolveDialogWarningColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_warning; getThemeColor30 and getDialogWarningDefaultColor
        // both return this result.
        int color = ContextCompat.getColor(context, R.color.base_toast_warning);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_dialog_warn", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultDialogWarningColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_dialog_warn", color);

        return color;
    }

    public static int resolveStatusWaitColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from orange_soft; getStatusUnknownColor returns this color.
        int color = ContextCompat.getColor(context, R.color.orange_soft);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_status_wait", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultStatusWaitColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_status_wait", color);

        return color;
    }

    public static int resolveNiconWaitColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from orange_soft, as for the other wait colors.
        int color = ContextCompat.getColor(context, R.color.orange_soft);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_nicon_wait", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultNiconWaitColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_nicon_wait", color);

        return color;
    }

    public static int resolveButtonNavColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the EPG choice attribute, with base_brand_additional as fallback;
        // getArrowColor returns this color.
        int color = getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnnav", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonNavColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        // getArrowColor, getThemeColor16 and getButtonNavDefaultColor all see the stored value
        // through this step under 1050.
        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnnav", color);

        return color;
    }

    public static int resolveDialogNotColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_notification; the settings key suffix is "dialog_not".
        int color = ContextCompat.getColor(context, R.color.base_toast_notification);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_dialog_not", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultDialogNotColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_dialog_not", color);

        return color;
    }

    public static int resolveNiconErrorColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_error, which all the error colors share.
        int color = ContextCompat.getColor(context, R.color.base_toast_error);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_nicon_error", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultNiconErrorColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_nicon_error", color);

        return color;
    }

    public static int resolveNiconDebugColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        int color = ContextCompat.getColor(context, R.color.base_toast_debug);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_nicon_debug", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultNiconDebugColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_nicon_debug", color);

        return color;
    }

    public static int resolveDialogWaitColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from orange_soft; setDialogWaitColor stores under
        // "app_theme_color_dialog_wait".
        int color = ContextCompat.getColor(context, R.color.orange_soft);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_dialog_wait", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultDialogWaitColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_dialog_wait", color);

        return color;
    }

    public static int resolveButtonNavAltColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Same base as the plain nav button color; only the "_a" keys differ.
        int color = getThemeAttrColor(context, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnnav_a", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonNavAltColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnnav_a", color);

        return color;
    }

    public static int resolveDialogErrorColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_error; getThemeColor32 and getDialogErrorDefaultColor
        // return this result.
        int color = ContextCompat.getColor(context, R.color.base_toast_error);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_dialog_error", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultDialogErrorColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_dialog_error", color);

        return color;
    }

    public static int resolveButtonActAltColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from the base_highlight resource, the value that applyThemeColors also
        // stores for "btnact_a".
        int color = ContextCompat.getColor(context, R.color.base_highlight);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_btnact_a", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultButtonActAltColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_btnact_a", color);

        return color;
    }

    public static int resolveDialogDebugColor() {
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // The base comes from base_toast_debug; getThemeColor33 returns this color.
        int color = ContextCompat.getColor(context, R.color.base_toast_debug);

        String override = SettingsStore.getStringValue(context, "app_theme_def_color_dialog_debug", "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        } else {
            override = AppConfig.getDefaultDialogDebugColor();
            if (!override.isEmpty() && !override.equals("theme")) {
                color = Color.parseColor(override);
            }
        }

        if (ThemeColors.getThemeIndex() == 1050)
            color = SettingsStore.getIntValue(context, "app_theme_color_dialog_debug", color);

        return color;
    }

    public static void setThemeIndex(int index) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getThemeIndex call right after already sees the new value. Setting 1050 makes every
        // resolver and resolveStoredColor return the stored ints; any other value makes them
        // ignore the stored ints, which stay in place.
        PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance().getApplicationContext()).edit()
                .putInt("app_theme", index).apply();
    }

    public static int getThemeAttrResourceId(Context context, int attr, int defaultResId) {
        // obtainStyledAttributes(int, int[]) reads the attribute from the style returned by
        // getThemeStyle, not from the Context's current theme.
        TypedArray array = context.obtainStyledAttributes(getThemeStyle(), new int[]{attr});
        // Index 0 is the one requested attribute. defaultResId comes back when the style does not
        // set the attribute, or sets a value that is not a resource reference.
        int resourceId = array.getResourceId(0, defaultResId);
        // The TypedArray comes from a shared pool and must not be read after recycle, which is why
        // the id is copied into resourceId first.
        array.recycle();
        return resourceId;
    }

    public static int applyAlpha(int color, float factor) {
        // Only alpha is scaled; RGB is kept. 0xFF336699 with factor 0.5 gives alpha
        // Math.round(127.5) = 128, so 0x80336699. Factor 0 gives a fully transparent color, and
        // factor 1 leaves the color unchanged.
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ArrayList<Integer> getColorList() {
        // Each call builds a fresh list; palette holds one such list.
        ArrayList<Integer> list = new ArrayList<>();
        // The result keeps the order of COLOR_NAMES, one entry per name, parsed from its hex code.
        for (String name : app.BitmapUtils.getColorHexes(COLOR_NAMES)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // nothing here catches it. A bad entry therefore stops the whole list, and during
            // class initialization it stops the class itself.
            list.add(Integer.valueOf(Color.parseColor(name)));
        }
        return list;
    }

    /**
     * Only the base style exists, so the theme index is read but the first style is always returned.
     */
    public static int getThemeStyle() {
        getThemeIndex();
        return THEME_STYLES[0];
    }

    public static LayerDrawable createProgressDrawable(Context context) {
        // Each layer color goes through the Context-taking getters and so through the resolvers,
        // which means stored colors show only under index 1050. The colors are read once; the
        // drawable does not follow later setting changes.
        ColorDrawable background = new ColorDrawable(getProgressBufferColor(context));
        // Resolved with the application context inside the resolvers, whatever Context is passed
        // in.
        ColorDrawable secondaryProgress = new ColorDrawable(getProgressMainColor(context));
        // gravity 3 is Gravity.LEFT, the layer is scaled horizontally only
        ScaleDrawable progress = new ScaleDrawable(new ColorDrawable(getProgressActiveColor(context)), 3, 1.0F, -1.0F);
        // Layers draw in array order: the buffer color at the bottom, the progress main color
        // above it, and the active color on top.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        // ProgressBar finds its layers by these three ids and sets the level of the progress
        // layer. The ScaleDrawable then draws level/10000 of the width from the left, so progress
        // 30 of max 100 gives level 3000 and 30 percent width.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    public static int getThemeAttrColor(Context context, int attr, int defaultColorRes) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, and value.resourceId is then
        // used, so the attribute is expected to point at a color resource. Resources.getColor(int)
        // reads the color without applying any theme.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return context.getResources().getColor(value.resourceId);
        }
        // Reached when the theme does not define attr; the color resource is then read directly.
        return context.getResources().getColor(defaultColorRes);
    }

    public static int getThemeColor(Context context, int attr, int defaultColorRes) {
        // Same result as getThemeAttrColor; resolveColor below is another alias.
        return getThemeAttrColor(context, attr, defaultColorRes);
    }

    public static int resolveColor(Context context, int attr, int defaultColorRes) {
        return getThemeAttrColor(context, attr, defaultColorRes);
    }

    public static int getThemeColor(Context context) {
        // Not an attribute lookup: this returns the select main color, like getFocusColor and
        // getThemeColor1.
        return getSelectMainColor(context);
    }

    public static int getNormalColor(Context context) {
        // Resolved against the given Context's theme, falling back to white_soft. The
        // navforeground theme color starts from the same pair but uses the application context.
        return getThemeAttrColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    public static int resolveTheme(Context context, int attr, int defaultResId) {
        // resolveTheme, resolveThemeId and resolveThemeStyle are three aliases of
        // getThemeAttrResourceId, and they return a resource id, not a color.
        return getThemeAttrResourceId(context, attr, defaultResId);
    }

    public static int resolveThemeId(Context context, int attr, int defaultResId) {
        return getThemeAttrResourceId(context, attr, defaultResId);
    }

    public static int resolveThemeStyle(Context context, int attr, int defaultResId) {
        return getThemeAttrResourceId(context, attr, defaultResId);
    }

    public static int getCurrentTheme() {
        // Returns the index from getThemeIndex, not a style; getAppTheme returns the style.
        return getThemeIndex();
    }

    public static int getBackgroundColor(Context context) {
        // The background color is interface color 1.
        return getInterfaceMain1Color(context);
    }

    public static int getTitleBackgroundColor(Context context) {
        // The title background is interface color 2.
        return getInterfaceMain2Color(context);
    }

    public static int getCardBackgroundColor(Context context) {
        return getCardMain1Color(context);
    }

    public static int getCardBackground(Context context) {
        // getCardBackground and getUnfocusedColor return the same card color 1 as
        // getCardBackgroundColor.
        return getCardMain1Color(context);
    }

    public static int getUnfocusedColor(Context context) {
        return getCardMain1Color(context);
    }

    public static int getFocusColor(Context context) {
        // Focus uses the select main color.
        return getSelectMainColor(context);
    }

    public static int getLogoBackgroundColor(Context context) {
        // The logo and placeholder backgrounds both use card color 2.
        return getCardMain2Color(context);
    }

    public static int getPlaceholderColor(Context context) {
        return getCardMain2Color(context);
    }

    public static int getArrowColor(Context context) {
        // Arrows use the plain nav button color.
        return getButtonNavColor(context);
    }

    public static int getStatusEnterchColor(Context context) {
        // Same result as getStatusEnterchColorAlt(Context).
        return resolveStatusEnterchColor();
    }

    public static int getNotificationColor(Context context) {
        // The four generic level colors (notification, warning, error and debug) map to the toast
        // colors, not to the icon, dialog or status ones.
        return getToastNotColor(context);
    }

    public static int getWarningColor(Context context) {
        return getToastWarningColor(context);
    }

    public static int getErrorColor(Context context) {
        return getToastErrorColor(context);
    }

    public static int getDebugColor(Context context) {
        return getToastDebugColor(context);
    }

    public static LayerDrawable getProgressDrawable(Context context) {
        // Builds a new LayerDrawable on every call.
        return createProgressDrawable(context);
    }

    /**
     * The colors of COLOR_NAMES, in that order; applyPalette fills it again.
     */
    public static ArrayList<Integer> palette = getColorList();

    public static void applyPalette() {
        // Replaces the list object rather than changing it, so code that kept the earlier list
        // keeps the old colors. The field is otherwise built only once, at class initialization,
        // so edits to COLOR_NAMES show only after this call.
        palette = getColorList();
    }

    /**
     * The numbered getters follow the order of the color settings rows 10243 to 10283 (select main,
     * select text, select card, card 1-3, interface 1-3, progress main, active and buffer, then
     * the button, toast, notification icon, dialog and status colors). From 13 on the number is one
     * below the row position, because row 13 (button search) has its own named getter.
     */
    public static int getThemeColor1(Context context) {
        // Same result as getThemeColor(Context) and getFocusColor.
        return getSelectMainColor(context);
    }

    public static int getThemeColor2(Context context) {
        return getSelectTextColor(context);
    }

    public static int getThemeColor3(Context context) {
        return getSelectCardColor(context);
    }

    public static int getThemeColor4(Context context) {
        // Numbers 4 and 6 map to card colors 1 and 3; card color 2 is read through
        // getCardMain2Color or getLogoBackgroundColor.
        return getCardMain1Color(context);
    }

    public static int getThemeColor6(Context context) {
        return getCardMain3Color(context);
    }

    public static int getThemeColor7(Context context) {
        return getInterfaceMain1Color(context);
    }

    public static int getThemeColor8(Context context) {
        return getInterfaceMain2Color(context);
    }

    public static int getThemeColor9(Context context) {
        return getInterfaceMain3Color(context);
    }

    public static int getThemeColor10(Context context) {
        // Numbers 10 and 11 are the progress main and active colors, which also fill the
        // secondaryProgress and progress layers of createProgressDrawable.
        return getProgressMainColor(context);
    }

    public static int getThemeColor11(Context context) {
        return getProgressActiveColor(context);
    }

    public static int getThemeColor13(Context context) {
        // Number 13 returns the alternate search button color.
        return getButtonSearchAltColor(context);
    }

    public static int getThemeColor14(Context context) {
        return getButtonCircleColor(context);
    }

    public static int getThemeColor15(Context context) {
        return getButtonCircleAltColor(context);
    }

    public static int getThemeColor16(Context context) {
        return getButtonNavColor(context);
    }

    public static int getThemeColor17(Context context) {
        return getButtonNavAltColor(context);
    }

    public static int getThemeColor18(Context context) {
        return getButtonActColor(context);
    }

    public static int getThemeColor19(Context context) {
        return getButtonActAltColor(context);
    }

    public static int getThemeColor20(Context context) {
        // Numbers 20 to 24 are the toast colors in warning, notification, error, debug and wait
        // order, the same order in which applyThemeColors writes them.
        return getToastWarningColor(context);
    }

    public static int getThemeColor21(Context context) {
        return getToastNotColor(context);
    }

    public static int getThemeColor22(Context context) {
        return getToastErrorColor(context);
    }

    public static int getThemeColor23(Context context) {
        return getToastDebugColor(context);
    }

    public static int getThemeColor24(Context context) {
        return getToastWaitColor(context);
    }

    public static int getThemeColor25(Context context) {
        // Numbers 25 to 29 repeat that order for the notification icon colors.
        return getNiconWarningColor(context);
    }

    public static int getThemeColor26(Context context) {
        return getNiconNotColor(context);
    }

    public static int getThemeColor27(Context context) {
        return getNiconErrorColor(context);
    }

    public static int getThemeColor28(Context context) {
        return getNiconDebugColor(context);
    }

    public static int getThemeColor29(Context context) {
        return getNiconWaitColor(context);
    }

    public static int getThemeColor30(Context context) {
        // Numbers 30 to 34 are the dialog colors, in the same order.
        return getDialogWarningColor(context);
    }

    public static int getThemeColor31(Context context) {
        return getDialogNotColor(context);
    }

    public static int getThemeColor32(Context context) {
        return getDialogErrorColor(context);
    }

    public static int getThemeColor33(Context context) {
        return getDialogDebugColor(context);
    }

    public static int getThemeColor34(Context context) {
        return getDialogWaitColor(context);
    }

    public static int getThemeColor35(Context context) {
        // Numbers 35 and 36 start the status group with warning and notification.
        return getStatusWarningColor(context);
    }

    public static int getThemeColor36(Context context) {
        return getStatusNotColor(context);
    }

    public static int getThemeColor38(Context context) {
        // Numbers 38 and 39 are status debug and wait; status error goes through
        // getStatusErrorColor or getStatusDisabledColor.
        return getStatusDebugColor(context);
    }

    public static int getThemeColor39(Context context) {
        return getStatusWaitColor(context);
    }

    public static String getThemeColorHex2(Context context) {
        // The numbered hex getters forward to the Context hex getters, which read the stored key
        // in any theme. With index 0 and a stored select text color, getThemeColorHex2 prints the
        // stored value while getThemeColor2 returns the resolved one.
        return getSelectTextColorHex(context);
    }

    public static String getThemeColorHex3(Context context) {
        return getSelectCardColorHex(context);
    }

    public static String getThemeColorHex4(Context context) {
        return getCardMain1ColorHex(context);
    }

    public static String getThemeColorHex6(Context context) {
        return getCardMain3ColorHex(context);
    }

    public static String getThemeColorHex7(Context context) {
        return getInterfaceMain1ColorHex(context);
    }

    public static String getThemeColorHex9(Context context) {
        return getInterfaceMain3ColorHex(context);
    }

    public static String getThemeColorHex10(Context context) {
        // Hex numbers 10 to 12 cover progress main, active and buffer, each preferring its stored
        // "pb" key.
        return getProgressMainColorHex(context);
    }

    public static String getThemeColorHex11(Context context) {
        return getProgressActiveColorHex(context);
    }

    public static String getThemeColorHex12(Context context) {
        return getProgressBufferColorHex(context);
    }

    public static String getThemeColorHex13(Context context) {
        // Number 13 again maps to the alternate search button.
        return getButtonSearchAltColorHex(context);
    }

    public static String getThemeColorHex14(Context context) {
        return getButtonCircleColorHex(context);
    }

    public static String getThemeColorHex15(Context context) {
        return getButtonCircleAltColorHex(context);
    }

    public static String getThemeColorHex16(Context context) {
        return getButtonNavColorHex(context);
    }

    public static String getThemeColorHex17(Context context) {
        return getButtonNavAltColorHex(context);
    }

    public static String getThemeColorHex18(Context context) {
        return getButtonActColorHex(context);
    }

    public static String getThemeColorHex19(Context context) {
        return getButtonActAltColorHex(context);
    }

    public static String getThemeColorHex20(Context context) {
        // Hex numbers 20 to 24 follow the toast order used by the int getters.
        return getToastWarningColorHex(context);
    }

    public static String getThemeColorHex21(Context context) {
        return getToastNotColorHex(context);
    }

    public static String getThemeColorHex22(Context context) {
        return getToastErrorColorHex(context);
    }

    public static String getThemeColorHex24(Context context) {
        return getToastWaitColorHex(context);
    }

    public static String getThemeColorHex25(Context context) {
        // Hex numbers 25 to 29 cover the icon colors, each read from its "nicon" key first.
        return getNiconWarningColorHex(context);
    }

    public static String getThemeColorHex26(Context context) {
        return getNiconNotColorHex(context);
    }

    public static String getThemeColorHex27(Context context) {
        return getNiconErrorColorHex(context);
    }

    public static String getThemeColorHex28(Context context) {
        return getNiconDebugColorHex(context);
    }

    public static String getThemeColorHex29(Context context) {
        return getNiconWaitColorHex(context);
    }

    public static String getThemeColorHex31(Context context) {
        // Hex numbers 31 to 34 cover dialog notification, error, debug and wait.
        return getDialogNotColorHex(context);
    }

    public static String getThemeColorHex32(Context context) {
        return getDialogErrorColorHex(context);
    }

    public static String getThemeColorHex33(Context context) {
        return getDialogDebugColorHex(context);
    }

    public static String getThemeColorHex34(Context context) {
        return getDialogWaitColorHex(context);
    }

    public static String getThemeColorHex35(Context context) {
        return getStatusWarningColorHex(context);
    }

    public static String getThemeColorHex36(Context context) {
        // Forwards to getStatusNotColorHex(Context), not the no-argument form, so the stored value
        // counts in any theme.
        return getStatusNotColorHex(context);
    }

    public static String getThemeColorHex37(Context context) {
        return getStatusErrorColorHex(context);
    }

    public static String getThemeColorHex38(Context context) {
        // Hex numbers 38 and 39 prefer the stored status debug and wait keys.
        return getStatusDebugColorHex(context);
    }

    public static String getThemeColorHex39(Context context) {
        return getStatusWaitColorHex(context);
    }

    public static int getButtonActADefaultColor() {
        // Returns the same value as getButtonActAltColor(context). The Default methods call the
        // same resolvers, so under index 1050 they too return the stored colors.
        return resolveButtonActAltColor();
    }

    public static String getButtonActADefaultHex() {
        return "#" + Integer.toHexString(resolveButtonActAltColor());
    }

    public static int getButtonActDefaultColor() {
        // Same value as getButtonActColor(context) and getThemeColor18.
        return resolveButtonActColor();
    }

    public static String getButtonActDefaultHex() {
        return "#" + Integer.toHexString(resolveButtonActColor());
    }

    public static int getButtonMenuADefaultColor() {
        // Menu A maps to the alternate circle button color.
        return resolveButtonCircleAltColor();
    }

    public static String getButtonMenuADefaultHex() {
        return "#" + Integer.toHexString(resolveButtonCircleAltColor());
    }

    public static int getButtonMenuDefaultColor() {
        // Menu maps to the plain circle button color.
        return resolveButtonCircleColor();
    }

    public static String getButtonMenuDefaultHex() {
        return "#" + Integer.toHexString(resolveButtonCircleColor());
    }

    public static int getButtonNavADefaultColor() {
        // Same as getButtonNavAltColor(context) and getThemeColor17.
        return resolveButtonNavAltColor();
    }

    public static int getButtonNavDefaultColor() {
        return resolveButtonNavColor();
    }

    public static String getButtonNavDefaultHex() {
        return "#" + Integer.toHexString(resolveButtonNavColor());
    }

    public static int getButtonSearchADefaultColor() {
        // Same as getButtonSearchAltColor(context) and getThemeColor13.
        return resolveButtonSearchAltColor();
    }

    public static String getButtonSearchADefaultHex() {
        return "#" + Integer.toHexString(resolveButtonSearchAltColor());
    }

    public static int getButtonSearchDefaultColor() {
        // Same as getButtonSearchColor(context) and getThemeButtonSearchColor().
        return resolveButtonSearchColor();
    }

    public static String getButtonSearchDefaultHex() {
        return "#" + Integer.toHexString(resolveButtonSearchColor());
    }

    public static int getCardMain2DefaultColor() {
        // Card color 2 through its resolver; with index 1050 it is the stored "cardmain2" value.
        return resolveCardMain2Color();
    }

    public static String getCardMain2DefaultHex() {
        return "#" + Integer.toHexString(resolveCardMain2Color());
    }

    public static int getCardMain3DefaultColor() {
        return resolveCardMain3Color();
    }

    public static String getCardMain3DefaultHex() {
        return "#" + Integer.toHexString(resolveCardMain3Color());
    }

    public static int getDialogDebugDefaultColor() {
        // Same as getDialogDebugColor(context) and getThemeColor33.
        return resolveDialogDebugColor();
    }

    public static String getDialogDebugDefaultHex() {
        return "#" + Integer.toHexString(resolveDialogDebugColor());
    }

    public static int getDialogErrorDefaultColor() {
        return resolveDialogErrorColor();
    }

    public static String getDialogErrorDefaultHex() {
        return "#" + Integer.toHexString(resolveDialogErrorColor());
    }

    public static int getDialogNotifDefaultColor() {
        // "Notif" names the notification color; both forms use resolveDialogNotColor.
        return resolveDialogNotColor();
    }

    public static String getDialogNotifDefaultHex() {
        return "#" + Integer.toHexString(resolveDialogNotColor());
    }

    public static int getDialogWaitDefaultColor() {
        return resolveDialogWaitColor();
    }

    public static int getDialogWarningDefaultColor() {
        // Same as getDialogWarningColor(context) and getThemeColor30.
        return resolveDialogWarningColor();
    }

    public static String getDialogWarningDefaultHex() {
        return "#" + Integer.toHexString(resolveDialogWarningColor());
    }

    public static int getInterfaceMain1DefaultColor() {
        // Same as getBackgroundColor(context) and getThemeColor7.
        return resolveInterfaceMain1Color();
    }

    public static int getInterfaceMain2DefaultColor() {
        return resolveInterfaceMain2Color();
    }

    public static String getInterfaceMain2DefaultHex() {
        return "#" + Integer.toHexString(resolveInterfaceMain2Color());
    }

    public static int getInterfaceMain3DefaultColor() {
        return resolveInterfaceMain3Color();
    }

    public static String getInterfaceMain3DefaultHex() {
        return "#" + Integer.toHexString(resolveInterfaceMain3Color());
    }

    public static int getNIconDebugDefaultColor() {
        // Same as getNiconDebugColor(context) and getThemeColor28.
        return resolveNiconDebugColor();
    }

    public static String getNIconDebugDefaultHex() {
        return "#" + Integer.toHexString(resolveNiconDebugColor());
    }

    public static int getNIconErrorDefaultColor() {
        return resolveNiconErrorColor();
    }

    public static String getNIconErrorDefaultHex() {
        return "#" + Integer.toHexString(resolveNiconErrorColor());
    }

    public static int getNIconNotifDefaultColor() {
        // Same as getNiconNotColor(context) and getThemeColor26.
        return resolveNiconNotColor();
    }

    public static String getNIconNotifDefaultHex() {
        return "#" + Integer.toHexString(resolveNiconNotColor());
    }

    public static int getNIconWaitDefaultColor() {
        return resolveNiconWaitColor();
    }

    public static String getNIconWaitDefaultHex() {
        return "#" + Integer.toHexString(resolveNiconWaitColor());
    }

    public static int getNIconWarningDefaultColor() {
        return resolveNiconWarningColor();
    }

    public static String getNIconWarningDefaultHex() {
        return "#" + Integer.toHexString(resolveNiconWarningColor());
    }

    public static String getPbActiveDefaultHex() {
        // Formats resolveProgressActiveColor, so it equals getProgressActiveColorHex().
        return "#" + Integer.toHexString(resolveProgressActiveColor());
    }

    public static int getPbBufferDefaultColor() {
        // Same as getProgressBufferColor(context), the background layer of the progress drawable.
        return resolveProgressBufferColor();
    }

    public static String getPbBufferDefaultHex() {
        return "#" + Integer.toHexString(resolveProgressBufferColor());
    }

    public static int getPbMainDefaultColor() {
        // Same as getProgressMainColor(context) and getThemeColor10.
        return resolveProgressMainColor();
    }

    public static String getPbMainDefaultHex() {
        return "#" + Integer.toHexString(resolveProgressMainColor());
    }

    public static int getSelectItemAltDefaultColor() {
        // Select item alt maps to the select text color.
        return resolveSelectTextColor();
    }

    public static String getSelectItemAltDefaultHex() {
        return "#" + Integer.toHexString(resolveSelectTextColor());
    }

    public static int getSelectItemDefaultColor() {
        // Select item maps to the select card color.
        return resolveSelectCardColor();
    }

    public static String getSelectItemDefaultHex() {
        return "#" + Integer.toHexString(resolveSelectCardColor());
    }

    public static int getSelectMainDefaultColor() {
        // Same as getSelectMainColor(context) and getFocusColor.
        return resolveSelectMainColor();
    }

    public static String getSelectMainDefaultHex() {
        return "#" + Integer.toHexString(resolveSelectMainColor());
    }

    public static int getStatusErrorDefaultColor() {
        // Same as getStatusErrorColor(context) and getStatusDisabledColor.
        return resolveStatusErrorColor();
    }

    public static String getStatusErrorDefaultHex() {
        return "#" + Integer.toHexString(resolveStatusErrorColor());
    }

    public static int getStatusNotifDefaultColor() {
        // Same as getStatusNotColor(context) and getStatusActiveColor.
        return resolveStatusNotColor();
    }

    public static String getStatusNotifDefaultHex() {
        return "#" + Integer.toHexString(resolveStatusNotColor());
    }

    public static int getStatusWaitDefaultColor() {
        // Same as getStatusWaitColor(context) and getStatusUnknownColor.
        return resolveStatusWaitColor();
    }

    public static String getStatusWaitDefaultHex() {
        return "#" + Integer.toHexString(resolveStatusWaitColor());
    }

    public static int getStatusWarningDefaultColor() {
        // Same as getStatusWarningColor(context) and getThemeColor35.
        return resolveStatusWarningColor();
    }

    public static String getStatusEnterchDefaultHex() {
        // Formats resolveStatusEnterchColor; getStatusEnterchColorCode gives the same string.
        return "#" + Integer.toHexString(resolveStatusEnterchColor());
    }

    public static int getToastDebugDefaultColor() {
        // Same as getToastDebugColor(context) and getDebugColor.
        return resolveToastDebugColor();
    }

    public static String getToastDebugDefaultHex() {
        return "#" + Integer.toHexString(resolveToastDebugColor());
    }

    public static int getToastErrorDefaultColor() {
        // Same as getToastErrorColor(context) and getErrorColor.
        return resolveToastErrorColor();
    }

    public static String getToastErrorDefaultHex() {
        return "#" + Integer.toHexString(resolveToastErrorColor());
    }

    public static String getToastNotifDefaultHex() {
        // Formats resolveToastNotColor; equal to getToastNotColorHex().
        return "#" + Integer.toHexString(resolveToastNotColor());
    }

    public static int getToastWaitDefaultColor() {
        // Same as getToastWaitColor(context) and getThemeColor24.
        return resolveToastWaitColor();
    }

    public static String getToastWaitDefaultHex() {
        return "#" + Integer.toHexString(resolveToastWaitColor());
    }

    public static int getToastWarningDefaultColor() {
        // Same as getToastWarningColor(context) and getWarningColor.
        return resolveToastWarningColor();
    }

    public static String getToastWarningDefaultHex() {
        return "#" + Integer.toHexString(resolveToastWarningColor());
    }

    public static int getButtonMenuColor(Context context) {
        // The button menu trio (get, hex and set) maps onto the circle button keys, and the A trio
        // below maps onto the alternate circle keys.
        return getButtonCircleColor(context);
    }

    public static String getButtonMenuHex(Context context) {
        return getButtonCircleColorHex(context);
    }

    public static void setButtonMenuColor(Context context, int color) {
        setButtonCircleColor(context, color);
    }

    public static int getButtonMenuAColor(Context context) {
        return getButtonCircleAltColor(context);
    }

    public static String getButtonMenuAHex(Context context) {
        return getButtonCircleAltColorHex(context);
    }

    public static void setButtonMenuAColor(Context context, int color) {
        setButtonCircleAltColor(context, color);
    }

    public static int getSelectItemColor(Context context) {
        // Select item maps onto select card, and select item alt onto select text, for get, hex
        // and set alike.
        return getSelectCardColor(context);
    }

    public static String getSelectItemHex(Context context) {
        return getSelectCardColorHex(context);
    }

    public static void setSelectItemColor(Context context, int color) {
        setSelectCardColor(context, color);
    }

    public static int getSelectItemAltColor(Context context) {
        return getSelectTextColor(context);
    }

    public static String getSelectItemAltHex(Context context) {
        return getSelectTextColorHex(context);
    }

    public static void setSelectItemAltColor(Context context, int color) {
        setSelectTextColor(context, color);
    }

    public static int getThemeButtonSearchColor() {
        // Same value as getButtonSearchDefaultColor() and the Context getter.
        return resolveButtonSearchColor();
    }

    public static String getThemeButtonSearchColorHex() {
        return "#" + Integer.toHexString(resolveButtonSearchColor());
    }

    public static int getThemeInterfaceMain1Color() {
        return resolveInterfaceMain1Color();
    }

    public static String getThemeInterfaceMain1ColorHex() {
        return "#" + Integer.toHexString(resolveInterfaceMain1Color());
    }

    public static int getThemeInterfaceMain2Color() {
        return resolveInterfaceMain2Color();
    }

    public static String getThemeInterfaceMain2ColorHex() {
        return "#" + Integer.toHexString(resolveInterfaceMain2Color());
    }

    public static String getStatusEnterchColorCode() {
        // Chains through getStatusEnterchColorCodeAlt to the resolver.
        return getStatusEnterchColorCodeAlt();
    }

    public static int getThemeId() {
        return getThemeIndex();
    }

    public static void setThemeId(int index) {
        // Alias of setThemeIndex.
        setThemeIndex(index);
    }

    /**
     * The style an activity sets as its theme.
     */
    public static int getAppTheme() {
        // Always THEME_STYLES[0], through getThemeStyle, whatever getThemeId returns.
        return getThemeStyle();
    }

    public static int getStatusActiveColor(Context context) {
        // The active and connected states both use the status notification color.
        return getStatusNotColor(context);
    }

    public static int getStatusConnectedColor(Context context) {
        return getStatusNotColor(context);
    }

    public static int getStatusUnknownColor(Context context) {
        // The unknown state uses the status wait color.
        return getStatusWaitColor(context);
    }

    public static int getStatusDisabledColor(Context context) {
        // The disabled state uses the status error color.
        return getStatusErrorColor(context);
    }

    public static int getThemeButtonMainColor() {
        // Theme color only: the colorOrb attribute, then the "app_theme_def_color_btnmain" string,
        // with no AppConfig step and no stored int.
        return resolveThemeColor("btnmain", R.attr.colorOrb, R.color.base_brand_secondary);
    }

    public static String getThemeButtonMainColorHex() {
        return "#" + Integer.toHexString(getThemeButtonMainColor());
    }

    public static int getButtonMainColor(Context context) {
        // The Context is ignored. The theme color is computed first, and the stored
        // "app_theme_color_btnmain" replaces it only under index 1050.
        return resolveStoredColor("btnmain", getThemeButtonMainColor());
    }

    public static String getButtonMainColorHex(Context context) {
        // Formats the stored-or-theme result, so unlike the per-setting Context hex getters it
        // follows the index: outside 1050 the stored value is not shown.
        return "#" + Integer.toHexString(getButtonMainColor(context));
    }

    public static int getThemeButtonAltColor() {
        // attr 0 skips the theme lookup, so base_highlight is read straight from the resources.
        return resolveThemeColor("btnalt", 0, R.color.base_highlight);
    }

    public static String getThemeButtonAltColorHex() {
        return "#" + Integer.toHexString(getThemeButtonAltColor());
    }

    public static int getButtonAltColor(Context context) {
        return resolveStoredColor("btnalt", getThemeButtonAltColor());
    }

    public static String getButtonAltColorHex(Context context) {
        return "#" + Integer.toHexString(getButtonAltColor(context));
    }

    public static int getThemeEpgBackgroundColor() {
        // Same attribute and fallback as interface color 3, but read under its own "epgbackground"
        // keys.
        return resolveThemeColor("epgbackground", R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional);
    }

    public static String getThemeEpgBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeEpgBackgroundColor());
    }

    public static int getEpgBackgroundColor(Context context) {
        // Under 1050 the stored "app_theme_color_epgbackground" wins; otherwise the EPG theme
        // color is returned.
        return resolveStoredColor("epgbackground", getThemeEpgBackgroundColor());
    }

    public static String getEpgBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getEpgBackgroundColor(context));
    }

    public static int getThemeFavButtonActiveColor() {
        // No attribute; the yellow_soft resource is the base.
        return resolveThemeColor("favbtnactive", 0, R.color.yellow_soft);
    }

    public static String getThemeFavButtonActiveColorHex() {
        return "#" + Integer.toHexString(getThemeFavButtonActiveColor());
    }

    public static int getFavButtonActiveColor(Context context) {
        // With index 1050 and a stored "app_theme_color_favbtnactive", that value is returned;
        // otherwise the result is the yellow_soft base or its override string.
        return resolveStoredColor("favbtnactive", getThemeFavButtonActiveColor());
    }

    public static String getFavButtonActiveColorHex(Context context) {
        return "#" + Integer.toHexString(getFavButtonActiveColor(context));
    }

    public static int getThemeFavButtonInactiveColor() {
        // No attribute; the white_soft resource is the base.
        return resolveThemeColor("favbtninactive", 0, R.color.white_soft);
    }

    public static String getThemeFavButtonInactiveColorHex() {
        return "#" + Integer.toHexString(getThemeFavButtonInactiveColor());
    }

    public static int getFavButtonInactiveColor(Context context) {
        return resolveStoredColor("favbtninactive", getThemeFavButtonInactiveColor());
    }

    public static String getFavButtonInactiveColorHex(Context context) {
        return "#" + Integer.toHexString(getFavButtonInactiveColor(context));
    }

    public static int getThemeGuideBackgroundColor() {
        // Same base pair as interface color 1, with separate "guidebackground" keys.
        return resolveThemeColor("guidebackground", androidx.leanback.R.attr.guidedActionsBackground, R.color.base_brand);
    }

    public static String getThemeGuideBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeGuideBackgroundColor());
    }

    public static int getGuideBackgroundColor(Context context) {
        return resolveStoredColor("guidebackground", getThemeGuideBackgroundColor());
    }

    public static String getGuideBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getGuideBackgroundColor(context));
    }

    public static int getThemeHeaderBackgroundColor() {
        // The base comes from colorTitleBackground, falling back to base_brand_secondary.
        return resolveThemeColor("headerbackground", R.attr.colorTitleBackground, R.color.base_brand_secondary);
    }

    public static String getThemeHeaderBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeHeaderBackgroundColor());
    }

    public static int getHeaderBackgroundColor(Context context) {
        // The Context is ignored, as in every getter built on resolveStoredColor.
        return resolveStoredColor("headerbackground", getThemeHeaderBackgroundColor());
    }

    public static int getThemeSubheaderBackgroundColor() {
        // The base comes from colorTitleBackgroundSelected, with base_brand_additional as
        // fallback.
        return resolveThemeColor("subheaderbackground", R.attr.colorTitleBackgroundSelected, R.color.base_brand_additional);
    }

    public static int getSubheaderBackgroundColor(Context context) {
        return resolveStoredColor("subheaderbackground", getThemeSubheaderBackgroundColor());
    }

    public static int getThemeMaterial1Color() {
        // No attribute; the base_brand resource is the base, and it can be overridden only through
        // "app_theme_def_color_material1".
        return resolveThemeColor("material1", 0, R.color.base_brand);
    }

    public static String getThemeMaterial1ColorHex() {
        return "#" + Integer.toHexString(getThemeMaterial1Color());
    }

    public static int getMaterial1Color(Context context) {
        return resolveStoredColor("material1", getThemeMaterial1Color());
    }

    public static String getMaterial1ColorHex(Context context) {
        return "#" + Integer.toHexString(getMaterial1Color(context));
    }

    public static int getThemeMaterial2Color() {
        // No attribute; base_brand_secondary is the base.
        return resolveThemeColor("material2", 0, R.color.base_brand_secondary);
    }

    public static String getThemeMaterial2ColorHex() {
        return "#" + Integer.toHexString(getThemeMaterial2Color());
    }

    public static int getMaterial2Color(Context context) {
        return resolveStoredColor("material2", getThemeMaterial2Color());
    }

    public static String getMaterial2ColorHex(Context context) {
        return "#" + Integer.toHexString(getMaterial2Color(context));
    }

    public static int getThemeNavBackgroundColor() {
        // The base comes from colorTitleIconBackground, with base_brand_secondary as fallback.
        return resolveThemeColor("navbackground", R.attr.colorTitleIconBackground, R.color.base_brand_secondary);
    }

    public static String getThemeNavBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeNavBackgroundColor());
    }

    public static int getNavBackgroundColor(Context context) {
        return resolveStoredColor("navbackground", getThemeNavBackgroundColor());
    }

    public static String getNavBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getNavBackgroundColor(context));
    }

    public static int getThemeNavBackgroundAltColor() {
        // The base comes from colorTitleIconBackgroundSelected, with base_highlight as fallback.
        // The key suffix keeps its "_a" form, e.g. "app_theme_color_navbackground_a".
        return resolveThemeColor("navbackground_a", R.attr.colorTitleIconBackgroundSelected, R.color.base_highlight);
    }

    public static String getThemeNavBackgroundAltColorHex() {
        return "#" + Integer.toHexString(getThemeNavBackgroundAltColor());
    }

    public static int getNavBackgroundAltColor(Context context) {
        return resolveStoredColor("navbackground_a", getThemeNavBackgroundAltColor());
    }

    public static String getNavBackgroundAltColorHex(Context context) {
        return "#" + Integer.toHexString(getNavBackgroundAltColor(context));
    }

    public static int getThemeNavForegroundColor() {
        // Same pair as getNormalColor, but looked up in the application context's theme, with its
        // own "navforeground" keys.
        return resolveThemeColor("navforeground", R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    public static String getThemeNavForegroundColorHex() {
        return "#" + Integer.toHexString(getThemeNavForegroundColor());
    }

    public static int getNavForegroundColor(Context context) {
        return resolveStoredColor("navforeground", getThemeNavForegroundColor());
    }

    public static String getNavForegroundColorHex(Context context) {
        return "#" + Integer.toHexString(getNavForegroundColor(context));
    }

    public static int getThemeNavForegroundAltColor() {
        // Same pair as the base of resolveSelectMainColor: colorMenuTextActive and base_highlight.
        return resolveThemeColor("navforeground_a", R.attr.colorMenuTextActive, R.color.base_highlight);
    }

    public static String getThemeNavForegroundAltColorHex() {
        return "#" + Integer.toHexString(getThemeNavForegroundAltColor());
    }

    public static int getNavForegroundAltColor(Context context) {
        return resolveStoredColor("navforeground_a", getThemeNavForegroundAltColor());
    }

    public static String getNavForegroundAltColorHex(Context context) {
        return "#" + Integer.toHexString(getNavForegroundAltColor(context));
    }

    public static int getThemePanelBackgroundColor() {
        // Same base pair as the guide background and interface color 1.
        return resolveThemeColor("panelbackground", androidx.leanback.R.attr.guidedActionsBackground, R.color.base_brand);
    }

    public static String getThemePanelBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemePanelBackgroundColor());
    }

    public static int getPanelBackgroundColor(Context context) {
        return resolveStoredColor("panelbackground", getThemePanelBackgroundColor());
    }

    public static String getPanelBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getPanelBackgroundColor(context));
    }

    public static int getThemeProfileButtonBackgroundColor() {
        // Same colorOrb base as the circle and button main colors.
        return resolveThemeColor("profilebtnbackground", R.attr.colorOrb, R.color.base_brand_secondary);
    }

    public static String getThemeProfileButtonBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeProfileButtonBackgroundColor());
    }

    public static int getProfileButtonBackgroundColor(Context context) {
        return resolveStoredColor("profilebtnbackground", getThemeProfileButtonBackgroundColor());
    }

    public static String getProfileButtonBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getProfileButtonBackgroundColor(context));
    }

    public static int getThemeProfileButtonHighlightColor() {
        // No attribute; base_highlight is the base.
        return resolveThemeColor("profilebtnhighlight", 0, R.color.base_highlight);
    }

    public static String getThemeProfileButtonHighlightColorHex() {
        return "#" + Integer.toHexString(getThemeProfileButtonHighlightColor());
    }

    public static int getProfileButtonHighlightColor(Context context) {
        return resolveStoredColor("profilebtnhighlight", getThemeProfileButtonHighlightColor());
    }

    public static String getProfileButtonHighlightColorHex(Context context) {
        return "#" + Integer.toHexString(getProfileButtonHighlightColor(context));
    }

    public static int getThemeProfileButtonInfoColor() {
        // No attribute; the white_soft resource is read directly.
        return resolveThemeColor("profilebtninfo", 0, R.color.white_soft);
    }

    public static int getProfileButtonInfoColor(Context context) {
        return resolveStoredColor("profilebtninfo", getThemeProfileButtonInfoColor());
    }

    public static String getProfileButtonInfoColorHex(Context context) {
        return "#" + Integer.toHexString(getProfileButtonInfoColor(context));
    }

    public static int getThemeProfileFormColor() {
        // No attribute; base_brand is the base.
        return resolveThemeColor("profileform", 0, R.color.base_brand);
    }

    public static String getThemeProfileFormColorHex() {
        return "#" + Integer.toHexString(getThemeProfileFormColor());
    }

    public static int getProfileFormColor(Context context) {
        return resolveStoredColor("profileform", getThemeProfileFormColor());
    }

    public static String getProfileFormColorHex(Context context) {
        return "#" + Integer.toHexString(getProfileFormColor(context));
    }

    public static int getThemeProfilePinFormColor() {
        // No attribute; base_brand_additional is the base.
        return resolveThemeColor("profilepinform", 0, R.color.base_brand_additional);
    }

    public static String getThemeProfilePinFormColorHex() {
        return "#" + Integer.toHexString(getThemeProfilePinFormColor());
    }

    public static int getThemeSettingIconCard1Color() {
        // Same base pair as card color 1, under "settingicon_card1" keys.
        return resolveThemeColor("settingicon_card1", R.attr.colorCardChannelBackground, R.color.base_brand);
    }

    public static String getThemeSettingIconCard1ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconCard1Color());
    }

    public static int getSettingIconCard1Color(Context context) {
        return resolveStoredColor("settingicon_card1", getThemeSettingIconCard1Color());
    }

    public static String getSettingIconCard1ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconCard1Color(context));
    }

    public static int getThemeSettingIconCard1ActiveColor() {
        // attr is 0, so base_highlight is read without a theme lookup.
        return resolveThemeColor("settingicon_card1active", 0, R.color.base_highlight);
    }

    public static String getThemeSettingIconCard1ActiveColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconCard1ActiveColor());
    }

    public static int getSettingIconCard1ActiveColor(Context context) {
        return resolveStoredColor("settingicon_card1active", getThemeSettingIconCard1ActiveColor());
    }

    public static String getSettingIconCard1ActiveColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconCard1ActiveColor(context));
    }

    public static int getThemeSettingIconCard1InactiveColor() {
        return resolveThemeColor("settingicon_card1inactive", 0, R.color.white_soft);
    }

    public static String getThemeSettingIconCard1InactiveColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconCard1InactiveColor());
    }

    public static int getSettingIconCard1InactiveColor(Context context) {
        return resolveStoredColor("settingicon_card1inactive", getThemeSettingIconCard1InactiveColor());
    }

    public static String getSettingIconCard1InactiveColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconCard1InactiveColor(context));
    }

    public static int getThemeSettingIconCard1TextColor() {
        // The base comes from colorNotSplittedText, with white_soft as fallback.
        return resolveThemeColor("settingicon_card1text", R.attr.colorNotSplittedText, R.color.white_soft);
    }

    public static String getThemeSettingIconCard1TextColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconCard1TextColor());
    }

    public static int getSettingIconCard1TextColor(Context context) {
        return resolveStoredColor("settingicon_card1text", getThemeSettingIconCard1TextColor());
    }

    public static String getSettingIconCard1TextColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconCard1TextColor(context));
    }

    public static int getThemeSettingIconHighlight1Color() {
        // Same base pair as the select main color.
        return resolveThemeColor("settingicon_highlight1", R.attr.colorMenuTextActive, R.color.base_highlight);
    }

    public static String getThemeSettingIconHighlight1ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconHighlight1Color());
    }

    public static int getSettingIconHighlight1Color(Context context) {
        return resolveStoredColor("settingicon_highlight1", getThemeSettingIconHighlight1Color());
    }

    public static String getSettingIconHighlight1ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconHighlight1Color(context));
    }

    public static int getThemeSettingIconHighlight2Color() {
        // Same base pair as the select card color.
        return resolveThemeColor("settingicon_highlight2", R.attr.colorCardChannelShortDetailsSelectedBackground, R.color.base_brand_selected);
    }

    public static String getThemeSettingIconHighlight2ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconHighlight2Color());
    }

    public static int getSettingIconHighlight2Color(Context context) {
        return resolveStoredColor("settingicon_highlight2", getThemeSettingIconHighlight2Color());
    }

    public static String getSettingIconHighlight2ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconHighlight2Color(context));
    }

    public static int getThemeSettingIconMain1Color() {
        // Same base pair as getNormalColor, resolved in the application theme.
        return resolveThemeColor("settingicon_main1", R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    public static String getThemeSettingIconMain1ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMain1Color());
    }

    public static int getSettingIconMain1Color(Context context) {
        return resolveStoredColor("settingicon_main1", getThemeSettingIconMain1Color());
    }

    public static String getSettingIconMain1ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMain1Color(context));
    }

    public static int getThemeSettingIconMainCard1Color() {
        // Same pair as settingicon_card1, but with separate keys, so the two can be overridden
        // apart.
        return resolveThemeColor("settingicon_maincard1", R.attr.colorCardChannelBackground, R.color.base_brand);
    }

    public static int getSettingIconMainCard1Color(Context context) {
        return resolveStoredColor("settingicon_maincard1", getThemeSettingIconMainCard1Color());
    }

    public static String getSettingIconMainCard1ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMainCard1Color(context));
    }

    public static int getThemeSettingIconMainCard2Color() {
        // Same base pair as card color 2.
        return resolveThemeColor("settingicon_maincard2", R.attr.colorCardChannelNumberBackgroung, R.color.base_brand_secondary);
    }

    public static String getThemeSettingIconMainCard2ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMainCard2Color());
    }

    public static int getSettingIconMainCard2Color(Context context) {
        return resolveStoredColor("settingicon_maincard2", getThemeSettingIconMainCard2Color());
    }

    public static String getSettingIconMainCard2ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMainCard2Color(context));
    }

    public static int getThemeSettingIconMainHighlight1Color() {
        return resolveThemeColor("settingicon_mainhighlight1", R.attr.colorMenuTextActive, R.color.base_highlight);
    }

    public static String getThemeSettingIconMainHighlight1ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMainHighlight1Color());
    }

    public static int getSettingIconMainHighlight1Color(Context context) {
        return resolveStoredColor("settingicon_mainhighlight1", getThemeSettingIconMainHighlight1Color());
    }

    public static String getSettingIconMainHighlight1ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMainHighlight1Color(context));
    }

    public static int getThemeSettingIconMainHighlight2Color() {
        return resolveThemeColor("settingicon_mainhighlight2", R.attr.colorCardChannelShortDetailsSelectedBackground, R.color.base_brand_selected);
    }

    public static String getThemeSettingIconMainHighlight2ColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMainHighlight2Color());
    }

    public static int getSettingIconMainHighlight2Color(Context context) {
        return resolveStoredColor("settingicon_mainhighlight2", getThemeSettingIconMainHighlight2Color());
    }

    public static String getSettingIconMainHighlight2ColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMainHighlight2Color(context));
    }

    public static int getThemeSettingIconMatBackgroundColor() {
        // The base comes from colorLogoIconBackground, with base_brand_additional as fallback.
        return resolveThemeColor("settingicon_matbackground", R.attr.colorLogoIconBackground, R.color.base_brand_additional);
    }

    public static String getThemeSettingIconMatBackgroundColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMatBackgroundColor());
    }

    public static int getSettingIconMatBackgroundColor(Context context) {
        return resolveStoredColor("settingicon_matbackground", getThemeSettingIconMatBackgroundColor());
    }

    public static String getSettingIconMatBackgroundColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMatBackgroundColor(context));
    }

    public static int getThemeSettingIconMatForegroundColor() {
        return resolveThemeColor("settingicon_matforeground", 0, R.color.white_soft);
    }

    public static String getThemeSettingIconMatForegroundColorHex() {
        return "#" + Integer.toHexString(getThemeSettingIconMatForegroundColor());
    }

    public static int getSettingIconMatForegroundColor(Context context) {
        return resolveStoredColor("settingicon_matforeground", getThemeSettingIconMatForegroundColor());
    }

    public static String getSettingIconMatForegroundColorHex(Context context) {
        return "#" + Integer.toHexString(getSettingIconMatForegroundColor(context));
    }

    public static int getThemeUserAgentButtonColor() {
        // Same colorOrb base as the circle button.
        return resolveThemeColor("useragentbtn", R.attr.colorOrb, R.color.base_brand_secondary);
    }

    public static String getThemeUserAgentButtonColorHex() {
        return "#" + Integer.toHexString(getThemeUserAgentButtonColor());
    }

    public static int getUserAgentButtonColor(Context context) {
        return resolveStoredColor("useragentbtn", getThemeUserAgentButtonColor());
    }

    public static String getUserAgentButtonColorHex(Context context) {
        return "#" + Integer.toHexString(getUserAgentButtonColor(context));
    }

    public static int getThemeUserAgentButtonTextColor() {
        return resolveThemeColor("useragentbtntext", 0, R.color.white_soft);
    }

    public static String getThemeUserAgentButtonTextColorHex() {
        return "#" + Integer.toHexString(getThemeUserAgentButtonTextColor());
    }

    public static int getUserAgentButtonTextColor(Context context) {
        return resolveStoredColor("useragentbtntext", getThemeUserAgentButtonTextColor());
    }

    public static String getUserAgentButtonTextColorHex(Context context) {
        return "#" + Integer.toHexString(getUserAgentButtonTextColor(context));
    }

    public static int getThemeWidgetMainColor() {
        // No attribute; base_brand_secondary is the base, overridable through
        // "app_theme_def_color_widgetmain".
        return resolveThemeColor("widgetmain", 0, R.color.base_brand_secondary);
    }

    public static String getThemeWidgetMainColorHex() {
        return "#" + Integer.toHexString(getThemeWidgetMainColor());
    }

    public static int getWidgetMainColor(Context context) {
        return resolveStoredColor("widgetmain", getThemeWidgetMainColor());
    }

    public static String getWidgetMainColorHex(Context context) {
        return "#" + Integer.toHexString(getWidgetMainColor(context));
    }

    public static int getThemeWidgetMainTextColor() {
        return resolveThemeColor("widgetmaintext", 0, R.color.white_soft);
    }

    public static String getThemeWidgetMainTextColorHex() {
        return "#" + Integer.toHexString(getThemeWidgetMainTextColor());
    }

    public static int getWidgetMainTextColor(Context context) {
        return resolveStoredColor("widgetmaintext", getThemeWidgetMainTextColor());
    }

    public static String getWidgetMainTextColorHex(Context context) {
        return "#" + Integer.toHexString(getWidgetMainTextColor(context));
    }

    public static int getThemeWidgetAltColor() {
        // No attribute; base_brand_additional is the base.
        return resolveThemeColor("widgetalt", 0, R.color.base_brand_additional);
    }

    public static String getThemeWidgetAltColorHex() {
        return "#" + Integer.toHexString(getThemeWidgetAltColor());
    }

    public static int getWidgetAltColor(Context context) {
        return resolveStoredColor("widgetalt", getThemeWidgetAltColor());
    }

    public static String getWidgetAltColorHex(Context context) {
        return "#" + Integer.toHexString(getWidgetAltColor(context));
    }

    public static int getThemeWidgetAltTextColor() {
        return resolveThemeColor("widgetalttext", 0, R.color.white_soft);
    }

    public static String getThemeWidgetAltTextColorHex() {
        return "#" + Integer.toHexString(getThemeWidgetAltTextColor());
    }

    public static int getWidgetAltTextColor(Context context) {
        return resolveStoredColor("widgetalttext", getThemeWidgetAltTextColor());
    }

    public static String getWidgetAltTextColorHex(Context context) {
        return "#" + Integer.toHexString(getWidgetAltTextColor(context));
    }

    /**
     * The theme color of a setting that has no resolve method of its own: the theme attribute
     * (attr 0 or an unresolved attribute gives the color resource), then the
     * "app_theme_def_color_" + name string setting when it is set and not "theme".
     */
    private static int resolveThemeColor(String name, int attr, int defaultColorRes) {
        // Unlike the per-setting resolvers, there is no AppConfig step and no index 1050 step;
        // resolveStoredColor adds the latter.
        Context context = ApplicationBase.getInstance().getApplicationContext();

        // Example: getThemeWidgetMainColor passes attr 0, so base_brand_secondary is read straight
        // from the resources with ContextCompat.getColor.
        int color = attr != 0 ? getThemeAttrColor(context, attr, defaultColorRes) : ContextCompat.getColor(context, defaultColorRes);

        // The key is built by concatenation, e.g. the name "navbackground_a" gives
        // "app_theme_def_color_navbackground_a", so the name must match the suffix the settings
        // use. A value like "#123456" parses to 0xFF123456, and an unreadable one makes
        // Color.parseColor throw.
        String override = SettingsStore.getStringValue(context, "app_theme_def_color_" + name, "");
        if (!override.isEmpty() && !override.equals("theme")) {
            color = Color.parseColor(override);
        }
        return color;
    }

    /**
     * As in the resolve methods, the stored "app_theme_color_" + name wins only under theme index
     * 1050; otherwise the theme color is returned.
     */
    private static int resolveStoredColor(String name, int themeColor) {
        // The caller computes themeColor before this runs, so its override string is parsed even
        // when the stored value wins. The name "widgetalt" reads "app_theme_color_widgetalt", with
        // themeColor as the default for a missing key.
        if (ThemeColors.getThemeIndex() == 1050)
            return SettingsStore.getIntValue(ApplicationBase.getInstance().getApplicationContext(), "app_theme_color_" + name, themeColor);
        return themeColor;
    }
}
