// Stand-in for Google Play services' OptionalPendingResult: a PendingResult that may already be
// done, in which case get() gives the result at once.
package com.google.android.gms.common.api;

public abstract class OptionalPendingResult<R> extends PendingResult<R> {

    public abstract boolean isDone();

    public abstract R get();
}
