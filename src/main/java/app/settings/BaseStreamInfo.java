/*
 * Holds the descriptive fields of one media stream as a serializable base type. Subclasses pass a
 * label to the constructor, which first restores defaults through reset() and then stores that
 * label.
 */
package app.settings;

import java.io.Serializable;

public abstract class BaseStreamInfo implements Serializable {

    public boolean selectable;
    public int channels;
    public String codec;
    public String proName;
    /**
     * reset() gives both -1L. getEndTime() returns a primitive long, so assigning null to endTime
     * makes that call throw NullPointerException.
     */
    public Long startTime, endTime;
    public String hlsKeyUrl;
    public String tag;
    public String pattern;
    public String combine;
    public String sourceId;
    public String token;
    public String hash;
    public String checksum;
    public String note;
    public String channelLayout;
    public String rating;
    public String sampleRate;
    public String title;
    public String name;
    public int width;
    public int superIndex;
    public long offset;
    public String description;
    public boolean forced;
    public boolean enabled;
    public boolean visible;
    public String origin;
    public String caseLabel;
    public boolean packaged = false;
    public String language;
    public String bitRate;
    public String path, query, endpoint, extra;
    public String host;
    public String colorSpace;
    public String profile;
    public String colorRange;
    public String fps;
    public String label;

    public BaseStreamInfo(String label)
    {
        // reset() runs first because it clears label to an empty string; the assignment after it
        // keeps the label that was passed in.
        reset();
        this.label = label;
    }

    /**
     * final, so the constructor's call cannot reach a subclass override. Only some fields are
     * restored; others such as codec, title, language and path keep their values.
     */
    public final void reset()
    {
        startTime = endTime = -1L;
        width = 0;
        label = "";
        name = "";
        enabled = true;
        visible = true;
        forced = true;
        selectable = true;
        packaged = false;
        query = "";
        channelLayout = "";
        bitRate = "";
        note = "";
        superIndex = 0;
        pattern = "";
        sourceId = "";
        hash = "";
        channels = 0;
        label = "";
        offset = 0L;
    }

    public long getEndTime()
    {
        return endTime;
    }
}
