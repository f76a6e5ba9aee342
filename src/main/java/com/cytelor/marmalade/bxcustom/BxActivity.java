/*
 * Connects the game to Google Play Games services: sign-in, leaderboards, achievements, score
 * submission, a +1 button, player statistics and a saved-game picker. Requests made while signed
 * out are recorded in flags and then started a sign-in; onSignInSucceeded replays a pending
 * leaderboard or achievements screen, and onSignInFailed clears every pending request. Player
 * stats are fetched asynchronously into fields that start at 999, and the getters return them
 * scaled to hundredths as ints. Lifecycle hooks clear notifications on launch, keep immersive
 * mode, force landscape, follow device language changes and maintain a static running flag.
 */
package com.cytelor.marmalade.bxcustom;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.BxLanguage.BxLanguage;
import com.boxit.gameNotifications.GameNotificationsManager;
import com.bx.googleplayservices.Utils;
import com.dorvolio.IGooglePlayServices;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.google.android.gms.plus.PlusOneButton;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.cytelor.marmalade.LoaderActivity;

import java.util.Locale;

/**
 * Exposes its live instance through the static singleton field, which is assigned in onCreate.
 */
public class BxActivity extends BaseGameActivity implements IGooglePlayServices
{
	private static final String URL = "https://play.google.com/store/apps/details?id=com.example.puzzleapp";
    /**
     * Request code for the saved-games picker; onActivityResult does not act on it and only
     * forwards to super.
     */
    private static final int RC_SELECT_SNAPSHOT = 9002;
    /**
     * Stays null until SetGooglePlusOne runs from onCreate; googleServicesShowPlusOne and
     * googleServicesHidePlusOne read it directly.
     */
    public PlusOneButton      _mPlusOneMediumButton;

    // Singleton Instance
    public static BxActivity singleton;
    /**
     * Static, so isAppRunning can be asked without an instance; true from onCreate until onDestroy
     * finishes.
     */
    private static boolean  _isAppRunning = false;             //Need a static variable to store initialization status of the app.

    /**
     * Set only by the sign-in callbacks; the request flags below hold a screen the user asked for
     * while signed out, to be opened after sign-in.
     */
    public boolean          _googlePlayConnected = false;
    public boolean          _googlePlayLeaderboardRequested = false;
    public String           _googlePlayLeaderboardRequestedId = "";
    public boolean          _googlePlayAchievementsRequested = false;

    private boolean         _googlePlayCloudSaveRequested = false;
    private byte[]          _googlePlayCloudSaveRequestData = null;
    private Bitmap          _googlePlayCloudSaveRequestCoverImage = null;
    private String          _googlePlayCloudSaveRequestDesc = "";

    public boolean          _googlePlayCloudLoadRequested = false;

    /**
     * Cache that getGoogleApiClient overwrites with the base class client on every call.
     */
    private static GoogleApiClient  _gApiClient = null;

    /**
     * Read when the button is first built, so a hide or show made before then is applied at
     * creation.
     */
    public boolean          _googlePlayPlusOneVisible   = false;
    private static final int                PLUS_ONE_REQUEST_CODE = 0;

    // 999 marks a stat that has not been loaded yet
    private float   _spendProbability = 999.0F;
    /**
     * Same 999 marker as above; through the getters an unloaded stat reads as 99900.
     */
    private float   _highSpenderProbability = 999.0F;
    private int        _daysSinceLastPlayed = 999;
    private int        _numberOfSessions = 999;
    private float   _averageSessionLength = 999.0F;
    private float   _churnProbability = 999.0F;
    private int        _numberOfPurchases = 999;
    private float   _sessionPercentile = 999.0F;
    private float   _spendPercentile = 999.0F;
    private float   _totalSpendNext28Days = 999.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Availability is checked first because setRequestedClients and every sign-in start below
        // depend on Utils.canUseServices.
        Utils.checkAvaiability(this);
        if (Utils.canUseServices())
        {
            // Called before super.onCreate, so the base class sees the requested clients when it
            // sets up.
            setRequestedClients(15);
        }
        // Assigned before super.onCreate, so the static reference already points here while the
        // base class initializes.
        singleton = this;

        super.onCreate(savedInstanceState);

        BxLanguage.Initialize();
        _isAppRunning = true;   // set flag for running.

        // Builds the +1 button in the window of LoaderActivity.m_Activity rather than through this
        // activity's own views.
        SetGooglePlusOne();

