package com.zalvanex.plus.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.constants.TagConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.io.File;
import java.util.ArrayList;

//this is class is used to save the download of episode/shorts/movies
// user can still download more than 1 quality of a video but the quality is indicated in the column name
public class DownloadVideoTable {
    /**
     * The log tag is the name of TagConstants, not of this class, so entries from here are logged
     * under that name.
     */
    private static String TAG = TagConstants.class.getName();

    /**
     * Save download of video in downloaded_video
     */
    /**
     *  key -              key of the video
     *  name -             name of the video
     *  quality -          quality(1080p,720p etc) of downloaded video
     *  download_status -  0 indicate incomplete and 1 indicate complete
     *  local_location -   image location of the cover of video
     *  file_location-     url of downloaded video file
     *  email-             email of the user who downloaded the video
     *  cost-              cost of the video
     *  purchase_date -    date of purchase of the video
     */
    public static final String TABLE_NAME = "downloaded_video";
    public static final String COLUMN_EPISODE_KEY = "key";
    public static final String COLUMN_EPISODE_NAME = "name";
    public static final String COLUMN_QUALITY = "quality";
    public static final String COLUMN_EPISODE_DOWNLOAD_STATUS = "download_status";
    public static final String COLUMN_EPISODE_LOCAL_LOCATION = "local_location";
    public static final String COLUMN_EPISODE_FILE_LOCATION = "file_location";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_PURCHASE_DATE = "purchase_date";
    /**
     * key is the primary key, so each key has at most one row. Downloading a second quality of the
     * same video needs a different key, or the insert is rejected.
     */
    public static final String SQL_CREATE_ENTRIES =
            "create table " + TABLE_NAME + "("
                    + COLUMN_EPISODE_KEY + " text primary key not null, "
                    + COLUMN_EPISODE_NAME + " text not null, "
                    + COLUMN_QUALITY + " text not null, "
                    + COLUMN_EPISODE_DOWNLOAD_STATUS + " text not null, "
                    + COLUMN_EPISODE_LOCAL_LOCATION + " text not null, "
                    + COLUMN_EPISODE_FILE_LOCATION + " text not null, "
                    + COLUMN_EMAIL + " text not null, "
                    + COLUMN_COST + " text not null, "
                    + COLUMN_PURCHASE_DATE + " text not null "
                    + ");";


    /**
     * Created on the first getInstance() call with the activity held by RunTimeConstants. Later
     * calls reuse that instance and its context.
     */
    private static DownloadVideoTable offlineDatabase = null;

    public static DownloadVideoTable getInstance() {
        if (offlineDatabase == null) {
            offlineDatabase = new DownloadVideoTable(RunTimeConstants.getActivity());
        }
        return offlineDatabase;
    }


    private final DatabaseHandler dbHelper;
    /**
     * Static and shared by every instance. Each open() replaces it with the handler's writable
     * database.
     */
    private static SQLiteDatabase database;

    public DownloadVideoTable(Context context) {
        dbHelper = new DatabaseHandler(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * This does nothing, so the database stays open after every method that calls it. The calls
     * only mark where a method is finished with it.
     */
    public void close() {
    }

    /**
     * called when a new video is downloaded
     * @param key -               key of the video
     * @param name -              name of the video
     * @param cost -              cost of the video
     * @param email-              email of the user who downloaded the video
     * @param quality -           quality(1080p,720p etc) of downloaded video
     * @param purchase_date       date of purchase of the video
     * @param coverURL            image location of the cover of video
     */
    public void addNewVideoPurchase(String key, String name, String cost,
                                    String email, String quality, String purchase_date, String coverURL) {
        // A new row starts at status "0" (incomplete) with file location "X". Both stay that way
        // until updateDownloadStatus sets them.
        open();
        ContentValues values = new ContentValues();
        values.put(COLUMN_EPISODE_KEY, key);
        values.put(COLUMN_EPISODE_NAME, name);
        values.put(COLUMN_QUALITY, quality);
        values.put(COLUMN_EPISODE_DOWNLOAD_STATUS, "0");
        values.put(COLUMN_EPISODE_LOCAL_LOCATION, coverURL);
        values.put(COLUMN_EPISODE_FILE_LOCATION, "X");
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_COST, cost);
        values.put(COLUMN_PURCHASE_DATE, purchase_date);
        try {
            // insertOrThrow throws on a duplicate key. The exception is logged and dropped, so an
            // existing row keeps its status and file location.
            database.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLException e) {
            Log.w(TAG, "A purchase with given receipt id already exists, simply discard the new purchase record");
        }
        close();
    }

    /**
     * update the download status only after download is completed
     * @param key -               key of the video
     * @param downloadStatus -    whether download is complete
     * @param fileLocation -      location of the file
     */
    public void updateDownloadStatus(String key, String downloadStatus, String fileLocation) {
        open();
        // Matches by key only. When no row has the key, n is 0 and no row is created.
        String whereClause = COLUMN_EPISODE_KEY + " = ?";
        String[] whereArgs = new String[]{key};
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_DOWNLOAD_STATUS, downloadStatus);
        cv.put(COLUMN_EPISODE_FILE_LOCATION,fileLocation);
        int n = database.update(TABLE_NAME, cv, whereClause, whereArgs);
        Log.e(TAG, "updatePurchaseStatus: updated " + n);
        close();
    }

