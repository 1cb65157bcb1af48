/*
 * Holds four feature on/off flags in one lazily created shared instance, so every caller of
 * getInstance reads and writes the same values. Each flag starts false and changes only through
 * its own setter.
 */
package com.zalvanex.plus.capablity;

public class MasterCapability {

    private static MasterCapability instance;

    private boolean isAnimeListEnabled = false;
    private boolean isLatestUpdateEnabled = false;
    private boolean isMostPopularEnabled = false;
    private boolean isMyDeviceEnabled = false;

    public static MasterCapability getInstance() {

        // The object is built on the first call only, and that same object is returned on every
        // later call.
        if (instance == null) {
            instance = new MasterCapability();
        }
        return instance;
    }

    /**
     * Plain string keys, one per flag; nothing in this class maps them onto the flags or reads
     * them.
     */
    public static final String TAG_ENABLE_ANIME_LIST = "enable_anime_list";
    public static final String TAG_ENABLE_LATEST_UPDATE = "enable_latest_update";
    public static final String TAG_ENABLE_MOST_POPULAR = "enable_most_popular";
    public static final String TAG_ENABLE_MY_DEVICE = "enable_my_device";

    public boolean isAnimeListEnabled() {
        return isAnimeListEnabled;
    }

    public void setAnimeListEnabled(boolean animeListEnabled) {
        isAnimeListEnabled = animeListEnabled;
    }

    public boolean isLatestUpdateEnabled() {
        return isLatestUpdateEnabled;
    }

    public void setLatestUpdateEnabled(boolean latestUpdateEnabled) {
        isLatestUpdateEnabled = latestUpdateEnabled;
    }

    public boolean isMostPopularEnabled() {
        return isMostPopularEnabled;
    }

    public void setMostPopularEnabled(boolean mostPopularEnabled) {
        isMostPopularEnabled = mostPopularEnabled;
    }

    public boolean isMyDeviceEnabled() {
        return isMyDeviceEnabled;
    }

    public void setMyDeviceEnabled(boolean myDeviceEnabled) {
        isMyDeviceEnabled = myDeviceEnabled;
    }
}
