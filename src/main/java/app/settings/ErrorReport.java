package app.settings;

public class ErrorReport {

	/**
	 * Category passed to the constructor together with the throwable.
	 */
	public enum ErrorType {
		// IO related error.
		IO_ERROR,
		// Decoding error.
		DECODING_ERROR,
		NETWORK_DENIED,
		OUT_OF_MEMORY,
		// Other unknown errors.
		UNKNOWN
	}

	public ErrorReport(ErrorType type, Throwable throwable) {
	}
}
