package app.settings;

/**
 * Index check for two-row card grids, which lay their items out column by column: even indexes
 * sit in the top row, odd ones in the bottom row.
 */
public class ErrorLog {

    /** True for an index in the top row of a two-row grid. */
    public static boolean isValid(int index) {
        return index % 2 == 0;
    }
}
