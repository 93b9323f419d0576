/*
 * Sets up a GlyphSet from fixed data: two BitTables, built with the same four leading arguments
 * over two different int tables, a count argument of 9, a default table and CharsetTables.DEFAULT.
 * All of this data lives in public static arrays and is handed to the superclass constructor when
 * an instance is made. The class adds no behaviour of its own beyond supplying these tables.
 */
package app.settings;

public class DefaultPlayerProfile extends GlyphSet {

    /**
     * Thirty-two entries, each built by BitTable.of from eight values; used as the table of the
     * first BitTable.
     */
    public static int[] primaryTable = new int[] {
            BitTable.of(2, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 1, 0, 0, 0, 0),
            BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 3, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.of(0, 0, 0, 4, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0), BitTable.of(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 2, 2, 2, 2, 2)
    };

    /**
     * Eight entries built the same way; used as the table of the second BitTable.
     */
    public static int[] secondaryTable = new int[] {
            BitTable.of(0, 3, 1, 0, 0, 0, 0, 0), BitTable.of(0, 1, 1, 1, 1, 1, 1, 1), BitTable.of(1, 1, 2, 2, 2, 2, 2, 2), BitTable.of(2, 2, 2, 1, 1, 1, 4, 1),
            BitTable.of(1, 1, 1, 2, 1, 1, 1, 1), BitTable.of(5, 6, 1, 1, 1, 1, 1, 1), BitTable.of(1, 1, 1, 2, 1, 1, 1, 1), BitTable.of(1, 1, 1, 1, 1, 2, 1, 0)
    };

    /**
     * Holds nine zero entries, the same count as the 9 passed beside it to the superclass.
     */
    public static int[] defaultTable = new int[] {
            0,0,0,0,0,0,0,0,0
    };

    /**
     * The two BitTables differ only in the table array they receive.
     */
    public DefaultPlayerProfile() {
        super(
            new BitTable(3, 7, 2, 15, primaryTable),
            9,
            new BitTable(3, 7, 2, 15, secondaryTable),
            defaultTable, CharsetTables.DEFAULT
        );
    }
}
