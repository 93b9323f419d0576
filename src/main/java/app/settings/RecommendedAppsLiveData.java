/*
 * Collects recommended app sources, keyed by id, into one singleton MediatorLiveData map. Per-item
 * LiveData sources feed it through addItemSource, and reloadSources queues SourceCheckerWork for
 * each enabled AO and AU url before posting an empty map. While the map has active observers,
 * package install or removal broadcasts and DownloadTracker changes re-emit the current map so
 * observers redraw. Removing an item cancels its work, tagged with AppRecomendedWork.TAG_PREFIX
 * plus the id, and can delete its cached json file.
 */
package app.settings;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.Nullable;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.works.loader.SourceCheckerWork;

public class RecommendedAppsLiveData extends MediatorLiveData<HashMap<Long,AppSource>>{

    /**
     * Always the application context, used to register and unregister packageReceiver and to look
     * up sources.
     */
    public Context context;
    public static RecommendedAppsLiveData instance;

    public static Comparator priorityComparator  = new Comparator<AppSource>() {
        @Override
        public int compare(AppSource d1, AppSource d2) {
            // Null items or priorities sort after all others and compare as equal among
            // themselves. Collections.sort is stable, so such entries keep their relative order.
            if(d1 == null || d1.priority == null) {
                return (d2 == null || d2.priority == null) ? 0 : 1;
            }
            if(d2 == null || d2.priority == null) {
                return -1;
            }
            return d1.priority.compareTo(d2.priority);
        }
    };

