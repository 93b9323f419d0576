/*
 * Enum with two constants, FIFO and LIFO, and no fields or methods.
 */
package app.settings;

public enum QueueOrder {
    FIFO,
    LIFO,
}