        //Clear notifications on launch
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, each time the activity is created.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy()
    {
        Log.i("GAMELOG", "BXACTIVITY - ON DESTROY");
        super.onDestroy();
        // The running flag drops only after the base class teardown completes.
        _isAppRunning = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Each pause (re)starts the game notifications service, so it is set up whenever the game
        // goes to the background.
        GameNotificationsManager.InitGameNotificationsService();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Language is re-initialized on every resume as well as in onCreate.
        BxLanguage.Initialize();
        //Turn immersive mode on
        if (Build.VERSION.SDK_INT >= 19)
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Re-initializes the button so its +1 state is refreshed when the game returns to the
        // foreground.
        UpdateGooglePlusOne();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // No request code is handled here; leaderboard, achievement and snapshot screens all
        // return through the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// Besides forcing landscape, the language check takes the locale text before the first
    	// underscore, e.g. "en_US" gives "en", and sets it as the default language only when it
    	// differs from the current one.
    	super.onConfigurationChanged(newConfig);
    	
    	// Only portrait triggers a change; a landscape configuration is left as it is.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //force landscape if the user rotates it to portrait.
    	}
    	
    	// check if device language has changed and set it again as default language into Marmalade.
        if (Locale.getDefault().toString() != null && !Locale.getDefault().toString().split("_")[0].equals(BxLanguage.getDefaultLanguage()))
        {
        	// The device's new language becomes the game's default.
        	BxLanguage.setDefaultLanguage(Locale.getDefault().toString().split("_")[0]);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	// Immersive mode is reapplied after a state restore with the same flags as onResume, and
    	// only on API 19 and above.
    	super.onRestoreInstanceState(savedInstanceState);

    	//Turn immersive mode on
        if (Build.VERSION.SDK_INT >= 19)
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    public static boolean isAppRunning()
    {
        return _isAppRunning;   //Variable persisted in memory initialised when the first app activity is created.
    }

    /*********************************** GOOGLE +1 en MAIN_ACTIVITY start *********************************************************/

    void SetGooglePlusOne()
    {
        // Layout fragment_main and id plus_one_medium_button are looked up by name in the loader
        // activity's package; the inflated view is wrapped in a RelativeLayout pinned to the top
        // left and added on top of the existing content.
        int plusLayout;
        RelativeLayout relativeLayout = new RelativeLayout(LoaderActivity.m_Activity);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LayoutInflater inflater = (LayoutInflater)LoaderActivity.m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        plusLayout = LoaderActivity.m_Activity.getResources().getIdentifier("fragment_main", "layout", LoaderActivity.m_Activity.getPackageName());
        View toolbarView = inflater.inflate(plusLayout, null);
        relativeLayout.addView(toolbarView, relativeParams);
        LoaderActivity.m_Activity.addContentView(relativeLayout, relativeParams);

        int view_id = LoaderActivity.m_Activity.getResources().getIdentifier("plus_one_medium_button", "id", LoaderActivity.m_Activity.getPackageName());
        _mPlusOneMediumButton = LoaderActivity.m_Activity.findViewById(view_id);


        // Request code 0 identifies the +1 flow; the button stays hidden unless
        // _googlePlayPlusOneVisible was already set to true.
        _mPlusOneMediumButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
        if(! _googlePlayPlusOneVisible)
            _mPlusOneMediumButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing before SetGooglePlusOne has created the button.
     */
    void UpdateGooglePlusOne()
    {
        // Update the PlusOne widget.
        if (_mPlusOneMediumButton != null)
            _mPlusOneMediumButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
    }

    /*********************************** GOOGLE +1 en MAIN_ACTIVITY end************************************************************/

    @Override
    public GoogleApiClient getGoogleApiClient()
    {
        // Returns the base class client and also stores it in the static field.
        _gApiClient = getApiClient();
        return _gApiClient;
    }

    /*
     *  Sign-in failed, so drop any pending requests
     * */
    @Override
    public void onSignInFailed()
    {
        // Resets all pending requests to their initial values so that a later successful sign-in
        // opens nothing the user asked for earlier.
        _googlePlayConnected = false;
        _googlePlayLeaderboardRequested = false;
        _googlePlayLeaderboardRequestedId = "";
        _googlePlayAchievementsRequested = false;
        _googlePlayCloudSaveRequested = false;
        _googlePlayCloudSaveRequestData = null;
        _googlePlayCloudSaveRequestCoverImage = null;
        _googlePlayCloudSaveRequestDesc = "";
        _googlePlayCloudLoadRequested = false;
    }

    /*
     *  Google Play sign-in successful
     * */
    @Override
    public void onSignInSucceeded()
    {
        // At most one pending screen is opened per success: a pending leaderboard request wins,
        // and an achievements request made alongside it stays set.
        _googlePlayConnected = true;
        // Sign-in succeeded
        if (_googlePlayLeaderboardRequested)
        {
            // An empty id means the request came from googleServicesShowLeaderboards, so the list
            // of all leaderboards is opened instead of a single one.
            if (!"".equals(_googlePlayLeaderboardRequestedId))
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGoogleApiClient(), _googlePlayLeaderboardRequestedId), 22222);
            else
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getGoogleApiClient()), 33333);
            // Cleared after launching so a later sign-in does not reopen the same screen.
            _googlePlayLeaderboardRequested = false;
            _googlePlayLeaderboardRequestedId = "";
        }
        else if (_googlePlayAchievementsRequested)
        {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getGoogleApiClient()), 11111);
            _googlePlayAchievementsRequested = false;
        }
    }

  /*
   * ------------------------------------------------------------------------------------------------------------------
   * IGooglePlayServices
   * ------------------------------------------------------------------------------------------------------------------
   **/

    @Override
    public void googleServicesShowLeaderboard(String leaderboardId)
    {
        // When signed out, the id is stored for onSignInSucceeded and a sign-in is started; if
        // services are unusable, the request stays recorded but no sign-in begins.
        if (isGoogleServicesSignedIn())
        {
            // Show them the leaderboard with the given id
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGoogleApiClient(), leaderboardId), 22222);
        }
        else
        {
            _googlePlayLeaderboardRequested = true;
            _googlePlayLeaderboardRequestedId = leaderboardId;
            if (Utils.canUseServices())
                beginUserInitiatedSignIn();
        }
    }

    @Override
    public void googleServicesShowLeaderboards()
    {
        if (isGoogleServicesSignedIn())
        {
            // Show them all the leaderboards
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getGoogleApiClient()), 33333);
        }
        else
        {
            // The empty id marks this as a request for all leaderboards when it is replayed after
            // sign-in.
            _googlePlayLeaderboardRequested = true;
            _googlePlayLeaderboardRequestedId = "";
            if (Utils.canUseServices())
                beginUserInitiatedSignIn();
        }
    }

    @Override
    public void googleServicesShowAchievements()
    {
        if (isGoogleServicesSignedIn())
        {
            // Show them all the achievements ... start the ACHIEVEMENT_UI activity
            startActivityForResult(Games.Achievements.getAchievementsIntent(getGoogleApiClient()), 11111);
        }
        else
        {
            // Replayed by onSignInSucceeded only if no leaderboard request is pending at that
            // moment.
            _googlePlayAchievementsRequested = true;
            if (Utils.canUseServices())
                beginUserInitiatedSignIn();
        }
    }

    @Override
    public void googleServicesUnlockAchievement(String achievementId)
    {
        // When signed out, the unlock is dropped rather than queued.
        if (isGoogleServicesSignedIn())
            Games.Achievements.unlock(getGoogleApiClient(), achievementId);
    }

    @Override
    public void googleServicesUnlockIncrementalAchievement(String achievementId, int nSteps)
    {
        // nSteps is passed as is to the increment call; like unlocking, it is dropped while signed
        // out.
        if (isGoogleServicesSignedIn())
            Games.Achievements.increment(getGoogleApiClient(), achievementId, nSteps);
    }

    @Override
    public void googleServicesShowPlusOne()
    {
        // Refreshes the button and records the flag before showing it, so the choice survives
        // later updates.
        UpdateGooglePlusOne();
        _googlePlayPlusOneVisible = true;
        _mPlusOneMediumButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void googleServicesHidePlusOne()
    {
        // Refreshes the button and clears the flag before hiding it.
        UpdateGooglePlusOne();
        _googlePlayPlusOneVisible = false;
        _mPlusOneMediumButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The outcome arrives through onSignInSucceeded or onSignInFailed rather than as a return
     * value.
     */
    @Override
    public void googleServicesSignIn()
    {
        // start the sign-in flow
        if (Utils.canUseServices())
            beginUserInitiatedSignIn();
    }

    @Override
    public void googleServicesSignOut()
    {
        // sign out.
        if (Utils.canUseServices())
            signOut();
    }

    @Override
    public void googleServicesSubmitScore(String leaderboardId, long score)
    {
        // Scores submitted while signed out are discarded.
        if (isGoogleServicesSignedIn())
        {
            Games.Leaderboards.submitScore(getGoogleApiClient(), leaderboardId, score);
        }
    }

    @Override
    public boolean isGoogleServicesSignedIn()
    {
        // Reports the base class sign-in state, which every signed-in check in this class relies
        // on.
        return isSignedIn();
    }

    /*************************** PLAYER STATS ****************************************************************************/
    
    @Override
    public void googleServicesCheckPlayerStats()
    {
        // The load is asynchronous and forceReload is false, so the result may come from cached
        // data; until the callback runs, the getters still return the 999-based values or the
        // previous load.
        Log.i("GAMELOG", "googleServicesCheckPlayerStats()");
        Log.i("GAMELOG", "googleServicesCheckPlayerStats() - _spendProbability (antes de setear) - :"+String.valueOf(_spendProbability));
        PendingResult<Stats.LoadPlayerStatsResult> result = Games.Stats.loadPlayerStats(getGoogleApiClient(), false /* forceReload */);
        result.setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>()
                   {
                       @Override
                       public void onResult(Stats.LoadPlayerStatsResult result)
                       {
                           Status status = result.getStatus();
                           // On a failed status or null stats, every field keeps its prior value.
                           if (status.isSuccess())
                           {
                               PlayerStats stats = result.getPlayerStats();
                               if (stats != null)
                               {
                                   Log.i("GAMELOG","Player stats loaded");
                                   // Each field is overwritten only when a successful result with
                                   // non-null stats arrives.
                                   _spendProbability = stats.getSpendProbability();
                                   _highSpenderProbability = stats.getHighSpenderProbability();
                                   _daysSinceLastPlayed = stats.getDaysSinceLastPlayed();
                                   _numberOfSessions = stats.getNumberOfSessions();
                                   _averageSessionLength = stats.getAverageSessionLength();
                                   _churnProbability = stats.getChurnProbability();
                                   _numberOfPurchases = stats.getNumberOfPurchases();
                                   _sessionPercentile = stats.getSessionPercentile();
                                   _spendPercentile = stats.getSpendPercentile();
                                   _totalSpendNext28Days = stats.getTotalSpendNext28Days();
                               }
                           }
                           else
                           {
                               Log.d("GAMELOG", "Failed to fetch Stats Data status: " + status.getStatusMessage());
                           }
                       }
                   });
    }

    @Override
    public int playerStatsGetSpendProbability()
    {
        // Float stats are multiplied by 100 and rounded, e.g. a spend probability of 0.257 becomes
        // 25.7 and then 26.
        return Math.round(_spendProbability * 100);
    }

    @Override
    public int playerStatsgetHighSpenderProbability()
    {
        return Math.round(_highSpenderProbability * 100);
    }

    @Override
    public int playerStatsgetDaysSinceLastPlayed()
    {
        // Int stats are multiplied by 100 without rounding, e.g. 3 days becomes 300, so every
        // getter returns hundredths.
        return _daysSinceLastPlayed * 100;
    }

    @Override
    public int playerStatsgetNumberOfSessions()
    {
        return _numberOfSessions * 100;
    }

    @Override
    public int playerStatsgetAverageSessionLength()
    {
        return Math.round(_averageSessionLength * 100);
    }

    @Override
    public  int playerStatsgetChurnProbability()
    {
        return Math.round(_churnProbability * 100);
    }

    @Override
    public int playerStatsgetNumberOfPurchases()
    {
        return _numberOfPurchases * 100;
    }

    @Override
    public int playerStatsgetSessionPercentile()
    {
        return Math.round(_sessionPercentile * 100);
    }

    @Override
    public int playerStatsgetSpendPercentile()
    {
        return Math.round(_spendPercentile * 100);
    }

    @Override
    public int playerStatsgetTotalSpendNext28Days()
    {
        return Math.round(_totalSpendNext28Days * 100);
    }

    /*************************** SAVED GAMES **********************************************************************************/

    @Override
    public void savedGamesSelect()
    {
        //Display list of snapshots and show "Create Snapshot" option
        if (isGoogleServicesSignedIn())
            startActivityForResult(Games.Snapshots.getSelectSnapshotIntent(getGoogleApiClient(),
                        "Saved Games", true, true, Snapshots.DISPLAY_LIMIT_NONE),
                RC_SELECT_SNAPSHOT);
    }


}
