/*
 * Keeps a local SQLite store of live channel data in four tables: categories, streams, and two
 * per-category status tables that each hold a state number and a last-updated date. Callers share
 * one helper through getInstance. Each data method holds the lock field while it opens the
 * database, runs its statements and closes the database again. Category and stream lists are
 * appended inside a transaction, and the clear methods empty tables. Readers rebuild Category,
 * LiveStream and SyncState objects by column position. An SQLiteException is caught and printed,
 * and the method then returns null or 0 or writes nothing.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.model.Category;
import app.model.LiveStream;
import app.model.SyncState;
import app.categories.Logger;

import java.util.ArrayList;

public class LiveStreamDbHelper extends DatabaseHelper {
    /**
     * Shared helper handed out by getInstance. It is created on the first call and kept
     * afterwards, because nothing in this class resets it.
     */
    public static LiveStreamDbHelper instance = null;

    /**
     * Simple class name used as the tag for every Logger call here; TAG holds the same string.
     */
    public static final String logTag = LiveStreamDbHelper.class.getSimpleName();
    public static final String TAG = logTag;

    /**
     * Kept so getLiveStreamsByCategory can read the sort preference on each call.
     */
    public Context context;
    public LiveStreamDbHelper(Context context) {
        // Opens live_streams_v2.db at schema version 2. onUpgrade receives the old and new numbers
        // but only logs them, then rebuilds every table whatever they are.
        super(context, "live_streams_v2.db", null, 2);

        Logger.log(3, true, logTag, "LiveStreamV2DatabaseHandler() context=" + context);
        this.context = context;
    }
    /**
     * Synchronized on the class so two first calls from different threads cannot each build a
     * helper. The context from the first call is kept, and contexts passed later are ignored.
     */
    public static synchronized LiveStreamDbHelper getInstance(Context context)
    {
        if(instance == null)
            instance = new LiveStreamDbHelper(context);

        return instance;
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS on every statement lets onUpgrade call this again after its drops, and
        // makes a second run on an existing database harmless.
        Logger.log(3, true, logTag, "onCreate()");

        // create live stream category table
        String CREATE_Live_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS live_streams_category("
                + "id_live" + " INTEGER PRIMARY KEY,"
                + "category_id_live" + " TEXT,"
                + "categoryname_live" + " TEXT" + ")";


        // Readers map columns by position, 0 for id through 18 for cover_icon. Inserting or
        // reordering a column here shifts every index in getLiveStream and
        // getLiveStreamsByCategory.
        String CREATE_Live_TABLE = "CREATE TABLE IF NOT EXISTS live_streams("
                + "id" + " INTEGER PRIMARY KEY,"
                + "num" + " TEXT,"
                + "name" + " TEXT,"
                + "stream_type" + " TEXT,"
                + "stream_id" + " TEXT,"
                + "stream_icon" + " TEXT,"
                + "epg_channel_id" + " TEXT,"
                + "added" + " TEXT,"
                + "category_id" + " TEXT,"
                + "custom_sid" + " TEXT,"
                + "tv_archive" + " TEXT,"
                + "direct_source" + " TEXT,"
                + "tv_archive_duration" + " TEXT,"
                + "type_name" + " TEXT,"
                + "category_name" + " TEXT,"
                + "series_no" + " TEXT,"
                + "live" + " TEXT,"
                + "container_extension" + " TEXT,"
                + "cover_icon" + " BLOB,"
                + "thumbnail" + " BLOB" + ")";

        // Sync status per category, matched on the category and category id text columns.
        // updateLiveStreamCategoryStatus writes the state and date, and
        // getLiveStreamCategoryStatus reads them back by position.
        String CREATE_Live_ALL_ENTRY_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS live_streams_cat_status("
                + "live_streams_cat_status_id" + " INTEGER PRIMARY KEY,"
                + "live_streams_cat_status_state" + " INTEGER,"
                + "live_streams_cat_last_updated_date" + " TEXT,"
                + "live_streams_cat_status_category" + " TEXT,"
                + "live_streams_cat_status_category_id" + " TEXT"+ ")";

        // Same five-column layout as the table above, used for a second status record that
        // updateLiveStreamStatus writes.
        String CREATE_Live_ENTRY_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS live_streams_status("
                + "live_streams_status_id" + " INTEGER PRIMARY KEY,"
                + "live_streams_status_state" + " INTEGER,"
                + "live_streams_last_updated_date" + " TEXT,"
                + "live_streams_status_category" + " TEXT,"
                + "live_streams_status_category_id" + " TEXT"+ ")";

        // id_live is an INTEGER PRIMARY KEY that addLiveCategories never sets, so SQLite assigns
        // it. That guarantees a numeric value for getAllLiveCategories to parse back into
        // Category.id.
        db.execSQL(CREATE_Live_CATEGORY_TABLE);
        db.execSQL(CREATE_Live_TABLE);
        db.execSQL(CREATE_Live_ALL_ENTRY_STATUS_TABLE);
        db.execSQL(CREATE_Live_ENTRY_STATUS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every stored row is discarded on any upgrade, whatever the version pair. The data comes
        // back only when callers add categories and streams again.
        Logger.log(3, true, logTag, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "live_streams_category");
        // The tables have no foreign keys between them, so the order of the drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + "live_streams");
        db.execSQL("DROP TABLE IF EXISTS " + "live_streams_cat_status");
        db.execSQL("DROP TABLE IF EXISTS " + "live_streams_status");

        // Create tables again
        onCreate(db);
    }
    /**
     * Appends one row per category without removing earlier rows or checking for duplicates.
     * Calling it twice with the same list stores each category twice, so
     * clearAllLiveCategoryEntries is how old rows are removed first.
     */
    public void addLiveCategories(ArrayList<app.model.data.Category> listCat) {

        Logger.log(3, true, logTag, "addLiveCategories() categories=" + listCat);

        // The lock is held from opening through close, so no other method of this helper can run
        // or close the database while the batch is being written.
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();

            try {
                // One ContentValues is reused for every row. Both keys are put on each pass, so
                // every row carries only its own category's values.
                ContentValues values = new ContentValues();

                // A null list throws NullPointerException here, after the transaction has begun.
                // finally still ends the uncommitted transaction and closes the database, and the
                // exception reaches the caller because only SQLiteException is caught. An empty
                // list commits a transaction with no rows.
                int categorySize = listCat.size();
                if (categorySize != 0) {
                    for (int i = 0; i < categorySize; i++) {

                        // id_live is left out, so each insert gets the next integer key from
                        // SQLite.
                        values.put("category_id_live", listCat.get(i).categoryId);
                        values.put("categoryname_live", listCat.get(i).categoryName);

                        // Inserting Row
                        db.insert("live_streams_category", null, values);
                    }
                }

                // Reached only when no SQLiteException was thrown. SQLiteDatabase.insert reports a
                // failed row by returning -1 rather than throwing, so such a row is skipped while
                // the rest of the batch still commits.
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                // The exception is only printed. Because setTransactionSuccessful was skipped,
                // endTransaction rolls back every row of this batch.
                e.printStackTrace();
            } finally {
                // endTransaction commits only when the transaction was marked successful. The
                // close that follows means each call leaves the database closed.
                db.endTransaction();
                //close the database
                db.close();
            }
        }
    }
    /**
     * Appends streams in one transaction, with the same commit and rollback rules as
     * addLiveCategories.
     */
    public void addLiveStreams(ArrayList<app.model.data.LiveStream> listLiveStream) {

        Logger.log(3, true, logTag, "addLiveStreams() streams=" + listLiveStream);

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();

            try {
                // Every column this loop writes gets a value on every pass, since both branches of
                // each if put one. No field of the previous stream can therefore leak into the
                // next row.
                ContentValues values = new ContentValues();

                // As in addLiveCategories, a null list throws NullPointerException after the
                // transaction starts and leaves nothing committed.
                int size = listLiveStream.size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {

                        // Null fields are stored as "" rather than SQL NULL, which is why
                        // getAllLiveArchivesCount tests epg_channel_id for both. num,
                        // epg_channel_id and custom_sid pass through String.valueOf, so a num
                        // of 7 is stored as "7".
                        values.put("num", listLiveStream.get(i).num != null ? String.valueOf(listLiveStream.get(i).num) : "");
                        values.put("name", listLiveStream.get(i).name != null ? listLiveStream.get(i).name : "");
                        values.put("stream_type", listLiveStream.get(i).streamType != null ? listLiveStream.get(i).streamType : "");
                        // stream_id, tv_archive and tv_archive_duration are put with the field's
                        // own type rather than through String.valueOf. If a field holds a number,
                        // the TEXT affinity of its column stores it as text; a tv_archive of 1
                        // becomes '1', the form getAllLiveArchivesCount tests for.
                        if (listLiveStream.get(i).streamId != null) {
                            values.put("stream_id", listLiveStream.get(i).streamId);
                        } else {
                            values.put("stream_id", "");
                        }
                        values.put("stream_icon", listLiveStream.get(i).streamIcon != null ? listLiveStream.get(i).streamIcon : "");
                        values.put("epg_channel_id", listLiveStream.get(i).epgChannelId != null ? String.valueOf(listLiveStream.get(i).epgChannelId) : "");
                        values.put("added", listLiveStream.get(i).added != null ? listLiveStream.get(i).added : "");
                        values.put("category_id", listLiveStream.get(i).categoryId != null ? listLiveStream.get(i).categoryId : "");
                        values.put("custom_sid", listLiveStream.get(i).customSid != null ? String.valueOf(listLiveStream.get(i).customSid) : "");
                        if (listLiveStream.get(i).tvArchive != null) {
                            values.put("tv_archive", listLiveStream.get(i).tvArchive);
                        } else {
                            values.put("tv_archive", "");
                        }
                        values.put("direct_source", listLiveStream.get(i).directSource != null ? listLiveStream.get(i).directSource : "");
                        if (listLiveStream.get(i).tvArchiveDuration != null) {
                            values.put("tv_archive_duration", listLiveStream.get(i).tvArchiveDuration);
                        } else {
                            values.put("tv_archive_duration", "");
                        }
                        // Both image columns are written as SQL NULL, and type_name,
                        // category_name, series_no, live and container_extension are never put.
                        // The readers therefore get null for all seven on rows inserted here.
                        values.put("cover_icon", (byte[]) null);
                        values.put("thumbnail", (byte[]) null);
                        // Inserting Row
                        db.insert("live_streams", null, values);
                    }
                }

                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                //close the database
                db.close();
            }
        }
    }
    /**
     * Empties all four tables but keeps their definitions. Each delete runs on its own without a
     * transaction, so an SQLiteException part way through leaves the earlier tables already empty.
     */
    public void clearAllEntries() {

        Logger.log(3, true, logTag, "clearAllEntries()");

        synchronized (lock) {
            // try-with-resources closes the database when the block ends, whether the deletes
            // succeed or throw.
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + "live_streams_category");
                db.execSQL("delete from " + "live_streams");
                db.execSQL("delete from " + "live_streams_cat_status");
                db.execSQL("delete from " + "live_streams_status");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the category table is emptied; streams and both status tables keep their rows.
     */
    public void clearAllLiveCategoryEntries() {

        Logger.log(3, true, logTag, "clearAllLiveCategoryEntries()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + "live_streams_category");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the stream table is emptied. Categories and status rows stay, while the stream counts
     * and readers then report 0 or null.
     */
    public void clearAllLiveStreamEntries() {

        Logger.log(3, true, logTag, "clearAllLiveStreamEntries()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + "live_streams");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns every stored category in the order SQLite yields them, with no sorting and no
     * filter.
     */
    public ArrayList<Category> getAllLiveCategories() {
        String selectQuery = "SELECT * FROM " + "live_streams_category";

        Logger.log(3, true, logTag, "getAllLiveCategories()");

        synchronized (lock) {
            // Select All Query
            try (SQLiteDatabase db = this.getReadableDatabase()) {

                Cursor cursor = db.rawQuery(selectQuery, null);

                if (cursor != null) {
                    // An empty table skips building the list. Callers therefore get null, not an
                    // empty list, both when no categories are stored and after an SQLiteException.
                    if (cursor.moveToFirst()) {
                        ArrayList<Category> categories = new ArrayList<Category>();
                        do {
                            Category category = new Category();
                            // id_live can hold only integers, so parsing its text form back to an
                            // int succeeds for every row.
                            category.id = Integer.parseInt(cursor.getString(0));
                            // Column 1 is category_id_live and column 2 is categoryname_live.
                            // categoryName thus receives the category id and categoryTitle the
                            // display name: a row (4, "12", "Sports") yields id 4, categoryName
                            // "12" and categoryTitle "Sports".
                            category.categoryName = cursor.getString(1);
                            category.categoryTitle = cursor.getString(2);
                            categories.add(category);
                        } while (cursor.moveToNext());

                        cursor.close();

                        return categories;
                    }

                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    // getting a single live stream by category id and stream id
    public LiveStream getLiveStream(String categoryId, String stream_id) {
        // Needs an exact text match on both category_id and stream_id.
        String selectQuery = "SELECT  * FROM " + "live_streams" +
                " WHERE " + "category_id" + "=?" +
                " AND " + "stream_id" + "=?";



        Logger.log(3, true, logTag, "getLiveStream() cateogryId=" + categoryId + ", streamId=" + stream_id);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {

                // String.valueOf turns a null argument into the text "null". A null id then
                // matches only rows whose column literally holds "null", instead of raising an
                // error.
                Cursor cursor = db.rawQuery(selectQuery,
                        new String[]{String.valueOf(categoryId), String.valueOf(stream_id)});

                if (cursor != null) {
                    // Stays null when no row matches, and that null is what the method returns.
                    LiveStream fileInfo = null;

                    if (cursor.moveToFirst()) {
                        // A single object is reused across the loop. When several rows share the
                        // category and stream id, the last row read overwrites the earlier ones
                        // and is returned.
                        fileInfo = new LiveStream();

                        do {
                            // Columns are read by position in onCreate's order; column 19,
                            // thumbnail, is never read.
                            fileInfo.autoId = Integer.parseInt(cursor.getString(0));
                            fileInfo.num = cursor.getString(1);
                            fileInfo.name = cursor.getString(2);
                            fileInfo.streamType = cursor.getString(3);
                            fileInfo.streamId = cursor.getString(4);
                            fileInfo.streamIcon = cursor.getString(5);
                            fileInfo.epgChannelId = cursor.getString(6);
                            fileInfo.added = cursor.getString(7);
                            fileInfo.categoryId = cursor.getString(8);
                            fileInfo.customSid = cursor.getString(9);
                            fileInfo.tvArchive = cursor.getString(10);
                            fileInfo.directSource = cursor.getString(11);
                            fileInfo.tvArchiveDuration = cursor.getString(12);
                            // getString on a SQL NULL column returns null. This is the case for
                            // these five fields on rows that addLiveStreams inserted.
                            fileInfo.typeName = cursor.getString(13);
                            fileInfo.categoryName = cursor.getString(14);
                            fileInfo.seriesNo = cursor.getString(15);
                            fileInfo.live = cursor.getString(16);
                            fileInfo.containerExtension = cursor.getString(17);

                            fileInfo.coverIcon = cursor.getBlob(18);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return fileInfo;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        // Reached when rawQuery gives no cursor or an SQLiteException was caught.
        return null;
    }

    /**
     * Chooses a query from the category id and the saved sort code, then maps each row
     * positionally the same way getLiveStream does. It returns null when nothing matches.
     */
    public ArrayList<LiveStream> getLiveStreamsByCategory(String cateogryId) {
        Logger.log(3, true, logTag, "getAllStreamCount() cateogryId=" + cateogryId);

        // The sort code is read from the "sort" key of the shared_preference file on every call,
        // so a change there applies to the next query. A missing key gives "", which falls to the
        // name-ascending default.
        SharedPreferences sharedpreferences = context.getSharedPreferences("shared_preference",Context.MODE_PRIVATE);
        String sort = sharedpreferences.getString("sort", "");

       String selectQuery = "";
       String[] selectionArgs = null;
       // Category "0" means all streams, so the query has no WHERE clause and no selection
       // arguments.
       if ("0".equals(cateogryId)) {
         // Sort codes work as follows: "0" adds no ORDER BY, "1" sorts by added descending, "3"
         // sorts by name descending, and any other value, including "2" and "", sorts by name
         // ascending.
         if ("0".equals(sort)) {
             selectQuery = "SELECT  * FROM " + "live_streams";
         } else if ("1".equals(sort)) {
             // added is a TEXT column, so DESC compares strings: "9" comes before "10" because '9'
             // is greater than '1'.
             selectQuery = "SELECT  * FROM " + "live_streams"
               + " ORDER BY " + "added" + " DESC";
         } else if ("3".equals(sort)) {
             selectQuery = "SELECT  * FROM " + "live_streams"
               + " ORDER BY " + "name" + " DESC";
         } else {
             // SQLite's default binary collation is case-sensitive, so in ascending order "Zed"
             // comes before "abc".
             selectQuery = "SELECT  * FROM " + "live_streams"
               + " ORDER BY " + "name" + " ASC";
         }
       } else {
         // Any other id filters on category_id through a bound parameter. A null cateogryId throws
         // NullPointerException on the next line, since only the "0" test above is null-safe.
         selectionArgs = new String[]{cateogryId};
         // The text "null" is bound like any other id, so it selects only rows whose category_id
         // is literally "null".
         if (cateogryId.equals("null")) {
           if ("0".equals(sort)) {
               selectQuery = "SELECT  * FROM " + "live_streams"
                 + " WHERE " + "category_id" + " =?";
           } else if ("1".equals(sort)) {
               selectQuery = "SELECT  * FROM " + "live_streams"
                 + " WHERE " + "category_id" + " =? ORDER BY " + "added" + " DESC";
           } else if ("3".equals(sort)) {
               selectQuery = "SELECT  * FROM " + "live_streams"
                 + " WHERE " + "category_id" + " =? ORDER BY " + "name" + " DESC";
           } else {
               selectQuery = "SELECT  * FROM " + "live_streams"
                 + " WHERE " + "category_id" + " =? ORDER BY " + "name" + " ASC";
           }
         } else {
             if ("0".equals(sort)) {
                 selectQuery = "SELECT  * FROM " + "live_streams"
                   + " WHERE " + "category_id" + " =?";
             } else if ("1".equals(sort)) {
                 selectQuery = "SELECT  * FROM " + "live_streams"
                   + " WHERE " + "category_id" + " =?"
                   + " ORDER BY " + "added" + " DESC";
             } else if ("3".equals(sort)) {
                 selectQuery = "SELECT  * FROM " + "live_streams"
                   + " WHERE " + "category_id" + " =?"
                   + " ORDER BY " + "name" + " DESC";
             } else {
                 selectQuery = "SELECT  * FROM " + "live_streams"
                   + " WHERE " + "category_id" + " =?"
                   + " ORDER BY " + "name" + " ASC";
             }
         }
       }
       // Only the database work runs under the lock; the preference read and query building above
       // happen outside it.
       synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {

                Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

                if (cursor != null) {
                    // No matching row leads to the null return at the end rather than an empty
                    // list.
                    if (cursor.moveToFirst()) {
                        ArrayList<LiveStream> fileInfoList = new ArrayList<LiveStream>();

                        do {
                            LiveStream fileInfo = new LiveStream();
                            // A new LiveStream is created for each row, so list entries never
                            // share an object, unlike the single reused object in getLiveStream.
                            fileInfo.autoId = Integer.parseInt(cursor.getString(0));
                            fileInfo.num = cursor.getString(1);
                            fileInfo.name = cursor.getString(2);
                            fileInfo.streamType = cursor.getString(3);
                            fileInfo.streamId = cursor.getString(4);
                            fileInfo.streamIcon = cursor.getString(5);
                            fileInfo.epgChannelId = cursor.getString(6);
                            fileInfo.added = cursor.getString(7);
                            fileInfo.categoryId = cursor.getString(8);
                            fileInfo.customSid = cursor.getString(9);
                            fileInfo.tvArchive = cursor.getString(10);
                            fileInfo.directSource = cursor.getString(11);
                            fileInfo.tvArchiveDuration = cursor.getString(12);
                            fileInfo.typeName = cursor.getString(13);
                            fileInfo.categoryName = cursor.getString(14);
                            fileInfo.seriesNo = cursor.getString(15);
                            fileInfo.live = cursor.getString(16);
                            fileInfo.containerExtension = cursor.getString(17);
                            fileInfo.coverIcon = cursor.getBlob(18);
                            fileInfoList.add(fileInfo);
                        } while (cursor.moveToNext());

                        cursor.close();

                        return fileInfoList;
                    }

                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    /**
     * Counts every stream across all categories. It returns 0 for an empty table and also after an
     * SQLiteException.
     */
    public int getAllLiveStreamCount() {
        Logger.log(3, true, logTag, "getAllLiveStreamCount()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = db.rawQuery("SELECT  COUNT(*) FROM " + "live_streams", null);

                if (cursor != null) {
                    // COUNT(*) always yields exactly one row, so the result of moveToFirst need
                    // not be checked before reading column 0.
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                } else
                    return 0;


            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
    /**
     * Counts the streams of one category, where "0" means all, matching getLiveStreamsByCategory.
     * A null or empty id returns 0 without opening the database.
     */
    public int getLiveStreamCount(String categoryId)
    {
        Logger.log(3, true, logTag, "getLiveStreamCount() category_id=" + categoryId);

        if(categoryId == null || categoryId.isEmpty())
            return 0;

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = null;

                if(categoryId.equals("0")){
                    cursor = db.rawQuery("SELECT  COUNT(*) FROM " + "live_streams", null);
                }
                else {
                    // Exact text comparison: "5" does not match a row stored as "05".
                    cursor = db.rawQuery("SELECT  COUNT(*) FROM " + "live_streams" +
                            " WHERE " + "category_id" + "=?", new String[]{categoryId});
                }




                if (cursor != null) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                } else
                    return 0;


            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
    /**
     * Unlike the other counts, this fetches the matching rows themselves and returns the cursor's
     * row count instead of a COUNT(*) value.
     */
    public int getAllLiveArchivesCount() {
        Logger.log(3, true, logTag, "getAllLiveArchivesCount()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                // Counts streams with catch-up: stream_type exactly 'live', tv_archive exactly '1'
                // compared as text, and a non-empty epg_channel_id. The empty-string test is
                // needed because addLiveStreams stores a missing id as "".
                Cursor cursor = db.rawQuery("SELECT  * FROM " + "live_streams" +
                                " WHERE " + "stream_type" + "=" + "'" + "live" + "'" +
                                " AND " + "tv_archive" + "=" + "'" + "1" + "'" +
                                " AND " + "epg_channel_id" + " IS NOT NULL AND " + "epg_channel_id" + " !='' " ,
                        null);

                if (cursor != null) {
                    // getCount gives the number of rows that matched; none of their columns is
                    // read.
                    int count = cursor.getCount();
                    cursor.close();
                    return count;
                } else
                    return 0;


            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return 0;

    }
    /********************* START Stream Status Operations START *********************************/

    public void updateLiveStreamCategoryStatus(String category, String categoryId, int status, String date){
        // Sets the state and date on an existing status row found by both category and category
        // id. Rows are never inserted here, so with no match nothing is written and no error is
        // raised.
        Logger.log(3, true, logTag,
                "updateLiveStreamCategoryUpdateStatus()" +
                        " category=" + category +
                        ", categoryId=" + categoryId +
                        ", status=" + status +
                        ", date=" + date);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                // An empty rowId means no row matched; only the loop below can change it.
                String rowId = "";
                Cursor cursor = db.rawQuery("SELECT rowid FROM " + "live_streams_cat_status" +
                                " WHERE " + "live_streams_cat_status_category" + " = ?" +
                                " AND " + "live_streams_cat_status_category_id" + " = ?"
                        , new String[]{String.valueOf(category), String.valueOf(categoryId)});
                if( cursor != null ){

                    if (cursor.moveToFirst()) {
                        // When several rows match, the loop keeps the id of the last one, so only
                        // that row is updated.
                        do {
                            int col_rowid =  cursor.getColumnIndex("live_streams_cat_status_id");
                            rowId = String.valueOf(Integer.parseInt(cursor.getString(col_rowid)));
                        } while (cursor.moveToNext());
                    }

                    if( !rowId.equals("") ){
                        ContentValues values = new ContentValues();
                        values.put("live_streams_cat_status_state", status);
                        values.put("live_streams_cat_last_updated_date", date);

                        // The update is keyed on the primary key found above, so it changes at
                        // most one row.
                        db.update("live_streams_cat_status", values, "live_streams_cat_status_id" + "= ?", new String[]{rowId});
                    }
                    // The cursor is closed only after the update; try-with-resources then closes
                    // the database.
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Follows the same steps as updateLiveStreamCategoryStatus on live_streams_status: only the
     * last matching row is updated, and nothing is inserted when no row matches.
     */
    public void updateLiveStreamStatus(String category, String categoryId, int status, String date){
        Logger.log(3, true, logTag,
                "updateLiveStreamUpdateStatus()" +
                        " category=" + category +
                        ", categoryId=" + categoryId +
                        ", status=" + status +
                        ", date=" + date);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {

                String rowId = "";
                Cursor cursor = db.rawQuery("SELECT rowid FROM " + "live_streams_status" +
                                " WHERE " + "live_streams_status_category" + " = ?" +
                                " AND " + "live_streams_status_category_id" + " = ?"
                        , new String[]{String.valueOf(category), String.valueOf(categoryId)});
                if( cursor != null ){
                    if (cursor.moveToFirst()) {
                        do {
                            int col_rowid =  cursor.getColumnIndex("live_streams_status_id");
                            rowId = String.valueOf(Integer.parseInt(cursor.getString(col_rowid)));
                        } while (cursor.moveToNext());
                    }

                    if( !rowId.equals("") ){
                        ContentValues values = new ContentValues();
                        values.put("live_streams_status_state", status);
                        values.put("live_streams_last_updated_date", date);
                        db.update("live_streams_status", values, "live_streams_status_id" + "= ?", new String[]{rowId});
                    }
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the category status row as a SyncState, or null when no row matches or any exception
     * occurs.
     */
    public SyncState getLiveStreamCategoryStatus(String category, String categoryId) {
        Logger.log(3, true, logTag,
                "getLiveStreamCategoryUpdateStatus()" +
                        " category=" + category +
                        ", categoryId=" + categoryId );
        synchronized (lock) {

            // This catch takes every Exception, not just SQLiteException, so a parse failure while
            // reading also ends in a null result.
            try (SQLiteDatabase db = this.getReadableDatabase()) {

                String selectQuery = "SELECT * FROM " + "live_streams_cat_status" +
                        " WHERE " + "live_streams_cat_status_category" + " = ?" +
                        " AND " + "live_streams_cat_status_category_id" + " = ?";

                Cursor cursor = db.rawQuery(selectQuery,
                        new String[]{String.valueOf(category), String.valueOf(categoryId)});

                if (cursor != null) {
                    SyncState syncState = null;

                    if (cursor.moveToFirst()) {
                        // One SyncState is reused, so when several rows match, the values of the
                        // last row read are returned.
                        syncState = new SyncState();

                        do {

                            // Reads columns by position in onCreate's order: id, state, date,
                            // category and category id.
                            syncState.autoId = Integer.parseInt(cursor.getString(0));
                            syncState.state = cursor.getInt(1);
                            syncState.updateDate = cursor.getString(2);
                            syncState.category = cursor.getString(3);
                            syncState.categoryId = cursor.getString(4);

                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return syncState;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
