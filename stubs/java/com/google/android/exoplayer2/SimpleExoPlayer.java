// Stand-in for ExoPlayer 2's SimpleExoPlayer: decodes and draws nothing. prepare() only opens the
// media on a worker thread (see MediaSource) and then reports, on the main thread, either
// onTimelineChanged and onPlayerStateChanged(playWhenReady, STATE_READY), or onPlayerError (the
// state going back to STATE_IDLE). A change of play-when-ready is reported at once with the current
// state. Once ready, the position advances with wall-clock time while play-when-ready is set; there
// is no end. Call every method on the main thread. Nothing is reported after release().
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A set, so adding the same listener again does not make it hear everything twice. */
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    /** Counts prepares and the release, so the answer of an older prepare is dropped. */
    private int preparation;

    /** The position (ms) at positionTime (now()). */
    private long position;
    private long positionTime;

    protected SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
    }

    public void addListener(EventListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    /** A change is reported to the listeners at once, with the current state. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Starts at position 0 in STATE_BUFFERING and opens the source on a worker thread. Any earlier
     * prepare that has not answered yet is forgotten.
     */
    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        final int thisPreparation = ++preparation;
        playbackState = STATE_BUFFERING;
        position = 0;
        positionTime = now();
        new Thread("SimpleExoPlayer stand-in") {
            @Override
            public void run() {
                ExoPlaybackException error = null;
                try {
                    mediaSource.probe();
                } catch (IOException e) {
                    error = ExoPlaybackException.createForSource(e);
                } catch (RuntimeException e) {
                    error = ExoPlaybackException.createForUnexpected(e);
                }
                final ExoPlaybackException result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || thisPreparation != preparation) {
                            return;
                        }
                        if (result == null) {
                            becomeReady();
                        } else {
                            fail(result);
                        }
                    }
                });
            }
        }.start();
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        position = Math.max(0, positionMs);
        positionTime = now();
    }

    /** Accepted and ignored: there are no renderers to send messages to. */
    public void sendMessages() {
    }

    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY && !released) {
            return position + now() - positionTime;
        }
        return position;
    }

    /** Stops at the current position; listeners are dropped and nothing more is reported. */
    public void release() {
        if (released) {
            return;
        }
        holdPosition();
        released = true;
        preparation++;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void becomeReady() {
        holdPosition();
        playbackState = STATE_READY;
        Timeline timeline = new SourceTimeline();
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onTimelineChanged(timeline, null);
        }
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void fail(ExoPlaybackException error) {
        holdPosition();
        playbackState = STATE_IDLE;
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerError(error);
        }
    }

    /** Fixes the advancing position into position, before what advances it changes. */
    private void holdPosition() {
        position = getCurrentPosition();
        positionTime = now();
    }

    /**
     * Wall-clock milliseconds from the JVM's monotonic clock, not SystemClock: under Robolectric
     * SystemClock only moves when a test moves it, and the position is meant to follow real time.
     */
    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    /** The timeline of an opened source; the stand-in knows nothing about it. */
    private static final class SourceTimeline extends Timeline {
    }
}
