// Stand-in for ExoPlayer 2's Timeline: what a prepared source holds. The stand-in learns nothing
// about the media, so a timeline carries nothing.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
