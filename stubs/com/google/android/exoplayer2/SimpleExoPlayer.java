package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. A plain player that keeps its state (playWhenReady, playback state, volume, listeners)
 * and tells its listeners of each change. It decodes and renders nothing: a prepared source goes
 * to buffering and its stream is opened through the source's data source; a stream that cannot be
 * opened is a player error (the player goes idle), an open one is found to hold no tracks and the
 * player is then ready.
 */
public class SimpleExoPlayer {

    /** Renderer slots, by index. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final DefaultTrackSelector trackSelector;
    /** Events arrive on the thread that built the player, as the wrapper expects. */
    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private TextRenderer.Output textOutput;
    private SurfaceHolder surfaceHolder;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setTextOutput(TextRenderer.Output output) {
        textOutput = output;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void prepare(final MediaSource source) {
        mediaSource = source;
        setPlaybackState(Player.STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource != source) {
                    return; // stopped or prepared again meanwhile
                }
                DataSource dataSource = source.getDataSourceFactory().createDataSource();
                try {
                    dataSource.open(source.getUri());
                    dataSource.close();
                } catch (IOException e) {
                    ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                    mediaSource = null;
                    setPlaybackState(Player.STATE_IDLE);
                    return;
                }
                TrackGroupArray[] groups = new TrackGroupArray[RENDERER_TYPES.length];
                for (int i = 0; i < groups.length; i++) {
                    groups[i] = new TrackGroupArray();
                }
                trackSelector.onTracksMapped(
                        new MappingTrackSelector.MappedTrackInfo(groups, new int[groups.length][0][]));
                for (Player.EventListener listener : listeners) {
                    listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
                }
                setPlaybackState(Player.STATE_READY);
            }
        });
    }

    public void stop() {
        mediaSource = null;
        setPlaybackState(Player.STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        mediaSource = null;
        listeners.clear();
        playbackState = Player.STATE_IDLE;
    }

    /** Nothing is loaded, so nothing is buffered. */
    public int getBufferedPercentage() {
        return 0;
    }

    /** No video decoder is ever enabled, so there are no counters. */
    public DecoderCounters getVideoDecoderCounters() {
        return null;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
