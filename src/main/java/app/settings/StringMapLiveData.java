/*
 * Process-wide LiveData of strings keyed by integers, updated one entry at a time through
 * setEntry.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class StringMapLiveData extends MutableLiveData<HashMap<Integer, String>> {

    public static StringMapLiveData instance;

    private HashMap<Integer, String> seededMap;

    public static StringMapLiveData getInstance() {
        if (instance == null) {
            instance = new StringMapLiveData();
        }
        return instance;
    }

    /**
     * Edits the current map in place, or a seed map holding keys 0 to 2 when none exists yet, then
     * posts it. Posted values reach observers later on the main thread, and a value delivered
     * through setValue also becomes the seed.
     */
    public synchronized void setEntry(int key, String value) {

        HashMap<Integer, String> map = getValue();
        if (map == null) {
            map = seededMap;
        }
        if (map == null) {
            map = seededMap = new HashMap<Integer, String>() {
                {
                    put(0, String.valueOf(R.drawable.ic_empty));
                    put(1, "");
                    put(2, "");
                }
            };
        }

        map.remove(key);
        map.put(key, value);

        postValue(map);
    }

    @Override
    public synchronized void setValue(HashMap<Integer, String> value) {
        // A reset to null (the splash) also drops the map kept for pending posts.
        seededMap = value;
        super.setValue(value);
    }

}
