package app.settings;

import androidx.lifecycle.MutableLiveData;

/**
 * Lazily created shared holder for the current EventSource.
 */
public class EventsLiveData extends MutableLiveData<EventSource> {
    public static EventsLiveData instance;

    public static EventsLiveData getInstance() {
        if (instance == null) {
            instance = new EventsLiveData();
        }
        return instance;
    }

    public static EventsLiveData get() {
        return getInstance();
    }
}
