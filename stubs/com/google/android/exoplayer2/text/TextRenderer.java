package com.google.android.exoplayer2.text;

import java.util.List;

/**
 * Stand-in for ExoPlayer's TextRenderer: no registry serves the 2.x API; ExoPlayerWrapper
 * implements its Output.
 */
public final class TextRenderer {

    public interface Output {
        void onCues(List<Cue> cues);
    }

    private TextRenderer() {
    }
}
