/*
 * Stand-in for Google Play Games' player stats: loads the stats the client holds; signed out, the
 * load fails.
 */
package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Stats
{
    public interface LoadPlayerStatsResult
    {
        Status getStatus();

        PlayerStats getPlayerStats();
    }

    /**
     * forceReload is ignored here; in Play Games, true clears locally cached data and fetches from
     * the server.
     */
    public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload)
    {
        final Status status = new Status(client.isConnected() ? null : "SIGN_IN_REQUIRED");
        final PlayerStats stats = client.isConnected() ? client.playerStats : null;
        return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult()
        {
            @Override
            public Status getStatus()
            {
                return status;
            }

            @Override
            public PlayerStats getPlayerStats()
            {
                return stats;
            }
        });
    }
}
