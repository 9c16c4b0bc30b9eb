/*
 * Keeps playlist channels in one SQLite table, simple_channel, inside the database file
 * "channel.db" at schema version 1. addChannels writes parsed M3U entries in one transaction and
 * returns matching Channel objects. getChannels reads the rows back in an order chosen by a saved
 * preference, and clearAll and getChannelCount empty and count the table. Every data method holds
 * the inherited lock while it opens, uses and closes its own database handle, so these calls from
 * different threads run one at a time.
 */
package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.categories.Logger;
import app.model.Channel;
import app.playlist.m3u.M3uItem;

import java.util.ArrayList;

public class ChannelListDatabase extends DatabaseHelper {
    public static final String TAG = ChannelListDatabase.class.getSimpleName();
    public Context context;

    /**
     * Lazily created shared instance, filled by the first getInstance call.
     */
    public static ChannelListDatabase instance = null;

    /**
     * Synchronized so two threads can't both see null and build two helpers; only the first
     * caller's context is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized ChannelListDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelListDatabase(context);
        }
        return instance;
    }

    public ChannelListDatabase(final Context context) {
        // onUpgrade below drops the table, so a higher version number here discards every stored
        // channel.
        super(context, "channel.db", null, 1);
        Logger.log(Log.DEBUG, true,
                TAG, "ChannelListDatabaseHandler() context=" + context);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Logger.log(Log.DEBUG, true,
                TAG, "onCreate()");
        // getChannels reads columns by position, so this column order is part of the contract: id
        // is column 0, channel_id is 1, and channel_group_title is 9.
        String CREATE_CHANNELS_TABLE = "CREATE TABLE IF NOT EXISTS simple_channel(" +
                "id INTEGER PRIMARY KEY," +
                "channel_id TEXT," +
                "channel_name TEXT," +
                "channel_url TEXT," +
                "channel_icon TEXT," +
                "channel_duration TEXT," +
                "channel_language TEXT," +
                "channel_country TEXT," +
                "channel_epg_url TEXT," +
                "channel_group_title TEXT" +
                ")";
        db.execSQL(CREATE_CHANNELS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.log(Log.DEBUG, true,
                TAG, "onUpgrade() oldVersion=" +
                oldVersion + ", newVersion=" + newVersion);
        // Existing rows are dropped rather than migrated, then the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS simple_channel");
        onCreate(db);
    }

    /**
     * Returns null both when the table has no rows and when the query throws SQLiteException;
     * otherwise the list holds at least one channel.
     */
    public ArrayList<Channel> getChannels() {
        Logger.log(Log.DEBUG, true,
                TAG, "getChannels()");
        ArrayList<Channel> channelList = null;
        // With no saved value the empty string falls to the default branch, so the list is sorted
        // by name ascending; "0" adds no ORDER BY clause at all.
        String sort = context.getSharedPreferences("shared_preference",
                Context.MODE_PRIVATE).getString("sort_user_channels", "");
        String query = "SELECT * FROM simple_channel";
        switch (sort) {
            case "0":
                break;

            case "1":
                // addChannels gives each new row a larger id, so descending id puts the most
                // recently added channels first.
                query += " ORDER BY id DESC";
                break;

            // Any other value sorts by name ascending
            default:
                query += " ORDER BY channel_name ASC";
                break;

            case "3":
                query += " ORDER BY channel_name DESC";
                break;
        }
        synchronized (lock) {
            // try-with-resources closes the database handle when the block ends, including on the
            // exception path.
            try (SQLiteDatabase db = getReadableDatabase()) {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    channelList = new ArrayList<>();
                    do {
                        Channel channel = new Channel();
                        // Index 0 (id) is skipped, so a Channel does not carry its row id.
                        channel.channelId = cursor.getString(1);
                        channel.name = cursor.getString(2);
                        channel.url = cursor.getString(3);
                        channel.icon = cursor.getString(4);
                        channel.duration = cursor.getString(5);
                        channel.language = cursor.getString(6);
                        channel.country = cursor.getString(7);
                        channel.epgUrl = cursor.getString(8);
                        channel.groupTitle = cursor.getString(9);
                        channelList.add(channel);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return channelList;
    }

    public void clearAll() {
        Logger.log(Log.DEBUG, true,
                TAG, "clearAllEntries()");
        synchronized (lock) {
            try (SQLiteDatabase db = getWritableDatabase()) {
                // Removes every row but keeps the table, so the next addChannels counts 0 rows and
                // starts ids again at 0.
                db.execSQL("delete from simple_channel");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts every item and returns Channels in the same order as the input; an empty list
     * inserts nothing and returns an empty list, and a SQLiteException inside the transaction
     * returns null.
     */
    public ArrayList<Channel> addChannels(ArrayList<M3uItem> extM3uList) {
        Logger.log(
                Log.DEBUG,
                true,
                TAG,
                "addChannelsByExtM3uList() entries=" + extM3uList);
        synchronized (lock) {
            // New ids continue after the current number of rows
            int count = 0;
            // The count is read through a separate readable handle before the transaction; if that
            // read throws, count stays 0.
            try (SQLiteDatabase readableDb = getReadableDatabase()) {
                Cursor cursor = readableDb.rawQuery("SELECT  COUNT(*) FROM simple_channel", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                ArrayList<Channel> channels = new ArrayList<>();
                // One ContentValues is reused, and each put overwrites the previous row's value.
                ContentValues values = new ContentValues();
                int size = extM3uList.size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        M3uItem item = extM3uList.get(i);
                        // Example: with 5 rows already stored and 3 items given, the new ids are
                        // 5, 6 and 7.
                        values.put("id", (count + i));
                        values.put("channel_id", item.id);
                        values.put("channel_name", item.name);
                        values.put("channel_url", item.streamUrl);
                        values.put("channel_icon", item.logo);
                        values.put("channel_duration", item.duration);
                        values.put("channel_language", item.language);
                        values.put("channel_country", item.country);
                        values.put("channel_epg_url", item.epgUrl);
                        values.put("channel_group_title", item.groupTitle);
                        // The returned channels carry every stored field.
                        Channel channel = new Channel();
                        channel.channelId = item.id;
                        channel.name = item.name;
                        channel.url = item.streamUrl;
                        channel.icon = item.logo;
                        channel.duration = item.duration;
                        channel.language = item.language;
                        channel.country = item.country;
                        channel.epgUrl = item.epgUrl;
                        channel.groupTitle = item.groupTitle;
                        channels.add(channel);
                        db.insert("simple_channel", null, values);
                    }
                }
                // Reached only after every insert, so an exception skips it and endTransaction
                // rolls the whole batch back.
                db.setTransactionSuccessful();
                return channels;
            } catch (SQLiteException e3) {
                e3.printStackTrace();
                return null;
            } finally {
                // endTransaction must run before close; it commits when marked successful and
                // rolls back otherwise.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns 0 for an empty table, a null cursor and a SQLiteException alike, so callers can't
     * tell a failure from an empty table.
     */
    public int getChannelCount() {
        Logger.log(Log.DEBUG, true,
                TAG, "getChannelCount()");
        synchronized (lock) {
            try (SQLiteDatabase db = getReadableDatabase()) {
                Cursor cursor = db.rawQuery("SELECT  COUNT(*) FROM simple_channel", null);
                if (cursor == null) {
                    return 0;
                }
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

}
