/*
 * Checks whether the Play services package is installed by asking the package manager for its
 * info; canUseServices returns what the last checkAvaiability call found, and false before any
 * call.
 */
package com.bx.googleplayservices;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds out whether Google Play services can be used on this device.
 */
public class Utils
{
    private static boolean _canUseServices = false;

    public static void checkAvaiability(Activity activity)
    {
        try
        {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            _canUseServices = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            _canUseServices = false;
        }
    }

    public static boolean canUseServices()
    {
        return _canUseServices;
    }
}
