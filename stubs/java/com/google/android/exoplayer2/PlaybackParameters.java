// Stand-in for ExoPlayer 2's PlaybackParameters: the app only receives it in a listener method the
// stand-in player never calls.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
