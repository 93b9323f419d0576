package app.settings;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyValueList implements Serializable {

    public int fieldType;
    public ArrayList<Pair<String, String>> pairs;

    public KeyValueList(int fieldType) {
        this.reset(fieldType);
    }

    /**
     * Replaces the list with an empty one. fieldType is the field_type every pair is written under.
     */
    public void reset(int fieldType) {
        this.fieldType = fieldType;
        this.pairs = new ArrayList<>();
    }

    public void add(String key, String value) {
        // Values are trimmed, so a null value throws NullPointerException.
        this.pairs.add(Pair.create(key, value.trim()));
    }
}
