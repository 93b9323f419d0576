/*
 * Walks an array from index zero to its end through the Iterator contract, reading elements
 * straight from the array it was given and refusing removal.
 */
package app.settings;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class ArrayIterator<T> implements Iterator<T> {

    public final T[] array;

    public int position;

    public ArrayIterator(T[] array) {

        Objects.requireNonNull(array, "array");

        this.array = array;
    }

    @Override
    public boolean hasNext() {

        return position < array.length;
    }

    @Override
    public T next() {

        try {

            return array[position++];
        }

        catch (ArrayIndexOutOfBoundsException e) {

            // Undoing the increment keeps position at array.length, so later calls keep failing
            // the same way.
            position--;

            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {

        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
