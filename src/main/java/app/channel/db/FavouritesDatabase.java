/*
 * Stores favourite streams in one SQLite table, iptv_favourites, and turns its rows into Favourite
 * objects. One lazily created instance is shared, and the read, delete and clear-all methods all
 * run inside the lock from DatabaseHelper, so calls on that instance run one at a time. Each call
 * opens the database in try-with-resources and closes it on exit. Each reader returns null rather
 * than an empty list when nothing matches or SQLite fails. Raising the schema version drops the
 * whole table.
 */
package app.channel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.categories.Logger;
import app.model.Favourite;

import java.util.ArrayList;

public class FavouritesDatabase extends DatabaseHelper {

    public static final String TAG = FavouritesDatabase.class.getSimpleName();

    /**
     * Database file iptv_favourites.db at schema version 2; a device holding a lower version goes
     * through onUpgrade.
     */
    public FavouritesDatabase(Context context) {
        super(context, "iptv_favourites.db", null, 2);
    }

        // -------------------------------------------------------------------------------------------------------------------
        // Lifecycle

    public static FavouritesDatabase instance = null;
    /**
     * The first call builds the instance, and later calls return it and ignore their context
     * argument. The static synchronized lock stops two threads from each creating one.
     */
    public static synchronized FavouritesDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FavouritesDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        // The readers fetch columns by index 0 to 3 after SELECT *, so this column order (id,
        // type, streamID, categoryID) must not change.
        db.execSQL("CREATE TABLE IF NOT EXISTS iptv_favourites(id INTEGER PRIMARY KEY,type TEXT,streamID TEXT,categoryID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(Log.DEBUG, true, TAG, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Every upgrade throws away all saved favourites and rebuilds an empty table; no rows are
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS iptv_favourites");
        onCreate(db);
    }

        // -------------------------------------------------------------------------------------------------------------------
        // Favourites

    public ArrayList<Favourite> getFavouritesByType(String type) {
        Logger.log(Log.DEBUG, true, TAG, "getFavourites() type=" + type);
        synchronized (lock) {
            // Closing the database here is why each call reopens it. An SQLiteException from
            // opening or querying lands in the catch, which makes the method return null.
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                String selectQuery = "SELECT  * FROM iptv_favourites WHERE type=?";
                // String.valueOf turns a null type into the literal text "null", which is then
                // matched as a value and not as SQL NULL.
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
                // With no matching rows, moveToFirst is false and rv stays null, so callers must
                // handle null and not just an empty list.
                if (cursor == null) return null;
                ArrayList<Favourite> rv = null;
                if (cursor.moveToFirst()) {
                    rv = new ArrayList<>();
                    do {
                        Favourite model = new Favourite();
                        // The ids are stored as TEXT and parsed back. A non-numeric streamID would
                        // throw NumberFormatException, which the SQLiteException catch does not
                        // handle.
                        model.id = Integer.parseInt(cursor.getString(0));
                        model.type = cursor.getString(1);
                        model.streamId = Integer.parseInt(cursor.getString(2));
                        model.categoryId = cursor.getString(3);
                        rv.add(model);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return rv;
            } catch (SQLiteException se) {
                se.printStackTrace();
            }
            return null;
        }
    }

    public ArrayList<Favourite> getFavouritesByStream(int streamId, String categoryId, String type) {
        Logger.log(Log.DEBUG, true, TAG, "getFavourites() streamId=" + streamId + ", categoryId=" + categoryId + ", type=" + type);
        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                // For example, arguments 42, "7", "live" bind as text "42", "7", "live". All three
                // must equal the stored text exactly for a row to return.
                String selectQuery = "SELECT  * FROM iptv_favourites WHERE streamID=? AND categoryID=? AND type=?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{
                        String.valueOf(streamId), String.valueOf(categoryId), String.valueOf(type)});
                if (cursor == null) return null;
                ArrayList<Favourite> rv = null;
                if (cursor.moveToFirst()) {
                    rv = new ArrayList<>();
                    do {
                        Favourite model = new Favourite();
                        model.id = Integer.parseInt(cursor.getString(0));
                        model.type = cursor.getString(1);
                        model.streamId = Integer.parseInt(cursor.getString(2));
                        model.categoryId = cursor.getString(3);
                        rv.add(model);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return rv;
            } catch (SQLiteException se) {
                se.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Empties the table but keeps it, so later reads return null until rows exist again.
     */
    public void clearAll() {
        Logger.log(Log.DEBUG, true, TAG, "clearAllEntries()");
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                db.execSQL("delete from iptv_favourites");
            } catch (SQLiteException se) {
                se.printStackTrace();
            }

        }
    }

    public void deleteFavourite(int streamID, String categoryID, String type) {
        Logger.log(Log.DEBUG, true, TAG, "deleteFavourite()");
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                // Removes every row matching all three values; when none match, nothing changes
                // and no error is raised.
                db.delete("iptv_favourites", "streamID=? AND categoryID=? AND type=?", new String[]{
                        String.valueOf(streamID), String.valueOf(categoryID), String.valueOf(type)});
            } catch (SQLiteException se) {
                se.printStackTrace();
            }
        }
    }

}
