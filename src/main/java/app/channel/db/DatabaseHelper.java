/*
 * Abstract SQLiteOpenHelper base that gives each database subclass one shared monitor object for
 * serialising its own queries.
 */
package app.channel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * FavouritesDatabase synchronises every query and delete on this object.
     */
    public final Object lock = new Object();
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }
}
