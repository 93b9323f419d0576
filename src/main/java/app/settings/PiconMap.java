package app.settings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Multimap in which each key holds a list of values in insertion order. Duplicate values are kept.
 */
public class PiconMap<A, B> {

    public HashMap<A, ArrayList<B>> map = new HashMap<>();

    public void add(A key, B v)
    {
        ArrayList<B> arrayList;
        if ( map.containsKey(key)) {
            arrayList = map.get(key);
        } else {
            arrayList = new ArrayList<>();
            map.put(key, arrayList);
        }
        arrayList.add(v);
    }

    public ArrayList<B>  get(A key)
    {
        // Returns null, not an empty list, for an unknown key.
        return map.get(key);
    }

    /**
     * A copy of the key's list, so the caller may add to it; null for an unknown key.
     */
    public ArrayList<B> getAll(A key)
    {
        ArrayList<B> list = map.get(key);
        return list == null ? null : new ArrayList<>(list);
    }

}
