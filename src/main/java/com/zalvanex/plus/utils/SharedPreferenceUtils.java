package com.zalvanex.plus.utils;

import android.content.SharedPreferences;

import com.zalvanex.plus.constants.RunTimeConstants;

/**
 * Wraps the "ANIME_PRODUCT" preference file. Every call goes through the current activity, which
 * must be non-null.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getAnimePreference() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences animeSharedPrefesrence = (RunTimeConstants.getCurrectActivity().getSharedPreferences("ANIME_PRODUCT", 0));
        return animeSharedPrefesrence;
    }

    public static String getAnimeString(String key) {
        // A missing key yields the text "NULL", not null, so callers compare against that string.
        String value = getAnimePreference().getString(key, "NULL");
        return value;
    }

    private static boolean getAnimeBoolean(String key) {
        return getAnimePreference().getBoolean(key, false);
    }

    private static long getAnimeLong(String prefsKeyAdfreeDate) {
        // 0 when no date has been stored.
        long date = getAnimePreference().getLong(prefsKeyAdfreeDate, 0);
        return date;
    }

    private static void putAnimeLong(String prefsKeyAdfreeDate, long adfreeDate) {
        SharedPreferences.Editor editor = getAnimePreference().edit();
        editor.putLong(prefsKeyAdfreeDate, adfreeDate);
        // commit() writes synchronously and blocks until the write finishes, so the setters can
        // read the value back immediately.
        editor.commit();
    }

    public static void putAnimeString(String key, String value) {
        SharedPreferences.Editor editor = getAnimePreference().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putAnimeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getAnimePreference().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Setters return the value read back after the write, not the argument.
     */
    public static boolean setPaidAdFree(boolean isAdfree) {
        putAnimeBoolean("PAID_AD_FREE", isAdfree);
        return getAnimeBoolean("PAID_AD_FREE");
    }

    public static long setPaidAdFreeDate(long adfreeDate) {
        putAnimeLong("PAID_AD_FREE_DATE", adfreeDate);
        return getAnimeLong("PAID_AD_FREE_DATE");
    }

    public static long getAdFreeDate() {
        return getAnimeLong("PAID_AD_FREE_DATE");
    }

    public static boolean getAdFreeState() {
        return getAnimeBoolean("PAID_AD_FREE");
    }

    public static boolean isOfflineSupported() {
        return getAnimeBoolean("OFFLINE_VIDEO_SUPPORT");
    }

    public static String getAnimeListMD5() {
        return getAnimeString("ANIME_LIST_MD5");
    }

    public static String getLatestUpdateMD5() {
        return getAnimeString("LATEST_UPDATE_LIST_MD5");
    }

    public static String getMostViewedMD5() {
        return getAnimeString("MOST_VIEWED_LIST_MD5");
    }
    public static String putAnimeListMD5(String md5) {
        putAnimeString("ANIME_LIST_MD5", md5); return getAnimeListMD5();
    }

    public static String putLatestUpdateMD5(String md5) {
        putAnimeString("LATEST_UPDATE_LIST_MD5", md5);
        return getAnimeString("LATEST_UPDATE_LIST_MD5");
    }

    public static boolean setOnlineSupport(boolean value) {
        putAnimeBoolean("OFFLINE_VIDEO_SUPPORT", value);
        return getAnimeBoolean("OFFLINE_VIDEO_SUPPORT");
    }

    public static String getMostViewedMD5(String md5) {
        putAnimeString("MOST_VIEWED_LIST_MD5", md5);
        return getAnimeString("MOST_VIEWED_LIST_MD5");
    }

    public static boolean setMyAccountSupport(boolean aBoolean) {
        putAnimeBoolean("MY_ACCOUNT_SUPPORT", aBoolean);
        return getAnimeBoolean("MY_ACCOUNT_SUPPORT");
    }

    public static boolean getMyAccountSupport() {
        return getAnimeBoolean("MY_ACCOUNT_SUPPORT");
    }

    public static boolean setMyDeviceSupport(boolean aBoolean) {
        putAnimeBoolean("MY_DEVICE_SUPPORT", aBoolean);
        return getAnimeBoolean("MY_DEVICE_SUPPORT");
    }

    public static boolean getMyDeviceSupport() {
        return getAnimeBoolean("MY_DEVICE_SUPPORT");
    }
}
