/*
 * Caches the panel's VOD categories and streams in vod_streams_v2.db and records a sync state and
 * date per category pair. A refresh empties a table with clearVodCategories or clearVodStreams,
 * then bulk-inserts a list inside one transaction. getVodStreamsByCategory reads the rows back as
 * LiveStream objects, filtered by category and sorted by a shared preference. A status row has to
 * be inserted with addVodStreamCategoryUpdateStatus or addVodStreamUpdateStatus before the
 * matching update method can change it, because updates never insert.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.categories.Logger;
import app.model.LiveStream;
import app.model.SyncState;
import app.model.data.VodCategory;
import app.model.data.VodStream;

import java.util.ArrayList;

/**
 * Panel v2 VOD cache in its own SQLite file: categories, streams, their two sync-state tables and
 * the watch progress. Built like LiveStreamDbHelper and SeriesStreamDatabase: every method holds
 * lock and opens and closes its own connection. Column order is fixed by the callers that read by
 * position (VodFragment, VodAdapter, ContentLoader).
 */
public class VodStreamDatabase extends DatabaseHelper {
    public static final String TAG = VodStreamDatabase.class.getSimpleName();
    /**
     * Created by the first getInstance call. The constructor stays public, so other instances can
     * exist alongside this one.
     */
    public static VodStreamDatabase instance = null;

    /**
     * Read in getVodStreamsByCategory to fetch the sort preference.
     */
    public Context context;

    public VodStreamDatabase(Context context) {
        // Version 2: opening a file created at a lower version runs onUpgrade, which drops and
        // rebuilds every table.
        super(context, "vod_streams_v2.db", null, 2);
        Logger.log(3, true, TAG, "VodStreamDatabase() context=" + context);
        this.context = context;
    }

