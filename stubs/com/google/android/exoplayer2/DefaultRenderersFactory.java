package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultRenderersFactory: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. It keeps the extension mode the caller asks for; the stand-in player
 * builds no renderers.
 */
public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public final Context context;
    public final int extensionRendererMode;

    /** The caller passes null for drmSessionManager (no DRM). */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }
}
