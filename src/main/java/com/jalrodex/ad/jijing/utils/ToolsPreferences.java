/*
 * Static helpers that store and read string and boolean flags in the private APP_FLAGS preferences
 * file. Each call reopens the file through getTDSettingPreferences, so callers pass only a Context
 * and a key.
 */
package com.jalrodex.ad.jijing.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ToolsPreferences
{
    /** TD-Shared-Preferences 的 名称 */
    public static final String tdSettingPreferencesName = "APP_FLAGS";

    /** 是否显示向导界面 key */
    public static final String isShowGuidFigureKey = "isShowGuidFigure";

    /** 是否显示向导界面 默认=false */
    public static final boolean isShowGuidFigureDefault = false;


    private static SharedPreferences getTDSettingPreferences(Context context)
    {
        return context
                .getSharedPreferences(tdSettingPreferencesName,
                        Context.MODE_PRIVATE);
    }

    public static void setPreferences(Context context, String key, String values)
    {
        SharedPreferences.Editor editor = getTDSettingPreferences( context ).edit();
        editor.putString( key, values );
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static String getPreferences(Context context, String key, String defaultValues)
    {
        return getTDSettingPreferences( context).getString( key, defaultValues );
    }

    public static String getPreferences(Context context, String key)
    {
        // A missing key yields an empty string here, while the three-argument overload returns the
        // caller's default.
        return getTDSettingPreferences( context).getString( key, "" );
    }

    public static void setPreferences(Context context, String key, boolean values)
    {
        SharedPreferences.Editor editor = getTDSettingPreferences( context).edit();
        editor.putBoolean( key, values );
        editor.commit();
    }

    public static boolean getPreferences(Context context, String key, boolean defaultValues)
    {
        return getTDSettingPreferences( context).getBoolean( key, defaultValues );
    }
}
