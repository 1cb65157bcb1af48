// Stand-in for ExoPlayer 2's TrackSelectionArray: the app only receives it in a listener method the
// stand-in player never calls.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
