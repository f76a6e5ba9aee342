/*
 * Contract for the Google Play Games operations the game invokes: opening leaderboard and
 * achievement screens, unlocking and incrementing achievements, submitting scores, signing in and
 * out, showing or hiding the +1 button, loading player stats and opening the saved-games picker.
 */
package com.dorvolio;

import com.google.android.gms.common.api.GoogleApiClient;

public interface IGooglePlayServices 
{
	public void googleServicesShowLeaderboard(String leaderboardId);
	public void googleServicesShowLeaderboards();
	public void googleServicesShowAchievements();
	public void googleServicesUnlockAchievement(String achievementId);
	public void googleServicesUnlockIncrementalAchievement(String achievementId, int nSteps);
	public void googleServicesShowPlusOne();
	public void googleServicesHidePlusOne();
	public void googleServicesSignIn();
    public void googleServicesSignOut();
    public void googleServicesSubmitScore(String leaderboardId, long score);
    public boolean isGoogleServicesSignedIn();

    /**
     * Starts an asynchronous load; the getters below return whatever has been loaded so far, which
     * in BxActivity is the stat multiplied by 100.
     */
    public void googleServicesCheckPlayerStats();
    public int playerStatsGetSpendProbability();
    public int playerStatsgetHighSpenderProbability();
    public int playerStatsgetDaysSinceLastPlayed();
    public int playerStatsgetNumberOfSessions();
    public int playerStatsgetAverageSessionLength();
    public  int playerStatsgetChurnProbability();
    public int playerStatsgetNumberOfPurchases();
    public int playerStatsgetSessionPercentile();
    public int playerStatsgetSpendPercentile();
    public int playerStatsgetTotalSpendNext28Days();

    public void savedGamesSelect();
 
	/**
	 * Exposes the underlying client so callers can use Games APIs this interface does not wrap.
	 */
	public GoogleApiClient getGoogleApiClient();
}
