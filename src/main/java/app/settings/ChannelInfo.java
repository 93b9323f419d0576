package app.settings;

import android.text.TextUtils;

import team.anterra.player.epg.ListMultiKeyValue;

/**
 * Fields default to "", never null, so any missing EPG value reads as an empty string.
 */
public class ChannelInfo {
    public String channelId = "", description = "", title = "", category = "", icon = "";

    public ChannelInfo(EpgProgram epgProgram, String channelId) {
        this.channelId = channelId;

        // Each field takes the first value stored under channelId. A field with no entry for that
        // id keeps "".
        if (!TextUtils.isEmpty(channelId) && epgProgram != null) {
            ListMultiKeyValue titles = epgProgram.titles;
            if (titles != null && !titles.isEmpty()
                    && epgProgram.titles.getValue(channelId, false, false) != null)
                title = epgProgram.titles.getValue(channelId, false, false).get(0);
            ListMultiKeyValue descriptions = epgProgram.descriptions;
            if (descriptions != null && !descriptions.isEmpty()
                    && epgProgram.descriptions.getValue(channelId, false, false) != null)
                description = epgProgram.descriptions.getValue(channelId, false, false).get(0);
            ListMultiKeyValue categories = epgProgram.categories;
            if (categories != null && !categories.isEmpty()
                    && epgProgram.categories.getValue(channelId, false, false) != null)
                category = epgProgram.categories.getValue(channelId, false, false).get(0);
            ListMultiKeyValue icons = epgProgram.icons;
            if (icons != null && !icons.isEmpty()
                    && epgProgram.icons.getValue(channelId, false, false) != null)
                icon = epgProgram.icons.getValue(channelId, false, false).get(0);

        }

    };

}
