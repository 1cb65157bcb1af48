// Stand-in for Google Play services' PendingResult: a result that may come later. The sign-in
// stand-in only hands out results that are already there.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
