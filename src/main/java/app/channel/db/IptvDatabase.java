/*
 * Stores IPTV catalogue data in a local SQLite database: live and movie categories, streams, EPG
 * listings, per-user passwords, per-category password statuses and sync-state records. Callers get
 * the shared object from getInstance. Each method that touches the database synchronizes on the
 * inherited lock, opens a handle, runs its SQL and closes the handle before it returns. Bulk
 * loaders insert inside one transaction, and the update methods first look up a row id and then
 * update by that id. Readers map rows into model objects by column position and return null rather
 * than an empty list when nothing matches.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.categories.Logger;
import app.model.Account;
import app.model.SyncState;
import app.model.UserStatus;
import app.model.LiveStream;
import app.model.api.EpgListing;
import app.model.api.LiveCategory;
import app.model.api.LiveStreamItem;
import app.model.api.MovieCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IptvDatabase extends DatabaseHelper {

    /**
     * Log tag for every Logger.log call in this class. It comes from the simple class name, so it
     * follows a rename of the class.
     */
    public static final String TAG = IptvDatabase.class.getSimpleName();
    /**
     * Created lazily by getInstance and null until the first call. After that call the same object
     * is returned to every caller.
     */
    public static IptvDatabase instance = null;

    /**
     * Kept so that getStreams can read the saved sort choices from this context's shared
     * preferences on every call.
     */
    public Context context;

    /**
     * Passes the database file name and schema version 2 to the base helper. The version is what
     * decides whether onUpgrade runs, and onUpgrade drops and recreates every table, so changing
     * this number discards all stored data.
     */
    public IptvDatabase(Context context) {
        super(context, "iptv_live_streams.db", null, 2);
        this.context = context;
    }

    /**
     * The method is synchronized on the class, so two threads calling at once cannot both see null
     * and build two instances. Only the context from the first call is kept. For example,
     * getInstance(a) followed by getInstance(b) returns, both times, the object that holds a.
     */
    public static synchronized IptvDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new IptvDatabase(context);
        }
        return instance;
    }

    /**
     * Creates all eight tables with IF NOT EXISTS. Each table's first column is an INTEGER PRIMARY
     * KEY, so an insert that omits it gets the next id from SQLite. The positional getString and
     * getInt reads in the query methods depend on the column order declared here. Inserting a new
     * column anywhere but at the end of a table shifts those indexes and breaks them.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.log(3, true, TAG, "onCreate()");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_live_category" + "(" + "id_live" + " INTEGER PRIMARY KEY," + "categoryID_live" + " TEXT," + "categoryname_live" + " TEXT," + "parent_id" + " TEXT" + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_movie_category" + "(" + "id_movie" + " INTEGER PRIMARY KEY," + "categoryID_movie" + " TEXT," + "categoryname_movie" + " TEXT," + "parent_id" + " TEXT" + ")");
        // Live and movie entries share this table, and stream_type tells them apart. Every column
        // except the two BLOBs is TEXT, so numeric-looking values such as num and added compare as
        // strings. For example, ORDER BY added DESC ranks "9" above "10".
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_live_streams" + "(" + "id" + " INTEGER PRIMARY KEY," + "num" + " TEXT," + "name" + " TEXT," + "stream_type" + " TEXT," + "stream_id" + " TEXT," + "stream_icon" + " TEXT," + "epg_channel_id" + " TEXT," + "added" + " TEXT," + "categoryID" + " TEXT," + "custom_sid" + " TEXT," + "tv_archive" + " TEXT," + "direct_source" + " TEXT," + "tv_archive_duration" + " TEXT," + "type_name" + " TEXT," + "category_name" + " TEXT," + "series_no" + " TEXT," + "live" + " TEXT," + "container_extension" + " TEXT," + "cover_icon" + " BLOB," + "thumbnail" + " BLOB" + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "epg" + "(" + "id_epg_aut0" + " INTEGER PRIMARY KEY," + "title" + " TEXT," + "start" + " TEXT," + "stop" + " TEXT," + "description" + " TEXT," + "channel_id" + " TEXT" + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_password_table" + "(" + "id_password" + " INTEGER PRIMARY KEY," + "user_detail" + " TEXT," + "password" + " TEXT" + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_password_status_table" + "(" + "id_password_status" + " INTEGER PRIMARY KEY," + "password_status_cat_id" + " TEXT," + "password_user_detail" + " TEXT," + "password_status" + " INTEGER" + ")");
        // Holds sync-state rows keyed by a category and category id pair. Nothing here makes that
        // pair unique, which is why the lookup and update methods end up acting on the last
        // matching row.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_db_update_status" + "(" + "iptv_db_update_status_id" + " INTEGER PRIMARY KEY," + "iptv_db_updated_status_state" + " INTEGER," + "iptv_db_updated_status_last_updated_date" + " TEXT," + "iptv_db_updated_status_category" + " TEXT," + "iptv_db_updated_status_category_id" + " TEXT" + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "iptv_mag_portal_table" + "(" + "id_auto_mag" + " INTEGER PRIMARY KEY," + "mag_portal" + " TEXT" + ")");
    }

    /**
     * Ignores both version numbers and always drops all eight tables before onCreate rebuilds
     * them, so any upgrade ends with empty tables. The drops must come first because onCreate uses
     * IF NOT EXISTS and would otherwise leave the old layout in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.log(3, true, TAG, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_live_category");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_movie_category");
        database.execSQL("DROP TABLE IF EXISTS " + "epg");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_password_table");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_password_status_table");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_live_streams");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_db_update_status");
        database.execSQL("DROP TABLE IF EXISTS " + "iptv_mag_portal_table");
        onCreate(database);
    }

    /**
     * Inserts a new sync-state row on every call without checking whether the category pair
     * already has one. Only SQLiteException is swallowed here. Any other failure, such as a null
     * updateStatus raising NullPointerException, closes the handle and propagates to the caller.
     */
    public void addUpdateStatus(SyncState updateStatus) {
        Logger.log(3, true, TAG, "addUpdateStatus() entry=" + updateStatus);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    ContentValues contentValues = new ContentValues();
                    // The state is boxed into an Integer so that ContentValues stores it in the
                    // INTEGER column. The date, category and category id go in as given, and a
                    // null among them becomes SQL NULL.
                    contentValues.put("iptv_db_updated_status_state", Integer.valueOf(updateStatus.state));
                    contentValues.put("iptv_db_updated_status_last_updated_date", updateStatus.updateDate);
                    contentValues.put("iptv_db_updated_status_category", updateStatus.category);
                    contentValues.put("iptv_db_updated_status_category_id", updateStatus.categoryId);
                    writableDatabase.insert("iptv_db_update_status", null, contentValues);
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the sync state for one category pair. String.valueOf turns a null argument into the
     * text "null", so getUpdateStatus(null, "5") matches only rows whose category column holds the
     * word "null". Unlike the other methods, this one catches Exception, so a non-numeric id
     * rejected by parseInt yields null instead of propagating.
     */
    public SyncState getUpdateStatus(String category, String categoryId) {
        Logger.log(3, true, TAG, "getUpdateStatus() category=" + category + ", categoryId=" + categoryId);
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    // Both values are bound as parameters rather than concatenated, so quotes
                    // inside a category name need no escaping.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM " + "iptv_db_update_status" + " WHERE " + "iptv_db_updated_status_category" + " = ? AND " + "iptv_db_updated_status_category_id" + " = ?", new String[]{String.valueOf(category), String.valueOf(categoryId)});
                    if (rawQuery != null) {
                        SyncState updateStatus;
                        // When several rows match, the do-while rewrites the same SyncState on
                        // each pass, so the caller receives the values of the last row the cursor
                        // yielded. With no rows the method returns null.
                        if (rawQuery.moveToFirst()) {
                            updateStatus = new SyncState();
                            do {
                                // Positions follow onCreate: 0 is the id, 1 the state, 2 the last
                                // updated date, 3 the category and 4 the category id.
                                updateStatus.autoId = Integer.parseInt(rawQuery.getString(0));
                                updateStatus.state = rawQuery.getInt(1);
                                updateStatus.updateDate = rawQuery.getString(2);
                                updateStatus.category = rawQuery.getString(3);
                                updateStatus.categoryId = rawQuery.getString(4);
                                Logger.log(3, true, TAG, "autoId=" + updateStatus.autoId + ", state=" + updateStatus.state + ", updateDate=" + updateStatus.updateDate + ", category=" + updateStatus.category + ", categoryId=" + updateStatus.categoryId);
                            } while (rawQuery.moveToNext());
                        } else {
                            updateStatus = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return updateStatus;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Changes only the state of an existing sync row. When no row matches the category pair,
     * nothing is written and no row is created, so a caller that needs a row must call
     * addUpdateStatus first. The lookup and the update share one handle and run under the lock, so
     * no other method of this class can write between them.
     */
    public void updateUpdateStatusState(String category, String categoryId, int state) {
        Logger.log(3, true, TAG, "updateUpdateStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + state);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    Cursor rawQuery = writableDatabase.rawQuery("SELECT rowid FROM " + "iptv_db_update_status" + " WHERE " + "iptv_db_updated_status_category" + " = ? AND " + "iptv_db_updated_status_category_id" + " = ?", new String[]{String.valueOf(category), String.valueOf(categoryId)});
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            String rowId;
                            // After the loop, rowId holds the id of the last matching row. With
                            // duplicate rows only that one row receives the new state.
                            do {
                                rowId = String.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("iptv_db_update_status_id"))));
                            } while (rawQuery.moveToNext());
                            if (!rowId.equals("")) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iptv_db_updated_status_state", Integer.valueOf(state));
                                // The update filters by the id found above rather than repeating
                                // the category filter, so a single row changes even when
                                // duplicates share the category pair.
                                writableDatabase.update("iptv_db_update_status", contentValues, "iptv_db_update_status_id= ?", new String[]{rowId});
                                Logger.log(3, true, TAG, "Updated status=" + state);
                            }
                        }
                        rawQuery.close();
                    }
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same lookup as updateUpdateStatusState but writes the date and the state in one
     * update, so both change together. A null updateDate stores SQL NULL in the date column.
     */
    public void updateUpdateStatusAndDate(String category, String categoryId, int state, String updateDate) {
        Logger.log(3, true, TAG, "updateUpdateStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + state + ", date=" + updateDate);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    Cursor rawQuery = writableDatabase.rawQuery("SELECT rowid FROM " + "iptv_db_update_status" + " WHERE " + "iptv_db_updated_status_category" + " = ? AND " + "iptv_db_updated_status_category_id" + " = ?", new String[]{String.valueOf(category), String.valueOf(categoryId)});
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            String rowId;
                            do {
                                rowId = String.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("iptv_db_update_status_id"))));
                            } while (rawQuery.moveToNext());
                            if (!rowId.equals("")) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iptv_db_updated_status_state", Integer.valueOf(state));
                                contentValues.put("iptv_db_updated_status_last_updated_date", updateDate);
                                // The update is keyed on the row id, so other rows for the same
                                // category pair keep their older state and date.
                                writableDatabase.update("iptv_db_update_status", contentValues, "iptv_db_update_status_id= ?", new String[]{rowId});
                                Logger.log(3, true, TAG, "Updated status=" + state + ", date=" + updateDate);
                            }
                        }
                        rawQuery.close();
                    }
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores an image blob on the stream that matches both the category and the stream id. A null
     * coverIcon sets the column to NULL. When no row matches, nothing is written. The log line
     * reports only the byte length, or null.
     */
    public void updateStreamCoverIcon(String categoryID, String streamId, byte[] coverIcon) {
        Logger.log(3, true, TAG, "updateStreamConverIcon() categoryId=" + categoryID + ", streamId=" + streamId + ", coverIcon=" + (coverIcon != null ? Integer.valueOf(coverIcon.length) : null));
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM iptv_live_streams WHERE categoryID=? AND stream_id=?", new String[]{String.valueOf(categoryID), String.valueOf(streamId)});
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            String rowId;
                            do {
                                // addStreams does not remove duplicates, so one category and
                                // stream pair can have several rows. Only the row whose id the
                                // cursor returns last gets the icon.
                                rowId = String.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("id"))));
                            } while (rawQuery.moveToNext());
                            if (!rowId.equals("")) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("cover_icon", coverIcon);
                                readableDatabase.update("iptv_live_streams", contentValues, "id" + "= ?", new String[]{rowId});
                            }
                        }
                        rawQuery.close();
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stream stored under the given category and stream id. It returns null when no
     * row matches, when the cursor is null or when a SQLiteException occurs. Column 18 fills
     * coverIcon, and the thumbnail column at index 19 is not read.
     */
    public LiveStream getStream(String categoryID, String streamId) {
        Logger.log(3, true, TAG, "getStream() categoryId=" + categoryID + ", streamId=" + streamId);
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM " + "iptv_live_streams" + " WHERE " + "categoryID" + "=? AND " + "stream_id" + "=?", new String[]{String.valueOf(categoryID), String.valueOf(streamId)});
                    if (rawQuery != null) {
                        LiveStream streamItem;
                        if (rawQuery.moveToFirst()) {
                            streamItem = new LiveStream();
                            // One LiveStream is overwritten on each pass, so duplicate rows
                            // collapse to the values of the last row read.
                            do {
                                streamItem.autoId = Integer.parseInt(rawQuery.getString(0));
                                streamItem.num = rawQuery.getString(1);
                                streamItem.name = rawQuery.getString(2);
                                streamItem.streamType = rawQuery.getString(3);
                                streamItem.streamId = rawQuery.getString(4);
                                streamItem.streamIcon = rawQuery.getString(5);
                                streamItem.epgChannelId = rawQuery.getString(6);
                                streamItem.added = rawQuery.getString(7);
                                streamItem.categoryId = rawQuery.getString(8);
                                streamItem.customSid = rawQuery.getString(9);
                                streamItem.tvArchive = rawQuery.getString(10);
                                streamItem.directSource = rawQuery.getString(11);
                                streamItem.tvArchiveDuration = rawQuery.getString(12);
                                streamItem.typeName = rawQuery.getString(13);
                                streamItem.categoryName = rawQuery.getString(14);
                                streamItem.seriesNo = rawQuery.getString(15);
                                streamItem.live = rawQuery.getString(16);
                                streamItem.containerExtension = rawQuery.getString(17);
                                streamItem.coverIcon = rawQuery.getBlob(18);
                            } while (rawQuery.moveToNext());
                        } else {
                            streamItem = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return streamItem;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Appends every value of the map to iptv_live_streams in one transaction. The map keys are
     * ignored and existing rows are kept, so a reload without clearAllLiveStreamEntries first
     * doubles the rows. Rows are inserted in the map's iteration order, which decides their ids.
     * An empty map commits an empty transaction, and a null map throws once the transaction has
     * begun.
     */
    public void addStreams(Map<String, LiveStreamItem> map) {
        Logger.log(3, true, TAG, "addStreams()");
        synchronized (lock) {
            // Opening the handle and beginning the transaction sit outside the try. A failure in
            // either propagates directly to the caller, and the finally block does not run for it.
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                // One ContentValues object is reused for every item. This works because each
                // column is put again on every pass. A new column added without a put on every
                // path would carry the previous item's value into the next row.
                ContentValues contentValues = new ContentValues();
                for (LiveStreamItem item : map.values()) {
                    // Unlike the category and EPG loaders, null fields here become "" rather than
                    // SQL NULL. That is why getAllLiveArchivesCount has to exclude '' as well as
                    // NULL.
                    contentValues.put("num", item.num != null ? String.valueOf(item.num) : "");
                    contentValues.put("name", item.name != null ? item.name : "");
                    contentValues.put("stream_type", item.streamType != null ? item.streamType : "");
                    contentValues.put("stream_id", item.streamId != null ? item.streamId : "");
                    contentValues.put("stream_icon", item.streamIcon != null ? item.streamIcon : "");
                    contentValues.put("epg_channel_id", item.epgChannelId != null ? item.epgChannelId : "");
                    contentValues.put("added", item.added != null ? item.added : "");
                    // Streams without a category fall back to -2 (live) or -3 (movie)
                    contentValues.put("categoryID", item.categoryId != null ? item.categoryId : item.streamType != null && item.streamType.equals("live") ? "-2" : item.streamType != null && item.streamType.equals("movie") ? "-3" : "");
                    contentValues.put("custom_sid", item.customSid != null ? item.customSid : "");
                    // tv_archive follows the same null-to-"" rule as the other fields.
                    // getAllLiveArchivesCount later counts only the exact text "1", so a stored ""
                    // or "0" is treated as not archived.
                    if (item.tvArchive != null) {
                        contentValues.put("tv_archive", item.tvArchive);
                    } else {
                        contentValues.put("tv_archive", "");
                    }
                    contentValues.put("direct_source", item.directSource != null ? item.directSource : "");
                    contentValues.put("tv_archive_duration", item.tvArchiveDuration != null ? item.tvArchiveDuration : "");
                    // String.valueOf stores the text form of whatever value the item holds. num,
                    // series_no and container_extension are handled the same way.
                    contentValues.put("type_name", item.typeName != null ? String.valueOf(item.typeName) : "");
                    String categoryName;
                    // For example, an item with categoryId "12", categoryName null and streamType
                    // "movie" first gets categoryID "12" from the earlier put. This branch then
                    // replaces it with "-3". With type "live" it becomes "-2", and with any other
                    // type "12" stays. A non-null categoryName keeps the id the item supplied.
                    if (item.categoryName != null) {
                        categoryName = item.categoryName;
                    } else {
                        if ("movie".equals(item.streamType)) {
                            contentValues.put("categoryID", "-3");
                        } else if (item.categoryName == null && "live".equals(item.streamType)) {
                            contentValues.put("categoryID", "-2");
                        }
                        categoryName = "";
                    }
                    contentValues.put("category_name", categoryName);
                    contentValues.put("series_no", item.seriesNo != null ? String.valueOf(item.seriesNo) : "");
                    contentValues.put("series_no", item.seriesNo != null ? String.valueOf(item.seriesNo) : "");
                    contentValues.put("live", item.live != null ? item.live : "");
                    if (item.containerExtension != null) {
                        contentValues.put("container_extension", String.valueOf(item.containerExtension));
                    } else {
                        contentValues.put("container_extension", "");
                    }
                    // Both image columns start as NULL. cover_icon can be filled later, one row at
                    // a time, through updateStreamCoverIcon.
                    contentValues.put("cover_icon", (byte[]) null);
                    contentValues.put("thumbnail", (byte[]) null);
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing. A rejected row is therefore skipped while the remaining rows still
                    // commit.
                    writableDatabase.insert("iptv_live_streams", null, contentValues);
                }
                // Marking the transaction successful is what lets endTransaction commit. A
                // SQLiteException thrown before this point skips the mark, and endTransaction in
                // the finally block then rolls back every row inserted in this call.
                writableDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Empties all eight tables but keeps their schema. The deletes are separate statements with no
     * transaction around them. A SQLiteException partway through therefore leaves the earlier
     * tables empty and the later ones untouched.
     */
    public void clearAllEntries() {
        Logger.log(3, true, TAG, "clearAllEntries()");
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("delete from iptv_live_category");
                    writableDatabase.execSQL("delete from iptv_movie_category");
                    writableDatabase.execSQL("delete from epg");
                    writableDatabase.execSQL("delete from iptv_password_table");
                    writableDatabase.execSQL("delete from iptv_password_status_table");
                    writableDatabase.execSQL("delete from iptv_live_streams");
                    writableDatabase.execSQL("delete from iptv_db_update_status");
                    writableDatabase.execSQL("delete from iptv_mag_portal_table");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts rows by loading the whole password-status table into a cursor and taking its row
     * count, rather than using COUNT(*). Returns 0 when the cursor is null or a SQLiteException
     * occurs.
     */
    public int getPasswordStatusCount() {
        Logger.log(3, true, TAG, "getPasswordStatusCount()");
        synchronized (lock) {
            int i;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM iptv_password_status_table", null);
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        i = rawQuery.getCount();
                        rawQuery.close();
                        Logger.log(3, true, TAG, "getPasswordStatusCount() count=" + i);
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
            return i;
        }
    }

    /**
     * Counts every row of iptv_live_streams, live and movie alike, across all categories.
     */
    public int getAllStreamCount() {
        Logger.log(3, true, TAG, "getAllStreamCount()");
        synchronized (lock) {
            int i;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  COUNT(*) FROM " + "iptv_live_streams", null);
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        // COUNT(*) always returns exactly one row, so moveToFirst lands on it even
                        // for an empty table and getInt(0) reads 0.
                        rawQuery.moveToFirst();
                        i = rawQuery.getInt(0);
                        rawQuery.close();
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
            return i;
        }
    }

    /**
     * Counts rows with an exact categoryID and a stream_type that contains streamType anywhere,
     * because the argument is wrapped in % wildcards. For example, streamType "live" also counts
     * "created_live" rows. A null streamType produces the pattern "%null%".
     */
    public int getCategoryStreamCount(String categoryId, String streamType) {
        Logger.log(3, true, TAG, "getCatagoryStreamCount() categoryId=" + categoryId + ", type=" + streamType);
        synchronized (lock) {
            int i;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  COUNT(*) FROM " + "iptv_live_streams" + " WHERE " + "categoryID" + "=? AND " + "stream_type" + " LIKE ?", new String[]{String.valueOf(categoryId), "%" + streamType + "%"});
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        rawQuery.moveToFirst();
                        i = rawQuery.getInt(0);
                        rawQuery.close();
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
            return i;
        }
    }

    /**
     * Appends each category in list order inside one transaction and never removes older rows;
     * clearAllMovieCategoryEntries is the matching reset. Null fields are stored as SQL NULL. A
     * null list throws NullPointerException from size() after the transaction has begun. The
     * finally block still ends the transaction without committing and closes the handle.
     */
    public void addMovieCategories(ArrayList<MovieCategory> arrayList) {
        Logger.log(3, true, TAG, "addMovieCategories() categories=" + arrayList);
        synchronized (lock) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                int size = arrayList.size();
                if (size != 0) {
                    // For example, a list of categories A and B adds two rows after any existing
                    // ones, with consecutive ids in that order.
                    for (int i = 0; i < size; i++) {
                        contentValues.put("categoryID_movie", arrayList.get(i).categoryId);
                        contentValues.put("categoryname_movie", arrayList.get(i).categoryName);
                        contentValues.put("parent_id", arrayList.get(i).parentId);
                        writableDatabase.insert("iptv_movie_category", null, contentValues);
                    }
                }
                writableDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Same shape as addMovieCategories, for the live category table. Existing rows are kept, so
     * callers that reload categories clear this table first or get duplicates.
     */
    public void addLiveCategories(ArrayList<LiveCategory> arrayList) {
        Logger.log(3, true, TAG, "addLiveCategories() categories=" + arrayList);
        synchronized (lock) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                // An empty list skips the loop and still reaches setTransactionSuccessful,
                // committing nothing.
                int size = arrayList.size();
                if (size != 0) {
                    ContentValues contentValues = new ContentValues();
                    for (int i = 0; i < size; i++) {
                        contentValues.put("categoryID_live", arrayList.get(i).categoryId);
                        contentValues.put("categoryname_live", arrayList.get(i).categoryName);
                        contentValues.put("parent_id", arrayList.get(i).parentId);
                        writableDatabase.insert("iptv_live_category", null, contentValues);
                    }
                }
                writableDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Builds one of several SELECT statements from categoryId, streamType and the saved sort code,
     * binds matching arguments and maps every row to a LiveStream in result order. It returns null
     * rather than an empty list when nothing matches. categoryId must not be null: "0".equals
     * copes with null, but the later categoryId.equals("null") throws NullPointerException.
     */
    public ArrayList<LiveStream> getStreams(String categoryId, String streamType) {
        Logger.log(3, true, TAG, "getStreams() categoryId=" + categoryId + ", type=" + streamType);
        // "sort" orders live streams, "sort_vod" orders movies
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("shared_preference", 0);
        String liveSort = sharedPreferences.getString("sort", "");
        String vodSort = sharedPreferences.getString("sort_vod", "");
        // Sort codes as handled below: "0" gives no ORDER BY, "1" gives added DESC, and "3" gives
        // name DESC. Anything else, including "2" and the "" default, gives name ASC.
        String query;
        // Category "0" means every stream of the given type, so only stream_type is bound. For
        // movies the vod sort code applies, and for any other type the live sort code. For
        // example, getStreams("0", "live") with sort "1" runs WHERE stream_type='live' ORDER BY
        // added DESC.
        if ("0".equals(categoryId)) {
            if ("movie".equals(streamType)) {
                if ("0".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("stream_type");
                    builder.append("=?");
                    query = builder.toString();
                } else if ("1".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("stream_type");
                    builder.append("=?");
                    builder.append(" ORDER BY ");
                    builder.append("added");
                    builder.append(" DESC");
                    query = builder.toString();
                } else if ("3".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("stream_type");
                    builder.append("=?");
                    builder.append(" ORDER BY ");
                    builder.append("name");
                    builder.append(" DESC");
                    query = builder.toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("stream_type");
                    builder.append("=?");
                    builder.append(" ORDER BY ");
                    builder.append("name");
                    builder.append(" ASC");
                    query = builder.toString();
                }
            } else if ("0".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("stream_type");
                builder.append("=?");
                builder.append(" OR ");
                builder.append("stream_type");
                builder.append("='created_live'");
                query = builder.toString();
            } else if ("1".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("stream_type");
                builder.append("=?");
                builder.append(" ORDER BY ");
                builder.append("added");
                builder.append(" DESC");
                query = builder.toString();
            } else if ("3".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("stream_type");
                builder.append("=?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" DESC");
                query = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("stream_type");
                builder.append("=?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" ASC");
                query = builder.toString();
            }
        } else if (categoryId.equals("null")) {
            if ("movie".equals(streamType)) {
                if ("0".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("categoryID");
                    builder.append(" =?");
                    query = builder.toString();
                } else if ("1".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("categoryID");
                    builder.append(" =?");
                    builder.append(" ORDER BY ");
                    builder.append("added");
                    builder.append(" DESC");
                    query = builder.toString();
                } else if ("3".equals(vodSort)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("categoryID");
                    builder.append(" =?");
                    builder.append(" ORDER BY ");
                    builder.append("name");
                    builder.append(" DESC");
                    query = builder.toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT  * FROM iptv_live_streams");
                    builder.append(" WHERE ");
                    builder.append("categoryID");
                    builder.append(" =?");
                    builder.append(" ORDER BY ");
                    builder.append("name");
                    builder.append(" ASC");
                    query = builder.toString();
                }
            } else if ("0".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                query = builder.toString();
            } else if ("1".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" ORDER BY ");
                builder.append("added");
                builder.append(" DESC");
                query = builder.toString();
            } else if ("3".equals(liveSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" DESC");
                query = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" ASC");
                query = builder.toString();
            }
        } else if ("movie".equals(streamType)) {
            if ("0".equals(vodSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" AND ");
                builder.append("stream_type");
                builder.append(" = ?");
                query = builder.toString();
            } else if ("1".equals(vodSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" AND ");
                builder.append("stream_type");
                builder.append(" = ?");
                builder.append(" ORDER BY ");
                builder.append("added");
                builder.append(" DESC");
                query = builder.toString();
            } else if ("3".equals(vodSort)) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" AND ");
                builder.append("stream_type");
                builder.append(" = ?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" DESC");
                query = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT  * FROM iptv_live_streams");
                builder.append(" WHERE ");
                builder.append("categoryID");
                builder.append(" =?");
                builder.append(" AND ");
                builder.append("stream_type");
                builder.append(" = ?");
                builder.append(" ORDER BY ");
                builder.append("name");
                builder.append(" ASC");
                query = builder.toString();
            }
        } else if ("0".equals(liveSort)) {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT  * FROM iptv_live_streams");
            builder.append(" WHERE ");
            builder.append("categoryID");
            builder.append(" =?");
            builder.append(" AND ");
            builder.append("stream_type");
            builder.append(" = ?");
            query = builder.toString();
        } else if ("1".equals(liveSort)) {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT  * FROM iptv_live_streams");
            builder.append(" WHERE ");
            builder.append("categoryID");
            builder.append(" =?");
            builder.append(" AND ");
            builder.append("stream_type");
            builder.append(" = ?");
            builder.append(" ORDER BY ");
            builder.append("added");
            builder.append(" DESC");
            query = builder.toString();
        } else if ("3".equals(liveSort)) {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT  * FROM iptv_live_streams");
            builder.append(" WHERE ");
            builder.append("categoryID");
            builder.append(" =?");
            builder.append(" AND ");
            builder.append("stream_type");
            builder.append(" = ?");
            builder.append(" ORDER BY ");
            builder.append("name");
            builder.append(" DESC");
            query = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT  * FROM iptv_live_streams");
            builder.append(" WHERE ");
            builder.append("categoryID");
            builder.append(" =?");
            builder.append(" AND ");
            builder.append("stream_type");
            builder.append(" = ?");
            builder.append(" ORDER BY ");
            builder.append("name");
            builder.append(" ASC");
            query = builder.toString();
        }
        // The arguments must match the placeholders chosen above: the type alone for category "0",
        // the category text alone for "null", and both otherwise. Changing a WHERE clause without
        // changing this block gives a bind-count mismatch.
        String[] queryArgs;
        if ("0".equals(categoryId)) {
            queryArgs = new String[]{String.valueOf(streamType)};
        } else if (categoryId.equals("null")) {
            queryArgs = new String[]{categoryId};
        } else {
            queryArgs = new String[]{categoryId, String.valueOf(streamType)};
        }
        // Only the database access from here on holds the lock. The preference read and the query
        // building above run without it.
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery(query, queryArgs);
                    if (rawQuery != null) {
                        ArrayList<LiveStream> streams;
                        // Each row gets its own LiveStream, unlike in getStream, so every match is
                        // returned in cursor order. The thumbnail column at index 19 is not read.
                        if (rawQuery.moveToFirst()) {
                            streams = new ArrayList<>();
                            do {
                                LiveStream streamItem = new LiveStream();
                                streamItem.autoId = Integer.parseInt(rawQuery.getString(0));
                                streamItem.num = rawQuery.getString(1);
                                streamItem.name = rawQuery.getString(2);
                                streamItem.streamType = rawQuery.getString(3);
                                streamItem.streamId = rawQuery.getString(4);
                                streamItem.streamIcon = rawQuery.getString(5);
                                streamItem.epgChannelId = rawQuery.getString(6);
                                streamItem.added = rawQuery.getString(7);
                                streamItem.categoryId = rawQuery.getString(8);
                                streamItem.customSid = rawQuery.getString(9);
                                streamItem.tvArchive = rawQuery.getString(10);
                                streamItem.directSource = rawQuery.getString(11);
                                streamItem.tvArchiveDuration = rawQuery.getString(12);
                                streamItem.typeName = rawQuery.getString(13);
                                streamItem.categoryName = rawQuery.getString(14);
                                streamItem.seriesNo = rawQuery.getString(15);
                                streamItem.live = rawQuery.getString(16);
                                streamItem.containerExtension = rawQuery.getString(17);
                                streamItem.coverIcon = rawQuery.getBlob(18);
                                streams.add(streamItem);
                            } while (rawQuery.moveToNext());
                        } else {
                            streams = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return streams;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Deletes every stream row, movies included, since both share iptv_live_streams. Cover icons
     * stored through updateStreamCoverIcon go with them. Call it before addStreams on a reload so
     * rows are not duplicated.
     */
    public void clearAllLiveStreamEntries() {
        Logger.log(3, true, TAG, "clearAllLiveStreamEntries()");
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("delete from iptv_live_streams");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes all live categories and leaves the stream rows in place. A reload through
     * addLiveCategories relies on this running first.
     */
    public void clearAllLiveCategoryEntries() {
        Logger.log(3, true, TAG, "clearAllLiveCategoryEntries()");
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("delete from iptv_live_category");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Movie-category counterpart of clearAllLiveCategoryEntries. Stream rows and live categories
     * are not touched.
     */
    public void clearAllMovieCategoryEntries() {
        Logger.log(3, true, TAG, "clearAllMovieCategoryEntries()");
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("delete from iptv_movie_category");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts like getCategoryStreamCount but also accepts any stream_type containing "radio". The
     * parentheses make the categoryID test apply to both alternatives. For example, ("-2", "live")
     * counts rows in category "-2" whose type contains "live" or "radio". The pattern is bound
     * first and the category second, matching the order of the placeholders.
     */
    public int getUncategorizedStreamCount(String categoryId, String streamType) {
        Logger.log(3, true, TAG, "getUncategoriedStreamCount() categoryId=" + categoryId + ", type=" + streamType);
        synchronized (lock) {
            int i;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  COUNT(*) FROM " + "iptv_live_streams" + " WHERE ( " + "stream_type" + " LIKE ? OR " + "stream_type" + " LIKE '%radio%' ) " + " AND " + "categoryID" + "=?", new String[]{"%" + streamType + "%", String.valueOf(categoryId)});
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        rawQuery.moveToFirst();
                        i = rawQuery.getInt(0);
                        rawQuery.close();
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
            return i;
        }
    }

    /**
     * Inserts without checking for an existing user_detail, so repeated calls create duplicates.
     * updatePassword and getPassword then use the last matching row.
     */
    public void addPassword(Account password) {
        Logger.log(3, true, TAG, "addPassword() entry=" + password);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    // Columns not put here, such as id_password, are filled by SQLite, and a null
                    // field is stored as NULL. A null Account throws NullPointerException after
                    // the handle opens; the handle is closed before the exception propagates.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_detail", password.userDetail);
                    contentValues.put("password", password.userPassword);
                    writableDatabase.insert("iptv_password_table", null, contentValues);
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only after issuing an update for an existing user_detail row. It returns false
     * when no row matches, when the cursor is null or when a SQLiteException occurs. The method
     * never inserts, so a first-time user needs addPassword. The true result does not check how
     * many rows update changed.
     */
    public boolean updatePassword(String userId, String password) {
        Logger.log(3, true, TAG, "updatePassword() username=" + userId);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    Cursor rawQuery = writableDatabase.rawQuery("SELECT rowid FROM " + "iptv_password_table" + " WHERE " + "user_detail" + " = ?", new String[]{String.valueOf(userId)});
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            String rowId;
                            do {
                                rowId = String.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("id_password"))));
                            } while (rawQuery.moveToNext());
                            // Only the last matching row, the one whose id was read last, gets the
                            // new password. Earlier duplicates keep their old value.
                            if (!rowId.equals("")) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("password", password);
                                writableDatabase.update("iptv_password_table", contentValues, "id_password" + "= ?", new String[]{rowId});
                                // This early return closes the cursor and the handle itself
                                // because it bypasses the close calls further down.
                                rawQuery.close();
                                writableDatabase.close();
                                return true;
                            }
                        }
                        rawQuery.close();
                    }
                    writableDatabase.close();
                    return false;
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The argument is matched against user_detail, not against the password column. The returned
     * Account carries the stored password. With duplicate rows from addPassword, the last row read
     * wins, which is the same row updatePassword changes.
     */
    public Account getPassword(String password) {
        StringBuilder stringBuilder;
        Logger.log(3, true, TAG, "getPassword() userDetail=" + password);
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("SELECT * FROM iptv_password_table WHERE ");
                    stringBuilder.append("user_detail");
                    stringBuilder.append(" = ?");
                    // A null argument becomes the bound text "null", which matches only a row
                    // whose user_detail is literally that word.
                    Cursor rawQuery = readableDatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(password)});
                    if (rawQuery != null) {
                        Account account;
                        if (rawQuery.moveToFirst()) {
                            account = new Account();
                            do {
                                account.id = Integer.parseInt(rawQuery.getString(0));
                                account.userDetail = rawQuery.getString(1);
                                account.userPassword = rawQuery.getString(2);
                            } while (rawQuery.moveToNext());
                            Logger.log(3, true, TAG, "getPassword() user=" + account.userDetail);
                        } else {
                            account = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return account;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Appends a row on every call, even for a user and category pair that already has one.
     * getPasswordStatus and updatePasswordStatus then act on the last match.
     */
    public void addPasswordStatus(UserStatus passwordStatus) {
        // The log message is built before the lock and before any database access. A null
        // passwordStatus therefore throws NullPointerException here, with no handle opened.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("addPasswordStatus() entry=[user:");
        stringBuilder.append(passwordStatus.userDetail);
        stringBuilder.append(", categoryId:");
        stringBuilder.append(passwordStatus.categoryId);
        stringBuilder.append(", status:");
        stringBuilder.append(passwordStatus.status);
        Logger.log(3, true, TAG, stringBuilder.toString());
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    // The category goes into password_status_cat_id and the user into
                    // password_user_detail. Readers expect that column order: id, category, user,
                    // status.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("password_status_cat_id", passwordStatus.categoryId);
                    contentValues.put("password_user_detail", passwordStatus.userDetail);
                    contentValues.put("password_status", Integer.valueOf(passwordStatus.status));
                    writableDatabase.insert("iptv_password_status_table", null, contentValues);
                    Logger.log(3, true, TAG, "addPasswordStatus() done.");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends listings in one transaction without removing duplicates; clearAllEpgEntries is the
     * matching reset for a reload. Rows are stored in list order, but readers sort by start, so
     * that order is not visible to them. Null fields are stored as SQL NULL. An empty list commits
     * nothing.
     */
    public void addEpg(List<EpgListing> epgs) {
        Logger.log(3, true, TAG, "addEpg() programs=" + epgs);
        synchronized (lock) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                int size = epgs.size();
                if (size != 0) {
                    ContentValues contentValues = new ContentValues();
                    for (int i = 0; i < size; i++) {
                        // The same ContentValues object serves every listing. All five columns are
                        // put on each pass, so no value carries over from the previous listing.
                        contentValues.put("title", epgs.get(i).title);
                        contentValues.put("start", epgs.get(i).start);
                        contentValues.put("stop", epgs.get(i).stop);
                        contentValues.put("description", epgs.get(i).description);
                        contentValues.put("channel_id", epgs.get(i).channelId);
                        writableDatabase.insert("epg", null, contentValues);
                    }
                }
                writableDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Clears the listings of every channel at once. No method here deletes the listings of a
     * single channel.
     */
    public void clearAllEpgEntries() {
        Logger.log(3, true, TAG, "clearAllEpgEntries()");
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("delete from epg");
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts listings through the cursor's row count. Unlike most counters here, it keeps count at
     * 0 and falls through on a SQLiteException instead of returning early, which gives the same
     * result.
     */
    public int getAllEpgCount() {
        Logger.log(3, true, TAG, "getAllEPGCount()");
        synchronized (lock) {
            int i;
            int count = 0;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM epg", null);
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        i = rawQuery.getCount();
                        rawQuery.close();
                    }
                    readableDatabase.close();
                    count = i;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            return count;
        }
    }

    /**
     * Uses the same counting shape as getAllEpgCount and returns 0 on an error or an empty table.
     */
    public int getAllLiveArchivesCount() {
        Logger.log(3, true, TAG, "getAllLiveArchivesCount()");
        synchronized (lock) {
            int i;
            int count = 0;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    // Counts live streams with tv_archive '1' and a usable EPG channel. Both NULL
                    // and '' are excluded, because addStreams stores '' for a missing
                    // epg_channel_id.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND " + "tv_archive" + "='1' AND " + "epg_channel_id" + " IS NOT NULL AND " + "epg_channel_id" + " !='' ", null);
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        i = rawQuery.getCount();
                        rawQuery.close();
                    }
                    readableDatabase.close();
                    count = i;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            return count;
        }
    }

    /**
     * Returns one channel's listings ordered by start. It returns null for a null or empty id, a
     * null cursor, no matches or a SQLiteException. start is TEXT, so the order is by string
     * comparison. Times therefore sort in time order only when they share one fixed-width layout;
     * for example, "9" sorts after "10".
     */
    public ArrayList<EpgListing> getEpg(String epgChannelId) {
        Logger.log(3, true, TAG, "getEpg() channelId=" + epgChannelId);
        if (epgChannelId != null) {
            if (!epgChannelId.isEmpty()) {
                synchronized (lock) {
                    try {
                        ArrayList<EpgListing> arrayList;
                        SQLiteDatabase readableDatabase = getReadableDatabase();
                        try {
                            Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM " + "epg" + " WHERE " + "channel_id" + "=? " + "ORDER BY " + "start" + " ASC", new String[]{epgChannelId});
                            if (rawQuery == null) {
                                readableDatabase.close();
                                return null;
                            }
                            if (rawQuery.moveToFirst()) {
                                arrayList = new ArrayList<>();
                                do {
                                    EpgListing epg = new EpgListing();
                                    // Column 0, id_epg_aut0, is not copied into the listing.
                                    // Positions 1 to 5 follow the epg column order in onCreate.
                                    epg.title = rawQuery.getString(1);
                                    epg.start = rawQuery.getString(2);
                                    epg.stop = rawQuery.getString(3);
                                    epg.description = rawQuery.getString(4);
                                    epg.channelId = rawQuery.getString(5);
                                    arrayList.add(epg);
                                } while (rawQuery.moveToNext());
                            } else {
                                arrayList = null;
                            }
                            rawQuery.close();
                            readableDatabase.close();
                            return arrayList;
                        } catch (Throwable th) {
                            if (readableDatabase != null) {
                                try {
                                    readableDatabase.close();
                                } catch (Throwable closeError) {
                                    th.addSuppressed(closeError);
                                }
                            }
                            throw th;
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches listings for many streams over one database handle and returns them keyed by epg
     * channel id. Streams that are null or have no id are logged and skipped. Two streams that
     * share an id trigger two queries, which leave one entry. Null or empty input returns null
     * without opening the database.
     */
    public HashMap<String, ArrayList<EpgListing>> getEpgs(List<LiveStream> streams) {
        Logger.log(3, true, TAG, "getEpgs()");
        if (streams == null || streams.isEmpty()) {
            return null;
        }
        synchronized (lock) {
            try {
                String epgChannelId;
                ArrayList arrayList;
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    HashMap hashMap = new HashMap();
                    for (LiveStream liveStream : streams) {
                        if (liveStream != null) {
                            if (liveStream.epgChannelId != null) {
                                if (!liveStream.epgChannelId.isEmpty()) {
                                    epgChannelId = liveStream.epgChannelId;
                                    Logger.log(3, true, TAG, "epgChannelId=" + epgChannelId);
                                    // One query runs per stream while the handle stays open for
                                    // the whole loop. The handle is closed once, after the loop.
                                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  * FROM " + "epg" + " WHERE " + "channel_id" + "=? " + "ORDER BY " + "start" + " ASC", new String[]{epgChannelId});
                                    if (rawQuery != null) {
                                        if (rawQuery.moveToFirst()) {
                                            arrayList = new ArrayList();
                                            do {
                                                EpgListing epg = new EpgListing();
                                                epg.title = rawQuery.getString(1);
                                                epg.start = rawQuery.getString(2);
                                                epg.stop = rawQuery.getString(3);
                                                epg.description = rawQuery.getString(4);
                                                epg.channelId = rawQuery.getString(5);
                                                arrayList.add(epg);
                                            } while (rawQuery.moveToNext());
                                        } else {
                                            arrayList = null;
                                        }
                                        rawQuery.close();
                                        // The put happens only when the cursor is non-null. A
                                        // channel with no listings is still stored, with a null
                                        // list as its value, so callers must check the value as
                                        // well as whether the key is present.
                                        hashMap.put(epgChannelId, arrayList);
                                    }
                                    // continue skips the log below. Only a stream that fails one
                                    // of the three checks above reaches the skip log.
                                    continue;
                                }
                            }
                        }
                        Logger.log(3, true, TAG, "skip. entry=" + liveStream);
                    }
                    Logger.log(3, true, TAG, "epgs=" + hashMap);
                    if (readableDatabase != null) {
                        readableDatabase.close();
                    }
                    return hashMap;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Counts across all categories. It matches the type exactly, unlike the LIKE patterns of
     * getCategoryStreamCount.
     */
    public int getStreamsCount(String streamType) {
        Logger.log(3, true, TAG, "getStreamsCount() type=" + streamType);
        synchronized (lock) {
            int i;
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    // Exact match on streamType, plus created_live rows whatever the argument. For
                    // example, getStreamsCount("movie") also counts every created_live row.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT  COUNT(*) FROM " + "iptv_live_streams" + " WHERE " + "stream_type" + "=? OR " + "stream_type" + "='created_live'", new String[]{String.valueOf(streamType)});
                    if (rawQuery == null) {
                        i = 0;
                    } else {
                        rawQuery.moveToFirst();
                        i = rawQuery.getInt(0);
                        rawQuery.close();
                    }
                    readableDatabase.close();
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
            return i;
        }
    }

    /**
     * Matches on both the user and the category and returns null when no row matches. With
     * duplicate rows from addPasswordStatus, the returned object reflects the last row read.
     */
    public UserStatus getPasswordStatus(String userDetail, String catId) {
        Logger.log(3, true, TAG, "getPasswordStatus() userDetail=" + userDetail + ", categoryId=" + catId);
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("SELECT * FROM iptv_password_status_table WHERE ");
                    stringBuilder.append("password_user_detail");
                    stringBuilder.append(" = ? AND ");
                    stringBuilder.append("password_status_cat_id");
                    stringBuilder.append(" = ?");
                    Cursor rawQuery = readableDatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(userDetail), String.valueOf(catId)});
                    if (rawQuery != null) {
                        UserStatus passwordStatus;
                        if (rawQuery.moveToFirst()) {
                            passwordStatus = new UserStatus();
                            do {
                                // Positions follow onCreate: 0 is the id, 1 the category, 2 the
                                // user and 3 the status. The category comes before the user, the
                                // reverse of this method's parameter order.
                                passwordStatus.id = Integer.parseInt(rawQuery.getString(0));
                                passwordStatus.categoryId = rawQuery.getString(1);
                                passwordStatus.userDetail = rawQuery.getString(2);
                                passwordStatus.status = rawQuery.getInt(3);
                            } while (rawQuery.moveToNext());
                            Logger.log(3, true, TAG, "getPasswordStatus() user=" + passwordStatus.userDetail + ", categoryId=" + passwordStatus.categoryId + ", status=" + passwordStatus.status);
                        } else {
                            passwordStatus = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return passwordStatus;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Rewrites only the status of the last row that matches both the user and the category. When
     * no row matches, nothing is written and no row is created; addPasswordStatus is what creates
     * rows.
     */
    public void updatePasswordStatus(String userId, String categoryId, int status) {
        Logger.log(3, true, TAG, "updatePasswordStatus() username=" + userId + ", categoryId=" + categoryId + ", status=" + status);
        synchronized (lock) {
            try {
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("SELECT rowid FROM ");
                    stringBuilder.append("iptv_password_status_table");
                    stringBuilder.append(" WHERE ");
                    stringBuilder.append("password_user_detail");
                    stringBuilder.append(" = ? AND ");
                    stringBuilder.append("password_status_cat_id");
                    stringBuilder.append(" = ?");
                    Cursor rawQuery = writableDatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(userId), String.valueOf(categoryId)});
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            String rowId;
                            do {
                                rowId = String.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("id_password_status"))));
                            } while (rawQuery.moveToNext());
                            if (!rowId.equals("")) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("password_status", Integer.valueOf(status));
                                // The update is keyed on the id found above, so earlier duplicate
                                // rows for the same user and category keep their old status.
                                writableDatabase.update("iptv_password_status_table", contentValues, "id_password_status" + "= ?", new String[]{rowId});
                                Logger.log(3, true, TAG, "updatePasswordStatus() done.");
                            } else {
                                Logger.log(3, true, TAG, "updatePasswordStatus() no db entry found.");
                            }
                        }
                        rawQuery.close();
                    }
                    writableDatabase.close();
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every status row in cursor order, one object per row and duplicates included. It
     * returns null when the table is empty, the cursor is null or a SQLiteException occurs. Each
     * row is also written to the log as it is read.
     */
    public ArrayList<UserStatus> getAllPasswordStatuses() {
        StringBuilder stringBuilder;
        Logger.log(3, true, TAG, "getAllPasswordStatuses()");
        synchronized (lock) {
            try {
                SQLiteDatabase readableDatabase = getReadableDatabase();
                try {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("SELECT * FROM ");
                    stringBuilder.append("iptv_password_status_table");
                    Cursor rawQuery = readableDatabase.rawQuery(stringBuilder.toString(), null);
                    if (rawQuery != null) {
                        ArrayList<UserStatus> arrayList;
                        if (rawQuery.moveToFirst()) {
                            arrayList = new ArrayList<>();
                            do {
                                UserStatus userStatus = new UserStatus();
                                userStatus.id = Integer.parseInt(rawQuery.getString(0));
                                userStatus.categoryId = rawQuery.getString(1);
                                userStatus.userDetail = rawQuery.getString(2);
                                userStatus.status = rawQuery.getInt(3);
                                arrayList.add(userStatus);
                                Logger.log(3, true, TAG, "getAllPasswordStatuses() id=" + userStatus.id + ", user=" + userStatus.userDetail + ", categoryId=" + userStatus.categoryId + ", status=" + userStatus.status);
                            } while (rawQuery.moveToNext());
                        } else {
                            arrayList = null;
                        }
                        rawQuery.close();
                        readableDatabase.close();
                        return arrayList;
                    }
                    readableDatabase.close();
                    return null;
                } catch (Throwable th) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
