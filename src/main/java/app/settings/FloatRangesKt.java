/*
 * Static int range helpers in the style of Kotlin's ranges: descending progressions, half-open
 * ranges built as closed IntegerRange values, and clamping.
 */
package app.settings;

import kotlin.ranges.IntProgression;

public class FloatRangesKt {
    /**
     * Uses step -1 from from down to to inclusive; downTo(5, 2) yields 5, 4, 3, 2, and a from
     * below to yields nothing.
     */
    public static final IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    /**
     * until(0, 3) builds IntegerRange(0, 2). When to is Integer.MIN_VALUE, to - 1 would wrap to
     * Integer.MAX_VALUE, so the empty range is returned instead.
     */
    public static final IntegerRange until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntegerRange.Companion.getEmpty();
        }
        return new IntegerRange(from, to - 1);
    }

    public static final int coerceAtLeast(int value, int minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static final int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static final int coerceIn(int value, int minimumValue, int maximumValue) {
        // The bounds are checked before the value, so coerceIn(5, 10, 0) throws. coerceIn(12, 0,
        // 10) gives 10, and coerceIn(-3, 0, 10) gives 0.
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }
}
