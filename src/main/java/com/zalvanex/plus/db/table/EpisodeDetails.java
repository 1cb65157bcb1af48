/*
 * Defines the watched_list SQLite table and a plain holder for one of its rows. The class gives
 * the create and drop statements built from the column-name constants in WatchedEntry. Each
 * EpisodeDetails object keeps the five column values as strings, in the same form the TEXT columns
 * store them. The shorter constructors fill in defaults: a watch count of "1", a watch time of "0"
 * and, where no timestamp is given, the current time in milliseconds.
 */
package com.zalvanex.plus.db.table;

import android.provider.BaseColumns;

public class EpisodeDetails {
    /* Inner class that defines the table contents */
    public static class WatchedEntry implements BaseColumns {
        public static final String TABLE_NAME = "watched_list";
        /**
         * The constant is named for a path, but the column it names is EPISODE_ID; the holder's
         * animePathKey is the value that goes in this column.
         */
        public static final String COLUMN_NAME_EPISODE_PATH = "EPISODE_ID";
        public static final String COLUMN_NAME_EPISODE_NAME = "EPISODE_NAME";
        public static final String COLUMN_NAME_LAST_UPDATED = "LAST_UPDATED";
        public static final String COLUMN_NAME_WATCH_COUNT = "WATCH_COUNT";
        public static final String COLUMN_NAME_WATCH_TIME = "WATCH_TIME";
    }

    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
    /**
     * Every column except _id is TEXT, so counts and times come back as strings and callers
     * convert them. The columns are created in the order count, time, last-updated, which differs
     * from the order of the constants above.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + WatchedEntry.TABLE_NAME + " (" +
                    WatchedEntry._ID + " INTEGER PRIMARY KEY," +
                    WatchedEntry.COLUMN_NAME_EPISODE_PATH + TEXT_TYPE + COMMA_SEP +
                    WatchedEntry.COLUMN_NAME_EPISODE_NAME + TEXT_TYPE + COMMA_SEP +
                    WatchedEntry.COLUMN_NAME_WATCH_COUNT + TEXT_TYPE + COMMA_SEP +
                    WatchedEntry.COLUMN_NAME_WATCH_TIME + TEXT_TYPE + COMMA_SEP +
                    WatchedEntry.COLUMN_NAME_LAST_UPDATED + TEXT_TYPE +
                    " )";

    /**
     * IF EXISTS lets the drop run without an error when the table was never created.
     */
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + WatchedEntry.TABLE_NAME;
    private String animePathKey;
    private String episodeName;
    private String lastUpdated;
    private String watchCount;
    private String watchTime;

    public EpisodeDetails(String animePathKey, String episodeName, String lastUpdated, String watchCount, String watchTime) {
        this.animePathKey = animePathKey;
        this.episodeName = episodeName;
        this.lastUpdated = lastUpdated;
        this.watchCount = watchCount;
        this.watchTime = watchTime;
    }

    /**
     * Same as the full constructor, but starts the watch time at "0".
     */
    public EpisodeDetails(String animePathKey, String episodeName, String lastUpdated, String watchCount) {
        this.animePathKey = animePathKey;
        this.episodeName = episodeName;
        this.lastUpdated = lastUpdated;
        this.watchCount = watchCount;
        this.watchTime = "0";
    }

    /**
     * For a first view: the count starts at "1" and the watch time at "0".
     */
    public EpisodeDetails(String animePathKey, String episodeName, String lastUpdated) {
        this.animePathKey = animePathKey;
        this.episodeName = episodeName;
        this.lastUpdated = lastUpdated;
        this.watchCount = "1";
        this.watchTime = "0";
    }


    /**
     * Stamps lastUpdated with the current time, so a call at 1,700,000,000,000 ms stores
     * "1700000000000".
     */
    public EpisodeDetails(String animePathKey, String episodeName) {
        this.animePathKey = animePathKey;
        this.episodeName = episodeName;
        this.lastUpdated = String.valueOf(System.currentTimeMillis());
        this.watchCount = "1";
        this.watchTime = "0";
        //LAST_UPDATED not passed during data creation
        // defaulted to current system time
    }

    /**
     * Stores the given watch time as its decimal string, so 90000 becomes "90000", with the count
     * at "1" and the timestamp taken now.
     */
    public EpisodeDetails(String animePathKey, String episodeName, long watchTime) {
        this.animePathKey = animePathKey;
        this.episodeName = episodeName;
        this.lastUpdated = String.valueOf(System.currentTimeMillis());
        this.watchCount = "1";
        this.watchTime = String.valueOf(watchTime);
        //LAST_UPDATED not passed during data creation
        // defaulted to current system time
    }

    public String getAnimePathKey() {
        return animePathKey;
    }

    public void setAnimePathKey(String animePathKey) {
        this.animePathKey = animePathKey;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }
}
