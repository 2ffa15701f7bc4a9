/*
 * Keeps one boolean in a private SharedPreferences file named by ADS_APP. setAdsApp sets the flag
 * to true and checkAdsApp reads it back, and it reads false until setAdsApp has run.
 */
package com.selrifen.motion.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String ADS_APP = "ADS_APP";
    private static final String IS_OPEN_SUPER_FAST = "IS_OPEN_SUPER_FAST";

    public static Boolean checkAdsApp(Context mContext) {
        Boolean result = false;
        try {
            //lấy thuộc tính cài đặt của app:
            SharedPreferences settings;
            settings = mContext.getSharedPreferences(ADS_APP, Context.MODE_PRIVATE);
            result = settings.getBoolean(IS_OPEN_SUPER_FAST, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the preferences throws, the method returns true, the same as if the flag
            // had been set.
            result = true;
        }
        return result;
    }

    public static void setAdsApp(Context mContext)
    {
        try {
            SharedPreferences settings ;
            SharedPreferences.Editor editor ;
            settings = mContext.getSharedPreferences(ADS_APP, Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putBoolean(IS_OPEN_SUPER_FAST, true);
            // apply writes to disk in the background, but checkAdsApp sees the new value at once.
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
