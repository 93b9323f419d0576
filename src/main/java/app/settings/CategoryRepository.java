package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.pages.PageWork;
import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * LiveData of source id to PageSource, the pages loaded from the page sources (types "DO" cloud
 * and "D" user). Every change posts the whole map, as MovieDownloadStore does for movies.
 */
public class CategoryRepository extends MutableLiveData<HashMap<Long, PageSource>> {
    public static CategoryRepository instance;
    public Context context;

    public CategoryRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy singleton. The first creation also lists the pages section and starts from an empty
     * map, so getValue() is non-null afterwards.
     */
    public static CategoryRepository getInstance(Context context) {
        if (instance == null) {
            MenuSectionsLiveData.getInstance().add(MenuSection.pages);
            instance = new CategoryRepository(context.getApplicationContext());
            if (AndroidUtils.isMainThread())
                instance.setValue(new HashMap<>());
            else
                instance.postValue(new HashMap<>());
        }
        return instance;
    }

    public static CategoryRepository getPagesLiveData(Context context) {
        return getInstance(context);
    }

    public static void clear() {
        instance = null;
    }

    public static void clear(Context context) {
        MenuSectionsLiveData.getInstance().add(MenuSection.pages);
        getInstance(context).postValue(new HashMap<>());
    }

    /** The pages of the map in the order of their source ids. */
    public static ArrayList<PageSource> sortedPages(Context context, HashMap<Long, PageSource> pages) {
        ArrayList<PageSource> list = new ArrayList<>();
        if (pages != null) {
            ArrayList<Long> ids = new ArrayList<>(pages.keySet());
            Collections.sort(ids);
            for (Long id : ids) {
                if (pages.get(id) != null)
                    list.add(pages.get(id));
            }
        }
        return list;
    }

    public static ArrayList<PageSource> buildPageList(Context context, HashMap<Long, PageSource> pages) {
        return sortedPages(context, pages);
    }

    /** Keyed by playlistSource.id, so a second save for the same source replaces the first. */
    public synchronized void save(PlaylistSource playlistSource, PageSource source) {
        source.playlistSource = playlistSource;
        HashMap<Long, PageSource> pages = getValue();
        if (pages == null)
            pages = new HashMap<>();
        pages.put(playlistSource.id, source);
        postValue(pages);
    }

    public void remove(Long sourceId) {
        remove(sourceId, true);
    }

    /** Cancels the source's queued load and drops its page; removeFile also deletes the cache. */
    public synchronized void remove(Long sourceId, boolean removeFile) {
        WorkManager.getInstance().cancelAllWorkByTag(PageWork.TYPE + sourceId);
        HashMap<Long, PageSource> pages = getValue();
        if (pages != null) {
            pages.remove(sourceId);
            postValue(pages);
        }
        if (removeFile)
            FileStore.deleteSource("pages_" + sourceId + ".json");
    }

    /** Loads one source's page again; the cached file is kept until the new one arrives. */
    public void reloadSource(Long sourceId) {
        remove(sourceId, false);
        PlaylistSource playlistSource = PlaylistSource.findSource(context, sourceId);
        if (playlistSource != null)
            PageWork.load(playlistSource);
    }

    /** Enabling a source loads its page; disabling drops it and keeps the cached file. */
    public void setEnabled(Long sourceId, boolean enabled) {
        if (enabled)
            reloadSource(sourceId);
        else
            remove(sourceId, false);
    }

    public void reload() {
        refresh(false);
    }

    public void start() {
        refresh(false);
    }

    /**
     * Queues a check of every enabled page source. removeHistory also forgets what was downloaded
     * before, so every source is fetched again.
     */
    public void refresh(boolean removeHistory) {
        Context context = ApplicationBase.getAppContext();
        SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(context).getWritableDatabase();
        ArrayList<Pair<String, String>> rows = BaseDbHelper.getEnabledUrlsByTwoTypes(context, "DO", "D");
        for (Pair<String, String> row : rows) {
            if (removeHistory) {
                writableDatabase.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{row.first});
            }
            SourceCheckerWork.enqueueNow(row);
        }
    }
}
