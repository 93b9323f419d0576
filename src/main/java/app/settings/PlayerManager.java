package app.settings;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds one player at a time. setEngine releases the current player before building the next one.
 */
public class PlayerManager {

    public Context context;
    public AbstractVideoPlayer player;
    public PlayerEngine engine;
    public boolean debugEnabled = false;

    public PlayerManager(Context context, PlayerEngine engine, PlayerControl control, boolean debugEnabled) {
        this.context = context;
        this.debugEnabled = debugEnabled;
        setEngine(engine, control);
    }

    public boolean isNativeEngine() {
        // Depends on the enum's declaration order: every constant from ENGINE_OPENMAX onward
        // counts as native. Reordering PlayerEngine changes this result.
        return engine.ordinal() >= PlayerEngine.ENGINE_OPENMAX.ordinal();
    }

    public PlayerEngine getEngine() {
        return engine;
    }

    public void release() {
        if (player != null) {

            player.release();
            player = null;
        }
    }

    /**
     * Rebuilds a player for the same engine and carries over its saved state and control.
     */
    public AbstractVideoPlayer recreatePlayer() {

        PlayerState state = new PlayerState();

        if (player != null) {
            state.copyFrom(player);
            if (isNativeEngine()) {
                player.suspend();
            }
            player.release();
            player = null;
        }

        setEngine(engine, state.control);
        player.copyFrom(state);
        player.setPlayerControl(state.control);

        return player;
    }

    public void setEngine(PlayerEngine engine, PlayerControl control) {
        this.engine = engine;

        if (player != null)
            player.release();

        switch (this.engine) {
            case MEDIAPLAYER:
                player = new AndroidVirtualPlayer(context, control);
                break;

            case EXOPLAYER:
                player = new ExoPlayerWrapper(context, control);
                break;

            case ENGINE_OPENMAX:
                player = new VirtualEnginePlayer(context, 1, control, debugEnabled);
                break;

            case ENGINE_FFMPEG:
                player = new VirtualEnginePlayer(context, 3, control, debugEnabled);
                break;

            case ENGINE_MEDIACODEC:
                player = new VirtualEnginePlayer(context, 4, control, debugEnabled);
                break;

            case ENGINE_AMCODEC:
                player = new VirtualEnginePlayer(context, 6, control, debugEnabled);
                break;

            case ENGINE_MEDIAPLAYERPLUS:
                player = new VirtualEnginePlayer(context, 7, control, debugEnabled);
                break;
        }

        player.setLoggingEnabled(debugEnabled);
    }

    /**
     * Does nothing if newEngine is already current. Switches in place when the player supports it,
     * and otherwise rebuilds with the state carried over. The engine field is updated on both
     * paths.
     */
    public AbstractVideoPlayer switchEngine(PlayerEngine newEngine) {
        if (engine != newEngine) {

            if (player.supports(newEngine)) {
                player.switchTo(newEngine);
            } else {

                PlayerState state = new PlayerState();

                if (player != null) {
                    state.copyFrom(player);
                    if (isNativeEngine()) {
                        player.suspend();
                    }
                    player.release();
                    player = null;
                }

                setEngine(newEngine, state.control);
                player.copyFrom(state);
                player.setPlayerControl(state.control);
            }

            engine = newEngine;
        }

        return player;
    }

    public AbstractVideoPlayer getPlayer() {
        return player;
    }

    /**
     * Crop margins in left, top, right, bottom order; applyOffsets lays them out.
     */
    public void setOffsets(int left, int top, int right, int bottom) {
        if (player != null) {
            player.setCrop(left, top, right, bottom);
        }
    }

    public void applyOffsets() {
        if (player != null) {
            player.applyCrop();
        }
    }

    /**
     * Tracks of one type; an empty list when there is no player.
     */
    public ArrayList<TrackInfo> getTracks(int trackType) {
        return player != null ? player.getTracksByType(trackType) : new ArrayList<TrackInfo>();
    }

}