    /**
     * Package install and removal events
     * */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler gets broadcasts on the main thread, so
            // refreshNow can call setValue directly.
            refreshNow(context);
        }
    };

    public Observer<HashSet<String>> changeObserver = new Observer<HashSet<String>>() {

        @Override
        public void onChanged(@Nullable HashSet<String> urlsBase) {
            // Re-emits the current map through postValue, which delivers it later on the main
            // thread.
            refreshAsync(ApplicationBase.getAppContext());
        }
    };

    public RecommendedAppsLiveData(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Drops the singleton; the next getInstance builds a new one with no item sources and a null
     * value until something sets it.
     */
    public static void reset() {
        instance = null;
    }

    public static RecommendedAppsLiveData getInstance(Context context) {
        if(instance == null) {
            instance = new RecommendedAppsLiveData(context.getApplicationContext());
        }
        return instance;
    }

    public static void refreshAsync(Context context) {
        RecommendedAppsLiveData instance = RecommendedAppsLiveData.getInstance(context);
        // Re-emits the same map so observers run again without its contents changing; postValue
        // can be called from any thread.
        instance.postValue(instance.getValue());
    }

    public static void refreshNow(Context context) {
        RecommendedAppsLiveData instance = RecommendedAppsLiveData.getInstance(context);
        // Same as refreshAsync but with setValue, so it must run on the main thread and observers
        // are notified at once.
        instance.setValue(instance.getValue());
    }

    public static ArrayList<AppSource> toSortedList(Context context, HashMap<Long,AppSource> data){
        ArrayList<AppSource> list = new ArrayList<>();
        if(data != null) {
            for(Map.Entry<Long,AppSource> e : data.entrySet()) {
                list.add(e.getValue());
            }
        }
        // Ascending priority with null priorities last; a null map gives an empty list.
        Collections.sort(list,priorityComparator);

        return list;
    }

    public static void clear(Context context) {
        // Unlike the no-argument clear, this keeps the instance and posts an empty map.
        RecommendedAppsLiveData.getInstance(context).postValue(new HashMap<>());
    }

    @Override
    public void onActive() {
        super.onActive();
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_PACKAGE_ADDED);
        f.addAction(Intent.ACTION_PACKAGE_INSTALL);
        f.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter with actions but no data
        // scheme would not match them.
        f.addDataScheme("package");

        // LiveData calls onActive and onInactive in pairs, so the receiver and the observer are
        // registered only while some observer is active.
        context.registerReceiver(packageReceiver, f);
        DownloadTracker.getInstance().observeForever(changeObserver);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        context.unregisterReceiver(packageReceiver);
        DownloadTracker.getInstance().removeObserver(changeObserver);
    }

    public void loadFromDatabase() {
        // Keeps only entries whose id is among the AO and AU source ids in the database: map
        // {1,2,3} with ids [2,3,4] becomes {2,3}. A null map is left alone.
        ArrayList<Long> installed = BaseDbHelper.getSourceIdsByTwoTypes(context, "AO", "AU");
        HashMap<Long,AppSource> map = getValue();
        if(map != null) {
            HashMap<Long,AppSource> recoveredmap = new HashMap<>();

            for(Long id : installed) {
                AppSource ch = map.get(id);
                if(ch != null) {
                    recoveredmap.put(id,ch);
                }
            }
            postValue(recoveredmap);
        }
    }

    public void addItemSource(ItemLiveData source) {
        addSource(source, new Observer<AppSource>() {
            @Override
            public void onChanged(@Nullable AppSource d) {
                HashMap<Long,AppSource> map = getValue();
                if(map == null) {
                    map = new HashMap<>();
                }

                // d must be non-null. The shared map is changed in place and set again, so
                // observers receive the same map object.
                map.put(d.id, d);
                setValue(map);
            }
        });
    }

    public void checkOrRemove(Long id, boolean installed) {
        // Not installed: its work is cancelled and the entry removed, with the file kept.
        // Installed: the source is looked up by id and a check queued for its url and name.
        if(!installed){
            WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.TAG_PREFIX + id);
        }

        if(installed){
            PlaylistSource bs = PlaylistSource.findSource(context,id);
            if(bs != null) {
                SourceCheckerWork.enqueue(Pair.create(bs.url,bs.name));
            }
        }else {
            removeItem(id,false);
        }
    }

    public void removeAndDelete(Long id) {
        removeItem(id,true);
    }

    /**
     * Drops the entry, then queues a fresh check if the source still exists.
     */
    public void refreshItem(Long id) {
        removeItem(id,false);
        PlaylistSource bs = PlaylistSource.findSource(context,id);
        if(bs != null) {
            SourceCheckerWork.enqueue(Pair.create(bs.url,bs.name));
        }
    }

    public void removeItem(Long id,boolean removeFile) {
        WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.TAG_PREFIX + id);
        HashMap<Long,AppSource> map = getValue();
        if(map != null) {
            map.remove(id);
            postValue(map);
        }

        if(removeFile) {
            // For id 7 this deletes "app_recomended_7.json".
            FileStore.deleteSource("app_recomended_" + id+".json");
        }
    }

    public void reload() {
        reloadSources(false);
    }

    public void reloadSources(boolean force) {
        Context context = ApplicationBase.getAppContext();
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getWritableDatabase();
        ArrayList<Pair<String,String>> urls =  BaseDbHelper.getEnabledUrlsByTwoTypes(context, "AO", "AU");

        for(Pair<String,String> pair : urls) {
            // A forced reload first deletes each url's row in download_checker.
            if(force) {
                database.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{pair.first});
            }
            SourceCheckerWork.enqueue(pair);
        }

        // The empty map is posted after all the work has been queued.
        RecommendedAppsLiveData.clear(context);
    }

    /**
     * Only drops the singleton, unlike clear(Context).
     */
    public static void clear() {
        reset();
    }

    /**
     * sortedApps, add, refresh and start just forward to the methods above.
     */
    public static ArrayList<AppSource> sortedApps(Context context, HashMap<Long,AppSource> data) {
        return toSortedList(context, data);
    }

    public void add(ItemLiveData source) {
        addItemSource(source);
    }

    public void refresh(boolean force) {
        reloadSources(force);
    }

    public void start() {
        reload();
    }
}
