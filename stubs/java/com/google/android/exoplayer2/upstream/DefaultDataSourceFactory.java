// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: makes DefaultHttpDataSources with the given
// User-Agent. The bandwidth meter is not used.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent, null);
    }
}