    /**
     * Synchronized on the class so two threads racing on first use still get one instance. Later
     * calls ignore their context argument.
     */
    public static synchronized VodStreamDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VodStreamDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(3, true, TAG, "onCreate()");
        // IF NOT EXISTS keeps a repeated run harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_category_v2(id_vod_v2 INTEGER PRIMARY KEY,"
                + "category_id_vod_v2 TEXT,category_name_vod_v2 TEXT)");
        // Column positions 0 to 18 here are the indexes getVodStreamsByCategory reads. Adding or
        // reordering a column shifts every later index there and in any caller that reads by
        // position.
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_streams_v2(id_vod_stream_v2 INTEGER PRIMARY KEY,"
                + "num_vod_stream_v2 TEXT,name_vod_stream_v2 TEXT,stream_type_vod_stream_v2 TEXT,"
                + "stream_id_vod_stream_v2 TEXT,stream_icon_vod_stream_v2 TEXT,added_vod_stream_v2 TEXT,"
                + "categoryID_vod_stream_v2 TEXT,custom_sid_vod_stream_v2 TEXT,direct_source_vod_stream_v2 TEXT,"
                + "container_extension_vod_stream_v2 TEXT,rating_vod_stream_v2 TEXT,rating_5based_vod_stream_v2 TEXT,"
                + "series_no_vod_stream_v2 TEXT,type_name_vod_stream_v2 TEXT,category_name_vod_stream_v2 TEXT,"
                + "url_vod_stream_v2 TEXT,epg_channel_id_vod_stream_v2 TEXT,cover_icon_stream_v2 BLOB)");
        // The two status tables share one layout under different prefixes, which lets insertStatus
        // and updateStatus build column names from a table and prefix. The id column must be named
        // exactly table + "_id", e.g. "vod_streams_cat_status" + "_id".
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_streams_cat_status(vod_streams_cat_status_id INTEGER PRIMARY KEY,"
                + "vod_streams_cat_status_state INTEGER,vod_streams_cat_last_updated_date TEXT,"
                + "vod_streams_cat_status_category TEXT,vod_streams_cat_status_category_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_streams_status(vod_streams_status_id INTEGER PRIMARY KEY,"
                + "vod_streams_status_state INTEGER,vod_streams_last_updated_date TEXT,"
                + "vod_streams_status_category TEXT,vod_streams_status_category_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_play_status(id_vod_play_status INTEGER PRIMARY KEY,"
                + "stream_id_vod_play_status TEXT,play_percentage_vod_play_status FLOAT,"
                + "duration_vod_play_status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(3, true, TAG, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Every table is dropped, so an upgrade loses all cached streams, sync states and play
        // progress.
        for (String table : new String[]{"vod_category_v2", "vod_streams_v2", "vod_streams_cat_status",
                "vod_streams_status", "vod_play_status"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * Table names come only from the constants passed by the clear methods below. Each table is
     * emptied by its own statement with no transaction around the loop, so an SQLiteException
     * stops at the failing table and leaves the earlier ones already emptied.
     */
    private void deleteAll(String... tables) {
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                for (String table : tables) {
                    db.execSQL("delete from " + table);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearAllEntries() {
        Logger.log(3, true, TAG, "clearAllEntries()");
        deleteAll("vod_category_v2", "vod_streams_v2", "vod_streams_cat_status", "vod_streams_status", "vod_play_status");
    }

    public void clearVodCategories() {
        Logger.log(3, true, TAG, "clearVodCategories()");
        deleteAll("vod_category_v2");
    }

    public void clearVodStreams() {
        Logger.log(3, true, TAG, "clearVodStreams()");
        deleteAll("vod_streams_v2");
    }

    /**
     * Appends without clearing: calling twice with the same list stores each category twice, so a
     * refresh must call clearVodCategories first. One ContentValues is reused because both keys
     * are overwritten on every pass.
     */
    public void addVodCategories(ArrayList<VodCategory> categories) {
        Logger.log(3, true, TAG, "addVodCategories() categories=" + categories);
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // One transaction makes the whole list a single commit. An exception skips
            // setTransactionSuccessful, so every row of this call is rolled back. db.insert
            // reports a failed row by returning -1 instead of throwing, so such a row is skipped
            // while the others still commit.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (VodCategory category : categories) {
                    values.put("category_id_vod_v2", category.categoryId);
                    values.put("category_name_vod_v2", category.categoryName);
                    db.insert("vod_category_v2", null, values);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                // Closed by hand rather than with try-with-resources because the transaction has
                // to end before the connection closes.
                db.close();
            }
        }
    }

    /**
     * Null becomes an empty string so these TEXT columns never hold NULL; a value such as Integer
     * 12 is stored as "12".
     */
    private static String text(Object value) {
        return value != null ? String.valueOf(value) : "";
    }

    /**
     * Uses the same append-only, single-transaction pattern as addVodCategories. Every column is
     * put on every pass, which matters because values is reused: a skipped key would keep the
     * previous stream's value.
     */
    public void addVodStreams(ArrayList<VodStream> streams) {
        Logger.log(3, true, TAG, "addVodStreams() streams=" + streams);
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (VodStream stream : streams) {
                    values.put("num_vod_stream_v2", text(stream.num));
                    values.put("name_vod_stream_v2", text(stream.name));
                    values.put("stream_type_vod_stream_v2", text(stream.streamType));
                    values.put("stream_id_vod_stream_v2", text(stream.streamId));
                    values.put("stream_icon_vod_stream_v2", text(stream.streamIcon));
                    // VodAdapter reads added with Integer.valueOf, so a missing value is stored as 0.
                    values.put("added_vod_stream_v2", stream.added != null ? stream.added : "0");
                    values.put("categoryID_vod_stream_v2", text(stream.categoryId));
                    values.put("custom_sid_vod_stream_v2", text(stream.customSid));
                    values.put("direct_source_vod_stream_v2", text(stream.directSource));
                    values.put("container_extension_vod_stream_v2", text(stream.containerExtension));
                    // The panel's VOD list carries no rating, type, category name, url or EPG id.
                    values.put("rating_vod_stream_v2", "");
                    values.put("rating_5based_vod_stream_v2", "");
                    values.put("series_no_vod_stream_v2", text(stream.seriesNo));
                    values.put("type_name_vod_stream_v2", "");
                    values.put("category_name_vod_stream_v2", "");
                    values.put("url_vod_stream_v2", "");
                    values.put("epg_channel_id_vod_stream_v2", "");
                    // The cover blob starts as NULL, so getBlob returns null for it when the row
                    // is read back.
                    values.put("cover_icon_stream_v2", (byte[]) null);
                    db.insert("vod_streams_v2", null, values);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns 0 both for an empty table and when the query fails.
     */
    public int getAllVodStreamCount() {
        Logger.log(3, true, TAG, "getAllVodStreamCount()");
        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                // COUNT(*) always yields exactly one row, so moveToFirst needs no check.
                Cursor cursor = db.rawQuery("SELECT  COUNT(*) FROM vod_streams_v2", null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Streams of one category ("0" = all), ordered by pref "sort_vod": "0" as stored, "1" newest
     * first, "3" name Z to A, otherwise name A to Z. Null when there are none.
     */
    public ArrayList<LiveStream> getVodStreamsByCategory(String categoryId) {
        Logger.log(3, true, TAG, "getVodStreamsByCategory() categoryId=" + categoryId);
        // The preference is read on every call, so a changed sort applies to the next query. An
        // unset preference reads as "" and therefore gets name order.
        String sort = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("sort_vod", "");
        String query = "SELECT  * FROM vod_streams_v2";
        String[] args = null;
        // The category is passed as a bound argument, not written into the SQL text.
        // String.valueOf turns a null categoryId into "null", which matches only rows whose stored
        // id is that text.
        if (!"0".equals(categoryId)) {
            query += " WHERE categoryID_vod_stream_v2 =?";
            args = new String[]{String.valueOf(categoryId)};
        }
        if ("1".equals(sort)) {
            // added is stored as TEXT, so the cast is what makes "100" sort above "99" instead of
            // comparing character by character.
            query += " ORDER BY CAST(added_vod_stream_v2 AS INTEGER) DESC";
        } else if ("3".equals(sort)) {
            // Names compare with SQLite's default BINARY collation, so upper- and lowercase
            // initials form separate runs instead of mixing alphabetically.
            query += " ORDER BY name_vod_stream_v2 DESC";
        } else if (!"0".equals(sort)) {
            query += " ORDER BY name_vod_stream_v2 ASC";
        }
        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = db.rawQuery(query, args);
                // The catch path below also returns null, so an empty category and a failed query
                // look the same to the caller.
                ArrayList<LiveStream> streams = null;
                if (cursor.moveToFirst()) {
                    streams = new ArrayList<>();
                    do {
                        LiveStream stream = new LiveStream();
                        // The indexes follow the CREATE TABLE column order. Column 0 is the
                        // INTEGER PRIMARY KEY, so parsing its string as an int cannot fail.
                        stream.autoId = Integer.parseInt(cursor.getString(0));
                        stream.num = cursor.getString(1);
                        stream.name = cursor.getString(2);
                        stream.streamType = cursor.getString(3);
                        stream.streamId = cursor.getString(4);
                        stream.streamIcon = cursor.getString(5);
                        stream.added = cursor.getString(6);
                        stream.categoryId = cursor.getString(7);
                        stream.customSid = cursor.getString(8);
                        stream.directSource = cursor.getString(9);
                        stream.containerExtension = cursor.getString(10);
                        stream.rating = cursor.getString(11);
                        stream.rating5Based = cursor.getString(12);
                        stream.seriesNo = cursor.getString(13);
                        stream.typeName = cursor.getString(14);
                        stream.categoryName = cursor.getString(15);
                        stream.url = cursor.getString(16);
                        stream.epgChannelId = cursor.getString(17);
                        stream.coverIcon = cursor.getBlob(18);
                        streams.add(stream);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return streams;
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each call adds a new row, even for a category pair that already has one.
     */
    private void insertStatus(String table, String prefix, SyncState entry) {
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put(prefix + "_status_state", entry.state);
                values.put(prefix + "_last_updated_date", entry.updateDate);
                values.put(prefix + "_status_category", entry.category);
                values.put(prefix + "_status_category_id", entry.categoryId);
                db.insert(table, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addVodStreamCategoryUpdateStatus(SyncState entry) {
        Logger.log(3, true, TAG, "addVodStreamCategoryUpdateStatus() entry=" + entry);
        insertStatus("vod_streams_cat_status", "vod_streams_cat", entry);
    }

    public void addVodStreamUpdateStatus(SyncState entry) {
        Logger.log(3, true, TAG, "addVodStreamUpdateStatus() entry=" + entry);
        insertStatus("vod_streams_status", "vod_streams", entry);
    }

    /**
     * Sets state and date on the status row of this category pair (the last one when several
     * match); nothing is written when no row matches.
     */
    private void updateStatus(String table, String prefix, String category, String categoryId, int status, String date) {
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                // Table and prefix are concatenated into the SQL, and they only ever come from the
                // constants the two public update methods pass. The category pair goes in as bound
                // arguments, with String.valueOf turning null into "null".
                Cursor cursor = db.rawQuery("SELECT " + table + "_id FROM " + table + " WHERE " + prefix
                        + "_status_category = ? AND " + prefix + "_status_category_id = ?",
                        new String[]{String.valueOf(category), String.valueOf(categoryId)});
                String rowId = "";
                // rowId only changes when a row exists, so "" after the loop means no row matched.
                while (cursor.moveToNext()) {
                    rowId = cursor.getString(0);
                }
                cursor.close();
                if (!rowId.equals("")) {
                    ContentValues values = new ContentValues();
                    values.put(prefix + "_status_state", status);
                    values.put(prefix + "_last_updated_date", date);
                    // Only state and date change; the category columns keep their inserted values.
                    db.update(table, values, table + "_id= ?", new String[]{rowId});
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateVodStreamCategoryUpdateStatusAndDate(String category, String categoryId, int status, String date) {
        Logger.log(3, true, TAG, "updateVodStreamCategoryUpdateStatusAndDate() category=" + category + ", categoryId=" + categoryId + ", status=" + status + ", date=" + date);
        updateStatus("vod_streams_cat_status", "vod_streams_cat", category, categoryId, status, date);
    }

    public void updateVodStreamUpdateStatusAndDate(String category, String categoryId, int status, String date) {
        Logger.log(3, true, TAG, "updateVodStreamUpdateStatusAndDate() category=" + category + ", categoryId=" + categoryId + ", status=" + status + ", date=" + date);
        updateStatus("vod_streams_status", "vod_streams", category, categoryId, status, date);
    }
}
