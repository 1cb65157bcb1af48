/*
 * Reads and writes the app's private SharedPreferences file, named by
 * SharedPreferenceAnime.PREFS_NAME. It stores the paid ad-free flag and date, the offline, account
 * and device support flags, and MD5 strings for three lists. Each public setter commits the value
 * and then reads it back, returning what was stored rather than the argument. Missing keys yield
 * "NULL" for strings, false for booleans and 0 for longs.
 */
package com.zalvanex.plus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.constants.SharedPreferenceAnime;

public class SharedPreferenceUtils {

    private static SharedPreferences getAnimePreference() {
        // Opened again on every call through the current activity. Every read and write therefore
        // depends on RunTimeConstants having one.
        return RunTimeConstants.getCurrentActivity().getSharedPreferences(SharedPreferenceAnime.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAnimeString(String key) {
        // The default is the four-letter text "NULL", not a Java null. An MD5 that was never
        // stored compares as that string.
        return getAnimePreference().getString(key, "NULL");
    }

    private static boolean getAnimeBoolean(String key) {
        return getAnimePreference().getBoolean(key, false);
    }

    private static long getAnimeLong(String prefsKeyAdfreeDate) {
        // Before any date has been saved, this returns 0, which is also what getAdFreeDate
        // reports.
        long date = getAnimePreference().getLong(prefsKeyAdfreeDate, 0);
        return date;
    }

    private static void putAnimeLong(String prefsKeyAdfreeDate, long adfreeDate) {
        SharedPreferences.Editor editor = getAnimePreference().edit();
        editor.putLong(prefsKeyAdfreeDate, adfreeDate);
        // commit writes synchronously and returns whether the write succeeded, but that result is
        // dropped here and in the other put methods.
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
     * Uses the literal key "PAID_AD_FREE" rather than a SharedPreferenceAnime constant, and
     * getAdFreeState reads the same literal. Calling setPaidAdFree(true) returns true once the
     * commit has landed.
     */
    public static boolean setPaidAdFree(boolean isAdfree) {
        putAnimeBoolean("PAID_AD_FREE", isAdfree);
        return getAnimeBoolean("PAID_AD_FREE");
    }

    /**
     * The date is stored as a raw long under "PAID_AD_FREE_DATE". setPaidAdFreeDate(x) returns the
     * value read back, which is x after the commit.
     */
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
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_OFFLINE_SUPPORT);
    }

    public static String getAnimeListMD5() {
        return getAnimeString(SharedPreferenceAnime.PREFS_KEY_ANIME_LIST);
    }

    public static String getLatestUpdateMD5() {
        return getAnimeString(SharedPreferenceAnime.PREFS_KEY_LATEST_UPDATE_LIST);
    }

    public static String getMostViewedMD5() {
        return getAnimeString(SharedPreferenceAnime.PREFS_KEY_MOST_VIEWED_LIST);
    }
    /**
     * Same commit-then-read-back pattern as the other setters, written on one line.
     */
    public static String putAnimeListMD5(String md5) {
        putAnimeString(SharedPreferenceAnime.PREFS_KEY_ANIME_LIST, md5); return getAnimeListMD5();
    }

    public static String putLatestUpdateMD5(String md5) {
        putAnimeString(SharedPreferenceAnime.PREFS_KEY_LATEST_UPDATE_LIST, md5);
        return getAnimeString(SharedPreferenceAnime.PREFS_KEY_LATEST_UPDATE_LIST);
    }

    /**
     * The returned flag is the stored value, so callers can use it directly as the new state.
     */
    public static boolean setOfflineSupport(boolean value) {
        putAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_OFFLINE_SUPPORT, value);
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_OFFLINE_SUPPORT);
    }

    public static String putMostViewedMD5(String md5) {
        putAnimeString(SharedPreferenceAnime.PREFS_KEY_MOST_VIEWED_LIST, md5);
        return getAnimeString(SharedPreferenceAnime.PREFS_KEY_MOST_VIEWED_LIST);
    }

    /**
     * Pairs with getMyAccountSupport through the same key. It returns false until a value has been
     * committed.
     */
    public static boolean setMyAccountSupport(boolean value) {
        putAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_ACCOUNT_SUPPORT, value);
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_ACCOUNT_SUPPORT);
    }

    public static boolean getMyAccountSupport() {
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_ACCOUNT_SUPPORT);
    }

    /**
     * Pairs with getMyDeviceSupport. It follows the same store-and-read-back rule as the other
     * boolean setters.
     */
    public static boolean setMyDeviceSupport(boolean value) {
        putAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_DEVICE_SUPPORT, value);
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_DEVICE_SUPPORT);
    }

    public static boolean getMyDeviceSupport() {
        return getAnimeBoolean(SharedPreferenceAnime.PREFS_KEY_MY_DEVICE_SUPPORT);
    }
}
