/*
 * Stand-in for Google Play Games: each call reads or records the player's records that the client
 * holds; the screens are Intents whose extras carry what the screen shows.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games
{
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final com.google.android.gms.games.stats.Stats Stats = new com.google.android.gms.games.stats.Stats();
    public static final com.google.android.gms.games.snapshot.Snapshots Snapshots = new com.google.android.gms.games.snapshot.Snapshots();

    public static final class Leaderboards
    {
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
        {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId)
                    .putExtra("score", client.scores.get(leaderboardId));
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client)
        {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
            client.scores.forEach(intent::putExtra);
            return intent;
        }

        /**
         * Unlike Play Games, which throws for an unconnected client and keeps the best score by
         * the leaderboard's own order, this stub records for any client and keeps the larger
         * score.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            client.scores.merge(leaderboardId, score, Math::max);
        }
    }

    public static final class Achievements
    {
        public Intent getAchievementsIntent(GoogleApiClient client)
        {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
            client.achievements.forEach((id, state) -> intent.putExtra(id, state.toString()));
            return intent;
        }

        public void unlock(GoogleApiClient client, String achievementId)
        {
            client.achievements.put(achievementId, "unlocked");
        }

        public void increment(GoogleApiClient client, String achievementId, int numSteps)
        {
            client.achievements.merge(achievementId, numSteps, (steps, more) -> steps instanceof Integer ? (Integer) steps + (Integer) more : steps);
        }
    }
}
