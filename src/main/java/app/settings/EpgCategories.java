/*
 * Maps numeric category ids to display strings from the epg_categories string-array resource,
 * pairing each id with the string at the same position. One shared instance is created lazily by
 * getInstance and lives until reset clears its map and drops it.
 */
package app.settings;

import android.content.Context;

import java.util.HashMap;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpgCategories {
    public static EpgCategories instance = null;

    public static int categoryIds[] = {
        0x10,0x11,0x12,0x13,0x14,0x15,0x16,0x17,0x18
        ,0x20,0x21,0x22,0x23,0x24
        ,0x30,0x31,0x32,0x33
        ,0x40,0x41,0x42,0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x4a,0x4b
        ,0x50,0x51,0x52,0x53,0x54,0x55
        ,0x60,0x61,0x62,0x63,0x64,0x65,0x66
        ,0x70,0x71,0x72,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,0x7b
        ,0x80,0x81,0x82,0x83
        ,0x90,0x91,0x92,0x93,0x94,0x95,0x96,0x97
        ,0xa0,0xa1,0xa2,0xa3,0xa4,0xa5,0xa6,0xa7
        ,0xb0,0xb1,0xb2,0xb3
    };

    public HashMap<Integer, String> categories = new HashMap<>();

    public EpgCategories(Context context) {
        String[] epgCategories = context.getResources().getStringArray(R.array.epg_categories);

        int i = 0;
        for (String category : epgCategories) {
            // Strings beyond the length of categoryIds are skipped; if the resource has fewer
            // strings, the trailing ids get no entry and get returns null for them.
            if (i < categoryIds.length) {
                categories.put(categoryIds[i], category);
            }
            i++;
        }
    }

    public static EpgCategories getInstance(Context context) {
        // Not synchronized, and once an instance exists the context passed on later calls is
        // ignored.
        if(null == instance) {
            instance = new EpgCategories(context);
        }

        return instance;
    }

    public static void reset() {
        if(null != instance) {
            instance.categories.clear();
        }
        instance = null;
    }

    public String get(int categoryId) {
        return (categories != null) ? categories.get(categoryId) : null;
    }
}