    /**
     * This overload also resets file_location to "X".
     */
    public void updateDownloadStatus(String key, String downloadStatus) {
        updateDownloadStatus(key,downloadStatus,"X");
    }

    public void updateDownloadLocation(String key, String location) {
        open();
        String whereClause = COLUMN_EPISODE_KEY + " = ?";
        String[] whereArgs = new String[]{key};
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_FILE_LOCATION, location);
        int n = database.update(TABLE_NAME, cv, whereClause, whereArgs);
        Log.d(TAG, "updatePurchaseStatus: updated " + n);
        close();
    }

    /**
     * Returns file_location, where the downloaded video was saved, for the key. Returns null when
     * no row matches.
     */
    public String getLocation(String key) {
        open();
        String[] columns = new String[]{COLUMN_EPISODE_FILE_LOCATION};
        String whereClause = COLUMN_EPISODE_KEY + " = ?";
        String[] whereArgs = new String[]{key};
        Cursor cursor = database.query(TABLE_NAME, columns, whereClause, whereArgs,
                null, null, null);
        cursor.moveToFirst();
        String location = null;
        if (cursor.isAfterLast()) {
            Log.d(TAG, "getPurchaseRecord: no record found for receipt id (" + key + ")");
            cursor.close();
        } else {
            location = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_FILE_LOCATION));
            cursor.close();
            close();

        }
        return location;
    }

    public void deleteFile(String key){
        String whereClause = COLUMN_EPISODE_KEY + " = ?";
        String[] whereArgs = new String[]{key};
        try {
            // The file removed is the downloaded video at file_location. With no row,
            // getLocation returns null, new File(null) throws NullPointerException, and the
            // exception is caught. The row delete below still runs.
            File fdelete = new File(getLocation(key));
            if (fdelete != null) {
                fdelete.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        open();
        int n = database.delete(TABLE_NAME, whereClause, whereArgs);
        Log.d(TAG, "updatePurchaseStatus: updated " + n);
        close();
    }

    /**
     * Returns the key of the first row the query returns for this name, or null. Names are not
     * unique, so with several qualities saved, which key comes back is not fixed by this query.
     */
    public String getAccessData(String name) {
        open();
        String[] columns = new String[]{COLUMN_EPISODE_KEY};
        String whereClause = COLUMN_EPISODE_NAME + " = ?";
        String[] whereArgs = new String[]{name};
        Cursor cursor = database.query(TABLE_NAME, columns, whereClause, whereArgs,
                null, null, null);
        cursor.moveToFirst();
        String key = null;
        if (cursor.isAfterLast()) {
            Log.d(TAG, "getPurchaseRecord: no record found for receipt id (" + name + ")");
            cursor.close();
        } else {
            key = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_KEY));
            cursor.close();
            close();
        }
        return key;
    }

    /**
     * Returns the key itself when a row exists, else null. This makes it an existence check by
     * key.
     */
    public String getAccessDataByKey(String key) {
        open();
        String[] columns = new String[]{COLUMN_EPISODE_KEY};
        String whereClause = COLUMN_EPISODE_KEY + " = ?";
        String[] whereArgs = new String[]{key};
        Cursor cursor = database.query(TABLE_NAME, columns, whereClause, whereArgs,
                null, null, null);
        cursor.moveToFirst();
        String gotKey = null;
        if (cursor.isAfterLast()) {
            Log.d(TAG, "getPurchaseRecord: no record found for receipt id (" + key + ")");
            cursor.close();
            close();
        } else {
            gotKey = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_KEY));
            cursor.close();
            close();
        }
        return gotKey;
    }

    //check if the video was purchased and downloaded earlier
    public boolean isPurchased(String name) {
        open();
        String[] columns = new String[]{COLUMN_EPISODE_DOWNLOAD_STATUS};
        String whereClause = COLUMN_EPISODE_NAME + " = ?";
        String[] whereArgs = new String[]{name};
        Cursor cursor = database.query(TABLE_NAME, columns, whereClause, whereArgs,
                null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            Log.d(TAG, "getPurchaseRecord: no record found for receipt id (" + name + ")");
            cursor.close();
            close();
            return false;
        } else {
            cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_DOWNLOAD_STATUS));
            cursor.close();
            close();
            return true;
        }

    }

    //get the list of all successful downloads
    public ArrayList<EpisodeDetailModel> getOfflineCompleted() {
        ArrayList<EpisodeDetailModel> arrayList = new ArrayList<>();
        open();
        // Only rows marked complete ("1"). purchase_date is text, so the "DESC" ordering compares
        // strings, not numbers.
        String[] selectionArgs = new String[]{"1"};
        String whereClause = COLUMN_EPISODE_DOWNLOAD_STATUS + " = ?";
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{COLUMN_EPISODE_NAME,COLUMN_EPISODE_FILE_LOCATION,COLUMN_EPISODE_LOCAL_LOCATION,COLUMN_QUALITY, COLUMN_EPISODE_KEY},
                whereClause, selectionArgs, null, null, COLUMN_PURCHASE_DATE + " DESC");
        String name;
        String key, quality;
        String coverURL;
        // With no matching rows the list is empty, never null.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
        } else {
            do {
                EpisodeDetailModel episodeDetailModel = new EpisodeDetailModel();
                String episodeURL = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_FILE_LOCATION));
                quality = cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY));
                // The quality is appended to the display name, e.g. name "Ep 1" with quality "720"
                // gives "Ep 1(720p)".
                name = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_NAME)) + "(" + quality + "p)";
                key = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_KEY));
                coverURL = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_LOCAL_LOCATION));
                episodeDetailModel.setEpisodeName(name);
                episodeDetailModel.setEpisodeLocation(episodeURL);
                episodeDetailModel.setEpisodeID(key);
                episodeDetailModel.setCoverURL(coverURL);
                arrayList.add(episodeDetailModel);
            }
            while (cursor.moveToNext());
            cursor.close();
            close();
        }
        return arrayList;
    }

    //get the list of all items in the queue
    public ArrayList<EpisodeDetailModel> getOfflineInProgress(){
        open();
        // Same row shape as getOfflineCompleted but for status "0". Here episode location is "X"
        // for every row whose status was never updated.
        String[] selectionArgs = new String[]{"0"};
        String whereClause = COLUMN_EPISODE_DOWNLOAD_STATUS + " = ?";
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{COLUMN_EPISODE_NAME,COLUMN_EPISODE_LOCAL_LOCATION,COLUMN_EPISODE_FILE_LOCATION,COLUMN_QUALITY, COLUMN_EPISODE_KEY},
                whereClause, selectionArgs, null, null, COLUMN_PURCHASE_DATE + " DESC");
        String name;
        String key,quality;
        String coverURL;
        cursor.moveToFirst();
        ArrayList<EpisodeDetailModel> arrayList = new ArrayList<>();
        if (cursor.isAfterLast()) {
            cursor.close();
        } else {
            do {
                EpisodeDetailModel episodeDetailModel = new EpisodeDetailModel();
                String episodeURL = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_FILE_LOCATION));
                quality = cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY));
                name = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_NAME)) + "(" + quality +"p)";
                key = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_KEY));
                coverURL = cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_LOCAL_LOCATION));
                episodeDetailModel.setEpisodeName(name);
                episodeDetailModel.setEpisodeLocation(episodeURL);
                episodeDetailModel.setEpisodeID(key);
                episodeDetailModel.setCoverURL(coverURL);
                arrayList.add(episodeDetailModel);
            }
            while (cursor.moveToNext());
            cursor.close();
            close();
        }
        return arrayList;
    }

}
