package app.settings;

/**
 * Callback that receives a {@link Result}.
 */
public interface ResultListener<T> {
	/**
	 * Called with the finished Result whose value has type T.
	 */
	void onResult(Result<T> result);
}
