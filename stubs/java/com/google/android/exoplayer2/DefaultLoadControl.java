// Stand-in for ExoPlayer 2's DefaultLoadControl: nothing to control in the stand-in player.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl() {
    }
}
