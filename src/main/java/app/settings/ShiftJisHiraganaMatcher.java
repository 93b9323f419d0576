/*
 * Returns the second byte's distance from 0x9F when the lead is 0x82, e.g. 0x82 0xA0 gives 1;
 * otherwise -1.
 */
package app.settings;

public class ShiftJisHiraganaMatcher extends ByteSequenceMatcher {
	@Override
	public int matchAt(byte[] input, int offset) {
		int b0 = 0xFF & input[offset];
		if (b0 == 0x82 && offset + 1 < input.length) { // special casing for Hiragana
			int b1 = 0xFF & input[offset + 1];
			if (b1 >= 0x9F && b1 <= 0xF1) {
				return b1 - 0x9F;
			}
		}
		return -1;
	}
}
