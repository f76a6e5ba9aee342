/*
 * Stand-in for Google Play Games' PlayerStats: the values the Play Games server has for the player.
 */
package com.google.android.gms.games.stats;

public class PlayerStats
{
    private final float mSpendProbability, mHighSpenderProbability, mAverageSessionLength, mChurnProbability;
    private final float mSessionPercentile, mSpendPercentile, mTotalSpendNext28Days;
    private final int mDaysSinceLastPlayed, mNumberOfSessions, mNumberOfPurchases;

    /**
     * Play Games' PlayerStats is an interface whose objects come only from a stats load; this stub
     * is built directly from the ten values.
     */
    public PlayerStats(float spendProbability, float highSpenderProbability, int daysSinceLastPlayed, int numberOfSessions,
                       float averageSessionLength, float churnProbability, int numberOfPurchases, float sessionPercentile,
                       float spendPercentile, float totalSpendNext28Days)
    {
        mSpendProbability = spendProbability;
        mHighSpenderProbability = highSpenderProbability;
        mDaysSinceLastPlayed = daysSinceLastPlayed;
        mNumberOfSessions = numberOfSessions;
        mAverageSessionLength = averageSessionLength;
        mChurnProbability = churnProbability;
        mNumberOfPurchases = numberOfPurchases;
        mSessionPercentile = sessionPercentile;
        mSpendPercentile = spendPercentile;
        mTotalSpendNext28Days = totalSpendNext28Days;
    }

    public float getSpendProbability() { return mSpendProbability; }
    public float getHighSpenderProbability() { return mHighSpenderProbability; }
    public int getDaysSinceLastPlayed() { return mDaysSinceLastPlayed; }
    public int getNumberOfSessions() { return mNumberOfSessions; }
    public float getAverageSessionLength() { return mAverageSessionLength; }
    public float getChurnProbability() { return mChurnProbability; }
    public int getNumberOfPurchases() { return mNumberOfPurchases; }
    public float getSessionPercentile() { return mSessionPercentile; }
    public float getSpendPercentile() { return mSpendPercentile; }
    public float getTotalSpendNext28Days() { return mTotalSpendNext28Days; }
}
