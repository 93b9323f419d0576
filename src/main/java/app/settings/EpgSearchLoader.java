/*
 * Loads, on a background thread, the channels whose programme airing right now has a title
 * containing the search text. loadInBackground asks the EPG database for programmes running at the
 * current time in enabled sources whose title matches, and keeps one title per channel uid. It
 * then walks the shared channel list, keeping the channels that have such a title and pass an
 * extra text filter. setSearchQuery stores the text and starts a load itself, while setQuery only
 * stores it and leaves the load to the caller.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;

public class EpgSearchLoader extends AsyncTaskLoader<ArrayList<Channel2>> {
    /**
     * Read by loadInBackground on the worker thread; when null or empty, the load returns an empty
     * list and the database is not touched.
     */
    public String searchQuery;

    public EpgSearchLoader(Context context) {
        super(context);
    }

    /**
     * An empty or null query is ignored, so the previous text and results stay in place; otherwise
     * any running load is cancelled before a fresh one is forced.
     */
    public void setSearchQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.searchQuery = query;
            cancelLoad();
            forceLoad();
        }
    }

    /**
     * Sets the query for the next load without starting it; the caller forces the load.
     */
    public void setQuery(String query) {
        this.searchQuery = query;
    }

    @Override
    public ArrayList<Channel2> loadInBackground() {
        ArrayList<Channel2> filtered = new ArrayList<Channel2>();
        if (!TextUtils.isEmpty(searchQuery)) {
            // The current time is written straight into the SQL, and both bounds are inclusive, so
            // a programme ending exactly now still matches.
            long timestamp = ApplicationBase.getCurrentTime();
            // GROUP BY cr.uid_channel collapses the matches to at most one row per channel uid;
            // the LIKE text is bound as a parameter, while the time limits are inlined.
            String select = "SELECT cr.uid_channel, mp.value FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp" +
                    " WHERE cr.id_epgsource=c.id_epgsource AND mp.field_type='10' AND mp.value LIKE ?" +
                    " COLLATE NOCASE AND cr.field_type='*' AND cr.value=c.id_epgchannel" +
                    " AND c.id_epgchannel = p.id_epgchannel AND c.id_epgsource=p.id_epgsource AND p.id_multidata=mp.id_multidata" +
                    " AND s.id_epgsource=c.id_epgsource" +
                    " AND s.enable='1'AND p.time_start<='" + timestamp + "' AND p.time_end>='" + timestamp + "'" +
                    " GROUP by cr.uid_channel" +
                    " ORDER BY cr.uid_channel, p.time_start, s.priority";
            SQLiteDatabase epgDB = EpgDatabase.getInstance(this.getContext()).getWritableDatabase();
            Cursor cursor = null;
            try {
                // The query is wrapped in % on both sides, so any substring of the title matches,
                // ignoring case through COLLATE NOCASE.
                cursor = epgDB.rawQuery(select, new String[]{"%" + searchQuery + "%"});
                int columnIndexUid = cursor.getColumnIndex("uid_channel");
                int columnIndexTitle = cursor.getColumnIndex("value");
                // Only the first title seen for a uid is kept, so any later duplicate rows for the
                // same channel are dropped.
                HashMap<String, String> titleByUid = new HashMap<String,String>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String uid = cursor.getString(columnIndexUid);
                    if (!titleByUid.containsKey(uid)) {
                        titleByUid.put(uid, cursor.getString(columnIndexTitle));
                    }
                }
                cursor.close();
                // Results follow the order of the shared channel list, not the order of the query;
                // a null list leaves the result empty.
                ArrayList<Channel2> channels = ChannelListLiveData.getInstance().getValue();
                if (channels != null) {
                    for (Channel2 channel : channels) {
                        // The uid is turned into a String so that it matches the string keys read
                        // from the cursor.
                        if (titleByUid.containsKey(String.valueOf(channel.getUid()))) {
                            String title = titleByUid.get(String.valueOf(channel.getUid()));
                            // Skip titles where the query is only part of a "+" combination or a bracketed tag
                            if (
                                    title.toLowerCase().contains(searchQuery.toLowerCase()) &&
                                    !title.toLowerCase().contains("+"+searchQuery.toLowerCase()) &&
                                    !title.toLowerCase().contains(searchQuery.toLowerCase()+"+") &&
                                    !title.toLowerCase().contains("["+searchQuery.toLowerCase()+"]")
                            ) {
                                // Example with query "news": "World News" is kept, while
                                // "News+Sport", "Sport+News" and "Daily [news]" are dropped.
                                filtered.add(channel);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and whatever channels were already added are still
                // returned.
                e.printStackTrace();
            } finally {
                // The cursor is normally closed inside the try block; this check closes it only
                // when an exception left it open.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return filtered;
    }
}
