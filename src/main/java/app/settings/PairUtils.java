/*
 * Builds a Tuple from two values, inferring both type parameters from the arguments.
 */
package app.settings;

public final class PairUtils {
    public static final <A,B> Tuple<A,B> pair(A a, B b) {
        return new Tuple<>(a, b);
    }
}
