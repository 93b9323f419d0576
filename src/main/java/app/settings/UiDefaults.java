package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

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


    public static ColorDrawable getScrimDrawable() {
        // ARGB color with alpha 0xCC (204 of 255, about 80%) over black.
        return new ColorDrawable(0xCC000000);
    } //getScrimDrawable()

    public static ColorDrawable getTransparentDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    } //getTransparentDrawable()

}
