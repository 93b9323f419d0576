package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

/**
 * The engine's current channel, read from its "||"-joined key=value string: "url" is the stream
 * and each "trk" field one MediaTrack.
 */
public class EngineChannel {

    public String url;
    public ArrayList<MediaTrack> tracks = new ArrayList<>();

    /**
     * Null when the engine has no channel.
     */
    public static EngineChannel fromNative(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        EngineChannel channel = new EngineChannel();
        // PairSplitter keeps one value per key, so the "trk" fields are read here directly.
        for (String field : value.split("\\|\\|")) {
            if (field.startsWith("trk=")) {
                channel.tracks.add(MediaTrack.parse(field.substring(4)));
            }
        }
        for (Pair<String, String> pair : new PairSplitter(value).split()) {
            if (pair.first.equalsIgnoreCase("url")) {
                channel.url = pair.second;
            }
        }
        return channel;
    }
}
