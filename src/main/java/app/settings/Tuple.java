/*
 * A pair of two final values, Serializable when both values are, with componentN accessors
 * matching getFirst and getSecond and value-based equals, hashCode and toString.
 */
package app.settings;

import java.io.Serializable;
import java.util.Objects;

public final class Tuple<A, B> implements Serializable {

    public final A first;
    public final B second;

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public String toString() {
        // Renders as (a, b), for example (1, null) when the second value is null.
        return "(" + this.first + ", " + this.second + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Tuple)) {
            return false;
        } else {
            Tuple that = (Tuple)other;
            return Objects.equals(this.first, that.first) && Objects.equals(this.second, that.second);
        }
    }

    @Override
    public int hashCode() {
        int firstHash = this.first != null ? this.first.hashCode() : 0;
        return 31 * firstHash + (this.second != null ? this.second.hashCode() : 0);
    }
}
