// Stand-in for ExoPlayer 2's ExoPlaybackException: why the stand-in player could not open the
// media (its cause), as given to onPlayerError.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /** The media could not be opened. */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }

    /** Opening the media failed in an unexpected way. */
    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(cause);
    }
}
