/*
 * Stand-in for the Marmalade engine's activity, which the game runs in.
 */
package com.cytelor.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity
{
    public static LoaderActivity m_Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Activity = this;
    }
}
