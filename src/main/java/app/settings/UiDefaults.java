package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UiDefaults {

    public static String TYPE_APP = "app";
    public static String TYPE_RU = "ru";
    public static String TYPE_M3U = "m3u";
    public static String TYPE_SOURCE = "source";
    public static String TYPE_JSON = "json";

    public static String COLOR_DARK_GREY = "#4a4a4a";

    /**
     * Font colors of the build info rows: a disabled module's header and rows, and a value that
     * its module leaves unused.
     */
    public static String disabledMark = COLOR_DARK_GREY;
    public static String hintColor = COLOR_DARK_GREY;

    /**
     * Stored as the local EPG language to mean "follow the app language"; the language lists put
     * it first, ahead of the empty value that stands for the system language.
     */
    public static String DEFAULT_LANG = "default";
    public static String DEFAULT_VALUE = DEFAULT_LANG;
    public static String defaultLanguageValue = DEFAULT_LANG;

    /**
     * Used when no configuration is available to read the language from.
     */
    public static String DEFAULT_LANGUAGE = "ru";

    /**
     * File extensions passed to SourceSaverWork for a saved copy of a source: playlists are saved
     * as m3u, the JSON sources (accounts, banners, contacts, events, limits, branding, labels,
     * picons) as json.
     */
    public static String LIST_SAVE_TYPE = "m3u";
    public static String SOURCE_SAVE_TYPE = "m3u";
    public static String defaultMode = "m3u";
    public static String DEFAULT_GROUP = "json";
    public static String saveMode = "m3u";
    public static String defaultFolder = "json";
    public static String defaultLabel = "json";
    public static String defaultSaveMode = "json";
    public static String defaultSourceName = "json";
    public static String defaultType = "json";
    public static String sourceSaveType = "json";
    public static String sourceTypeDefault = "json";


    /**
     * Labels are resolved from the application context on every call, so each call returns a new
     * array. Index 0 is supported and index 1 is not supported.
     */
    public static String[] getSupportedLabels() {

        Context context = ApplicationBase.getContext();
        return new String[]{
                context.getResources().getString(R.string.supported),
                context.getResources().getString(R.string.notsupported)};

    } //getSupportedLabels()

    /**
     * Index order is on 0, off 1, ask 2. Callers that store an index depend on this order.
     */
    public static String[] getOnOffAskLabels() {

        Context context = ApplicationBase.getContext();
        return new String[]{
                context.getResources().getString(R.string.on),
                context.getResources().getString(R.string.off),
                context.getResources().getString(R.string.ask)
        };

    } //getOnOffAskLabels()

    public static String[] getOnOffLabels() {

        Context context = ApplicationBase.getContext();
        return new String[]{
                context.getResources().getString(R.string.on),
                context.getResources().getString(R.string.off)};

    } //getOnOffLabels()

    public static String[] getOnOffTexts() {
        return getOnOffLabels();
    }


    public static ColorDrawable getScrimDrawable() {
        // ARGB color with alpha 0xCC (204 of 255, about 80%) over black.
        return new ColorDrawable(0xCC000000);
    } //getScrimDrawable()

    public static ColorDrawable getTransparentDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    } //getTransparentDrawable()

    /**
     * Index 0 is yes and index 1 is no.
     */
    public static String[] getYesNoLabels() {

        Context context = ApplicationBase.getContext();
        return new String[]{
                context.getResources().getString(R.string.yes),
                context.getResources().getString(R.string.no)};

    } //getYesNoLabels()

    public static String[] getPinStates() {
        return getOnOffLabels();
    } //getPinStates()

    /**
     * The archive options use the on/off/ask order, so a stored option index is also an index here.
     */
    public static String[] getArchiveLabels() {
        return getOnOffAskLabels();
    } //getArchiveLabels()

    /**
     * The option titles of OptionsStepFragment's index-valued steps, in the on/off/ask order.
     */
    public static String[] getColorNames() {
        return getOnOffAskLabels();
    } //getColorNames()

    /**
     * The app background color, the windowBackground of the base theme.
     */
    public static ColorDrawable getBackgroundDrawable() {
        return new ColorDrawable(ContextCompat.getColor(ApplicationBase.getContext(), R.color.base_brand));
    } //getBackgroundDrawable()

}
