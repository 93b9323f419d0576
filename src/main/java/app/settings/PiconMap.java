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

}
