/*
 * Supplies fixed packed tables to GlyphSet through its constructor: a class table of 32 packed
 * words, a state table of 6, and a per-state length array. The constructor wraps both int arrays
 * in BitTable objects built with identical parameters, so both tables must keep the packing that
 * BitTable.packBits produces.
 */
package app.settings;

/**
 * Packed byte tables for a state machine model.
 */
public class CharsetStateMachine extends GlyphSet {
	/**
	 * Each packBits row packs eight small values into one int, so 32 rows give 256 entries.
	 */
	public static int CLASS_TABLE[] = new int[]{
			BitTable.packBits(1, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 1, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 0, 0, 0, 0, 0),
			BitTable.packBits(0, 0, 0, 4, 0, 5, 2, 0),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 1, 1, 1, 1)
	};

	public static int STATE_TABLE[] = new int[]{
			BitTable.packBits(0, 1, 3, 0, 0, 0, 1, 1),
			BitTable.packBits(1, 1, 1, 1, 2, 2, 2, 2),
			BitTable.packBits(2, 2, 1, 1, 0, 0, 4, 1),
			BitTable.packBits(5, 1, 6, 1, 5, 5, 4, 1),
			BitTable.packBits(4, 1, 4, 4, 4, 1, 4, 1),
			BitTable.packBits(4, 2, 0, 0, 0, 0, 0, 0)
	};

	/**
	 * Six entries, matching the count of 6 passed to the superclass beside it; all are zero.
	 */
	public static int CHAR_LENGTHS[] = new int[]{
			0, 0, 0, 0, 0, 0
	};

	/**
	 * The tables are shared statics, so every instance reads the same arrays.
	 */
	public CharsetStateMachine() {
		super(
				new BitTable(3, 7, 2, 15, CLASS_TABLE),
				6,
				new BitTable(3, 7, 2, 15, STATE_TABLE),
				CHAR_LENGTHS,
				CharsetTables.HZ
		);
	}
}
