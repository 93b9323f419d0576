/*
 * Callback for a channel-number input dialog that stores the typed number as the channel's shown
 * number. For a single-source channel it updates the in-memory channel, writes "show_number" and
 * "color_number" to the channels table, republishes the channel list and saves the playlist. Any
 * other channel is handed to SettingsStore, and the playlist is republished.
 */
package app.settings;

import android.content.ContentValues;

import io.requery.android.database.sqlite.SQLiteDatabase;

public class ShowNumberCallback implements DialogUtils.InputValidatorCallback {

    public final ChannelGridFragment fragment;
    public final ChannelItem item;

    public ShowNumberCallback(
        ChannelGridFragment fragment, ChannelItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean validate(String text) {
        // Accepts anything; empty input is dropped in onSubmit instead.
        return true;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSubmit(String text) {
        if (text.isEmpty()) {
            return;
        }
        if (SourceLiveData.getInstance().isSingleSource(item.getChannel())) {
            String number = item.getChannel().getNumber(fragment.requireContext());
            String shownNumber = text;
            // Keeps the part before the first dash: a stored "3-12" with input "7" becomes "3-7",
            // while a number without a dash is replaced outright.
            if (number.contains("-")) {
                shownNumber = number.split(
                    "-")[0] + "-" + text;
            }
            item.getChannel().setColor("#ff64b8e2");
            item.getChannel().setNumber(shownNumber);
            SQLiteDatabase db = BaseDbHelper.getInstance(fragment.requireContext()).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("show_number", text);
            values.put("color_number", "#ff64b8e2");
            db.update("channels", values, "_id=" + item.getChannel().getId(), null);
            // Reposting the current value makes observers read the changed channel again.
            ChannelListLiveData.getInstance().postValue(ChannelListLiveData.getInstance().getValue());
            FileStore.savePlaylistFromChannels(item.getChannel().id);
        } else {
            SettingsStore.setChannelNumber(fragment.requireContext(), item.getChannel(), text);
            PlaylistLiveData.getInstance().postValue(PlaylistLiveData.getInstance().getLatest());
        }
    }

}
