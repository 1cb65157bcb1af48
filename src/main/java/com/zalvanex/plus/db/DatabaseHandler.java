/*
 * Keeps the app's local SQLite data behind one lazily built shared helper: watch history,
 * favourites and ratings, plus a downloads table created here. getInstance builds the helper from
 * RunTimeConstants' activity on first use. SQLiteOpenHelper then calls onCreate on a fresh file,
 * and onUpgrade or onDowngrade on a version change, and both of those rebuild every table. Watch
 * tracking goes through addToWatched, which reads the existing row with getWatchEntry and then
 * inserts or updates it. Favourites and ratings are keyed by an anime location string, and counts,
 * times and ratings are stored as TEXT and parsed on read.
 */
package com.zalvanex.plus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.table.EpisodeDetails;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper
{
	   // Database Version
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "watchanimeplus_v1";
	/**
	 * Single shared helper handed out by getInstance; it stays null until the first getInstance
	 * call.
	 */
	private static DatabaseHandler instance = null;

	/**
	 * Builds the helper on the first call using whatever activity RunTimeConstants holds at that
	 * moment, then returns that same object on every later call, so a later change of activity
	 * does not produce a new helper.
	 */
	public static DatabaseHandler getInstance()
	{
		if(instance == null)
		{
			instance = new DatabaseHandler(RunTimeConstants.getActivity());
		}
		return instance;
	}

    // Constructor
    public DatabaseHandler(Context context)
    {
        // Passing a null cursor factory gives the default cursors; raising DATABASE_VERSION above
        // the stored version makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created. WATCH_COUNT, WATCH_TIME and
		// LAST_UPDATED are TEXT, so the read and update methods below parse them back into longs.
		String CREATE_WATCHED_LIST_TABLE = "CREATE TABLE watched_list (_id INTEGER PRIMARY KEY," +
				"EPISODE_ID TEXT," +
				"EPISODE_NAME TEXT," +
				"WATCH_COUNT TEXT," +
				"WATCH_TIME TEXT," +
				"LAST_UPDATED TEXT )";
		db.execSQL(CREATE_WATCHED_LIST_TABLE);

		String CREATE_MY_FAV_TABLE = "CREATE TABLE myfavorites (_id INTEGER PRIMARY KEY," +
				"anime_location TEXT )";
		db.execSQL(CREATE_MY_FAV_TABLE);

		String CREATE_RATING_TABLE = "CREATE TABLE rating (_id INTEGER PRIMARY KEY," +
				"total_rating TEXT, " +
				"anime_location TEXT )";
		db.execSQL(CREATE_RATING_TABLE);

		// Unlike the other tables, this one uses a text key as its primary key instead of an
		// integer _id, and every column is declared not null, so an insert missing any of them
		// fails.
		db.execSQL("create table downloaded_video(key text primary key not null, " +
                                                "name text not null, " +
												"quality text not null, " +
												"download_status text not null, " +
												"local_location text not null, " +
												"file_location text not null, " +
												"email text not null, " +
												"cost text not null, " +
												"purchase_date text not null" +
												" );");
	}

    // Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading drops these tables before rebuilding them, which discards stored watch
		// history, favourites, ratings and the downloads list.
		db.execSQL("DROP TABLE IF EXISTS myfavorites");
		db.execSQL("DROP TABLE IF EXISTS watched_list");
		db.execSQL("DROP TABLE IF EXISTS rating");
		db.execSQL("DROP TABLE IF EXISTS downloaded_video");

		onCreate(db); // Create tables again
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Without this override SQLiteOpenHelper throws when the stored version is higher than
		// DATABASE_VERSION; here a downgrade instead drops and recreates all tables, losing their
		// data just as an upgrade does.
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Returns up to numberofItemsToQuery watch rows with the newest LAST_UPDATED first, or an
	 * empty list when the table is empty; the count is passed to query as its LIMIT string.
	 */
	public ArrayList<EpisodeDetails> getContinueWatchingList(int numberofItemsToQuery)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<EpisodeDetails> resultList = new ArrayList<EpisodeDetails>();
		String tableName = "watched_list";

		String[] columns = { "EPISODE_ID", "EPISODE_NAME", "LAST_UPDATED", "WATCH_COUNT", "WATCH_TIME" };
		String where = null;
		String whereArgs[] = {};
		String groupBy = null;
		// LAST_UPDATED holds millisecond timestamps as text, so this sorts by string comparison,
		// which matches time order while the values have the same number of digits.
		String orderby = "LAST_UPDATED DESC";
		Cursor cursor = db.query(tableName, columns, where, whereArgs, groupBy, null, orderby, String.valueOf(numberofItemsToQuery));
		if( cursor != null && cursor.moveToFirst() )
		{
			do
			{
				EpisodeDetails watched = new EpisodeDetails(cursor.getString(cursor.getColumnIndex("EPISODE_ID")),
											cursor.getString(cursor.getColumnIndex("EPISODE_NAME")),
											cursor.getString(cursor.getColumnIndex("LAST_UPDATED")),
											cursor.getString(cursor.getColumnIndex("WATCH_COUNT")),
											cursor.getString(cursor.getColumnIndex("WATCH_TIME")));
				resultList.add(watched);
			}
			while (cursor.moveToNext());
		}
		// The cursor is closed on every path, including when it has no rows.
		if (cursor != null)
		{
			cursor.close();
		}

		return resultList;
	}

	/**
	 * Looks up the row matching both the path key and the episode name. Returns null when none
	 * exists; otherwise returns an entry with the stored count and last-updated values and the
	 * watch time chosen below.
	 */
	public EpisodeDetails getWatchEntry(String animePathKey, String episodeName, long playedTime)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String tableName = "watched_list";

		Cursor cursor = db.query(tableName, new String[]
				{ "EPISODE_ID", "EPISODE_NAME", "LAST_UPDATED", "WATCH_COUNT", "WATCH_TIME" }, "EPISODE_ID = ? AND EPISODE_NAME = ? ", new String[]
				{ animePathKey, episodeName }, null, null, null, null);

		EpisodeDetails watched = null;

		if (cursor != null)
		{
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
			{
				// A playedTime of 0 means the caller has no position, so the stored WATCH_TIME is
				// kept: stored "5400" with playedTime 0 yields "5400", while playedTime 7000
				// yields "7000". If the stored text does not parse, the exception is swallowed and
				// the time stays 0.
				if( playedTime == 0 )
				{
					try
					{
						playedTime = Long.valueOf(cursor.getString(cursor.getColumnIndex("WATCH_TIME")));
					}
					catch (Exception e) {}
				}

				watched = new EpisodeDetails(cursor.getString(cursor.getColumnIndex("EPISODE_ID")),
										cursor.getString(cursor.getColumnIndex("EPISODE_NAME")),
										cursor.getString(cursor.getColumnIndex("LAST_UPDATED")),
										cursor.getString(cursor.getColumnIndex("WATCH_COUNT")),
										String.valueOf(playedTime));
				if (cursor != null)
				{
					cursor.close();
				}
			}
			else
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return watched;
	}

	/**
	 * Read-then-write: an existing row for this key and episode is updated (count plus one,
	 * timestamp refreshed); otherwise a new row is inserted with values from the three-argument
	 * EpisodeDetails constructor.
	 */
	public void addToWatched(String animePathKey, String episodeName, long playedTime)
	{
		EpisodeDetails dbEntry = getWatchEntry(animePathKey, episodeName, playedTime);

		if (dbEntry == null)
		{
			dbEntry = new EpisodeDetails(animePathKey, episodeName, playedTime);
			newWatched(dbEntry);
		}
        else
        {
            updateWatched(dbEntry);
        }
    }

    /**
     * Writes back the entry's watch time and stamps LAST_UPDATED with the current time, so the row
     * moves to the top of getContinueWatchingList; returns the number of rows changed. The stored
     * count is parsed with Long.parseLong, so "3" becomes "4" and a non-numeric count throws
     * NumberFormatException.
     */
    private int updateWatched(EpisodeDetails entry)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        //increase watch count by 1
		long cnt = Long.parseLong(entry.getWatchCount()) + 1;

        ContentValues values = new ContentValues();
		values.put("LAST_UPDATED", String.valueOf(System.currentTimeMillis()));
        values.put("WATCH_COUNT", String.valueOf(cnt));
		values.put("WATCH_TIME", entry.getWatchTime());

		return db.update("watched_list", values, "EPISODE_ID = ? AND EPISODE_NAME = ? ", new String[]
				{ entry.getAnimePathKey(), entry.getEpisodeName() });
    }

    /**
     * The _id column is left out, so SQLite assigns it as the integer primary key row id.
     */
    private void newWatched(EpisodeDetails entry)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("EPISODE_ID", entry.getAnimePathKey());
        values.put("EPISODE_NAME", entry.getEpisodeName());
        values.put("LAST_UPDATED", entry.getLastUpdated());
        values.put("WATCH_COUNT", entry.getWatchCount());
        values.put("WATCH_TIME", entry.getWatchTime());

        db.insert("watched_list", null, values);
    }

	//adding ratings
	public void newRating(String animeLocation, long totalRating)
	{
		// Always inserts a new row without checking isRated, so repeated calls for one location
		// leave several rows; getRating then reads whichever of them the cursor returns first.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("anime_location", animeLocation);
		values.put("total_rating", String.valueOf(totalRating));

		db.insert("rating", null, values);
	}

	//checking whether a location is rated
	public boolean isRated(String location)
	{
		// Returns true when at least one rating row exists for the location.
		boolean isRated = false;

		SQLiteDatabase db = this.getReadableDatabase();
		String Query = "Select * from rating where anime_location = ?";
		Cursor cursor = db.rawQuery(Query, new String[]{ String.valueOf(location) });

		if(cursor != null && cursor.getCount() <=0  ) {
			cursor.close();
		}
		else {
			isRated = true;
		}

		if(cursor != null)
			cursor.close();
		return isRated;
	}

	//Getting rating
	public long getRating(String location)
	{
		// Returns 0 when the location has no rating row; otherwise the stored text is parsed with
		// Long.valueOf, which throws if it is not a number.
		long totalRating = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String Query = "Select * from rating where anime_location = ?";
		Cursor cursor = db.rawQuery(Query, new String[]{ String.valueOf(location) });

		if(cursor != null && cursor.getCount() <=0  ) {
			cursor.close();
		}
		else {
			if(cursor != null && cursor.moveToFirst()){
				totalRating = Long.valueOf(cursor.getString(cursor.getColumnIndex("total_rating")));
			}
		}

		if(cursor != null)
			cursor.close();
		return totalRating;
	}

	//adding new location to my favorites
	public void addToFavorites(String animeLocation)
	{
		// The isFavorite check stops this method from inserting a second row for a location that
		// is already stored.
		if(!isFavorite(animeLocation))
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("anime_location", animeLocation);

			db.insert("myfavorites", null, values);
		}
	}

	//delete a location from my favorites
	public void deleteFromFavorites(String animeLocation)
	{
		// Removes every row for the location; nothing happens if it is not a favourite.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("myfavorites", "anime_location = ?", new String[]{animeLocation});
	}

	//checking whether a location is in my favorites
	public boolean isFavorite(String animeLocation)
	{
		boolean isFav = false;

		SQLiteDatabase db = this.getReadableDatabase();
		String Query = "Select * from myfavorites where anime_location = ?";
		Cursor cursor = db.rawQuery(Query, new String[]{ String.valueOf(animeLocation) });

		if(cursor != null && cursor.getCount() <=0  ) {
			cursor.close();
		}
		else {
			isFav = true;
		}

		if(cursor != null)
			cursor.close();

		return isFav;
	}

	//getting my favorites list
	public ArrayList<AnimeDetailModel> getMyFavs()
	{
		// Resolves each stored location through the in-memory map from RunTimeConstants. Locations
		// missing from the map are skipped rather than added as nulls, and so is every location
		// when the map is null.
		ArrayList<AnimeDetailModel> favorites = new ArrayList<AnimeDetailModel>();
		String selectQuery = "SELECT  * FROM myfavorites";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				String key = cursor.getString(cursor.getColumnIndex("anime_location"));
				if(RunTimeConstants.getAnimeListMap() != null && RunTimeConstants.getAnimeListMap().containsKey(key) )
				{
					AnimeDetailModel anime = RunTimeConstants.getAnimeListMap().get(key);
					favorites.add(anime);
				}
			}
			while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		// The query has no ORDER BY, so this reverses whatever order the cursor yielded the rows
		// in.
		Collections.reverse(favorites);

		return favorites;
	}

	//getting my favorites string
	public String getMyFavsString()
	{
		// Joins every stored location with "/": rows "a" and "b" give "a/b", and an empty table
		// gives an empty string.
		String result = "";
		String selectQuery = "SELECT  * FROM myfavorites";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and joining them with "/"
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				String key = cursor.getString(cursor.getColumnIndex("anime_location"));

				if(result.length() > 0)
					result += "/";
				result += key;

			}
			while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return result;
	}

	/**
	 * Deletes all favourites, then VACUUM rebuilds the file to reclaim the freed space; VACUUM
	 * fails if run inside an open transaction.
	 */
	public void truncateFavs()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM myfavorites");
		db.execSQL("VACUUM");
	}

	//getting watched animes
	public String getWatchedAnimes()
	{
		// Collects distinct EPISODE_ID values, most recently updated first, joined with "/"; for
		// example, rows A, A, B in that order give "A/B".
		String result = "";
		String selectQuery = "SELECT  EPISODE_ID FROM watched_list order by LAST_UPDATED desc";
		Cursor cursor = getWritableDatabase().rawQuery(selectQuery, null);
		HashMap<String, Boolean> addedAlready = new HashMap<String, Boolean>();
		int cnt = 0;

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				String key = cursor.getString(cursor.getColumnIndex("EPISODE_ID"));

				// The map keeps only the first row seen for each key, which is its newest.
				if( ! addedAlready.containsKey(key))
				{
					addedAlready.put(key, true);
					if (result.length() > 0) result+= "/";
					result += key;
					cnt++;
					// cnt rises after each new key is added and the test is cnt > 10, so the loop
					// stops after the eleventh distinct key and the string holds at most 11 keys.
					if (cnt > 10)break;
				}

			}
			while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return result;
	}
}
