package app.settings;

/**
 * Build configuration of the refresh screen: for each refresh row, the ids of the rows that the
 * stylist ties to it. A build that sets none leaves the rows on their own, as the AppConfig2
 * action id lists do.
 */
public class StylistConfig {

    public static int[] playlistActionIds() { return new int[0]; }

    public static int[] epgActionIds() { return new int[0]; }

    public static int[] moviesActionIds() { return new int[0]; }

    public static int[] appsActionIds() { return new int[0]; }

    public static int[] pagesActionIds() { return new int[0]; }

    public static int[] allActionIds() { return new int[0]; }

    public static int[] playlistPeriodActionIds() { return new int[0]; }

    public static int[] epgPeriodActionIds() { return new int[0]; }
}
