package app.settings;

/**
 * An operation upon two operands, producing a result.
 */
public interface BinaryOperation {

    /**
     * Applies this operation to its operands, returning the output.
     *
     * @param x the first operand
     * @param y the second operand
     * @return the operation result
     */
    Object apply(Object x, Object y);
}
