/*
 * Loads label sources from JSON and publishes each one through LabelsLiveData. parse turns a
 * bundled raw resource, and stored files named after database sources, into LabelSource objects
 * with a name, location, update period and their valid items. Each successful parse is posted on
 * its own StateLiveData attached to the shared LabelsLiveData instance. Only the bundled source is
 * returned to the caller; database sources reach observers solely through the posted values. parse
 * returns null on any failure, and callers skip null results.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LabelSource {

    public String sourceType;
    /**
     * The same code as sourceType, under the name the menu reads.
     */
    public String type;
    public Long sourceId;

    public String name;
    public Long period;
    public String location;
    public ArrayList<LabelItem> items;

    public int flags = 0;
    /**
     * Position among the label sources when they are sorted; null leaves two sources unordered.
     */
    public Integer order;

    public static LabelSource loadRawLabels(Context context) {
        LabelSource labelsSource = null;
        // The bundled labels are read only when this flag is on; otherwise the method returns null
        // and posts nothing.
        if(AppConfig.isRawLabelsEnabled()) {
            String labelsJson = AndroidUtils.readRawResource(context, R.raw.build_labels_source);

            if(!TextUtils.isEmpty(labelsJson)) {
                // An empty title, id 0 and type BSB mark the bundled source, so its name comes
                // from the JSON itself.
                labelsSource = LabelSource.parse(context, labelsJson, "", 0L, "BSB");
            }

            if(!TextUtils.isEmpty(labelsJson)) {
                // A copy is stored under rawlabels.json only once, and an existing stored copy is
                // never overwritten here.
                if(!FileStore.sourceExists("rawlabels.json")) {
                    FileStore.saveSource("rawlabels.json", labelsJson);
                }
            }
        }

        if(labelsSource != null) {
            // A fresh StateLiveData is attached to the shared instance before the value is posted
            // on it.
            StateLiveData state = new StateLiveData();

            LabelsLiveData.getInstance(context).attach(state);
            state.postValue(labelsSource);
        }

        return labelsSource;
    }

    public static LabelSource loadAll(Context context) {
        LabelSource sourceRaw = loadRawLabels(context);

        if(AppConfig.isBsoEnabled()) {
            List<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "BSO");
            for (Pair<Long, String> sourcePair : sources) {
                // Stored file names follow the database id, e.g. id 42 reads labels_42.json.
                // Sources whose file is missing or empty are skipped.
                String labelsJson = FileStore.loadSource("labels_" + sourcePair.first.intValue() + ".json");
                if (!TextUtils.isEmpty(labelsJson)) {
                    LabelSource source = LabelSource.parse(context, labelsJson, sourcePair.second, sourcePair.first, "BSO");

                    if (source != null) {
                        StateLiveData state = new StateLiveData();

                        LabelsLiveData.getInstance(context).attach(state);
                        state.postValue(source);
                    }
                }
            }
        }

        if(AppConfig.isBsEnabled()) {
            List<Pair<Long, String>> sources = BaseDbHelper.getIdAndNamesByType(context, "BS");
            for (Pair<Long, String> sourcePair : sources) {
                String labelsJson = FileStore.loadSource("labels_" + sourcePair.first.intValue() + ".json");
                if (!TextUtils.isEmpty(labelsJson)) {
                    LabelSource source = LabelSource.parse(context, labelsJson, sourcePair.second, sourcePair.first, "BS");
                    if (source != null) {
                        StateLiveData state = new StateLiveData();

                        LabelsLiveData.getInstance(context).attach(state);
                        state.postValue(source);
                    }
                }
            }
        }

        return sourceRaw;
    }


    /**
     * The root must hold a block_technical object, or the JSONException makes the result null. A
     * non-empty sourceTitle overrides the localized title from the JSON. Location is localized for
     * the device language, and period defaults to 0 when absent.
     */
    public static LabelSource parse(Context context, String rawSourceJson, String sourceTitle, Long sourceId, String sourceType) {

        LabelSource labelsSource = new LabelSource();

        try {
            String curLanguage = DeviceInfo.getLanguage(context);

            JSONObject sourceJson = new JSONObject(rawSourceJson);
            JSONObject sourceBlock = sourceJson.getJSONObject("block_technical");

            labelsSource.sourceType = sourceType;
            labelsSource.type = sourceType;
            labelsSource.sourceId = sourceId;

            if(!TextUtils.isEmpty(sourceTitle)) {
                labelsSource.name = sourceTitle;
            } else {
                labelsSource.name = JsonUtils.getLocalized(sourceBlock, "label-source_title", curLanguage, null);
            }

            labelsSource.location = JsonUtils.getLocalized(sourceBlock, "label-source_location", curLanguage, null);
            labelsSource.period = JsonUtils.getLong(sourceBlock, "label-source_period_update", 0L);

            if(sourceJson.has("label-source_items")) {
                JSONArray rawItems = sourceJson.getJSONArray("label-source_items");
                if (rawItems != null && rawItems.length() > 0) {
                    // items stays null when the key is absent or the array is empty; it is an
                    // empty list only when every entry was rejected, so readers must handle both.
                    labelsSource.items = new ArrayList<>();

                    for (int i = 0; i < rawItems.length(); i++) {
                        JSONObject itemJson = rawItems.getJSONObject(i);
                        LabelItem item = LabelItem.parse(context, itemJson);

                        // Entries that parse to null or fail isValid are dropped, so positions in
                        // items need not match the JSON array.
                        if (item != null && item.isValid()) {
                            labelsSource.items.add(item);
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Any exception discards the partly filled object. The error toast appears only when
            // debug messages are on and BSO sources are enabled.
            labelsSource = null;
            e.printStackTrace();

            if(SettingsStore.isDebugMessages(context) && AppConfig.isBsoEnabled()) {
                ToastUtils.showToast(context, context.getString(R.string.toast_labels_error_processing));
            }
        }

        return labelsSource;
    }

    /**
     * Loads the labels at start-up; see loadAll.
     */
    public static LabelSource init(Context context) {
        return loadAll(context);
    }
}
