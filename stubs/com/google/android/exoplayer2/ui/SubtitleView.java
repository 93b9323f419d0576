package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Stand-in for ExoPlayer's SubtitleView: no registry serves the 2.x API that VirtualAspectView and
 * ExoPlayerWrapper call. A plain view that keeps the cues it is given; it draws nothing.
 */
public final class SubtitleView extends View {

    private List<Cue> cues;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues;
        invalidate();
    }
}
