/*
 * Keeps the list of channel sources as LiveData, loaded from the database in load and shared
 * through a lazily created singleton. load reads sources of four types, gives each a per-type icon
 * and a marker when its channels carry credentials, and posts the list. The lookups scan that
 * list, and several go through ChannelListLiveData to match a Channel2 by name and URL among the
 * channels of "PC" sources. getValue never returns null, so lookups see an empty list until the
 * first posted value arrives.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.database.Cursor;
import androidx.annotation.NonNull;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceLiveData extends MutableLiveData<ArrayList<Channel>> {

    public static SourceLiveData instance;

    public SourceLiveData() {

        load();
    }

    /**
     * The first call builds the instance, whose constructor runs load at once, so that call
     * queries the database on the calling thread.
     */
    public static SourceLiveData getInstance() {

        if (instance == null) {

            instance = new SourceLiveData();
        }

        return instance;
    }

    /**
     * First looks for channel2's own source and returns true only if it is a "PC" source; the scan
     * stops at the first id match. Otherwise it falls back to the same case-insensitive name and
     * URL match that findChannel uses over all "PC" sources.
     */
    public boolean containsChannel(Channel2 channel2) {

        for (Channel channel : getValue()) {

            if (!channel.getId().toString().equals(channel2.sourceId.toString())) {

                continue;
            }

            if (channel.getType().equals("PC")) {

                return true;
            }

            break;
        }

        // Source ids are collected first, so each "PC" source's channel list is fetched once.
        ArrayList<String> sourceItems = new ArrayList<>();

        for (Channel channel : getValue()) {

            if (channel.getType().equals("PC")) {

                sourceItems.add(channel.getId().toString());
            }
        }

        for (String id : sourceItems) {

            ArrayList<Channel2> channelItems = ChannelListLiveData.getInstance().getChannelsForSource(id);

            for (Channel2 channel : channelItems) {

                if (channel.getName().equalsIgnoreCase(channel2.getName()) && channel.getUrl().equalsIgnoreCase(channel2.getUrl())) {

                    return true;
                }
            }
        }

        return false;
    }

    @NonNull
    @Override
    public ArrayList<Channel> getValue() {

        // While nothing has been posted this returns a fresh empty list, so changes made to it are
        // not kept.
        if (super.getValue() == null) {

            return new ArrayList<>();
        }

        return super.getValue();
    }

    /**
     * Returns the first match in source order, or null.
     */
    public Channel2 findChannel(Channel2 channel2) {

        ArrayList<String> sourceItems = new ArrayList<>();

        for (Channel channel : getValue()) {

            if (channel.getType().equals("PC")) {

                sourceItems.add(channel.getId().toString());
            }
        }

        for (String id : sourceItems) {

            ArrayList<Channel2> channelItems = ChannelListLiveData.getInstance().getChannelsForSource(id);

            for (Channel2 channel : channelItems) {

                if (channel.getName().equalsIgnoreCase(channel2.getName()) && channel.getUrl().equalsIgnoreCase(channel2.getUrl())) {

                    return channel;
                }
            }
        }

        return null;
    }

    public Channel getSourceById(long id) {

        // Iterates over a copy of the current list, so changes to that list during the scan do not
        // disturb it.
        for (Channel channel : new ArrayList<>(getValue())) {

            if (channel.getId().longValue() == id) {

                return channel;
            }
        }

        return null;
    }

    /**
     * Only the first source with that id is checked; an unknown id gives false.
     */
    public boolean isPlaylistSource(String id) {

        for (Channel channel : getValue()) {

            if (channel.getId().toString().equals(id)) {

                return channel.getType().equals("PC");
            }
        }

        return false;
    }

    /**
     * Resolves the matching channel's own sourceId to a title through the Long overload, or ""
     * when nothing matches.
     */
    public String getSourceName(Channel2 channel2) {

        ArrayList<String> sourceItems = new ArrayList<>();

        for (Channel channel : getValue()) {

            if (channel.getType().equals("PC")) {

                sourceItems.add(channel.getId().toString());
            }
        }

        for (String id : sourceItems) {

            ArrayList<Channel2> channelItems = ChannelListLiveData.getInstance().getChannelsForSource(id);

            for (Channel2 channel : channelItems) {

                if (channel.getName().equalsIgnoreCase(channel2.getName()) && channel.getUrl().equalsIgnoreCase(channel2.getUrl())) {

                    return getSourceName(channel.sourceId);
                }
            }
        }

        return "";
    }

    public String getSourceName(Long sourceId) {

        for (Channel channel : getValue()) {

            // Ids are compared as strings; sourceId must not be null, since toString is called on
            // it.
            if (channel.getId().toString().equals(sourceId.toString())) {

                return channel.getTitle();
            }
        }

        return "";
    }

    /**
     * Reads the source list again; see load.
     */
    public void refresh() {

        load();
    }

    /**
     * Loads on this instance run one at a time, and the result goes out through postValue, so
     * observers receive it later on the main thread.
     */
    public synchronized void load() {

        SQLiteDatabase db = BaseDbHelper.getInstance(ApplicationBase.getContext()).getReadableDatabase();

        // Nine icons per source type: pbIcons for "PB", poIcons for "PO", otherIcons for the rest.
        int[] pbIcons = new int[]{
                R.drawable.ic_menu_channels_b_s1,
                R.drawable.ic_menu_channels_b_s2,
                R.drawable.ic_menu_channels_b_s3,
                R.drawable.ic_menu_channels_b_s4,
                R.drawable.ic_menu_channels_b_s5,
                R.drawable.ic_menu_channels_b_s6,
                R.drawable.ic_menu_channels_b_s7,
                R.drawable.ic_menu_channels_b_s8,
                R.drawable.ic_menu_channels_b_s9
        };

        int[] poIcons = new int[]{
                R.drawable.ic_menu_channels_cl_s1,
                R.drawable.ic_menu_channels_cl_s2,
                R.drawable.ic_menu_channels_cl_s3,
                R.drawable.ic_menu_channels_cl_s4,
                R.drawable.ic_menu_channels_cl_s5,
                R.drawable.ic_menu_channels_cl_s6,
                R.drawable.ic_menu_channels_cl_s7,
                R.drawable.ic_menu_channels_cl_s8,
                R.drawable.ic_menu_channels_cl_s9
        };

        int[] otherIcons = new int[]{
                R.drawable.ic_menu_channels_u_s1,
                R.drawable.ic_menu_channels_u_s2,
                R.drawable.ic_menu_channels_u_s3,
                R.drawable.ic_menu_channels_u_s4,
                R.drawable.ic_menu_channels_u_s5,
                R.drawable.ic_menu_channels_u_s6,
                R.drawable.ic_menu_channels_u_s7,
                R.drawable.ic_menu_channels_u_s8,
                R.drawable.ic_menu_channels_u_s9
        };

        int iconResource;
        int moreResource;

        ArrayList<Channel> sourceItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            // Asks for sources of the types "PB", "PO", "P" and "PC", with the columns, selection
            // and order supplied by AppConfig; the order is passed in two arguments.
            cursor = BaseDbHelper.queryFourTypes(db,
                    AppConfig.getSourceColumns(),
                    AppConfig.getSourceSelection(),
                    AppConfig.getSourceOrder(),
                    AppConfig.getSourceOrder(),
                    "PB",
                    "PO",
                    "P",
                    "PC");

            // On an empty result the cursor sits after the last row, so the loop ends at once and
            // an empty list is posted.
            cursor.moveToFirst();

            int pbIndex = 0;
            int otherIndex = 0;
            int poIndex = 0;

            while (true) {

                if (cursor.isAfterLast()) {

                    break;
                }

                Long id = cursor.getLong(cursor.getColumnIndex("id_source"));

                ArrayList<Channel2> channelItems = ChannelListLiveData.getInstance().getChannelsForSource(String.valueOf(id));

                // No marker when the source has no channels or the manual-pass setting is off;
                // otherwise ic_more is set if any channel has a non-empty login, password or key.
                if (channelItems == null || channelItems.isEmpty() || !SettingsStore.isManualPassEnabled(ApplicationBase.getContext())) {

                    moreResource = 0;

                } else {

                    boolean contain = false;

                    for (Channel2 channel2 : channelItems) {

                        if (!channel2.getLogin().isEmpty() ||
                                !channel2.getPassword().isEmpty() ||
                                !channel2.getKey().isEmpty()) {

                            contain = true;
                            break;
                        }
                    }

                    if (contain) {

                        moreResource = R.drawable.ic_more;

                    } else {

                        moreResource = 0;
                    }
                }

                String type = cursor.getString(cursor.getColumnIndex("type"));

                // Each type takes icons in order from its own array, and "P" and "PC" share
                // otherIcons; the tenth and later sources of a type get 0. For example sources PB,
                // PC, PB get pbIcons[0], otherIcons[0], pbIcons[1].
                if (type.equals("PB")) {

                    iconResource = pbIndex < pbIcons.length ? pbIcons[pbIndex++] : 0;

                } else if (type.equals("PO")) {

                    iconResource = poIndex < poIcons.length ? poIcons[poIndex++] : 0;

                } else {

                    // The literal 9 matches the length of otherIcons, the same bound the other
                    // branches take from the array.
                    if (9 > otherIndex) {

                        iconResource = otherIcons[otherIndex++];

                    } else {

                        iconResource = 0;
                    }
                }

                Channel channel = new Channel(cursor.getLong(cursor.getColumnIndex("id_source")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        type,
                        iconResource,
                        moreResource);

                channel.setNumber(String.valueOf(otherIndex));

                channel.setUrl(cursor.getString(cursor.getColumnIndex("url")));

                channel.setVisualId(cursor.getInt(cursor.getColumnIndex("id_visual")));

                channel.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));

                sourceItems.add(channel);

                cursor.moveToNext();
            }

        } catch (Exception e) {

            // Errors are printed, and the rows read so far are still posted below.
            e.printStackTrace();

        } finally {

            // Closing in finally releases the cursor even when reading a row fails.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        postValue(sourceItems);
    }

    /**
     * True when channel2 is kept in a saved-channels ("PC") source; see containsChannel.
     */
    public boolean isSaved(Channel2 channel2) {

        return containsChannel(channel2);
    }

    public String getSavedName(Channel2 channel2) {

        return getSourceName(channel2);
    }

    public Channel findSource(long id) {

        return getSourceById(id);
    }

    /**
     * True when there is at most one source, so channel2 cannot come from another one.
     */
    public boolean isSingleSource(Channel2 channel2) {

        return getValue().size() <= 1;
    }
}
