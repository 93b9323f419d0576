/*
 * Holds the loaded movie sources as LiveData: a map from source id to MovieSource, kept in one
 * process-wide instance that getInstance creates lazily. Sources enter through put and leave
 * through remove, which also cancels queued MovieWork for that id and can delete the cached JSON
 * file. check, checkNow and checkAll queue SourceCheckerWork for sources listed in the database,
 * and sortedList turns a map into a list ordered by priority. Many of the remaining public methods
 * only forward to these.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.works.loader.SourceCheckerWork;

public class MovieDownloadStore extends MutableLiveData<HashMap<Long,MovieSource>>
{
	public static MovieDownloadStore instance;



	public void remove(Long sourceId)
	{
		// By default the cached file is deleted as well.
		remove(sourceId,true);

	}

	public void retainFolderSources()
	{
		// Keeps only the entries whose ids the database lists for the two source types, skipping
		// ids with no loaded entry. Nothing is posted while no map is held.
		ArrayList<Long> array=BaseDbHelper.getSourceIdsByTwoTypes(context,"FO","F");
		HashMap<Long,MovieSource> newSourcesTable=new HashMap<>();
		HashMap<Long,MovieSource> sourcesTable=getValue();
		if(sourcesTable!=null)
		{
			for (Long id : array)
			{
				MovieSource source = sourcesTable.get(id);
				if(source!=null)
					newSourcesTable.put(id,source);

			}
			postValue(newSourcesTable);
		}

	}
	/**
	 * Queued work tagged for this source is cancelled even when no map is held yet. With
	 * removeFile false the cached movies_<id>.json is kept; check and checkNow rely on that.
	 */
	public void remove(Long sourceId, boolean removeFile)
	{
		// The work is cancelled outside the lock below.
		WorkManager.getInstance().cancelAllWorkByTag(MovieWork.TYPE+sourceId);

		// This uses the same lock that put holds, so a remove and a put do not interleave on the
		// shared map.
		synchronized (this)
		{
			HashMap<Long,MovieSource> sourcesTable=getValue();
			if(sourcesTable!=null)
			{
				sourcesTable.remove(sourceId);
				// The same map instance is posted back after it is changed.
				postValue(sourcesTable);
			}
		}

		if(removeFile)
			FileStore.deleteSource("movies_"+sourceId+".json");
	}


	public static ArrayList<MovieSource> sortedList(Context context,HashMap<Long,MovieSource> sources)
	{
		ArrayList<MovieSource> newSources = new ArrayList<>();
		if(sources!=null)
			for(Map.Entry<Long, MovieSource> entry : sources.entrySet() )
			{
				newSources.add(entry.getValue());
			}

		// COMPARATOR sends sources without an order to the end. A null input gives an empty list.
		Collections.sort(newSources,COMPARATOR);
		return newSources;
	}

	public static void clearSources(Context context)
	{
		MenuSectionsLiveData.getInstance().add(MenuSection.movies);
		// getInstance creates the store if none exists, and an empty map is then posted.
		getInstance(context).postValue(new HashMap<>());
	}

	public MovieDownloadStore(Context context)
	{
		// Only the application context is kept, so the store does not hold on to a shorter-lived
		// context.
		this.context = context.getApplicationContext();

	}

	public Context context;

	public static void clearInstance()
	{
		// The next getInstance call builds a new store with an empty map.
		instance=null;
	}
	public static MovieDownloadStore getInstance(Context context)
	{
		if(instance==null)
		{
			MenuSectionsLiveData.getInstance().add(MenuSection.movies);
			instance=new MovieDownloadStore(context.getApplicationContext());
			// Starts with an empty map, so getValue is not null once the store exists.
			instance.setSources(new HashMap<>());
		}

		return instance;
	}

	public void setSources(HashMap<Long,MovieSource> sources)
	{
		// setValue is only allowed on the main thread
		if(AndroidUtils.isMainThread())
			setValue(sources);
		else
			postValue(sources);
	}


	/**
	 * Keyed by playlistSource.id, so a second put for the same id replaces the earlier entry. Sort
	 * order comes from playlistSource.priority.
	 */
	public synchronized void put(PlaylistSource playlistSource, MovieSource source)
	{
		// The source takes its id, key and sort order from the playlist source.
		source.source=playlistSource;
		source.id=playlistSource.id;
		source.key=playlistSource;
		source.order=playlistSource.priority;

		HashMap<Long,MovieSource> sources=getValue();

		if(sources==null)
			sources=new HashMap<Long,MovieSource>();

		sources.put(playlistSource.id,source);
		// postValue can be called from any thread; observers get the map later, on the main
		// thread.
		postValue(sources);
	}

	/**
	 * Null sources or null orders sort after all others and compare as equal among themselves.
	 */
	public static Comparator COMPARATOR=new Comparator<MovieSource>()
	{
		@Override
		public int compare(MovieSource o1, MovieSource o2)
		{
			Integer index1 = o1==null ? null : o1.order;
			Integer index2 = o2==null ? null : o2.order;
			if(index1==null||index2==null)
				return index1==null ? (index2==null ? 0 : 1) : -1;

			return index1.compareTo(index2);
		}
	};

	public void check(Long id, boolean add)
	{
		// Disabling cancels this source's work and then drops its entry, keeping the cached file.
		if(!add)
			WorkManager.getInstance().cancelAllWorkByTag(MovieWork.TYPE+id);

		if(add)
		{
			PlaylistSource playlistSource = PlaylistSource.findSource(context, id);

			SourceCheckerWork.enqueueNow(Pair.create(playlistSource.url,playlistSource.name));
		}
		else remove(id,false);

	}

	public void checkNow(Long id)
	{
		// Drops the loaded entry but keeps the cached file, then queues a new check for the
		// source's URL and name.
		remove(id,false);

		PlaylistSource playlistSource = PlaylistSource.findSource(context, id);

		SourceCheckerWork.enqueueNow(Pair.create(playlistSource.url,playlistSource.name));
	}
	public void checkAll()
	{
		checkAll(false);
	}

	public void checkAll(boolean removeHistory)
	{
		Context context = ApplicationBase.getAppContext();
		// The writable database is used only for clearing history.
		SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(context).getWritableDatabase();

		ArrayList<Pair<String, String>> rows = BaseDbHelper.getEnabledUrlsByTwoTypes(context, "FO", "F");

		for (  Pair<String,String> row:rows)
		{
			if(removeHistory)
			{
				// Clears the checker history for this URL before the check is queued.
				String sql="DELETE FROM download_checker WHERE url=?";
				writableDatabase.execSQL(sql,new Object[]{row.first});
			}
			SourceCheckerWork.enqueueNow(row);
		}
	}

	public static MovieDownloadStore getSources(Context context)
	{
		return getInstance(context);
	}

	public static ArrayList<MovieSource> sortedMovies(Context context,HashMap<Long,MovieSource> sources)
	{
		return sortedList(context,sources);
	}

	public static ArrayList<MovieSource> sortSources(Context context,HashMap<Long,MovieSource> sources)
	{
		return sortedList(context,sources);
	}

	public static void clear()
	{
		clearInstance();
	}

	public static void clear(Context context)
	{
		clearSources(context);
	}

	public void save(PlaylistSource playlistSource, MovieSource source)
	{
		put(playlistSource,source);
	}

	/**
	 * Queues every enabled movie source again, so the stored order follows the saved priorities.
	 */
	public void save()
	{
		checkAll();
	}

	public void add(Long id)
	{
		check(id,true);
	}

	public void setEnabled(Long id, boolean enabled)
	{
		check(id,enabled);
	}

	public void refresh(boolean removeHistory)
	{
		checkAll(removeHistory);
	}

	public void start()
	{
		checkAll();
	}
}
