/*
 * A Kotlin IntProgression with step 1. Its equality treats every empty range as equal and
 * otherwise compares first and last. EMPTY, which is 1..0, is reached through getEmptyRange or
 * Companion.getEmpty.
 */
package app.settings;

import kotlin.ranges.IntProgression;

public final class IntegerRange extends IntProgression
{
    public static final IntegerRange EMPTY = new IntegerRange(1, 0);

    public static final IntegerRange.Companion Companion;

    public static final IntegerRange getEmptyRange() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntegerRange && (this.isEmpty() && ((IntegerRange)other).isEmpty() || this.getFirst() == ((IntegerRange)other).getFirst() && this.getLast() == ((IntegerRange)other).getLast());
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, so equal empty ranges share a hash, as equals requires.
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public Integer boxedLast() {
        return this.getLast();
    }

    public Integer boxedFirst() {
        return this.getFirst();
    }

    @Override
    public String toString() {
        // Prints the bounds even when the range is empty, so EMPTY shows as 1..0.
        return this.getFirst() + ".." + this.getLast();
    }

    public IntegerRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    static {
        // The UtilityHolder constructor only forwards to the no-argument one, so the null argument
        // goes unused.
        IntegerRange.Companion companion = new IntegerRange.Companion((UtilityHolder)null);
        Companion = companion;
    }

    public static final class Companion
    {
        public final IntegerRange getEmpty() {
            return IntegerRange.getEmptyRange();
        }

        public Companion() {
        }

        public Companion(UtilityHolder constructorMarker) {
            this();
        }
    }
}
