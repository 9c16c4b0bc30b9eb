/*
 * Stores series data in a SQLite database of seven tables: categories, series entries, seasons,
 * episodes, two sync-status tables and play status. Callers get the shared instance from
 * getInstance, fill the tables with bulk inserts (addSeriesCategories, addSeriesStreams) and
 * per-category status rows, and then read them back through the count methods and
 * getSeriesStreams, which maps each series row to a VodInfo. Each data method from clearAllEntries
 * down synchronizes on lock before opening the database, so such calls from different threads run
 * one at a time. A SQLiteException is printed and swallowed, so callers get 0, null or an
 * unchanged table instead of an exception. The tables are created on first open, and on an upgrade
 * all of them are dropped and created again.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.categories.Logger;
import app.model.SyncState;
import app.model.VodInfo;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;

import java.util.ArrayList;

/**
 * The helper superclass receives the file name and version below; lock is not declared in this
 * class, and every data method here synchronizes on it.
 */
public class SeriesStreamDatabase extends DatabaseHelper {
    /**
     * Raising DATABASE_VERSION makes the open helper call onUpgrade on the next open, which
     * deletes every stored series row rather than migrating it.
     */
    public static final String DATABASE_NAME = "series_streams_v2.db";
    public static final int DATABASE_VERSION = 2;

    // Table names
    public static final String SERIES_CATEGORY_TABLE = "series_category_v2";
    /**
     * The string literals in onCreate, the status methods and the queries must match these table
     * names. The status methods name their tables by literal text instead of by these constants.
     */
    public static final String SERIES_STREAM_TABLE = "series_streams_v2";
    public static final String SERIES_SEASONS_TABLE = "series_seasons_v2";
    public static final String SERIES_EPISODES_TABLE = "series_episodes_v2";
    public static final String SERIES_STREAM_CAT_UPDATE_TABLE = "series_streams_cat_status";
    public static final String SERIES_STREAM_UPDATE_TABLE = "series_streams_status";
    public static final String SERIES_PLAY_STATUS_TABLE = "series_play_status";

    // Series category table column names
    public static final String SERIES_ID = "id_series_v2";
    /**
     * onCreate and every query here refer to columns through these constants. Renaming one changes
     * the schema only for new installs, because CREATE TABLE IF NOT EXISTS leaves an existing
     * table as it is until onUpgrade runs.
     */
    public static final String SERIES_CATEGORY_NAME = "category_name_series_v2";
    public static final String SERIES_CATEGORY_ID = "category_id_series_v2";

    // Series stream table column names
    public static final String SERIES_STREAM_ID = "id_series_stream_v2";
    public static final String NUM_SERIES_STREAM = "num_series_stream_v2";
    public static final String NAME_SERIES_STREAM = "name_series_stream_v2";
    public static final String STREAM_TYPE_SERIES_STREAM = "stream_type_series_stream_v2";
    public static final String SERIES_ID_SERIES_STREAM = "series_id_series_stream_v2";
    public static final String STREAM_COVER_SERIES_STREAM = "stream_cover_series_stream_v2";
    public static final String PLOT_SERIES_STREAM = "plot_series_stream_v2";
    public static final String CAST_SERIES_STREAM = "cast_series_stream_v2";
    public static final String DIRECTOR_SERIES_STREAM = "director_series_stream_v2";
    public static final String GENRE_SERIES_STREAM = "genre_series_stream_v2";
    public static final String RELEASE_DATE_SERIES_STREAM = "release_date_series_stream_v2";
    public static final String LAST_MODIFIED_SERIES_STREAM = "last_modified_series_stream_v2";
    public static final String RATING_SERIES_STREAM = "rating_series_stream_v2";
    public static final String CATEGORY_ID_SERIES_STREAM = "category_id_series_stream_v2";
    /**
     * The same column name serves as the blob column in both the series stream table and the
     * episodes table.
     */
    public static final String COVER_ICON_SERIES_EPISODES = "cover_icon_series_episodes_v2";

