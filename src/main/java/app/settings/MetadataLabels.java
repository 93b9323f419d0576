/*
 * Turns a media metadata key into its display label by reading the string resource stored at the
 * key's ordinal position.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class MetadataLabels {
    /**
     * Entry order must match the constant order of MediaInfo.MetadataKey exactly; the twenty
     * entries cover ordinals 0 to 19, and a key whose ordinal falls past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] labelResIds = new int[]{
        R.string.virtualmetadata_decodertype_title,
        R.string.virtualmetadata_caption_title,
        R.string.virtualmetadata_language_title,
        R.string.virtualmetadata_ispresentsubtitle_title,
        R.string.virtualmetadata_ispresentteletext_title,
        R.string.virtualmetadata_ispresent3d_title,
        R.string.virtualmetadata_isrecording_title,
        R.string.virtualmetadata_playbackmode_title,
        R.string.virtualmetadata_networkbuffer_title,
        R.string.virtualmetadata_videosize_width_title,
        R.string.virtualmetadata_videosize_height_title,
        R.string.virtualmetadata_videobitrade_title, 
        R.string.virtualmetadata_videoformat_title,
        R.string.virtualmetadata_videostreamratio_title,
        R.string.virtualmetadata_videosamplerate_title,
        R.string.virtualmetadata_videoframerate_title,
        R.string.virtualmetadata_videoframeskipped_title,
        R.string.virtualmetadata_audiobitrade_title,
        R.string.virtualmetadata_audioformat_title,
        R.string.virtualmetadata_url_title
    };
    
    
    /**
     * A null key throws, since ordinal() is called on it.
     */
    public static String getLabel(Context context, MediaInfo.MetadataKey key) {
        return context.getString(labelResIds[key.ordinal()]);
    }
}
