/*
 * Holds the playlist sources read from the database as one shared LiveData. Each load-style method
 * runs reload, which reads all source ids inside one transaction, loads each source and posts the
 * resulting list to observers.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;

public class ItemListLiveData extends MutableLiveData<List<PlaylistSource>> {

    /**
     * Created lazily by getInstance; because the constructor already reloads, the first access
     * reads the database.
     */
    public static ItemListLiveData instance;

    public static ItemListLiveData getInstance() {
        if (instance == null) {
            instance = new ItemListLiveData();
        }
        return instance;
    }

    public ItemListLiveData() {
        reload();
    }

    /**
     * synchronized so that concurrent reloads cannot interleave. On any exception the sources
     * loaded so far are still posted, and the transaction ends without being marked successful.
     */
    public synchronized void reload() {
        BaseDbHelper baseDbHelper = BaseDbHelper.getInstance(ApplicationBase.getAppContext());
        SQLiteDatabase db = baseDbHelper.getReadableDatabase();
        db.beginTransaction();
        ArrayList<PlaylistSource> list = new ArrayList<>();
        try {
            List<Long> ids = BaseDbHelper.getAllSourceIds(db);

            for( final long id : ids ) {
                PlaylistSource source = PlaylistSource.load(ApplicationBase.getAppContext(), id);
                list.add(source);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // postValue delivers the list asynchronously, so getValue can still return the previous
        // list right after this returns.
        postValue(list);
    }

    public static ItemListLiveData getData() {
        return getInstance();
    }

    /** Reads the sources again (see reload). */
    public void load() {
        reload();
    }

    public void refresh() {
        reload();
    }

    public void update() {
        reload();
    }

    /** Resets the list to what the database holds now. */
    public void reset() {
        reload();
    }

    public List<Long> getIds(){
        List<Long> retVal = new ArrayList<>();
        // Loops over a copy of the current list rather than the held list itself.
        for( final PlaylistSource source : new ArrayList<>(getValue()) ){
            retVal.add(source.getId());
        }
        return retVal;
    }

    /**
     * Linear search by id that returns null when nothing matches, including when the list is
     * empty.
     */
    public PlaylistSource findById(long id){
        for( final PlaylistSource source : new ArrayList<>(getValue()) ){
            if(source.getId() == id){
                return source;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<PlaylistSource> getValue() {
        // Never null: until a value has been posted, callers receive a new empty list.
        return super.getValue() == null?new ArrayList<>():super.getValue();
    }

    public List<Integer> getIntIds(){
        List<Integer> retVal = new ArrayList<>();
        for( final PlaylistSource source : new ArrayList<>(getValue()) ){
            // intValue keeps only the low 32 bits, so ids above Integer.MAX_VALUE do not come
            // through unchanged.
            retVal.add(source.getId().intValue());
        }
        return retVal;
    }

}
