// Stand-in for ExoPlayer 2's MediaSource: what the stand-in player prepares. Its one method belongs
// to the stand-in, not to ExoPlayer.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Opens the media, reads a little of it and closes it again, throwing when that fails. Blocks;
     * the stand-in player calls it on a worker thread.
     */
    void probe() throws IOException;
}
