package app.settings;

import android.content.ContentValues;

import io.requery.android.database.sqlite.SQLiteDatabase;

/**
 * Applies a user-entered channel number. Single-source channels are written to the channels table;
 * others go through SettingsStore.
 */
public class ShowNumberCallback implements DialogUtils.InputValidatorCallback {

    public final ChannelGridFragment fragment;
    public final ChannelItem item;

    public ShowNumberCallback(
        ChannelGridFragment fragment, ChannelItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean isValid(String text) {
        // Accepts anything; empty input is dropped in onInput instead.
        return true;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onInput(String text) {
        if (text.isEmpty()) {
            return;
        }
        if (SourceLiveData.getInstance().isSingleSource(item.getContent())) {
            String number = item.getContent().getNumber();
            String shownNumber = text;
            // Keeps the part before the first dash, e.g. number "12-3" with text "7" shows "12-7".
            // Only the raw text is stored in show_number.
            if (number.contains("-")) {
                shownNumber = number.split(
                    "-")[0] + "-" + text;
            }
            item.getContent().setColor("#ff64b8e2");
            item.getContent().setNumber(shownNumber);
            SQLiteDatabase db = BaseDbHelper.getHelper(fragment.requireContext()).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("show_number", text);
            values.put("color_number", "#ff64b8e2");
            db.update("channels", values, "_id=" + item.getContent().getId(), null);
            // Reposts the current value unchanged so observers redraw with the edited item.
            ChannelListLiveData.getInstance().postValue(ChannelListLiveData.getInstance().getValue());
            FileStore.clearCache(item.getContent().id);
        } else {
            SettingsStore.setChannelNumber(fragment.requireContext(), item.getContent(), text);
            PlaylistLiveData.getInstance().postValue(PlaylistLiveData.getInstance().getLatest());
        }
    }

}
