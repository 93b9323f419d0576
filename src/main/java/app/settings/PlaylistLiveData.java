/*
 * Holds a channel list as LiveData, shared through a lazily created singleton and seeded from
 * ChannelListLiveData's channels. getValue does not return the stored value: it rebuilds a
 * numbered, sorted copy from the root list and SettingsStore on each call, while currentChannels
 * returns what was last set. addChannel and removeChannel update SettingsStore and post a new list
 * built from the root list with matching entries removed; add also puts the channel first. The
 * other public methods mostly forward to these.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import team.anterra.player.ApplicationBase;

public class PlaylistLiveData extends MutableLiveData<ArrayList<Channel2>> {

    /**
     * Created on the first getInstance call.
     */
    public static PlaylistLiveData instance;

    public PlaylistLiveData() {
        ChannelListLiveData root = ChannelListLiveData.getInstance();

        // setValue only works on the main thread, so other threads post the seed instead.
        if (AndroidUtils.isMainThread()) {
            setValue(sanitize(root.loadChannels()));
        } else {
            postValue(sanitize(root.loadChannels()));
        }
    }

    public static PlaylistLiveData getInstance() {
        return instance == null ? instance = new PlaylistLiveData() : instance;
    }

    @NonNull
    public ArrayList<Channel2> buildChannelList() {

        // Numbers in hidePlaylist are skipped when giving display numbers, and numbers in
        // systemPlaylist are skipped when giving channel numbers.
        ArrayList<String> hidePlaylist = SettingsStore.getNumChannelList(ApplicationBase.getAppContext());
        ArrayList<String> systemPlaylist = SettingsStore.getOrderChannelList(ApplicationBase.getAppContext());

        ArrayList<Channel2> fixedPlaylist = new ArrayList<>();
        ArrayList<Channel2> local = new ArrayList<>(ChannelListLiveData.getInstance().loadChannels());
        ArrayList<Channel2> reversed = new ArrayList<>();

        // Inserting each channel at index 0 reverses the order: [A, B, C] becomes [C, B, A].
        for (Channel2 channelItem : local) {
            reversed.add(0, channelItem);
        }

        int nextNumber = 1;
        int nextDisplayNumber = 1;
        for (Channel2 channel : reversed) {
            Channel2 item = null;
            try {
                // If clone throws, item stays null and the channel is left out of the result.
                item = (Channel2) channel.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }
            if (item != null) {
                item.setName(channel.getName());

                // Ordered channels take their stored number; the others take the next free number.
                // With systemPlaylist ["2"], three unordered channels get 1, 3 and 4.
                if (SettingsStore.isChannelOrdered(ApplicationBase.getAppContext(), item)) {
                    item.setNumber(SettingsStore.getOrderChannel(ApplicationBase.getAppContext(), item));

                } else {
                    while (systemPlaylist.contains("" + nextNumber)) {
                        nextNumber++;
                    }
                    item.setNumber(nextNumber);
                    nextNumber++;
                }

                // Cropped channels take their label and display number from settings and do not
                // advance the counter; the others get the next display number not in hidePlaylist.
                if (SettingsStore.isCropped(ApplicationBase.getAppContext(), channel)) {
                    item.setLabel(SettingsStore.getCroppedValueNum(ApplicationBase.getAppContext(), channel));
                    item.setColor("#ff64b8e2");
                    item.setDisplayNumber(SettingsStore.getCroppedValueNum(ApplicationBase.getAppContext(), channel));
                } else {
                    while (hidePlaylist.contains("" + nextDisplayNumber)) {
                        nextDisplayNumber++;
                    }
                    item.setDisplayNumber("" + nextDisplayNumber);
                    nextDisplayNumber++;
                }
                fixedPlaylist.add(item);
            }
        }
        // After sorting, ordered channels can sit between auto-numbered ones.
        sortChannels(fixedPlaylist);
        return fixedPlaylist;
    }

    @NonNull
    public ArrayList<Channel2> currentChannels() {
        // super.getValue is used because this class's getValue rebuilds the list instead of
        // returning it.
        ArrayList<Channel2> value = super.getValue();
        return value != null ? value : new ArrayList<>();
    }

    @Override
    @NonNull
    public ArrayList<Channel2> getValue() {
        return buildChannelList();
    }

    /**
     * Returns the list as given; every posted list passes through here.
     */
    public final ArrayList<Channel2> sanitize(ArrayList<Channel2> oldList) {
        return oldList;
    }

    /**
     * Starts from the root list, not the current value. It removes current by equals, then every
     * entry whose source id and URL match current's, ignoring case. Entries with an empty source
     * id are kept. current needs a non-null source id and URL whenever an entry with a non-empty
     * source id exists.
     */
    public synchronized void removeChannel(Channel2 current) {
        if (current == null) return;
        Context context = ApplicationBase.getAppContext();
        ArrayList<Channel2> lastChannels = ChannelListLiveData.getInstance().loadChannels();
        SettingsStore.removeFavChannel(context, current);

        if (lastChannels != null) {
            ArrayList<Channel2> newChannels = new ArrayList<>(lastChannels);
            //remove selected
            newChannels.remove(current);
            //remove duplicate
            for (Channel2 channel : lastChannels) {
                if (channel != null && !TextUtils.isEmpty(channel.getSourceId())) {
                    if (current.getSourceId().equalsIgnoreCase(channel.getSourceId())
                            && current.getUrl().equalsIgnoreCase(channel.getUrl())) {
                        newChannels.remove(channel);
                    }
                }
            }

            // postValue lets this run from any thread.
            postValue(sanitize(newChannels));
        } else {
            postValue(sanitize(new ArrayList<>()));
        }
    }

    public Channel2 findChannel(String id) {
        // Searches a freshly built list, comparing id with String.valueOf of each channel's id; id
        // must not be null.
        for (Channel2 channel2 : getValue()) {
            if (id.equals(String.valueOf(channel2.getId()))) {
                return channel2;
            }
        }
        return null;
    }

    public synchronized void addChannel(Channel2 current) {
        if (current == null) return;
        Context context = ApplicationBase.getAppContext();
        ArrayList<Channel2> lastChannels = ChannelListLiveData.getInstance().loadChannels();
        SettingsStore.addFavChannel(context, current);


        if (lastChannels != null) {
            ArrayList<Channel2> newChannels = new ArrayList<>(lastChannels);
            //remove selected
            newChannels.remove(current);
            //remove duplicate
            for (Channel2 channel : lastChannels) {
                if (channel != null && !TextUtils.isEmpty(channel.getSourceId())) {
                    if (current.getSourceId().equalsIgnoreCase(channel.getSourceId())
                            && current.getUrl().equalsIgnoreCase(channel.getUrl())) {
                        newChannels.remove(channel);
                    }
                }
            }

            // Matches are removed first, so current appears once, at the front.
            newChannels.add(0, current);
            postValue(sanitize(newChannels));
        } else {
            ArrayList<Channel2> newChannels = new ArrayList<>();
            newChannels.add(current);
            postValue(sanitize(newChannels));
        }
    }

    public void sortChannels(ArrayList<Channel2> channels) {
        Collections.sort(channels, (o1, o2) -> {
            try {
                // Ascending by number; if getNumber throws NumberFormatException, the pair counts
                // as equal.
                return o1.getNumber() - o2.getNumber();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            return 0;
        });
    }

    public void add(Channel2 current) {
        addChannel(current);
    }

    public void remove(Channel2 current) {
        removeChannel(current);
    }

    /**
     * True when the current list holds current, or an entry with the same source id and URL,
     * ignoring case, as removeChannel matches them.
     */
    public boolean contains(Channel2 current) {
        if (current == null) return false;
        // Checks the stored list, not a rebuilt one.
        for (Channel2 channel : currentChannels()) {
            if (channel == current) return true;
            if (channel != null && !TextUtils.isEmpty(channel.getSourceId())
                    && current.getSourceId().equalsIgnoreCase(channel.getSourceId())
                    && current.getUrl().equalsIgnoreCase(channel.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list last set, as currentChannels gives it.
     */
    public ArrayList<Channel2> getChannels() {
        return currentChannels();
    }

    /**
     * A freshly built list, as getValue gives it.
     */
    public ArrayList<Channel2> getLatest() {
        return buildChannelList();
    }

    public Channel2 findPlaylistItem(String id) {
        return findChannel(id);
    }

    /**
     * Builds the list anew and posts it.
     */
    public void refresh() {
        // getValue builds its own list anyway, so the posted copy matters for observers and
        // currentChannels.
        postValue(buildChannelList());
    }

    public boolean isFavorite(Channel2 current) {
        // Answers from SettingsStore.isUserAgentChannelSet, not from the list.
        return SettingsStore.isUserAgentChannelSet(ApplicationBase.getAppContext(), current);
    }
}
