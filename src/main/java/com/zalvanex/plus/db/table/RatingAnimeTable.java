/*
 * Defines the rating table, which holds a total_rating and an anime_location per row under an
 * auto-assigned _id. It gives the statements to create and drop that table.
 */
package com.zalvanex.plus.db.table;

import android.provider.BaseColumns;

public class RatingAnimeTable
{
    /* Inner class that defines the table contents */
    public static class RatingEntry implements BaseColumns {
        public static final String TABLE_NAME = "rating";
    }

    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
    /**
     * Builds "CREATE TABLE rating (_id INTEGER PRIMARY KEY,total_rating TEXT, anime_location TEXT
     * )"; the leading space on anime_location follows the comma.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + RatingEntry.TABLE_NAME + " (" +
                    RatingEntry._ID + " INTEGER PRIMARY KEY," +
                    "total_rating" + TEXT_TYPE + COMMA_SEP +
                    " anime_location" + TEXT_TYPE +
                    " )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + RatingEntry.TABLE_NAME;
}
