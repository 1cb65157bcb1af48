// Stand-in for ExoPlayer 2's (2.4-era) ExoPlayer interface: the playback states and the listener
// interface the app implements.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    /** Not prepared, released, or stopped by an error. */
    int STATE_IDLE = 1;

    /** Prepared, while the media is still being opened. */
    int STATE_BUFFERING = 2;

    /** The media was opened; the position advances while play-when-ready is set. */
    int STATE_READY = 3;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPositionDiscontinuity();

        void onPlayerError(ExoPlaybackException error);
    }
}
