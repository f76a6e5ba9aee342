/*
 * Stand-in for Google Play Games' saved games: the select screen, for a connected client, is an
 * Intent carrying its settings.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Snapshots
{
    public static final int DISPLAY_LIMIT_NONE = -1;

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
    {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient must be connected.");
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton).putExtra("allowDelete", allowDelete).putExtra("maxSnapshots", maxSnapshots);
    }
}
