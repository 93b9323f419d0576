/*
 * Adapts the ExoPlayer library to the app's AbstractVideoPlayer contract: it builds a player on
 * the surface supplied by the aspect view, picks a DASH, SmoothStreaming, HLS or plain extractor
 * source from the URL, and passes playback, error, size, track and subtitle events on to the
 * PlayerControl. Calls follow a fixed path: playUrl first runs stop() to release any previous
 * player, then creates a track selector and player, attaches listeners, prepares the source and
 * starts a once-per-second stats loop that stop() cancels. Data sources are chosen per URL scheme
 * (UDP or HTTP with the app's headers) and can be wrapped in one process-wide disk cache when the
 * preference allows it. Track listing and selection go through the shared trackSelector, using -1
 * for automatic selection and -2 for a disabled renderer, and a type numbering in which audio and
 * video are swapped relative to the library's renderer types.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ExoPlayerWrapper extends AbstractVideoPlayer implements SurfaceHolder.Callback,
        AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener, ExoPlayer.EventListener,
        AudioRendererEventListener, VideoRendererEventListener, TextRenderer.Output {

    /**
     * Decoder counter values seen on the previous stats tick; they are subtracted from the current
     * counters to report per-second deltas, and reset to 0 whenever the stats loop starts.
     */
    public int lastRenderedCount;
    public int lastSkippedCount;

    /**
     * Handler bound to the looper of the thread that builds the wrapper; media sources post their
     * load and format events through it, so construction must happen on a thread with a Looper.
     */
    public Handler eventHandler;

    /**
     * Target for subtitle cues, taken from the aspect view; stays null until setAspectView runs,
     * and cues received before then are dropped.
     */
    public SubtitleView subtitleView;

    /**
     * Rebuilt on every playUrl and read by the track listing and selection methods; it can outlive
     * the player it was made for, so those methods also check player.
     */
    public DefaultTrackSelector trackSelector;

    /**
     * Single bandwidth meter shared by all instances; passed as the transfer listener to chunk and
     * manifest data sources so adaptive selection can estimate throughput.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    static {
        // Instance is created on class load and not kept.
        new FixedTrackSelection.Factory();
    }

    /**
     * Current player, or null when nothing is playing; playUrl, stop and the error path are the
     * only places that assign it.
     */
    public SimpleExoPlayer player;

    /**
     * Read once from preferences in init, so a preference change takes effect only for a new
     * wrapper.
     */
    public boolean cacheEnabled;

    /**
     * init runs after field initializers, so progressHandler already exists by the time the
     * constructor body executes.
     */
    public ExoPlayerWrapper(Context context, PlayerControl control) {
        super(context, control);
        init();
    }

    public void init() {
        // No player exists until playUrl is called.
        player = null;

        eventHandler = new Handler();

        cacheEnabled = isCacheEnabled(context);
    }

    @Override
    public void setCurrentUrl(String url) {
        super.setCurrentUrl(url);
    }

    @Override
    public void setAspectView(VirtualAspectView view) {
        super.setAspectView(view);
        // Registers this wrapper for surface events so surfaceCreated can restart a requested
        // playback once the new surface exists.
        addSurfaceCallback(this);

        subtitleView = getAspectView().getExoplayerSubtitleView();
    }

    @Override
    public void setVolume(float volume, int channel) {
        // The channel argument is ignored; the volume applies to the whole player and is silently
        // dropped when no player exists.
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void playUrl() {
        // The base class runs first so currentUrl and the play-request state are in place before
        // stop() and the source build read them.
        super.playUrl();

        try {
            // Releases any previous player and cancels the stats loop, so only one player and one
            // chain of stats messages ever exist.
            stop();
            addSurfaceCallback(this);

            // The selector must exist before the player because the factory wires it in, and the
            // track methods later query it.
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            // When the control asks for it, extension renderers are preferred over the platform
            // decoders; otherwise the default renderer set is used.
            if (control.preferExtensionRenderers()) {
                player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, null,
                        DefaultRenderersFactory.
                                EXTENSION_RENDERER_MODE_PREFER), trackSelector);
            } else {
                player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            }

            // Listeners are attached before prepare so state changes and decoder events raised
            // during preparation are not missed.
            player.addListener(this);
            player.setAudioDebugListener(this);
            player.setVideoDebugListener(this);

            // Uses the holder of the aspect view's surface; if that surface is not yet created,
            // surfaceCreated calls playUrl again.
            player.setVideoSurfaceHolder(getSurfaceHolder());

            player.setPlayWhenReady(true);

            Uri uri = Uri.parse(currentUrl);
            // Example: a URL ending in .m3u8 yields an HLS source, while a plain .ts or udp URL
            // falls through to the extractor source.
            int type = getSourceType(currentUrl);
            MediaSource mediaSource = createMediaSource(uri, type);

            player.prepare(mediaSource);

            player.setTextOutput(this);

            // Starts the once-per-second frame and buffering reports only after the player is
            // prepared without an exception.
            setProgressActive(true);
        } catch (Exception ex) {
            // Any failure during setup is printed and passed to control. A partly set up player
            // is released.
            ex.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
            if (control != null) {
                control.onError("(Exoplayer) Player error:" + ex.getMessage(), null);
            }
        }
    }

    @Override
    public void stop() {
        // Runs the base stop before tearing down the library player; the order means control state
        // is updated even when no player exists.
        super.stop();

        // Removing the surface callback here means a surface recreated while stopped does not
        // restart playback until playUrl re-adds it.
        removeSurfaceCallback(this);
        setProgressActive(false);

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Messages with what=100 drive the stats loop; starting resets the baselines and schedules the
     * first tick one second out, stopping removes every pending tick.
     */
    public final void setProgressActive(boolean active) {
        if (active) {
            lastRenderedCount = 0;
            lastSkippedCount = 0;
            // Example: after one second with 25 frames rendered and 0 skipped, the first tick
            // reports 25 and 0, and later ticks report only the increase since the previous tick.
            progressHandler.sendEmptyMessageDelayed(100, 1000);
        } else {
            progressHandler.removeMessages(100);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    // Reports decoder frame statistics and buffering once per second.
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks without a player, control or video counters report nothing but still keep the
            // loop alive.
            if (player != null) {
                if (control != null) {
                    DecoderCounters decoderCounters = player.getVideoDecoderCounters();
                    if (null != decoderCounters) {
                        // Example: counters at 475 rendered and 3 skipped with baselines 450 and 1
                        // report 25 and 2 for that second.
                        float renderedDelta = decoderCounters.renderedOutputBufferCount - lastRenderedCount;
                        float skippedDelta = decoderCounters.skippedOutputBufferCount - lastSkippedCount;
                        control.onFrameStats(renderedDelta, skippedDelta);
                        control.onBuffering(player.getBufferedPercentage());

                        lastRenderedCount = decoderCounters.renderedOutputBufferCount;
                        lastSkippedCount = decoderCounters.skippedOutputBufferCount;
                    }
                }
            }

            // Always reschedules itself; the loop ends only when setProgressActive(false) removes
            // the pending message.
            progressHandler.sendEmptyMessageDelayed(100, 1000);
        }
    };

    /**
     * Maps this player's type numbering onto the library's renderer types: a request with the
     * video value finds the audio renderer and vice versa, while text maps to text; returns -1
     * when no mapping exists yet or no renderer matches.
     */
    public int findRendererIndex(int type) {
        // Mapped info is null until the selector has made its first selection after prepare.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.length; i++) {
                // Requires a non-null player; callers check it before calling.
                int rendererType = player.getRendererType(i);
                if ((rendererType == C.TRACK_TYPE_AUDIO && type == C.TRACK_TYPE_VIDEO) ||
                        (rendererType == C.TRACK_TYPE_VIDEO && type == C.TRACK_TYPE_AUDIO)
                        || (rendererType == C.TRACK_TYPE_TEXT && type == C.TRACK_TYPE_TEXT)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reports the current choice for one track type as a group index plus track indices, using the
     * same -1 and -2 markers as selectTrack.
     */
    public IntArrayState getSelectionState(int type) {
        // -1: automatic selection, -2: renderer disabled
        int currentGroupIndex = -1;
        int[] currentTracks = new int[] {};

        if (player != null && trackSelector != null) {

            int currentRendererIndex = findRendererIndex(type);

            if (currentRendererIndex < 0) {
                // No renderer mapped yet, so the result keeps -1 and an empty track list.
            } else if (trackSelector.getRendererDisabled(currentRendererIndex)) {
                currentGroupIndex = -2;

            } else {
                TrackGroupArray trackGroups =
                        trackSelector.getCurrentMappedTrackInfo().getTrackGroups(currentRendererIndex);
                DefaultTrackSelector.SelectionOverride override =
                        trackSelector.getSelectionOverride(currentRendererIndex, trackGroups);
                // Without an override the selector chooses by itself, so the result stays -1 with
                // no tracks.
                if (override != null) {
                    currentGroupIndex = override.groupIndex;
                    currentTracks = override.tracks;
                }
            }
        }

        return new IntArrayState(currentGroupIndex, currentTracks, type);
    }

    @Override
    public boolean isPrepared() {
        // Only STATE_READY counts; buffering, idle and ended states all report not prepared.
        if (player != null && player.getPlaybackState() == Player.STATE_READY) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Only the player type and mode are filled; size, codec and bitrate fields keep their
        // defaults here.
        MediaInfo info = new MediaInfo();
        info.playerType = getPlayerName();
        info.playbackMode = context.getString(R.string.player_virtual_exoplayer);

        return info;
    }

    /**
     * Builds the menu for one track type: two fixed entries first, then every playable track of
     * the matching renderer.
     */
    @Override
    public ArrayList<TrackInfo> getTracksByType(int trackType) {

        ArrayList<TrackInfo> tracks = new ArrayList<>();
        // -2: track disabled, -1: automatic selection
        tracks.add(new TrackInfo(-2, 0, trackType));
        tracks.add(new TrackInfo(-1, 0, trackType));

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                (player != null && trackSelector != null) ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (mappedTrackInfo != null) {
            int rendererIndex = findRendererIndex(trackType);

            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (groups.length != 0) {
                for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                    TrackGroup group = groups.get(groupIndex);

                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        int support = mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex);

                        // Tracks the renderer cannot play are left out; formats that exceed device
                        // capabilities are still offered.
                        if (support == RendererCapabilities.FORMAT_HANDLED
                                || support == RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES) {
                            Format format = group.getFormat(trackIndex);

                            // Each entry stores its group and track index so selectTrack can build
                            // a matching selection override.
                            tracks.add(new TrackInfo(groupIndex, trackIndex, trackType, null,
                                    toMediaInfo(format, trackType)));
                        }
                    }
                }
            }
        }

        return tracks;
    }

    @Override
    public TrackInfo getTrack(int trackType) {
        // Returns the selected group id and the first selected track index, or track 0 when no
        // tracks are listed, such as in automatic or disabled mode.
        IntArrayState state = getSelectionState(trackType);
        return new TrackInfo(state.getId(), state.getValues() != null &&
                state.getValues().length > 0 ? state.getValues()[0] : 0, trackType);
    }

    @Override
    public boolean supports(PlayerEngine engine) {
        // Only the ExoPlayer engine is reported as supported.
        if (engine == PlayerEngine.EXOPLAYER) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getPlayerName() {
        return context.getString(R.string.player_virtual_standart);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        log("(E)onLoadingChanged isLoading:" + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        log("(E)onPlayerStateChanged playWhenReady:" + playWhenReady + " playbackState:" + playbackState);

        // Translates library playback states into control callbacks; each call is skipped when no
        // control is attached.
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                if (control != null) {
                    control.onLoadingEnd();
                }
                break;

            case ExoPlayer.STATE_BUFFERING:
                if (control != null) {
                    // The percentage is read from the player, which is non-null while it is
                    // delivering state events to this listener.
                    control.onBuffering(player.getBufferedPercentage());
                }
                break;

            case ExoPlayer.STATE_ENDED:
                if (control != null) {
                    control.onComplete();
                }
                break;

            case ExoPlayer.STATE_IDLE:
                if (control != null) {
                    control.onIdle();
                }
                break;

            default: {
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Only signals that tracks changed; the control is expected to query getTracks or
     * getTracksByType for the new set.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (control != null) {
            control.onTracksChanged();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Prefers the cause's message, since it usually names the underlying source or decoder
     * failure; falls back to the exception's own message.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String msg = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();

        if (control != null) {
            control.onError("(Exoplayer) Player error:" + msg, null);
        }
        log("(E)onPlayerError error: " + msg);
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        log("(E)onVideoSizeChanged width: " + width +
                " height: " + height + "unappliedRotationDegrees: " +
                unappliedRotationDegrees + " pixelWidthHeightRatio: " +
                pixelWidthHeightRatio);

        // The control receives the size in width, height order.
        setVideoSize(height, width);

        if (control != null) {
            control.onSize(width, height);
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        log("(E)onRenderedFirstFrame");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        log("(E)onDroppedFrames count: " + count + " elapsedMs: " + elapsed);
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        log("(E)onAudioEnabled");
    }

    @Override
    public void onAudioSessionId(int sessionId) {
        log("(E)onAudioSessionId audioSessionId: " + sessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        log("(E)onAudioDecoderInitialized decoderName:" + decoderName + " initializedTimestampMs:" + initializedTimestampMs +
                " initializationDurationMs:" + initializationDurationMs);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        log("(E)onAudioInputFormatChanged", new Pair<>("format", format));
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        log("onAudioDisabled");
    }


    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        log("(E)onVideoEnabled");
    }


    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        log("(E)onVideoDecoderInitialized decoderName:" + decoderName + " initializedTimestampMs:" + initializedTimestampMs +
                " initializationDurationMs:" + initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        log("(E)onVideoInputFormatChanged format: " + format.toString());
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        log("(E)onVideoDisabled");
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                              MediaSourceEventListener.LoadEventInfo loadEventInfo,
                              MediaSourceEventListener.MediaLoadData mediaLoadData) {
        log("(E)onLoadStarted dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType +
                " trackSelectionReason:" + mediaLoadData.trackSelectionReason,
                new Pair<>("trackFormat", mediaLoadData.trackFormat));
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                MediaSourceEventListener.MediaLoadData mediaLoadData) {
        log("(E)onLoadCompleted dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType +
                        " trackSelectionReason:" + mediaLoadData.trackSelectionReason,
                new Pair<>("trackFormat", mediaLoadData.trackFormat));
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                               MediaSourceEventListener.LoadEventInfo loadEventInfo,
                               MediaSourceEventListener.MediaLoadData mediaLoadData) {
        log("(E)onLoadCanceled dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType +
                        " trackSelectionReason:" + mediaLoadData.trackSelectionReason,
                new Pair<>("trackFormat", mediaLoadData.trackFormat));
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                            MediaSourceEventListener.LoadEventInfo loadEventInfo,
                            MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        log("(E)onLoadError dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType +
                        " trackSelectionReason:" + mediaLoadData.trackSelectionReason,
                new Pair<>("trackFormat", mediaLoadData.trackFormat));
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                          MediaSourceEventListener.MediaLoadData mediaLoadData) {
        log("(E)onDownstreamFormatChanged trackType:" + mediaLoadData.trackType +
                " trackSelectionReason:" + mediaLoadData.trackSelectionReason +
                " mediaStartTimeMs:" + mediaLoadData.mediaStartTimeMs, new Pair<>("trackFormat", mediaLoadData.trackFormat));
    }

    /**
     * Load errors from the extractor source are reported to the control as a player error, unlike
     * the adaptive-source onLoadError above, which only logs.
     */
    @Override
    public void onLoadError(IOException e) {
        log("(E)onLoadError error:" + e.getMessage());
        if (control != null) {
            control.onError("(Exoplayer) ExtractorMediaSource error", null);
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                    MediaSourceEventListener.MediaLoadData mediaLoadData) {
        log("(E)onUpstreamDiscarded trackType:" + mediaLoadData.trackType + " mediaStartTimeMs:" + mediaLoadData.mediaStartTimeMs +
                " mediaEndTimeMs:" + mediaLoadData.mediaEndTimeMs);
    }

    /**
     * Forwards surface geometry changes to the control unchanged.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("(E)surfaceChanged format:" + format + " width:" + width + " height:" + height);

        if (control != null) {
            control.onSurfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A play requested while the surface was missing is started now, so the player gets a
        // valid surface holder.
        if (isPlayRequested())
            playUrl();

        if (control != null) {
            control.onSurfaceCreated(holder);
        }

        log("(E)surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("(E)surfaceDestroyed");

        if (control != null) {
            control.onSurfaceDestroyed(holder);
        }
    }

    /**
     * Passing true attaches the shared bandwidth meter as transfer listener; false builds a
     * factory that reports no transfers.
     */
    public final DataSource.Factory buildFactory(boolean useHuge) {
        return createDataSourceFactory(useHuge ? BANDWIDTH_METER : null);
    }


    /**
     * Chooses the source class from type; the media factory may be cached, the chunk factory may
     * be cached and carries the meter, and the manifest factory is never cached; unknown types
     * throw.
     */
    public final MediaSource createMediaSource(Uri uri, int type) {
        DataSource.Factory dataSourceFactory =
                cacheEnabled ? createCachingDataSourceFactory(false) : buildFactory(false);

        // Carries the bandwidth meter for DASH and SmoothStreaming media chunks.
        DataSource.Factory chunkDataSourceFactory =
                cacheEnabled ? createCachingDataSourceFactory(true) : buildFactory(true);

        // HLS reads everything through this factory, so HLS playback bypasses the disk cache even
        // when caching is on.
        DataSource.Factory manifestDataSourceFactory = buildFactory(true);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource(uri, dataSourceFactory,
                        new DefaultDashChunkSource.Factory(chunkDataSourceFactory), eventHandler, this);

            case C.TYPE_SS:
                return new SsMediaSource(uri, dataSourceFactory,
                        new DefaultSsChunkSource.Factory(chunkDataSourceFactory), eventHandler, this);

            case C.TYPE_HLS:
                return new HlsMediaSource(uri, manifestDataSourceFactory, eventHandler, this);

            case C.TYPE_OTHER:
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();

                // The TS extractor flag lets streams without IDR frames start decoding at other
                // keyframes; the preference defaults to true.
                if (isAllowNonIdrKeyframes(context)) {
                    defaultExtractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
                }

                return new ExtractorMediaSource(uri, dataSourceFactory, defaultExtractorsFactory, eventHandler, this);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * One cache directory for the whole process; a SimpleCache folder should be opened by only one
     * instance at a time, which is why it is static.
     */
    private static SimpleCache mediaCache;

    /**
     * Synchronized lazy creation, so concurrent first calls share a single instance; limited to
     * 100 MB in least-recently-used order under the app cache dir.
     */
    private static synchronized SimpleCache getMediaCache(Context context) {
        if (mediaCache == null) {
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024);
            mediaCache = new SimpleCache(new File(context.getCacheDir(), "media_cache"), evictor);
        }
        return mediaCache;
    }

    /**
     * Each created source wraps a fresh upstream from createDataSourceFactory, so the URL scheme
     * check happens per source, not per factory.
     */
    public final DataSource.Factory createCachingDataSourceFactory(final boolean useBandwidthMeter) {
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                SimpleCache cache = getMediaCache(context);

                // FLAG_BLOCK_ON_CACHE makes reads wait when another reader holds the cache span;
                // 10 MB is the largest single cache file before writing rolls to a new one.
                CacheDataSource cacheDataSource = new CacheDataSource(cache, createDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null).createDataSource(),
                        CacheDataSource.FLAG_BLOCK_ON_CACHE, 10 * 1024 * 1024);
                return cacheDataSource;
            }
        };

        return factory;
    }

    /**
     * Lists tracks of every renderer that has groups, including unsupported ones, with the
     * renderer type translated into this player's numbering before collectTracks.
     */
    @Override
    public ArrayList<TrackInfo> getTracks() {
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        if (player != null && trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int index = 0; index < mappedTrackInfo.length; index++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(index);
                    if (trackGroups.length != 0) {

                        int rendererType = player.getRendererType(index);
                        switch (rendererType) {
                            case C.TRACK_TYPE_AUDIO:
                                tracks.addAll(collectTracks(C.TRACK_TYPE_VIDEO, trackGroups));
                                break;

                            case C.TRACK_TYPE_VIDEO:
                                tracks.addAll(collectTracks(C.TRACK_TYPE_AUDIO, trackGroups));
                                break;

                            case C.TRACK_TYPE_TEXT:
                                tracks.addAll(collectTracks(C.TRACK_TYPE_TEXT, trackGroups));
                                break;

                            default: {
                            }
                        }
                    }
                }
            }
        }

        return tracks;
    }

    /**
     * Unlike getTracksByType, this keeps every track and marks unsupported or over-capability
     * formats by putting a status label into playbackMode.
     */
    public final ArrayList<TrackInfo> collectTracks(int trackType, TrackGroupArray trackGroups) {
        // Translates the type back to a renderer index so format support is looked up on the same
        // renderer the groups came from.
        int rendererIndex = findRendererIndex(trackType);
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                int support = mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex);
                Format format = group.getFormat(trackIndex);

                String status;
                switch (support) {
                    case RendererCapabilities.FORMAT_UNSUPPORTED_TYPE:
                        status = "(UNSUPPORTED_TYPE) ";
                        break;

                    case RendererCapabilities.FORMAT_UNSUPPORTED_SUBTYPE:
                        status = "(UNSUPPORTED_SUBTYPE) ";
                        break;

                    case RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES:
                        status = "(EXCEEDS_CAPABILITIES) ";
                        break;

                    // Covers the handled case, which needs no label.
                    default: {
                        status = "";
                    }
                }

                MediaInfo info = toMediaInfo(format, trackType);
                if (!TextUtils.isEmpty(status)) {
                    info.playbackMode = status;
                }
                tracks.add(new TrackInfo(groupIndex, trackIndex, trackType, null, info));
            }
        }
        return tracks;
    }

    /**
     * Copies only fields with real values: -1 means unset in the library's Format, and the
     * language code und is treated as unknown.
     */
    public static MediaInfo toMediaInfo(Format format, int trackType) {
        MediaInfo info = new MediaInfo();
        if (format.width != -1) {
            info.videoWidth = format.width;
        }
        if (format.height != -1) {
            info.videoHeight = format.height;
        }
        if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            info.language = format.language;
        }
        if (format.sampleRate != -1) {
            info.videoSampleRate = format.sampleRate;
        }

        // Codec string joins codecs and MIME type without a separator, e.g. mp4a.40.2 and
        // audio/mp4a-latm give mp4a.40.2audio/mp4a-latm.
        String codec = (format.codecs == null ? "" : format.codecs)
                + (format.sampleMimeType != null ? format.sampleMimeType : "");

        // Track type 2 is audio in this player's numbering.
        if (trackType == 2) {
            if (format.bitrate != -1) {
                info.audioBitrate = format.bitrate;
            }
            if (!TextUtils.isEmpty(codec)) {
                info.audioFormat = codec;
            }
        } else {
            if (format.bitrate != -1) {
                // Integer division to whole megabits per second, e.g. 2,500,000 bit/s becomes 2
                // and anything below 1,000,000 becomes 0.
                info.videoBitrate = format.bitrate / 1000000;
            }
            if (!TextUtils.isEmpty(codec)) {
                info.videoFormat = codec;
            }
        }
        return info;
    }

    /**
     * Applies a menu choice: -2 disables the renderer, -1 clears overrides for automatic choice,
     * and any other value is a group index combined with the track index.
     */
    @Override
    public void selectTrack(TrackInfo track) {
        if (player != null && trackSelector != null) {
            int rendererIndex = findRendererIndex(track.getType());
            // Does nothing when no renderer matches, such as before tracks are mapped.
            if (rendererIndex > -1) {
                // -2: disable the renderer, -1: automatic selection
                if (track.getSelected() == -2) {
                    trackSelector.setRendererDisabled(rendererIndex, true);
                    // Overrides are cleared so that re-enabling later starts from automatic
                    // selection.
                    trackSelector.clearSelectionOverrides(rendererIndex);
                } else if (track.getSelected() == -1) {
                    trackSelector.setRendererDisabled(rendererIndex, false);
                    trackSelector.clearSelectionOverrides(rendererIndex);
                } else {
                    trackSelector.setRendererDisabled(rendererIndex, false);
                    TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
                    DefaultTrackSelector.SelectionOverride override =
                            new DefaultTrackSelector.SelectionOverride(track.getSelected(), track.getIndex());
                    trackSelector.setSelectionOverride(rendererIndex, trackGroups, override);
                }
            }
        }
    }

    @Override
    public String describeTrack(int renderId, TrackInfo track) {
        // Real tracks show their description, while the -1 and -2 entries show their label.
        if (track.getSelected() >= 0) {
            return "#" + renderId + " " + track.getDescription(context);
        } else {
            return "#" + renderId + " " + track.getLabel(context);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (subtitleView != null) {
            subtitleView.setCues(cues);
        }
    }

    /**
     * Case-sensitive match on the extension at the end or followed by a query, checked in DASH,
     * SmoothStreaming, HLS order; null or anything else is TYPE_OTHER.
     */
    public final int getSourceType(String url) {
        if (url != null) {
            if (url.endsWith(".mpd") || url.contains(".mpd?")) {
                return C.TYPE_DASH;
            } else if (url.endsWith(".ism") || url.endsWith(".isml") ||
                    url.contains(".ism?") || url.contains(".isml?")) {
                return C.TYPE_SS;
            } else if (url.endsWith(".m3u8") || url.contains(".m3u8?")) {
                return C.TYPE_HLS;
            }
        }
        return C.TYPE_OTHER;
    }

    public DataSource.Factory createUdpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new UdpDataSourceFactory(bandwidthMeter);
    }

    /**
     * Creates UDP sources reporting to the given listener, which may be null when no bandwidth
     * meter is wanted.
     */
    public final class UdpDataSourceFactory implements DataSource.Factory {

        public final TransferListener listener;

        public UdpDataSourceFactory(TransferListener listener) {
            this.listener = listener;
        }

        @Override
        public UdpDataSource createDataSource() {
            return new UdpDataSource(listener);
        }
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Every HTTP source gets the app's user agent and the headers from getHeaders.
        return new HttpDataSourceFactory(getUserAgent(context), bandwidthMeter, getHeaders());
    }

    /**
     * HTTP factory that applies a fixed header list to each created source with the default
     * library timeouts.
     */
    public final class HttpDataSourceFactory implements HttpDataSource.Factory {
        public final String userAgent;
        public final TransferListener listener;
        public final int connectTimeoutMs;
        public final int readTimeoutMs;
        public ArrayList<Pair<String, String>> requestHeaders;

        public HttpDataSourceFactory(String userAgent, TransferListener listener, ArrayList<Pair<String, String>> requestHeaders) {
            this(userAgent, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, requestHeaders);
        }

        // allowCrossProtocolRedirects is accepted but not used.
        public HttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMs,
                                     int readTimeoutMs, boolean allowCrossProtocolRedirects, ArrayList<Pair<String, String>> requestHeaders) {
            this.userAgent = userAgent;
            this.listener = listener;
            this.connectTimeoutMs = connectTimeoutMs;
            this.readTimeoutMs = readTimeoutMs;
            this.requestHeaders = requestHeaders;
        }

        @Override
        public void setDefaultRequestProperty(String name, String value) {
        }

        @Override
        public void clearDefaultRequestProperty(String name) {
        }

        @Override
        public void clearAllDefaultRequestProperties() {
        }

        @Override
        public HttpDataSource.RequestProperties getDefaultRequestProperties() {
            return null;
        }

        /**
         * Content type predicate is null, so responses are not filtered by content type.
         */
        @Override
        public DefaultHttpDataSource createDataSource() {
            DefaultHttpDataSource source =
                    new DefaultHttpDataSource(userAgent, null, listener, connectTimeoutMs, readTimeoutMs);

            if (requestHeaders != null) {
                // Headers are set per created source, so each new connection carries the full list
                // in its stored order.
                for (Pair<String, String> property : requestHeaders) {
                    source.setRequestProperty(property.first, property.second);
                }
            }
            return source;
        }
    }

    public static boolean isCacheEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Caching is off unless the preference is set.
        return prefs.getBoolean("exoplayer_cache", false);
    }

    public static boolean isAllowNonIdrKeyframes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("exoplayer_allownonidrkeyframes", true);
    }

    /**
     * Picks the network layer from currentUrl, which must be set first; DefaultDataSourceFactory
     * still handles local and content URIs itself and uses the UDP or HTTP factory for network
     * URIs.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        if (currentUrl.startsWith("udp"))
            return new DefaultDataSourceFactory(context, bandwidthMeter,
                    createUdpDataSourceFactory(bandwidthMeter));
        else
            return new DefaultDataSourceFactory(context, bandwidthMeter,
                    createHttpDataSourceFactory(bandwidthMeter));
    }

}
