/*
 * Searches the guide database in the background for channels whose programmes hold text matching a
 * query. setQuery stores the query and restarts the load. loadInBackground collects matching
 * channel uids with one SQL query, then keeps each channel of the shared ChannelListLiveData list
 * whose id string is among them, in that list's order.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;

import team.anterra.player.ApplicationBase;

public class ChannelSearchLoader extends AsyncTaskLoader<ArrayList<Channel2>> {
	public String query;

	public ChannelSearchLoader(Context context) {
		super(context);
	}

	/**
	 * An empty or null query is ignored, so the last query stays; a running load is cancelled
	 * before a new one is forced.
	 */
	public void setQuery(String query) {
		if (TextUtils.isEmpty(query)) {
			return;
		}

		this.query = query;

		cancelLoad();
		forceLoad();
	}

	@Override
	public ArrayList<Channel2> loadInBackground() {
		ArrayList<Channel2> result = new ArrayList<>();
		LinkedList<String> uids = new LinkedList<>();
		long now = ApplicationBase.getCurrentTime();

		if (TextUtils.isEmpty(query)) {
			return result;
		}

		// Only the query text is bound; it matches multidata values of field_type '10' anywhere in
		// the text, ignoring case, on programmes ended by now, giving one row per channel uid.
		String SQL = "SELECT cr.uid_channel" +
					" FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp" +
					" WHERE s.id_epgsource = cr.id_epgsource" +
					" AND cr.id_epgsource=c.id_epgsource" +
					" AND mp.field_type='10' AND mp.value LIKE ? COLLATE NOCASE" +
					" AND cr.field_type='*' AND cr.value=c.id_epgchannel" +
					" AND c.id_epgchannel = p.id_epgchannel AND c.id_epgsource=p.id_epgsource" +
					" AND p.id_multidata=mp.id_multidata AND p.time_end<='" + now + "'" +
					" GROUP by cr.uid_channel ORDER BY cr.uid_channel, p.time_start, s.priority";

		EpgDatabase dba = EpgDatabase.getInstance(getContext());
		SQLiteDatabase db = dba.getWritableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(SQL, new String[]{"%" + query + "%"});

			final int iUidChannel = cursor.getColumnIndex("uid_channel");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				uids.add(cursor.getString(iUidChannel));

				cursor.moveToNext();
			}

			cursor.close();

			// A null shared list gives an empty result.
			ArrayList<Channel2> channels = ChannelListLiveData.getInstance().getChannels();
			if (channels != null) {
				for (Channel2 channel : channels) {
					if (uids.contains(channel.getId().toString())) {
						result.add(channel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}
}
