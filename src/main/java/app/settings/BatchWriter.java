package app.settings;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects rows per target (for example a content Uri) and hands them to the handler in batches
 * of batchSize, so bulk inserts replace one insert per row. flush writes what is left. Not
 * thread-safe: one writer belongs to one thread.
 */
public class BatchWriter {

    public interface Callback {
        void writeBatch(Object key, ContentValues[] items);
    }

    public final int batchSize;
    public Callback handler;
    /**
     * Pending rows per target, in the order the targets were first used.
     */
    public final Map<Object, List<ContentValues>> pending = new LinkedHashMap<>();

    public BatchWriter(int batchSize) {
        this(batchSize, null);
    }

    public BatchWriter(int batchSize, Callback handler) {
        this.batchSize = batchSize;
        this.handler = handler;
    }

    public void setHandler(Callback handler) {
        this.handler = handler;
    }

    public void add(Object key, ContentValues values) {
        List<ContentValues> rows = pending.get(key);
        if (rows == null) {
            rows = new ArrayList<>();
            pending.put(key, rows);
        }
        rows.add(values);
        if (rows.size() >= batchSize) {
            write(key, rows);
        }
    }

    public void addAll(Object key, Collection<ContentValues> values) {
        for (ContentValues row : values) {
            add(key, row);
        }
    }

    /**
     * Writes every pending row, target by target.
     */
    public void flush() {
        for (Map.Entry<Object, List<ContentValues>> entry : pending.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
    }

    private void write(Object key, List<ContentValues> rows) {
        if (!rows.isEmpty()) {
            handler.writeBatch(key, rows.toArray(new ContentValues[0]));
            rows.clear();
        }
    }
}
