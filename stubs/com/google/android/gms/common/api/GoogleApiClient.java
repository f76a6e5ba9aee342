/*
 * Stand-in for Google Play services' client: its connection, and the signed-in player's Play Games
 * records, kept in memory in place of the game server.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.games.stats.PlayerStats;

import java.util.Map;
import java.util.TreeMap;

public class GoogleApiClient
{
    private final int mClients;
    private boolean mConnected;

    /** Best score on each leaderboard. */
    public final Map<String, Long> scores = new TreeMap<>();
    /** Each achievement's state: "unlocked", or the steps taken so far. */
    public final Map<String, Object> achievements = new TreeMap<>();
    /** The player's stats as the server has them; null until set by a test or a run. */
    public PlayerStats playerStats;

    public GoogleApiClient(int clients)
    {
        mClients = clients;
    }

    public int getClients()
    {
        return mClients;
    }

    public void connect()
    {
        // Connects at once, unlike the real client, which connects asynchronously and reports
        // through callbacks.
        mConnected = true;
    }

    public void disconnect()
    {
        mConnected = false;
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
