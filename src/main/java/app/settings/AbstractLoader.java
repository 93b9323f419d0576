package app.settings;

import android.content.Context;

import java.util.ArrayList;

public abstract class AbstractLoader {
    public PlaylistSource source;

    public boolean loaded;
    public boolean finished;

    public String title;
    public Integer page;

    /**
     * Set by createLoader from the source type and the build's subscription flags. Only an
     * enabled loader takes the guide urls a playlist names.
     */
    public boolean enabled;
    /**
     * Set once the playlist brought a guide source of its own.
     */
    public boolean needCheck;
    public String playlistName;
    public Integer refreshTime;

    /**
     * reset runs here, so onReset is called before any subclass field initializers have run.
     */
    public AbstractLoader(PlaylistSource source, Callback callback) {
        reset(source, callback);
    }

    public Integer getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public void onReset() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public abstract ArrayList<ChannelGroup> parse(Context context, String content, Integer startNumber, boolean storeAgent);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRemoteEnabled() {
        return enabled;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    /**
     * True when the playlist named guide sources of its own, which then count as internal.
     */
    public boolean isInternal() {
        return needCheck;
    }

    /**
     * The playlist's own refresh time, null when it gives none.
     */
    public Integer getRefreshDescription() {
        return refreshTime;
    }

    public String getLogo() {
        return source.logo;
    }

    /**
     * The name the playlist gives itself, else the source's.
     */
    public String getName() {
        return playlistName != null ? playlistName : source.name;
    }

    public interface Callback {

    }

    /**
     * Clears title, page and loaded but leaves finished as it was. onReset runs last, so
     * subclasses see the cleared state.
     */
    public final void reset(PlaylistSource source, Callback callback) {
        this.source = source;
        this.title = null;
        loaded = false;
        this.page = null;
        onReset();
    }
}
