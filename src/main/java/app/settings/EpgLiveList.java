package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * Shared list of names of running work, published through LiveData; observers get each posted list
 * on the main thread.
 */
public class EpgLiveList extends MutableLiveData<LinkedList<String>> {

    public static EpgLiveList instance;

    /** The names of the works running now; each change is posted as a copy. */
    private final LinkedList<String> items = new LinkedList<>();

    public EpgLiveList(){
        // Observers get the empty list first; getValue reads the works running now.
        postValue(new LinkedList<>());
    }

    public static synchronized EpgLiveList getInstance(){
        if (instance == null){
            instance = new EpgLiveList();
        }
        return instance;
    }

    public synchronized void removeItem(String item) {
        if (items.contains(item)) {
            items.remove(item);
            postValue(new LinkedList<>(items));
        }
    }

    /**
     * Remove then add keeps one copy and moves the item to the end.
     */
    public synchronized void addItem(String item) {
        items.remove(item);
        items.add(item);
        postValue(new LinkedList<>(items));
    }

    @Override
    public synchronized @NonNull
    LinkedList<String> getValue() {
        // A copy of the works running now, also before their last post has been delivered.
        return new LinkedList<>(items);
    }

    /**
     * Case-insensitive prefix match: true when a stored entry starts with item. Iterates a copy of
     * the list.
     */
    public boolean containsMatching(String item) {
        if (item != null) {

            LinkedList<String> items = new LinkedList<>(getValue());
            for (String runningItem : items) {
                if (runningItem != null && runningItem.toUpperCase().startsWith(item.toUpperCase())
                        || runningItem != null && runningItem.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void clear() {
        // Called on any thread: postValue, unlike setValue, may be.
        items.clear();
        postValue(new LinkedList<>());
    }

    public synchronized void removeEpgEntries() {
        if (getValue() != null && !getValue().isEmpty()) {
            LinkedList<String> items = new LinkedList<>(getValue());
            LinkedList<String> filteredItems = new LinkedList<>(getValue());
            if (!items.isEmpty()) {
                try {
                    for (String item : items) {
                        if (item != null && item.startsWith("Epg")) {
                            // Only exact-case "Epg" prefixes are removed. The copy holds
                            // duplicates too, so every occurrence goes; the list is posted even if
                            // the loop throws.
                            filteredItems.remove(item);
                        }
                    }
                    filteredItems.remove("LoaderWork");
                } catch (Exception ignored) {

                }
                this.items.retainAll(filteredItems);
                postValue(filteredItems);
            }
        }
    }

    /** Same as getInstance(), under the names some observers use. */
    public static EpgLiveList getLiveData() {
        return getInstance();
    }

    public static EpgLiveList getLiveList() {
        return getInstance();
    }

    public static EpgLiveList getEpgList() {
        return getInstance();
    }

    /** Names the workers use for addItem when their work starts. */
    public void add(String item) {
        addItem(item);
    }

    public void markStarted(String item) {
        addItem(item);
    }

    public void startLoading(String item) {
        addItem(item);
    }

    public void begin(String item) {
        addItem(item);
    }

    public void start(String item) {
        addItem(item);
    }

    public void lock(String item) {
        addItem(item);
    }

    /** Names the workers use for removeItem when their work ends. */
    public void remove(String item) {
        removeItem(item);
    }

    public void markFinished(String item) {
        removeItem(item);
    }

    public void finishLoading(String item) {
        removeItem(item);
    }

    public void end(String item) {
        removeItem(item);
    }

    public void stop(String item) {
        removeItem(item);
    }

    public void unlock(String item) {
        removeItem(item);
    }

    public boolean isRunning(String item) {
        return containsMatching(item);
    }

    /** Drops the EPG entries, as when the EPG chain ends or is restarted. */
    public void reload() {
        removeEpgEntries();
    }
}
