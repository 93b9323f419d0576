package app.settings;

import org.mozilla.universalchardet.prober.statemachine.PkgInt;

/**
 * Packed table of small ints for the charset state machines: eight 4-bit entries per int, read
 * back by index through get.
 */
public class BitTable extends PkgInt
{
	public BitTable(int indexShift, int shiftMask, int bitShift, int unitMask, int[] data)
	{
		super(indexShift, shiftMask, bitShift, unitMask, data);
	}

	public static int of(int a, int b, int c, int d, int e, int f, int g, int h)
	{
		return pack4bits(a, b, c, d, e, f, g, h);
	}

	public static int pack(int a, int b, int c, int d, int e, int f, int g, int h)
	{
		return pack4bits(a, b, c, d, e, f, g, h);
	}

	public static int packBits(int a, int b, int c, int d, int e, int f, int g, int h)
	{
		return pack4bits(a, b, c, d, e, f, g, h);
	}

	public int get(int index)
	{
		return unpack(index);
	}
}
