/*
 * Abstract holder for a lookup table, a flat offset table laid out as one row of width entries per
 * code, per-index sizes and a name.
 */
package app.settings;

public abstract class GlyphSet 
{
	public GlyphSet(BitTable table, int width, BitTable offsets, int[] sizes, String name)
    {
        this.table = table; 
        this.width = width; 
        this.offsets =  offsets;
        this.sizes = sizes;
        this.name = name;
    }
	

	
	/**
	 * The byte is masked to 0–255, so -1 looks up entry 255.
	 */
	public int getValue(byte b)
	{
		return this.table.get(b & 0xff);
	}
	
	/**
	 * The flat index is code times width plus index; for example, width 4, code 2 and index 1 read
	 * entry 9.
	 */
	public int getOffset(int index, int code)
	{
		return this.offsets.get((code *  this.width) + index);
	}
	
	public int getSize(int index)
	{
		return this.sizes[index];
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public int[] sizes;
	public BitTable table;
	public int width;
	public BitTable offsets;
	public String name;
}
