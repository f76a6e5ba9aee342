/*
 * Stand-in for Google's BaseGameUtils BaseGameActivity: keeps the Play Games client and runs the
 * sign-in screen's answer.
 */
package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;

import com.cytelor.marmalade.LoaderActivity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike Google's, which tries to connect the client on start, this stub connects only when a
 * sign-in screen is answered OK.
 */
public abstract class BaseGameActivity extends LoaderActivity
{
    public static final int RC_SIGN_IN = 9001;

    private int mRequestedClients;
    private GoogleApiClient mClient;

    public void setRequestedClients(int requestedClients)
    {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mClient = new GoogleApiClient(mRequestedClients);
    }

    public GoogleApiClient getApiClient()
    {
        return mClient;
    }

    public boolean isSignedIn()
    {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn()
    {
        if (isSignedIn())
            onSignInSucceeded();
        else
            startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), RC_SIGN_IN);
    }

    public void signOut()
    {
        mClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != RC_SIGN_IN)
            super.onActivityResult(requestCode, resultCode, data);
        else if (resultCode == RESULT_OK)
        {
            mClient.connect();
            onSignInSucceeded();
        }
        else
            onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
