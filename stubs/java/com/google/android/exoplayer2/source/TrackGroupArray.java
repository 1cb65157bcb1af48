// Stand-in for ExoPlayer 2's TrackGroupArray: the app only receives it in a listener method the
// stand-in player never calls.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
