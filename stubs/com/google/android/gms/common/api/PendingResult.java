/*
 * Stand-in for Google Play services' PendingResult: the result is delivered later, on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
    private final R mResult;

    public PendingResult(R result)
    {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<R> callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
