/*
 * Compares byte ranges for equality, either exactly or with the shorter side treated as if padded
 * with zero bytes, and tests a prefix of an array for all zeros; matchesAscii encodes a string as
 * ASCII and hands it to matches with padding turned off.
 */
package app.settings;

import java.io.UnsupportedEncodingException;

/**
 * Utility methods for dealing with byte arrays
 */
public class ByteArrayUtils {

  static public boolean matchesAscii(String expected, byte[] input, int inOffset, int inLength) {
    byte[] expectedBytes;
    try {
      expectedBytes = expected.getBytes("US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }

    return matches(expectedBytes, 0, expectedBytes.length, input, inOffset, inLength, false);
  }

  static public boolean matches(
      byte[] expected, int expectedOffset, int expectedLength,
      byte[] input, int inOffset, int inLength, boolean zeroExpandInput) {
    // Only the common prefix is compared byte by byte; the longer side's tail is then judged by
    // length and zeroExpandInput, e.g. expected {1,2,0} against input {1,2} fails without padding
    // but matches with it.
    int minLength = expectedLength < inLength ? expectedLength : inLength;
    for (int i = 0; i < minLength; ++i) {
      if (expected[expectedOffset + i] != input[inOffset + i]) {
        return false;
      }
    }

    if (expectedLength == inLength) {
      return true;
    } else if (zeroExpandInput) {
      if (expectedLength > inLength) {
        for (int i = inLength; i < expectedLength; ++i) {
          if (expected[expectedOffset + i] != 0) {
            return false;
          }
        }
      } else {
        for (int i = expectedLength; i < inLength; ++i) {
          if (input[inOffset + i] != 0) {
            return false;
          }
        }
      }

      return true;
    }
    return false;
  }

  public static boolean isZero(byte[] input, int inLen) {
    for (int i = 0; i < inLen; i++) {
      if (input[i] != 0) {
        return false;
      }
    }
    return true;
  }
}
