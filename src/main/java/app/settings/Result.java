package app.settings;

/**
 * The finished result of a task, holding its value of type T.
 */
public class Result<T> {
	public final T value;

	public Result(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
