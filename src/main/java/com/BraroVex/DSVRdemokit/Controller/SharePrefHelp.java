/*
 * Reads and writes app settings in one private SharedPreferences file named Setting, always
 * through the application context so any Context can be passed. Two fixed keys hold the setup-done
 * flag and the chosen language, and the ShareKEY enum supplies key names for the other string
 * values. Every write uses commit, which saves synchronously before returning.
 */
package com.BraroVex.DSVRdemokit.Controller;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefHelp {
    final static String Setting = "Setting";


    final static String SetSelectLanguage = "SetSelectLanguage";
    final static String IsSetupDataAlready = "IsSetupDataAlready";

    /**
     * Each constant's name() is its stored key, so renaming a constant leaves old values under the
     * old name.
     */
    public enum ShareKEY {
        email, company, phone, addr, country, zipFileName, SelectLanguageIndex, checkBox_buy, checkBox_sell, checkBox_other, checkBox_share, ContactIndex, name, lastTime
    }

    private static SharedPreferences getSharePref(Context c) {
        return c.getApplicationContext().getSharedPreferences(Setting, Context.MODE_PRIVATE);
    }

    public static boolean IsSetupDataAlready(Context c) {
        return getSharePref(c).getBoolean(IsSetupDataAlready, false);
    }

    public static void SetSetupDataAlready(Context c, boolean bool) {
        getSharePref(c).edit().putBoolean(IsSetupDataAlready, bool).commit();
        return;
    }

    public static void SetSelectLanguage(Context c, String lang) {
        getSharePref(c).edit().putString(SetSelectLanguage, lang).commit();
        return;
    }

    public static String GetSelectLanguage(Context c) {
        // Falls back to en when no language has been stored.
        return getSharePref(c).getString(SetSelectLanguage, "en");

    }


    public static void Set(Context c, ShareKEY KEY, String value) {
        getSharePref(c).edit().putString(KEY.name(), value).commit();
        return;
    }

    /**
     * The third argument is the default returned when the key is absent; it is not stored.
     */
    public static String Get(Context c, ShareKEY KEY, String value) {
        return getSharePref(c).getString(KEY.name(), value);
    }
}
