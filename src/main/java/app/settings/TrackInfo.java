/*
 * Describes one player track by its selection state, index, type code, opaque data and MediaInfo.
 * These are turned into a label and a description through string resources.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * настройки медиа-канала для плеера
 */
public class TrackInfo {

    public int index;
    public int type;
    public int selected;
    public Object data;
    public MediaInfo info;

    public TrackInfo(int selected, int index, int type, Object data, MediaInfo mediaInfo) {
        this.selected = selected;
        this.index = index;
        this.type = type;
        this.data = data;
        // A null mediaInfo is replaced with a new MediaInfo, so getDescription has an object to
        // call.
        if (mediaInfo != null) {
            info = mediaInfo;
        } else {
            info = new MediaInfo();
        }
    }

    public TrackInfo(int selected, int index, int type) {
        this(selected, index, type, null, null);
    }

    public Object getData() {
        return data;
    }

    /**
     * A negative selected wins over type: -2 gives the disable label, -1 the default label and any
     * other negative value the unknown label. Otherwise type decides; for example, selected 0 with
     * type 2 gives the audio label. Types other than -2, -1 and 1 to 5 give unknown.
     */
    public String getLabel(Context context) {
        if (selected < 0) {
            if (selected == -2) {
                return context.getResources().getString(R.string.track_disable);
            } else if (selected == -1) {
                return context.getResources().getString(R.string.track_default);
            }
        } else if (type == -2) {
            return context.getResources().getString(R.string.track_disable);
        } else if (type == -1) {
            return context.getResources().getString(R.string.track_default);
        } else if (type == 1) {
            return context.getResources().getString(R.string.track_video);
        } else if (type == 2) {
            return context.getResources().getString(R.string.track_audio);
        } else if (type == 3) {
            return context.getResources().getString(R.string.track_timedtext);
        } else if (type == 4) {
            return context.getResources().getString(R.string.track_subtitle);
        } else if (type == 5) {
            return context.getResources().getString(R.string.track_metadata);
        }
        return context.getResources().getString(R.string.track_unknow);
    }

    public int getType() {
        return type;
    }

    public int getSelected() {
        return selected;
    }

    public String getDescription(Context context) {
        // Passes a comma and a space as the separator to MediaInfo.describe.
        return info.describe(context, ", ");
    }

    public int getIndex() {
        return index;
    }

    /**
     * Players that keep tracks in groups store the group in selected (-2 disable, -1 default).
     */
    public int getGroupIndex() {
        return selected;
    }

    /**
     * Same value as getIndex.
     */
    public int getTrackIndex() {
        return index;
    }

}
