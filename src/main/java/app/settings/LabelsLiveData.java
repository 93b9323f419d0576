/*
 * Holds one process-wide map from source id to LabelSource and notifies observers when it changes.
 * Each added StateLiveData becomes a source whose updates put a label under its sourceId. remove
 * and filterBySources drop entries and post the result, and check re-enqueues a source check
 * through SourceCheckerWork. refresh sets the current value again so that observers redraw without
 * new data.
 */
package app.settings;

import androidx.lifecycle.MediatorLiveData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import team.anterra.player.labels.LabelsWork;
import team.anterra.player.works.loader.SourceCheckerWork;

public class LabelsLiveData extends MediatorLiveData<HashMap<Long, LabelSource>> {
    public Context context;

    public static LabelsLiveData instance;

    public LabelsLiveData(Context context) {
        // Only the application context is kept, since the single instance outlives any activity.
        this.context = context.getApplicationContext();
    }

    public static void refresh(Context context) {
        LabelsLiveData labelsLiveData = getInstance(context);

        labelsLiveData.setValue(labelsLiveData.getValue());
    }

    /**
     * Has the observers draw the labels anew, as refresh does.
     */
    public static void resetLabels(Context context) {
        refresh(context);
    }

    public static LabelsLiveData getLiveData(Context context) {
        return getInstance(context);
    }

    public static LabelsLiveData getInstance(Context context) {
        // The instance is created lazily on first use; later calls return it and ignore their
        // context.
        if (instance == null) {
            instance = new LabelsLiveData(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Attach, from a worker's thread: a source is added on the main thread, where LiveData takes
     * it, before the value the caller posts next arrives.
     */
    public void add(StateLiveData state) {
        new Handler(Looper.getMainLooper()).post(() -> attach(state));
    }

    public void remove(Long sourceId) {
        remove(sourceId, true);
    }

    public void remove(Long sourceId, boolean removeFile) {
        // Work tagged with the prefix plus the id is cancelled first. The map is then changed in
        // place and posted, so observers see the change on a later main-thread pass.
        WorkManager.getInstance().cancelAllWorkByTag(LabelsWork.TAG_PREFIX + sourceId);

        HashMap<Long, LabelSource> labelSources = getValue();

        if (labelSources != null) {
            labelSources.remove(sourceId);

            postValue(labelSources);
        }

        if (removeFile) {
            // The labels file is named from the id, so source 7 gives labels_7.json.
            FileStore.deleteSource("labels_" + sourceId + ".json");
        }
    }

    public void attach(StateLiveData state) {
        addSource(state, updatedLabel -> {
            HashMap<Long, LabelSource> labelSources = getValue();

            if (labelSources == null) {
                labelSources = new HashMap<>();
            }

            // A newer label for the same source id replaces the earlier one. setValue is used
            // because LiveData runs this callback on the main thread.
            labelSources.put(updatedLabel.sourceId, updatedLabel);

            setValue(labelSources);
        });
    }

    public void filterBySources() {
        ArrayList<Long> sourceIds = BaseDbHelper.getSourceIdsByTwoTypes(context, "BSO", "BS");
        HashMap<Long, LabelSource> labelSources = getValue();

        if (labelSources != null) {
            HashMap<Long, LabelSource> newState = new HashMap<>();

            // Only ids that both the database lists and the map holds are kept; a null map posts
            // nothing.
            for (Long id : sourceIds) {
                LabelSource label = labelSources.get(id);

                if (label != null) {
                    newState.put(id, label);
                }
            }

            postValue(newState);
        }
    }

    public void check(Long id, boolean checked) {
        // Unchecking cancels the work and drops the entry but keeps the file. Checking enqueues a
        // check of the source's URL and type, or does nothing if the source is not found.
        if (!checked) {
            WorkManager.getInstance().cancelAllWorkByTag(LabelsWork.TAG_PREFIX + id);
        }

        if (checked) {
            PlaylistSource s = PlaylistSource.loadSource(context, id);

            if (s != null) {
                SourceCheckerWork.enqueue(Pair.create(s.url, s.type));
            }
        } else {
            remove(id, false);
        }
    }

    public void check(Long id) {
        remove(id, false);

        PlaylistSource s = PlaylistSource.loadSource(context, id);

        if (s != null) {
            SourceCheckerWork.enqueue(Pair.create(s.url, s.type));
        }
    }

    static {
        // Orders labels by their order field; a null label or null order on either side counts as
        // equal.
        Comparator<LabelSource> comparator = (o1, o2) -> {
            Integer n1 = (o1 != null && o2 != null) ? o1.order : null;
            Integer n2 = (o2 != null && o1 != null) ? o2.order : null;

            return (n1 != null && n2 != null) ? n1.compareTo(n2) : 0;
        };
    }
}
