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

    public EpgLiveList(){
        // postValue delivers later, so until then getValue returns a fresh empty list, not a
        // stored one.
        postValue(new LinkedList<>());
    }

    public static EpgLiveList getInstance(){
        if (instance == null){
            instance = new EpgLiveList();
        }
        return instance;
    }

    public void removeItem(String item) {
        LinkedList<String> items = getValue();
        if (items.contains(item)) {
            items.remove(item);
            postValue(items);
        }
    }

    /**
     * Remove then add keeps one copy and moves the item to the end.
     */
    public void addItem(String item) {
        LinkedList<String> items = getValue();
        items.remove(item);
        items.add(item);
        postValue(items);
    }

    @Override
    public @NonNull
    LinkedList<String> getValue() {
        // Never returns null; when nothing is stored yet, changes made to the returned list are
        // not kept unless posted.
        LinkedList<String> list = super.getValue();
        if (list == null) {
            list = new LinkedList<>();
        }
        return list;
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

    public void clear() {
        // setValue, unlike postValue, must be called on the main thread.
        setValue(new LinkedList<>());
    }

    public void removeEpgEntries() {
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
