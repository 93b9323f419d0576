package app.settings;

import android.content.Context;

/**
 * Short names for settings read from SettingsStore.
 */
public class AppPrefs {

    /** Whether titles get the "[number] " prefix (SettingsStore.isNumberPrefix). */
    public static boolean isPrefixEnabled(Context context) {
        return SettingsStore.isNumberPrefix(context);
    }

    /** The EPG language to load programmes in (SettingsStore.getLocalEpgLangOrDefault). */
    public static String getEpgLanguage(Context context) {
        return SettingsStore.getLocalEpgLangOrDefault(context);
    }

    /**
     * Length of one empty-guide slot in ms (SettingsStore.getEmptyEpgMillis); EpgRepository
     * steps its filler slots by it.
     */
    public static long getEmptySlotMillis(Context context) {
        return SettingsStore.getEmptyEpgMillis(context);
    }

    /** How far ahead of now the guide is shown, in ms (SettingsStore.getDepthEpgFutureMillis). */
    public static long getFutureDepthMillis(Context context) {
        return SettingsStore.getDepthEpgFutureMillis(context);
    }

    /** How far back the guide is kept, in ms (SettingsStore.getDepthEpgPastMillis). */
    public static long getPastDepthMillis(Context context) {
        return SettingsStore.getDepthEpgPastMillis(context);
    }

    /** How the history start is chosen: bycatchup, bybigger, bysmaller or byperiod. */
    public static String getMode(Context context) {
        return SettingsStore.getDepthEpgPastPriority(context);
    }

    /** How the end of the list is chosen: byepg, byperiod, bybigger or bysmaller. */
    public static String getCombineMode(Context context) {
        return SettingsStore.getDepthEpgFuturePriority(context);
    }

    /** Whether the local EPG language is preferred for each field (SettingsStore.isLocalEpg). */
    public static boolean isLocalEpgPreferred(Context context) {
        return SettingsStore.isLocalEpg(context);
    }

    /** Whether each value is labelled with its language (SettingsStore.isLocalEpgShowLang). */
    public static boolean isShowLanguage(Context context) {
        return SettingsStore.isLocalEpgShowLang(context);
    }

    public static String getDefaultLanguage(Context context) {
        return SettingsStore.getLocalEpgLangOrDefault(context);
    }
}
