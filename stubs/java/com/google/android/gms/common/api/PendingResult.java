// Stand-in for Google Play services' PendingResult: the result is already there and is called back at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    protected final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
