/*
 * Stand-in for Google Play services' Status: success, or the message that says what failed.
 */
package com.google.android.gms.common.api;

public class Status
{
    private final String mStatusMessage;

    /** A null message means success. */
    public Status(String statusMessage)
    {
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess()
    {
        // Success is a null message here; the real Status decides by its status code.
        return mStatusMessage == null;
    }

    public String getStatusMessage()
    {
        return mStatusMessage;
    }
}
