/*
 * Mutable snapshot of player display state: title, lock, visibility and seek flags, the control
 * and aspect view, aspect mode, video and screen sizes, zoom and rotation. copyFrom overwrites
 * every field from another instance.
 */
package app.settings;

import android.content.Context;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class PlayerState {

    public Context context;
    public String title;
    public boolean locked;
    public boolean visible;
    public boolean seekable;
    public PlayerControl control;
    public VirtualAspectView aspectView;
    public AspectMode aspectMode;

    public int videoWidth;
    public int videoHeight;

    public int screenWidth;
    public int screenHeight;

    public int zoom;
    public int rotation;

    public PlayerState() {
        // Defaults: visible starts true; everything else starts off, null, zero or MODE_NONE.
        context = null;
        title = null;
        locked = false;
        visible = true;
        seekable = false;
        control = null;
        aspectView = null;
        aspectMode = AspectMode.MODE_NONE;
        videoWidth = 0;
        videoHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        zoom = 0;
        rotation = 0;
    }

    /**
     * A null source leaves this state untouched. Object fields are copied by reference, so both
     * states then share the same context, control and aspect view.
     */
    public void copyFrom(PlayerState state) {
        if (state != null) {
            context = state.context;
            title = state.title;
            locked = state.locked;
            visible = state.visible;
            seekable = state.seekable;
            control = state.control;
            aspectView = state.aspectView;
            aspectMode = state.aspectMode;
            videoWidth = state.videoWidth;
            videoHeight = state.videoHeight;
            screenWidth = state.screenWidth;
            screenHeight = state.screenHeight;
            zoom = state.zoom;
            rotation = state.rotation;
        }
    }
}
