package com.zalvanex.plus.constants;

/**
 * Key names for values stored in the preferences file named PREFS_NAME. The string values are what
 * gets saved, so changing a value, not just the constant's name, makes previously stored data
 * unreachable.
 */
public class SharedPreferenceAnime {

	public static final String PREFS_NAME = "ANIME_PRODUCT";

	/**
	 * Key for the anime list MD5 key to compare the last and current shared
	 * preference
	 */
	public static final String PREFS_KEY_ANIME_LIST = "ANIME_LIST_MD5";

	/**
	 * Key for the latest update list MD5 key to compare the last and current
	 * shared preference
	 */
	public static final String PREFS_KEY_LATEST_UPDATE_LIST = "LATEST_UPDATE_LIST_MD5";

	/**
	 * Key for the most viewed list MD5 key to compare the last and current
	 * shared preference
	 */
	public static final String PREFS_KEY_MOST_VIEWED_LIST = "MOST_VIEWED_LIST_MD5";

	/**
	 * Is the user active for paid ad free service
	 */
	public static final String PREFS_KEY_ADFREE = "PAID_AD_FREE";

	/**
	 * The date for which the ad free membership of the user is valid
	 */
	public static final String PREFS_KEY_ADFREE_DATE = "PAID_AD_FREE_DATE";
	
	/**
	 * Is the user active for paid my device service
	 */
	public static final String PREFS_KEY_MY_DEVICE_SUPPORT = "MY_DEVICE_SUPPORT";
	
	/**
	 * Is the user active for paid my account service
	 */
	public static final String PREFS_KEY_MY_ACCOUNT_SUPPORT = "MY_ACCOUNT_SUPPORT";
	
	/**
	 * Is the user active for paid offline video service
	 */
	public static final String PREFS_KEY_OFFLINE_SUPPORT = "OFFLINE_VIDEO_SUPPORT";

}
