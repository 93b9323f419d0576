/*
 * Filters the channel list from ChannelListLiveData against a search query, in a background loader
 * driven by setQuery. A channel matches by name, by its subtitle alone, or by its description
 * joined to its subtitle with a dash, depending on the query. Matches keep the order of the source
 * list.
 */
package app.settings;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;

public class ChannelsLoader extends AsyncTaskLoader<ArrayList<Channel2>> {

    public String query;

    public ChannelsLoader(Context context) {
        super(context);
    }

    public void setQuery(String query) {
        // An empty query is ignored and the previous query kept; any other query cancels a running
        // load and forces a new one.
        if (!TextUtils.isEmpty(query)) {
            this.query = query;
            cancelLoad();
            forceLoad();
        }
    }

    @Override
    public ArrayList<Channel2> loadInBackground() {
        ArrayList<Channel2> result = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            try {
                ArrayList<Channel2> list = ChannelListLiveData.isPro().getChannels();
                if (list != null) {
                    boolean hasMultiple = false;
                    // The combined description-subtitle key is tried only for queries that contain
                    // a dash, and only when more than one source exists or when split playlists
                    // are on with a manual account enabled.
                    if (query.contains("-")) {
                        boolean isLoggedIn = ApplicationBase.getContext() != null && SettingsStore.isAccountManualEnable(ApplicationBase.getContext());
                        boolean islogged = false;
                        if (isLoggedIn && ApplicationBase.getContext() != null) {
                            islogged = SettingsStore.isSplitPlaylist(ApplicationBase.getContext());
                        }
                        hasMultiple = SourceLiveData.getInstance().getValue().size() > 1 || (islogged && isLoggedIn);
                    }
                    for (Channel2 channel : list) {
                        String epgtag = channel.getSubtitle();
                        // The name match ignores case but rejects names where the query touches a
                        // plus sign. For example, query "sport" matches "Sport 1" but not
                        // "Sport+".
                        if (channel.getName().toLowerCase().contains(query.toLowerCase())
                                && !channel.getName().toLowerCase().contains("+" + query.toLowerCase())
                                && !channel.getName().toLowerCase().contains(query.toLowerCase() + "+"))
                            result.add(channel);
                        else if (query.contains("-") && hasMultiple) {
                            // Example: description "2" and subtitle "101" give the key "2-101",
                            // which query "2-101" matches by prefix.
                            String key = channel.getDescription() + "-" + epgtag;
                            if (key.endsWith("-" + query) || key.startsWith(query)) {
                                result.add(channel);
                            }
                        } else if (epgtag.endsWith("-" + query) || epgtag.equalsIgnoreCase(query)) {
                            result.add(channel);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops the scan, and the channels collected so far are still
                // returned.
                e.printStackTrace();
            }
        }

        return result;
    }

}
