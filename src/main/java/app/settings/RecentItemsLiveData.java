/*
 * Keeps recent channels in a lazily created singleton whose changes go through add and remove.
 * Each of these copies the current list, edits the copy, posts it to observers and saves it
 * through SettingsStore; since getValue reads ChannelListLiveData's list, the next edit starts
 * from that list rather than from the copy just posted. Both methods are synchronized on the
 * instance, so two edits never interleave.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;

/**
 * Recent channels, most recent first. getValue reads them from the last-channels list the store
 * keeps (through ChannelListLiveData) rather than the posted value, and never returns null.
 */
public class RecentItemsLiveData extends MutableLiveData<ArrayList<Channel2>> {

    public static RecentItemsLiveData instance;

    public RecentItemsLiveData() {

        ArrayList<String> ids = SettingsStore.getLastChannels(ApplicationBase.getAppContext());

        ChannelListLiveData source = ChannelListLiveData.getInstance();

        // With no stored ids the value stays unset.
        if(!ids.isEmpty()) {
            // setValue may only run on the main thread; from any other thread postValue delivers
            // the value later on it.
            if (AndroidUtils.isMainThread()) {
                setValue(source.getLastChannels());
            } else {
                postValue(source.getLastChannels());
            }
        }

    }

    /** Seeds the list again from the stored recent channels, as on creation, when there are any. */
    public static void refresh() {
        // Uses postValue, so it can be called from any thread and the value arrives later on the
        // main thread.
        if (!SettingsStore.getLastChannels(ApplicationBase.getAppContext()).isEmpty()) {
            getInstance().postValue(ChannelListLiveData.getInstance().getLastChannels());
        }
    }

    public void addRecent(Channel2 channel) {
        add(channel);
    }

    public static RecentItemsLiveData getInstance() {
        if(instance == null) {
            instance = new RecentItemsLiveData();
        }
        return instance;
    }

    @NonNull
    public ArrayList<Channel2> getFiltered() {
        ArrayList<Channel2> st = ChannelListLiveData.getInstance().getLastChannels();
        Account2 current = ChannelListLiveData.getInstance().getAccount();

        // Drops the current account and any channel whose id equals the account id. Removals go
        // into the list getLastChannels returned while the loop walks a copy, because removing
        // from a list during its own for-each throws ConcurrentModificationException.
        if(st != null && current != null) {
            st.remove(current);
            ArrayList<Channel2> favs = new ArrayList<>(st);
            for(Channel2 s : favs) {
                if(current.getId().equals(s.getId())) {
                    st.remove(s);
                }
            }
        }


        // A null source yields a fresh empty list, keeping the NonNull promise.
        if(st == null) {
            return new ArrayList<>();
        }

        return  st;
    }

    @Override
    @NonNull
    public ArrayList<Channel2> getValue() {
        ArrayList<Channel2> st = ChannelListLiveData.getInstance().getLastChannels();
        if(st == null) {
            return new ArrayList<>();
        }
        return st;
    }

    /**
     * Removes channel and every entry with a url that matches it by name and group (ignoring case) and
     * type. The result is posted and saved.
     */
    public synchronized void remove(Channel2 channel) {
        if(channel == null) {
            return;
        }

        Context context = ApplicationBase.getAppContext();
        ArrayList<Channel2> channelList = getValue();
        // With nothing to remove, an empty list is still posted and saved, so observers and the
        // store agree.
        if(channelList == null || channelList.isEmpty()) {
            channelList = new ArrayList<>();
            postValue(channelList);
            SettingsStore.saveRecentItems(context, channelList);
        }else {
            ArrayList<Channel2> favs = new ArrayList<>(channelList);
            favs.remove(channel);
            // Walks the original list while removing from the copy, so removals don't disturb the
            // iteration.
            for(Channel2 combi : channelList) {
                if(
                        combi != null
                                && !TextUtils.isEmpty(combi.getUrl())
                                && !TextUtils.isEmpty(channel.getName())
                                && channel.getName().equalsIgnoreCase(combi.getName())
                                && channel.type.equals(combi.type)
                                && channel.getGroup().equalsIgnoreCase(combi.getGroup())
                ){
                    favs.remove(combi);

                }
            }



            postValue(favs);
            SettingsStore.saveRecentItems(context, favs);
        }
    }


    /**
     * Drops duplicates of channel, matched as in remove, then puts it first. With limit 5 and 5 entries
     * left, the last one is dropped first.
     */
    public synchronized void add(Channel2 channel) {
        if(channel == null) {
            return;
        }

        Context context = ApplicationBase.getAppContext();
        ArrayList<Channel2> channelList = getValue();
        // The first entry skips the limit check, so it is stored even when the limit is 0.
        if(channelList == null || channelList.isEmpty()) {
            channelList = new ArrayList<>();
            channelList.add(channel);
            postValue(channelList);
            SettingsStore.saveRecentItems(context, channelList);
        }else {
            ArrayList<Channel2> favs = new ArrayList<>(channelList);
            int limit = SettingsStore.getCountLastChannels(context);
            favs.remove(channel);


            for(Channel2 combi : channelList) {
                if(
                        combi != null
                                && !TextUtils.isEmpty(combi.getUrl())
                                && !TextUtils.isEmpty(channel.getName())
                                && channel.getName().equalsIgnoreCase(combi.getName())
                                && channel.type.equals(combi.type)
                                && channel.getGroup().equalsIgnoreCase(combi.getGroup())
                ){
                    favs.remove(combi);

                }
            }


            // Trimming to below the limit before inserting leaves at most limit entries: limit 3
            // with 4 entries left drops two, then the channel goes to index 0. A limit of 0 or
            // less posts an empty list and saves nothing.
            if(limit > 0) {
                while(favs.size() >= limit) {
                    favs.remove(favs.size()-1);
                }
                favs.add(0,channel);
                postValue(favs);
                SettingsStore.saveRecentItems(context, favs);
            }else {
                postValue(new ArrayList<>());
            }
        }
    }

}
