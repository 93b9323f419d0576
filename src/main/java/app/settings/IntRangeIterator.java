/*
 * Kotlin IntIterator over an inclusive range from start to end by step, counting down when step is
 * not positive; for example, 0 to 4 by 2 yields 0, 2 and 4.
 */
package app.settings;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
	public final int end;
	public final int step;
	public boolean hasNext;
	public int next;
	
	public IntRangeIterator(int start, int end, int step) {
		super();
		this.step = step;
		this.end = end;
		boolean empty;
		if (step > 0) {
			// The range is empty when start lies past end in the step's direction, as with 5 to 3
			// by 1; next is then set to end.
			empty = start > end;
		} else {
			empty = start < end;
		}
		this.hasNext = !empty;
		this.next = this.hasNext ? start : this.end;
	}
	
	@Override
	public boolean hasNext() {
		return this.hasNext;
	}
	
	@Override
	public int nextInt() {
		int value = this.next;
		// Reaching end returns it once and clears hasNext; any later call throws.
		if (value == this.end) {
			if (this.hasNext) {
				this.hasNext = false;
			} else {
				throw new NoSuchElementException();
			}
		} else {
			this.next = step + value;
		}
		return value;
	}
}