    // Series episodes table column names
    public static final String EPISODE_ID_SERIES_EPISODE = "episode_id_series_episodes_v2";
    public static final String SEASON_NUMBER_SERIES_EPISODE = "season_number_series_episodes_v2";
    public static final String TITLE_SERIES_EPISODE = "title_series_episodes_v2";
    public static final String ADDED_SERIES_EPISODE = "added_series_episodes_v2";
    public static final String CONTAINER_EXTENSION_SERIES_EPISODE = "container_extension_series_episodes_v2";
    public static final String CUSTOM_SID_SERIES_EPISODE = "custom_sid_series_episodes_v2";
    public static final String DIRECT_SOURCE_SERIES_EPISODE = "direct_source_series_episodes_v2";
    public static final String PLAY_PERCENTAGE_SERIES_EPISODE = "play_percentage_series_episodes_v2";
    public static final String DURATION_SERIES_EPISODE = "duration_series_episodes_v2";

    public static final String TAG = SeriesStreamDatabase.class.getSimpleName();
    /**
     * Set by getInstance on its first call. The constructor is public, so other instances with
     * their own context can still be created directly.
     */
    public static SeriesStreamDatabase instance = null;

    /**
     * Read only by getSeriesStreams, to load the sort preference.
     */
    public Context context;

