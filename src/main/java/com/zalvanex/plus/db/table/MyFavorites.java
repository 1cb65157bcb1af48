/*
 * Defines the myfavorites table, which has only an auto-assigned _id key and an anime_location
 * text column. It gives the statements to create and drop that table.
 */
package com.zalvanex.plus.db.table;

import android.provider.BaseColumns;

public class MyFavorites {
    /* Inner class that defines the table contents */
    public static class MyFavoriteEntry implements BaseColumns {
        public static final String TABLE_NAME = "myfavorites";
    }

    /**
     * The anime_location column name is written inline and has no constant, so queries must spell
     * it out exactly.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + MyFavoriteEntry.TABLE_NAME + " (" +
                    MyFavoriteEntry._ID + " INTEGER PRIMARY KEY," +
                    "anime_location TEXT" +
                    " )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + MyFavoriteEntry.TABLE_NAME;
    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
}
