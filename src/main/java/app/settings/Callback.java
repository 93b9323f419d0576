package app.settings;

/**
 * Receives the outcome of one call: the response, or the exception that ended it.
 */
public interface Callback {

    void onSuccess(Response2 response);

    void onFailure(Exception e);
}