    /**
     * Only stores the context. The database file itself is opened later, by the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public SeriesStreamDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Logger.log(3, true, TAG, "SeriesStreamDatabaseHandler() context=" + context);

        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed on later
     * calls are ignored. getSeriesStreams reads shared preferences through the kept context.
     */
    public static synchronized SeriesStreamDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SeriesStreamDatabase(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(3, true, TAG, "onCreate()");

        String CREATE_SERIES_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_CATEGORY_TABLE
                + "(" + SERIES_ID + " INTEGER PRIMARY KEY," + SERIES_CATEGORY_NAME + " TEXT," + SERIES_CATEGORY_ID + " TEXT" + ")";

        // Column order matters: getSeriesStreams reads SELECT * results by position, from 0 for
        // the key up to 14 for the cover blob. Inserting a column in the middle would shift every
        // index after it.
        String CREATE_SERIES_STREAM_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_STREAM_TABLE
                + "(" + SERIES_STREAM_ID + " INTEGER PRIMARY KEY," + NUM_SERIES_STREAM + " TEXT,"
                + NAME_SERIES_STREAM + " TEXT," + STREAM_TYPE_SERIES_STREAM + " TEXT,"
                + SERIES_ID_SERIES_STREAM + " TEXT," + STREAM_COVER_SERIES_STREAM + " TEXT,"
                + PLOT_SERIES_STREAM + " TEXT," + CAST_SERIES_STREAM + " TEXT,"
                + DIRECTOR_SERIES_STREAM + " TEXT," + GENRE_SERIES_STREAM + " TEXT,"
                + RELEASE_DATE_SERIES_STREAM + " TEXT," + LAST_MODIFIED_SERIES_STREAM + " TEXT,"
                + RATING_SERIES_STREAM + " TEXT," + CATEGORY_ID_SERIES_STREAM + " TEXT,"
                + COVER_ICON_SERIES_EPISODES + " BLOB" + ")";

        // The season columns are named by literals rather than constants. No method here writes
        // this table; clearAllEntries only empties it.
        String CREATE_SERIES_SEASONS_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_SEASONS_TABLE
                + "(id_series_seasons_v2 INTEGER PRIMARY KEY,"
                + "season_id_series_season_v2 INTEGER,"
                + "name_series_seasons_v2 TEXT,"
                + "season_number_series_seasons_v2 INTEGER,"
                + " overview_series_seasons_v2 TEXT,"
                + "air_date_series_seasons_v2 TEXT,"
                + "cover_series_seasons_v2 TEXT,"
                + "cover_big_series_seasons_v2 TEXT,"
                + "episode_count_series_seasons_v2 INTEGER,"
                + "cover_blob_series_seasons_v2 BLOB,"
                + "cover_big_blob_series_seasons_v2 BLOB" + ")";

        String CREATE_SERIES_EPISODES_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_EPISODES_TABLE
                + "(id_series_episodes_v2 INTEGER PRIMARY KEY," + EPISODE_ID_SERIES_EPISODE
                + " TEXT," + SEASON_NUMBER_SERIES_EPISODE + " INTEGER," + TITLE_SERIES_EPISODE
                + " TEXT," + ADDED_SERIES_EPISODE + " TEXT," + CONTAINER_EXTENSION_SERIES_EPISODE
                + " TEXT," + CUSTOM_SID_SERIES_EPISODE + " TEXT," + DIRECT_SOURCE_SERIES_EPISODE
                + " TEXT," + PLAY_PERCENTAGE_SERIES_EPISODE + " FLOAT," + DURATION_SERIES_EPISODE
                + " INTEGER," + COVER_ICON_SERIES_EPISODES + " BLOB" + ")";

        // Both status tables have the same shape: key, state, date, category and category id. The
        // pair (category, category id) is the lookup key in the update methods, but no UNIQUE
        // constraint enforces it, so duplicate rows can exist.
        String CREATE_SERIES_STREAM_CAT_UPDATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_STREAM_CAT_UPDATE_TABLE
                + "(series_streams_cat_status_id INTEGER PRIMARY KEY," + "series_streams_cat_status_state INTEGER,"
                + "series_streams_cat_last_updated_date TEXT," + "series_streams_cat_status_category TEXT,"
                + "series_streams_cat_status_category_id TEXT" + ")";

        String CREATE_SERIES_STREAM_UPDATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_STREAM_UPDATE_TABLE
                + "(series_streams_status_id INTEGER PRIMARY KEY," + "series_streams_status_state INTEGER,"
                + "series_streams_last_updated_date TEXT," + "series_streams_status_category TEXT,"
                + "series_streams_status_category_id TEXT" + ")";

        String CREATE_SERIES_PLAY_TABLE = "CREATE TABLE IF NOT EXISTS " + SERIES_PLAY_STATUS_TABLE
                + "(" + "id_series_play_status INTEGER PRIMARY KEY," + "stream_id_series_play_status TEXT,"
                + "play_percentage_series_play_status FLOAT,"
                + "duration_series_play_status" + ")";

        db.execSQL(CREATE_SERIES_CATEGORY_TABLE);
        db.execSQL(CREATE_SERIES_STREAM_TABLE);
        db.execSQL(CREATE_SERIES_SEASONS_TABLE);
        db.execSQL(CREATE_SERIES_EPISODES_TABLE);
        db.execSQL(CREATE_SERIES_STREAM_CAT_UPDATE_TABLE);
        db.execSQL(CREATE_SERIES_STREAM_UPDATE_TABLE);
        db.execSQL(CREATE_SERIES_PLAY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: all seven tables are dropped, play status included, so everything
        // stored is lost on any upgrade before onCreate builds empty tables.
        Logger.log(3, true, TAG, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_STREAM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_SEASONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_EPISODES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_STREAM_CAT_UPDATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_STREAM_UPDATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_PLAY_STATUS_TABLE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Deletes rows but keeps the tables. The deletes run one by one without a transaction, so an
     * exception partway through leaves the earlier tables empty and the later ones untouched.
     */
    public void clearAllEntries() {
        Logger.log(3, true, TAG, "clearAllEntries()");

        synchronized (lock) {
            // Try-with-resources closes the database handle when the block ends, whether or not a
            // delete threw.
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + SERIES_CATEGORY_TABLE);
                db.execSQL("delete from " + SERIES_STREAM_TABLE);
                db.execSQL("delete from " + SERIES_SEASONS_TABLE);
                db.execSQL("delete from " + SERIES_EPISODES_TABLE);
                db.execSQL("delete from " + SERIES_STREAM_CAT_UPDATE_TABLE);
                db.execSQL("delete from " + SERIES_STREAM_UPDATE_TABLE);
                db.execSQL("delete from " + SERIES_PLAY_STATUS_TABLE);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearAllSeriesCategoryEntries() {
        Logger.log(3, true, TAG, "clearAllSeriesCategoryEntries()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + SERIES_CATEGORY_TABLE);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends rows and never replaces them, so calling it twice without
     * clearAllSeriesCategoryEntries stores every category twice. A null list throws
     * NullPointerException at size(); that exception is not caught, but the finally block still
     * ends the transaction without committing it and closes the database.
     */
    public void addSeriesCategories(ArrayList<SeriesCategory> categories) {
        Logger.log(3, true, TAG, "addSeriesCategories() categories=" + categories);

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            // Wrapping the loop in one transaction commits all categories together, or none of
            // them if a SQLiteException escapes the loop.
            db.beginTransaction();

            try {
                // One ContentValues is reused for every row. This works because both columns are
                // put again on each pass, so no value carries over from the previous category.
                ContentValues values = new ContentValues();
                int categoryListSize = categories.size();
                if (categoryListSize != 0) {
                    for (int i = 0; i < categoryListSize; i++) {
                        values.put(SERIES_CATEGORY_ID, categories.get(i).categoryId);
                        values.put(SERIES_CATEGORY_NAME, categories.get(i).categoryName);

                        // SERIES_ID is left out, so SQLite assigns the next integer key. On a
                        // rejected row, insert returns -1 instead of throwing, so that row is
                        // skipped without rolling back the others.
                        db.insert(SERIES_CATEGORY_TABLE, null, values);
                    }
                }

                // Reached only when the loop finished without an exception; without this mark,
                // endTransaction rolls back every insert.
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                // endTransaction must come before close. It commits when the transaction was
                // marked successful and rolls back otherwise.
                db.endTransaction();
                db.close();
            }
        }
    }

    public void clearAllSeriesStreamEntries() {
        Logger.log(3, true, TAG, "clearAllSeriesStreamEntries()");

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from " + SERIES_STREAM_TABLE);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one row per SeriesItem inside a single transaction, following the same commit and
     * rollback rules as addSeriesCategories. Every field is stored as TEXT, and a null field is
     * written as the empty string, so rows read back by getSeriesStreams hold "" rather than null
     * for missing data.
     */
    public void addSeriesStreams(ArrayList<SeriesItem> streams) {
        Logger.log(3, true, TAG, "addSeriesStreams() streams=" + streams);

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            db.beginTransaction();

            try {
                ContentValues values = new ContentValues();
                int streamsListSize = streams.size();
                if (streamsListSize != 0) {
                    for (int i = 0; i < streamsListSize; i++) {
                        // numStream
                        if (streams.get(i).num != null) {
                            // String.valueOf stores the value's text form; for example, a num of
                            // 12 is stored as "12".
                            values.put(NUM_SERIES_STREAM, String.valueOf(streams.get(i).num));

                        } else {
                            // Writing "" for a null field also overwrites the value left in the
                            // reused ContentValues by the previous item, so no field leaks from
                            // one row into the next.
                            values.put(NUM_SERIES_STREAM, "");
                        }

                        // nameStream
                        if (streams.get(i).name != null) {
                            values.put(NAME_SERIES_STREAM, streams.get(i).name);
                        } else {
                            values.put(NAME_SERIES_STREAM, "");
                        }

                        // streamTypeStream
                        if (streams.get(i).streamType != null) {
                            values.put(STREAM_TYPE_SERIES_STREAM, String.valueOf(streams.get(i).streamType));

                        } else {
                            values.put(STREAM_TYPE_SERIES_STREAM, "");
                        }

                        // seriesIdStream
                        if (streams.get(i).seriesId != null) {
                            // The series id goes in as given. Reading it back, getSeriesStreams
                            // parses it with Integer.parseInt and skips the empty string written
                            // in the else branch.
                            values.put(SERIES_ID_SERIES_STREAM, streams.get(i).seriesId);

                        } else {
                            values.put(SERIES_ID_SERIES_STREAM, "");
                        }

                        // streamCover
                        if (streams.get(i).cover != null) {
                            values.put(STREAM_COVER_SERIES_STREAM, streams.get(i).cover);
                        } else {
                            values.put(STREAM_COVER_SERIES_STREAM, "");
                        }

                        // plot
                        if (streams.get(i).plot != null) {
                            values.put(PLOT_SERIES_STREAM, streams.get(i).plot);
                        } else {
                            values.put(PLOT_SERIES_STREAM, "");
                        }

                        // cast
                        if (streams.get(i).cast != null) {
                            values.put(CAST_SERIES_STREAM, streams.get(i).cast);
                        } else {
                            values.put(CAST_SERIES_STREAM, "");
                        }

                        // director
                        if (streams.get(i).director != null) {
                            values.put(DIRECTOR_SERIES_STREAM, String.valueOf(streams.get(i).director));

                        } else {
                            values.put(DIRECTOR_SERIES_STREAM, "");
                        }

                        // genre
                        if (streams.get(i).genre != null) {
                            values.put(GENRE_SERIES_STREAM, streams.get(i).genre);
                        } else {
                            values.put(GENRE_SERIES_STREAM, "");
                        }

                        // releaseDate
                        if (streams.get(i).releaseDate != null) {
                            values.put(RELEASE_DATE_SERIES_STREAM, String.valueOf(streams.get(i).releaseDate));

                        } else {
                            values.put(RELEASE_DATE_SERIES_STREAM, "");
                        }

                        // lastModified
                        if (streams.get(i).lastModified != null) {
                            values.put(LAST_MODIFIED_SERIES_STREAM, String.valueOf(streams.get(i).lastModified));

                        } else {
                            values.put(LAST_MODIFIED_SERIES_STREAM, "");
                        }

                        // rating
                        if (streams.get(i).rating != null) {
                            values.put(RATING_SERIES_STREAM, String.valueOf(streams.get(i).rating));

                        } else {
                            values.put(RATING_SERIES_STREAM, "");
                        }

                        // categoryId
                        if (streams.get(i).categoryId != null) {
                            // Category ids are compared as text in getSeriesStreamCount and
                            // getSeriesStreams, so the value stored here must match the caller's
                            // query string exactly; for example, "05" does not match "5".
                            values.put(CATEGORY_ID_SERIES_STREAM, String.valueOf(streams.get(i).categoryId));

                        } else {
                            values.put(CATEGORY_ID_SERIES_STREAM, "");
                        }

                        // coverIcon
                        values.put(COVER_ICON_SERIES_EPISODES, (byte[]) null);

                        // The cover icon is written as SQL NULL on every row, so getBlob(14) in
                        // getSeriesStreams returns null for rows written here. SERIES_STREAM_ID is
                        // left out, and the key SQLite assigns becomes VodInfo.autoId when read.
                        db.insert(SERIES_STREAM_TABLE, null, values);
                    }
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
     * Inserts a new row on every call without checking whether the category pair already exists.
     * Repeated calls therefore leave several rows, and the update methods change only the last one
     * their query returns.
     */
    public void addSeriesStreamCategoryUpdateStatus(SyncState entry) {
        Logger.log(3, true, TAG, "addSeriesStreamCategoryUpdateStatus() entry=" + entry);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put("series_streams_cat_status_state", entry.state);
                values.put("series_streams_cat_last_updated_date", entry.updateDate);
                values.put("series_streams_cat_status_category", entry.category);
                values.put("series_streams_cat_status_category_id", entry.categoryId);

                // "series_streams_cat_status" equals SERIES_STREAM_CAT_UPDATE_TABLE, and the
                // column literals must match the CREATE statement in onCreate.
                db.insert("series_streams_cat_status", null, values);

            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as addSeriesStreamCategoryUpdateStatus but for the series_streams_status table: a new
     * row on every call and no duplicate check.
     */
    public void addSeriesStreamUpdateStatus(SyncState entry) {
        Logger.log(3, true, TAG, "addSeriesStreamUpdateStatus() entry=" + entry);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put("series_streams_status_state", entry.state);
                values.put("series_streams_last_updated_date", entry.updateDate);
                values.put("series_streams_status_category", entry.category);
                values.put("series_streams_status_category_id", entry.categoryId);
                db.insert("series_streams_status", null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets only the state of the series_streams_status row of this category pair (the last one when
     * several match); nothing is written when no row matches.
     */
    public void updateSeriesStreamStatus(String category, String categoryId, int status) {
        Logger.log(3, true, TAG, "updateSeriesStreamStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + status);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                // String.valueOf turns a null category or id into the text "null", so such a call
                // binds without error but matches only rows that store that exact text.
                Cursor cursor = db.rawQuery("SELECT series_streams_status_id FROM series_streams_status"
                        + " WHERE series_streams_status_category = ? AND series_streams_status_category_id = ?",
                        new String[]{String.valueOf(category), String.valueOf(categoryId)});
                // The empty string marks "no match", because an INTEGER PRIMARY KEY value read as
                // text is never empty.
                String rowid = "";
                // Each pass overwrites rowid, so after the loop it holds the id of the last
                // matching row.
                while (cursor.moveToNext()) {
                    rowid = cursor.getString(0);
                }
                cursor.close();
                if (!rowid.equals("")) {
                    ContentValues values = new ContentValues();
                    values.put("series_streams_status_state", status);
                    // Updating by primary key touches only that one row, and the other columns
                    // keep their values.
                    db.update("series_streams_status", values, "series_streams_status_id= ?", new String[]{rowid});
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same lookup as updateSeriesStreamStatus but on series_streams_cat_status, and sets
     * only the state there.
     */
    public void updateSeriesStreamCategoryUpdateStatus(String category, String categoryId, int status) {
        Logger.log(3, true, TAG, "updateSeriesStreamCategoryUpdateStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + status);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                String selectQuery = "SELECT rowid FROM series_streams_cat_status WHERE series_streams_cat_status_category = ?"
                        + " AND series_streams_cat_status_category_id = ?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryId)});

                if (cursor != null) {
                    String rowid = "";
                    if (cursor.moveToFirst()) {
                        do {
                            // Integer.parseInt followed by String.valueOf normalizes the id text.
                            // A non-numeric value would throw NumberFormatException, which the
                            // SQLiteException handler does not catch.
                            rowid = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("series_streams_cat_status_id"))));

                        } while (cursor.moveToNext());
                    }

                    // When no row matched, nothing is inserted; a status row must first exist
                    // through addSeriesStreamCategoryUpdateStatus.
                    if (!rowid.equals("")) {
                        ContentValues values = new ContentValues();
                        values.put("series_streams_cat_status_state", status);

                        db.update("series_streams_cat_status", values, "series_streams_cat_status_id= ?", new String[]{rowid});
                    }

                    cursor.close();
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on series_streams_cat_status like updateSeriesStreamCategoryUpdateStatus, but sets the
     * last-updated date together with the state.
     */
    public void updateSeriesStreamUpdateStatus(String category, String categoryId, int status, String date) {
        Logger.log(3, true, TAG, "updateSeriesStreamUpdateStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + status + ", date=" + date);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                String selectQuery = "SELECT rowid FROM series_streams_cat_status WHERE series_streams_cat_status_category = ?"
                        + " AND series_streams_cat_status_category_id = ?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryId)});

                if (cursor != null) {
                    String rowid = "";
                    if (cursor.moveToFirst()) {
                        do {
                            rowid = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("series_streams_cat_status_id"))));

                        } while (cursor.moveToNext());
                    }

                    if (!rowid.equals("")) {
                        ContentValues values = new ContentValues();
                        values.put("series_streams_cat_status_state", status);
                        // The date is stored as passed; a null date writes SQL NULL over the
                        // previous date.
                        values.put("series_streams_cat_last_updated_date", date);

                        db.update("series_streams_cat_status", values, "series_streams_cat_status_id= ?", new String[]{rowid});
                    }

                    cursor.close();
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on series_streams_status: it sets the state and the last-updated date of the last row
     * matching the pair, while updateSeriesStreamStatus sets only the state.
     */
    public void updateSeriesStatus(String category, String categoryId, int status, String date) {
        Logger.log(3, true, TAG, "updateSeriesStreamUpdateStatus() category=" + category + ", categoryId=" + categoryId + ", status=" + status + ", date=" + date);

        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                String selectQuery = "SELECT rowid FROM series_streams_status WHERE series_streams_status_category = ?"
                        + " AND series_streams_status_category_id = ?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryId)});

                if (cursor != null) {
                    String rowid = "";
                    if (cursor.moveToFirst()) {
                        do {
                            rowid = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("series_streams_status_id"))));

                        } while (cursor.moveToNext());
                    }

                    // Without a matching row from addSeriesStreamUpdateStatus, the call changes
                    // nothing.
                    if (!rowid.equals("")) {
                        ContentValues values = new ContentValues();
                        values.put("series_streams_status_state", status);
                        values.put("series_streams_last_updated_date", date);

                        db.update("series_streams_status", values, "series_streams_status_id= ?", new String[]{rowid});
                    }

                    cursor.close();
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or "0" categoryId counts every row. Any other value counts only rows whose stored
     * category id text equals it; for example, "5" counts the rows stored with category id "5".
     * Returns 0 on a SQLiteException.
     */
    public int getSeriesStreamCount(String categoryId) {
        Logger.log(3, true, TAG, "getSeriesStreamCount() categoryId=" + categoryId);

        String selectQuery;
        String[] selectionArgs = null;
        if (categoryId != null && !categoryId.equals("0")) {
            selectQuery = "SELECT * FROM " + SERIES_STREAM_TABLE + " WHERE "
                    + CATEGORY_ID_SERIES_STREAM + " = ?";
            selectionArgs = new String[]{categoryId};
        } else {
            selectQuery = "SELECT * FROM " + SERIES_STREAM_TABLE;
        }

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                // The count comes from Cursor.getCount on a SELECT *, so the query fetches whole
                // rows; getAllSeriesStreamCount gets the same total for all categories from
                // COUNT(*) instead.
                Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
                if (cursor != null) {
                    int count = cursor.getCount();
                    cursor.close();

                    Logger.log(3, true, TAG, "getSeriesStreamCount() count=" + count);

                    return count;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Counts every series row without filtering. Returns 0 if the query throws a SQLiteException.
     */
    public int getAllSeriesStreamCount() {
        Logger.log(3, true, TAG, "getAllSeriesStreamCount()");

        String countQuery = "SELECT  COUNT(*) FROM " + SERIES_STREAM_TABLE;

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = db.rawQuery(countQuery, null);
                // An aggregate COUNT(*) query always yields exactly one row, so moveToFirst
                // succeeds even when the table is empty, and getInt(0) then returns 0.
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
     * Returns a non-empty list when rows match, and returns null both when no row matches and
     * after a SQLiteException, so callers must check for null rather than for an empty list. A
     * null or "0" categoryId selects all categories, the same rule as getSeriesStreamCount.
     */
    public ArrayList<VodInfo> getSeriesStreams(String categoryId) {
        Logger.log(3, true, TAG, "getSeriesStreams() categoryId=" + categoryId);

        // The sort choice comes from the "sort_series" key of the "shared_preference" file, read
        // through the context kept by the constructor; a missing key gives "", which falls into
        // the ascending branch.
        SharedPreferences sharedPref = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        String sortBy = sharedPref.getString("sort_series", "");

        String selectQuery;
        String[] selectionArgs = null;
        if (categoryId != null && !categoryId.equals("0")) {
            selectionArgs = new String[]{categoryId};
            // "0" adds no ORDER BY, so rows come back in whatever order SQLite returns them; "3"
            // sorts names descending, and any other value sorts ascending. Names are compared with
            // SQLite's default byte-wise collation, so ascending order puts "Zed" before "alpha".
            if ("0".equals(sortBy)) {
                selectQuery = "SELECT * FROM " + SERIES_STREAM_TABLE + " WHERE "
                        + CATEGORY_ID_SERIES_STREAM + " = ?";
            } else if ("3".equals(sortBy)) {
                selectQuery = "SELECT * FROM " + SERIES_STREAM_TABLE + " WHERE "
                        + CATEGORY_ID_SERIES_STREAM + " = ?"
                        + " ORDER BY " + NAME_SERIES_STREAM + " DESC";
            } else {
                selectQuery = "SELECT * FROM " + SERIES_STREAM_TABLE + " WHERE "
                        + CATEGORY_ID_SERIES_STREAM + " = ?"
                        + " ORDER BY " + NAME_SERIES_STREAM + " ASC";
            }
        } else {
            if ("0".equals(sortBy)) {
                selectQuery = "SELECT  * FROM " + SERIES_STREAM_TABLE;
            } else if ("3".equals(sortBy)) {
                selectQuery = "SELECT  * FROM " + SERIES_STREAM_TABLE + " ORDER BY "
                        + NAME_SERIES_STREAM + " DESC";
            } else {
                selectQuery = "SELECT  * FROM " + SERIES_STREAM_TABLE + " ORDER BY "
                        + NAME_SERIES_STREAM + " ASC";
            }
        }

        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
                if (cursor != null) {
                    // The list stays null until the first row is read, which is how an empty
                    // result becomes a null return.
                    ArrayList<VodInfo> streamList = null;
                    if (cursor.moveToFirst()) {
                        streamList = new ArrayList<>();

                        do {
                            VodInfo stream = new VodInfo();

                            // Positional reads depend on SELECT * returning columns in the CREATE
                            // order from onCreate. Index 0 is the key SQLite assigned when
                            // addSeriesStreams inserted the row.
                            stream.autoId = Integer.parseInt(cursor.getString(0));

                            // stream number
                            stream.num = (cursor.getString(1));

                            // stream name
                            stream.name = (cursor.getString(2));

                            // stream type
                            stream.streamType = (cursor.getString(3));

                            // series id
                            String seriesIdText = cursor.getString(4);
                            // The empty-text check is needed because addSeriesStreams writes ""
                            // for a null seriesId; in that case stream.seriesId keeps VodInfo's
                            // default. Non-numeric text would throw NumberFormatException, which
                            // this method does not catch.
                            if (seriesIdText != null && !seriesIdText.isEmpty()) {
                                stream.seriesId = (Integer.parseInt(seriesIdText));
                            }

                            // stream cover
                            stream.cover = (cursor.getString(5));

                            // stream plot
                            stream.plot = (cursor.getString(6));

                            // stream cast
                            stream.cast = (cursor.getString(7));

                            // stream director
                            stream.director = (cursor.getString(8));

                            // stream genre
                            stream.genre = (cursor.getString(9));

                            // stream releaseDate
                            stream.releaseDate = (cursor.getString(10));

                            // stream lastModified
                            stream.lastModified = (cursor.getString(11));

                            // stream rating
                            stream.rating = (cursor.getString(12));

                            // stream categoryId
                            stream.categoryId = (cursor.getString(13));

                            // stream coverIcon
                            stream.coverIcon = cursor.getBlob(14);

                            // Text columns are copied as stored, so fields that were null at
                            // insert arrive here as "".
                            streamList.add(stream);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return streamList;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a SQLiteException, since a successful query returns from inside the
        // block.
        return null;
    }

}
