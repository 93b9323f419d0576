package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;

/**
 * The channel row shown over the player. A click plays the channel; the row hides once playback
 * runs and shows again when it is refreshed or scrolled to the current channel.
 */
public class PlayerControlsFragment extends RowsSupportFragment {
    public ArrayObjectAdapter rowsAdapter;
    public ArrayObjectAdapter channelsAdapter;
    public ContentCardPresenter cardPresenter;

    /**
     * The context the fragment is attached to, or null when it is not attached.
     */
    public static Context getHostContext(PlayerControlsFragment fragment) {
        return fragment.getActivity();
    }

    public static Context hostContext(PlayerControlsFragment fragment) {
        return getHostContext(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardPresenter = new ContentCardPresenter(getActivity(), null);
        channelsAdapter = new ArrayObjectAdapter(cardPresenter);
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        rowsAdapter.add(new ListRow(channelsAdapter));
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelItem2 && ((ChannelItem2) item).getChannel() != null
                    && getActivity() instanceof ActivityMain) {
                ((ActivityMain) getActivity()).playChannel(((ChannelItem2) item).getChannel());
            }
        });
        refresh();
    }

    @Override
    public void onDestroy() {
        if (cardPresenter != null) {
            cardPresenter.release();
        }
        super.onDestroy();
    }

    /**
     * Loads the visible channels into the row again; cards of unchanged channels are kept.
     */
    public void refresh() {
        if (channelsAdapter == null) {
            return;
        }
        ArrayList<ChannelItem2> items = new ArrayList<>();
        for (Channel2 channel : ChannelListLiveData.getInstance().getVisibleChannels()) {
            items.add(new ChannelItem2(channel, true));
        }
        channelsAdapter.setItems(items, new ItemDiffCallback2(this));
        showControls();
    }

    /**
     * Selects the card of the playing channel and shows the row.
     */
    public void scrollToFocus() {
        Channel2 current = ChannelListLiveData.getInstance().getCurrentChannel();
        if (current == null || channelsAdapter == null) {
            return;
        }
        for (int i = 0; i < channelsAdapter.size(); i++) {
            Object item = channelsAdapter.get(i);
            if (item instanceof ChannelItem2 && ((ChannelItem2) item).getChannel() != null
                    && current.getId().equals(((ChannelItem2) item).getChannel().getId())) {
                setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(i));
                break;
            }
        }
        showControls();
    }

    /**
     * The play state changed: the programmes of the bound card are loaded again.
     */
    public void updatePlayState() {
        if (cardPresenter != null) {
            cardPresenter.refresh();
        }
    }

    public void showControls() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void hideControls() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Hides the programme progress of the card bound last.
     */
    public void stopProgress() {
        if (cardPresenter != null && cardPresenter.lastBoundView != null) {
            cardPresenter.lastBoundView.hideProgress();
        }
    }

    /**
     * Plays the next (direction 1) or previous (-1) channel of the list and selects its card.
     */
    public void switchChannel(boolean showInfo, int direction) {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        Channel2 channel = direction > 0 ? live.getNext() : live.getPrevious();
        if (channel != null && getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).playChannel(channel, showInfo);
            scrollToFocus();
        }
    }

    /**
     * Reloads the programmes shown on the channel cards.
     */
    public void refreshEpg() {
        updatePlayState();
    }

    /**
     * Length of one seek step; a held key moves five steps at a time.
     */
    public static final long SEEK_STEP_MS = 60000L;

    /**
     * Moves the playback position of the current channel one step back (-1) or forward (1) and
     * plays on from there.
     */
    public void seek(boolean repeated, int direction) {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        Channel2 channel = live.getCurrentChannel();
        Long time = live.getPlaybackTime();
        if (channel == null || time == null || !(getActivity() instanceof ActivityMain)) {
            return;
        }
        long position = time + direction * SEEK_STEP_MS * (repeated ? 5 : 1);
        live.setCurrentArchive(channel, position);
        ((ActivityMain) getActivity()).playChannelFrom(channel, position, false);
    }

    public void closeControls() {
        hideControls();
    }

    /**
     * The latest progress report of the playing stream.
     */
    public Channel2 infoChannel;
    public long infoLength;
    public long infoDuration;
    public int infoPosition;
    public String infoAudio;
    public String infoVideo;
    public String infoConnection;
    public String infoFrames;

    public void update(Channel2 channel, long length, long duration, int position, String audio, String video, String connection, String frames) {
        infoChannel = channel;
        infoLength = length;
        infoDuration = duration;
        infoPosition = position;
        infoAudio = audio;
        infoVideo = video;
        infoConnection = connection;
        infoFrames = frames;
    }

    /**
     * Up while the row is hidden shows it and takes the key; with the row shown, the key is left
     * to the activity.
     */
    public boolean onChannelUp() {
        return showIfHidden();
    }

    public boolean onChannelDown() {
        return showIfHidden();
    }

    public final boolean showIfHidden() {
        if (getView() != null && getView().getVisibility() != View.VISIBLE) {
            scrollToFocus();
            return true;
        }
        return false;
    }
}
