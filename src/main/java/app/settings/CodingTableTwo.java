/*
 * Builds a CodingModel in the same shape as CodingTableOne but with different contents: a 32-row
 * primary table with values from 0 to 5, a 5-row secondary table, a count of 6, a six-entry index
 * order and charsetTableB. Both tables go through BitTable with the same four shape arguments
 * before the superclass takes them.
 */
package app.settings;

public class CodingTableTwo extends CodingModel {

    public static int primaryTable[] = {
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 5, 5),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 5, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
            BitTable.pack(5, 5, 5, 5, 5, 5, 5, 5),
            BitTable.pack(5, 5, 5, 5, 5, 5, 1, 3),
            BitTable.pack(5, 5, 5, 5, 5, 5, 5, 5),
            BitTable.pack(5, 5, 5, 5, 5, 5, 5, 5),
            BitTable.pack(5, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 0),
            BitTable.pack(0, 0, 0, 0, 0, 0, 0, 5)
    };

    /**
     * Five rows of eight packed values, 40 in all, against the two rows CodingTableOne uses with
     * the same BitTable shape.
     */
    public static int secondaryTable[] = {
            BitTable.pack(3, 4, 3, 5, 0, 1, 1, 1),
            BitTable.pack(1, 1, 1, 1, 2, 2, 2, 2),
            BitTable.pack(2, 2, 0, 1, 0, 1, 1, 1),
            BitTable.pack(1, 1, 0, 1, 1, 1, 3, 1),
            BitTable.pack(3, 1, 1, 1, 0, 0, 0, 0)
    };

    /**
     * Six entries, matching the 6 passed to the superclass; values repeat, so one index can appear
     * more than once.
     */
    public static int indexOrder[] = { 2, 2, 2, 3, 1, 0 };

    public CodingTableTwo() {
        // Both static arrays are read when this runs, so replacing a public field beforehand
        // changes every later instance.
        super(new BitTable(3, 7, 2, 15, primaryTable),
                6, new BitTable(3, 7, 2, 15, secondaryTable),
                indexOrder, CharsetTables.charsetTableB);
    }
}
