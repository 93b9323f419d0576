package app.settings;

/**
 * Looks at the bytes starting at an offset and tells which entry of its set they are, or -1.
 */
public abstract class ByteSequenceMatcher {
	public abstract int matchAt(byte[] input, int offset);
}
