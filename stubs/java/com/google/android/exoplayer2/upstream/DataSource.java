// Stand-in for ExoPlayer 2's DataSource: reads media bytes from a Uri. open/read/close are the
// stand-in's own simpler forms; the app only implements DataSource.Factory.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    void open(Uri uri) throws IOException;

    /** As InputStream.read: the count read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Safe to call whether or not open succeeded. */
    void close() throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
