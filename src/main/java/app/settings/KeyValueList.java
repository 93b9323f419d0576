package app.settings;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyValueList implements Serializable {

    public int capacity;
    public ArrayList<Pair<String, String>> pairs;

    public KeyValueList(int capacity) {
        this.reset(capacity);
    }

    /**
     * Replaces the list with an empty one. capacity is only stored; add never checks it.
     */
    public void reset(int capacity) {
        this.capacity = capacity;
        this.pairs = new ArrayList<>();
    }

    public void add(String key, String value) {
        // Values are trimmed, so a null value throws NullPointerException.
        this.pairs.add(Pair.create(key, value.trim()));
    }
}
