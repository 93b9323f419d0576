package app.settings;

/**
 * One elementary stream of the engine's current channel. type is the engine's stream type: 1 and
 * 64 are audio, 2 is subtitles.
 */
public class MediaTrack {

    public int pid;
    public int sid;
    public int type;
    public int flags;
    public String code;

    /**
     * Reads the engine's "pid,type,flags,sid,code" form; missing parts stay 0 or empty.
     */
    public static MediaTrack parse(String value) {
        MediaTrack track = new MediaTrack();
        String[] parts = value.split(",");
        if (parts.length > 0) track.pid = NumberParser.parseInt(parts[0]);
        if (parts.length > 1) track.type = NumberParser.parseInt(parts[1]);
        if (parts.length > 2) track.flags = NumberParser.parseInt(parts[2]);
        if (parts.length > 3) track.sid = NumberParser.parseInt(parts[3]);
        track.code = parts.length > 4 ? parts[4].trim() : "";
        return track;
    }

    public int getPid() {
        return pid;
    }

    public int getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    /** Language code of the stream, empty when the engine gives none. */
    public String getCode() {
        return code;
    }
}
