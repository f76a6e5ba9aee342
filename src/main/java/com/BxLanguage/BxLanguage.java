package com.BxLanguage;

import java.util.Locale;

/**
 * The game's default language: the device's language, as Marmalade takes it.
 */
public class BxLanguage
{
    private static String _defaultLanguage = "";

    public static void Initialize()
    {
        // Keeps only the language before the first underscore: a locale "fr_CA" gives "fr", and
        // "en" stays "en".
        _defaultLanguage = Locale.getDefault().toString().split("_")[0];
    }

    public static String getDefaultLanguage()
    {
        return _defaultLanguage;
    }

    public static void setDefaultLanguage(String language)
    {
        _defaultLanguage = language;
    }
}
