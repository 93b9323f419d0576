/*
 * Groups long values under string keys, each key owning an insertion-ordered set, so a duplicate
 * value under the same key is stored once. add creates a key's set on first use. findKey scans the
 * keys in insertion order and returns the first whose set holds the value, or null.
 */
package app.settings;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class KeyedLongSets {

    public LinkedHashMap<String, LinkedHashSet<Long>> sets = new LinkedHashMap<>();

    public Set<Map.Entry<String, LinkedHashSet<Long>>> entries() {
        return sets.entrySet();
    }

    public void add(String key, long value) {
        LinkedHashSet<Long> set;
        if (sets.containsKey(key)) {
            set = sets.get(key);
        } else {
            set = new LinkedHashSet<>();
            sets.put(key, set);
        }
        set.add(value);
    }

    public LinkedHashSet get(String key) {
        return sets.get(key);
    }

    public String findKey(Long val) {
        for (Map.Entry<String, LinkedHashSet<Long>> item : entries()) {
            String key = item.getKey();
            LinkedHashSet<Long> keyedSet = sets.get(key);
            if (keyedSet != null && keyedSet.contains(val)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Each set is emptied before the map is cleared, so sets already returned by get become empty
     * too.
     */
    public void clear() {
        for (Map.Entry<String, LinkedHashSet<Long>> entry : sets.entrySet()) {
            LinkedHashSet<Long> set = entry.getValue();
            if (set != null) set.clear();
        }
        sets.clear();
    }

}
