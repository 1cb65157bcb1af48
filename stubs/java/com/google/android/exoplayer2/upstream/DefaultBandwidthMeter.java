// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: the stand-in player measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
