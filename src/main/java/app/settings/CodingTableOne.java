/*
 * Builds a CodingModel whose contents are fixed by this class. It holds a 32-row primary table and
 * a 2-row secondary table, with each row packed from eight small values by BitTable.pack. It also
 * supplies a count, an index order and charsetTableA. The constructor wraps both tables in
 * BitTable objects with the same four shape arguments and hands everything to the superclass.
 */
package app.settings;

public class CodingTableOne extends CodingModel {

    /**
     * Values in this table run from 0 to 3, and rows 16 to 19 are all zeros. The field is public,
     * static and non-final, so the array is shared and can be replaced; each new instance reads
     * whatever it holds at construction.
     */
    public static int primaryTable[] = {
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 0, 0),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 0, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 3, 3, 3),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 3, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 0)
    };

    public static int secondaryTable[] = {
            BitTable.pack(1, 0, 3, 1, 1, 1, 1, 1),
            BitTable.pack(2, 2, 2, 2, 1, 1, 0, 0)
    };

    /**
     * Four entries, matching the count of 4 passed beside it to the superclass.
     */
    public static int indexOrder[] = { 0, 1, 2, 0 };

    public CodingTableOne() {
        super(new BitTable(3, 7, 2, 15, primaryTable),
                4, new BitTable(3, 7, 2, 15, secondaryTable),
                indexOrder, CharsetTables.charsetTableA);
    }
}
