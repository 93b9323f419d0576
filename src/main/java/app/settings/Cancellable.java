package app.settings;

/**
 * A call in progress that can be cancelled.
 */
public interface Cancellable {

    void cancel();
}
