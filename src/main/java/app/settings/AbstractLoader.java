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

    public abstract ArrayList<ContentItem> load(Context context, String lang, Integer page, boolean load);

    public String getName() {
        return source.name;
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
