/*
 * Fills a ListView with one row per category, showing the category title, a stream count and, for
 * ordinary categories, a lock icon. getView reuses rows through a view holder kept in each row's
 * tag. It then picks where the count comes from using the row position, the stream type and
 * remoteMode: row 0 is a total for the whole stream type, row 1 is the favourites total, and later
 * rows count streams within their own category. When remoteMode is true, counts come from the
 * per-type databases, and when it is false, from the single IptvDatabase. A null database leaves
 * the count at 0.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;

import app.categories.AppConfig;
import app.categories.Logger;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.Category;
import app.model.UserStatus;
import app.stream.model.StreamType;

import app.categories.MessageFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryListAdapter extends BaseAdapter
{
    public Context context;
    public StreamType streamType;
    public ArrayList<Category> categories;
    /**
     * True reads counts from liveDb, vodDb or seriesDb; false reads them from iptvDb, passing a
     * type string such as "live", "movie" or "series".
     */
    public boolean remoteMode;
    /**
     * Any of these databases may be null, and the matching count then stays 0. A null iptvDb also
     * means no password lookup, so no lock icon is shown.
     */
    public IptvDatabase iptvDb;
    public LiveStreamDbHelper liveDb;
    public VodStreamDatabase vodDb;
    public SeriesStreamDatabase seriesDb;
    public FavouritesDatabase favouritesDb;

    /**
     * Only references are stored, so the order of the given list decides which categories land in
     * the special first two rows.
     */
    public CategoryListAdapter(Context context, StreamType streamType, ArrayList<Category> categories,
            boolean remoteMode, IptvDatabase iptvDb, LiveStreamDbHelper liveDb, VodStreamDatabase vodDb,
            FavouritesDatabase favouritesDb, SeriesStreamDatabase seriesDb)
    {
        this.context = context;
        this.streamType = streamType;
        this.categories = categories;
        this.remoteMode = remoteMode;
        this.iptvDb = iptvDb;
        this.liveDb = liveDb;
        this.vodDb = vodDb;
        this.seriesDb = seriesDb;
        this.favouritesDb = favouritesDb;
    }

    @Override
    public int getCount()
    {
        return this.categories.size();
    }
    
    @Override
    public Object getItem(int index)
    {
        return this.categories.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // The id is the row position, not anything taken from the Category.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CategoryViewHolder viewHolder;

        // A row is inflated only when the list offers no recycled view. The holder caches the
        // three child views so later binds skip findViewById.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_category, null);

            viewHolder = new CategoryViewHolder();

            viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.imageview_lock);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.textview_count);

            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row already carries the holder that was set in its tag when it was first
            // inflated.
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = categories.get(position);
        // Stays 0 whenever the needed database is null or a query fails, so the count text is
        // never empty.
        int count = 0;

        viewHolder.nameView.setText(category.categoryTitle);

        // The first two rows are treated specially: row 0 holds the total for the stream type and
        // row 1 the favourites total. Neither row shows a lock.
        if (position == 0 || position == 1)
        {
            if (position == 0) {
                if (streamType == StreamType.LIVE) {
                    if (remoteMode) {
                        if (liveDb != null) count = liveDb.getAllLiveStreamCount();
                    } else {
                        if (iptvDb != null) count = iptvDb.getStreamsCount("live");
                    }
                } else if (streamType == StreamType.VOD) {
                    if (remoteMode) {
                        if (vodDb != null) count = vodDb.getAllVodStreamCount();
                    } else {
                        if (iptvDb != null) count = iptvDb.getStreamsCount("movie");
                    }
                } else if (streamType == StreamType.SERIES) {
                    if (remoteMode) {
                        if (seriesDb != null) count = seriesDb.getAllSeriesStreamCount();
                    } else {
                        if (iptvDb != null) count = iptvDb.getStreamsCount("series");
                    }
                } else {
                    // Any stream type other than LIVE, VOD and SERIES is counted as live archives.
                    if (remoteMode) {
                        if (liveDb != null) count = liveDb.getAllLiveArchivesCount();
                    } else {
                        if (iptvDb != null) count = iptvDb.getAllLiveArchivesCount();
                    }
                }

            } else {
                // position 1
                if (favouritesDb != null) {
                    // Maps the stream type to the favourites type column: VOD becomes "movie",
                    // SERIES becomes "series", and anything else becomes "live".
                    String streamTypeStr = "live";
                    if (streamType == StreamType.VOD)
                        streamTypeStr = "movie";
                    else
                    if (streamType == StreamType.SERIES)
                        streamTypeStr = "series";
                    else
                        streamTypeStr = "live";

                    Logger.log(Log.DEBUG, true, FavouritesDatabase.TAG, "getFavouriteCount()");
                    // Synchronizing on the database's lock object serializes this read with other
                    // code that locks the same object. Try-with-resources closes the
                    // SQLiteDatabase afterwards.
                    synchronized (favouritesDb.lock) {
                        try (SQLiteDatabase db = favouritesDb.getReadableDatabase()) {
                            // Rows of type 'created_live' are counted for every stream type, in
                            // addition to rows of the mapped type. For example, on the VOD list, 3
                            // "movie" rows plus 2 "created_live" rows give 5.
                            Cursor cursor = db.rawQuery("SELECT  COUNT(*) FROM iptv_favourites WHERE type='"
                                    + streamTypeStr + "' OR type='created_live'", null);
                            if (cursor != null) {
                                // COUNT(*) always returns exactly one row, so moveToFirst lands on
                                // a value even when nothing matches, and the count is then 0.
                                cursor.moveToFirst();
                                count = cursor.getInt(0);
                                cursor.close();
                            }
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                            count = 0;
                        }
                    }
                }
            }

            // The drawable is cleared because this view may have been recycled from a locked row.
            viewHolder.lockIcon.setImageDrawable(null);
            viewHolder.lockIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Rows from index 2 onward are counted within their own category. The queries match
            // categoryName against each table's category id column.
            if (streamType == StreamType.LIVE) {
                if (remoteMode) {
                    if (liveDb != null) count = liveDb.getLiveStreamCount(category.categoryName);
                } else {
                    if (iptvDb != null) count = iptvDb.getCategoryStreamCount(category.categoryName, "live");
                }
            } else if (streamType == StreamType.VOD) {
                if (remoteMode) {
                    if (vodDb != null) {
                        MessageFormatter.logWithValue("getVodStreamCount() categoryId=", category.categoryName,
                                Log.DEBUG, true, VodStreamDatabase.TAG);
                        synchronized (vodDb.lock) {
                            try (SQLiteDatabase db = vodDb.getReadableDatabase()) {
                                // String.valueOf turns a null category name into the text "null",
                                // so the bound argument is never null.
                                Cursor cursor = db.rawQuery("SELECT  COUNT(*) FROM vod_streams_v2 WHERE categoryID_vod_stream_v2=?",
                                        new String[] { String.valueOf(category.categoryName) });
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    count = cursor.getInt(0);
                                    cursor.close();
                                }
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                                count = 0;
                            }
                        }
                    }
                } else {
                    if (iptvDb != null) count = iptvDb.getCategoryStreamCount(category.categoryName, "movie");
                }
            } else if (streamType == StreamType.SERIES) {
                if (remoteMode) {
                    if (seriesDb != null) count = seriesDb.getSeriesStreamCount(category.categoryName);
                } else {
                    if (iptvDb != null) count = iptvDb.getCategoryStreamCount(category.categoryName, "series");
                }
            } else {
                if (remoteMode) {
                    if (liveDb != null) {
                        MessageFormatter.logWithValue("getLiveArchiveCount() category_id=", category.categoryName,
                                Log.DEBUG, true, LiveStreamDbHelper.TAG);
                        synchronized (liveDb.lock) {
                            try (SQLiteDatabase db = liveDb.getReadableDatabase()) {
                                // Full rows are selected and counted with getCount. The count is
                                // the number of live streams in this category with tv_archive '1'
                                // and a non-empty EPG channel id; the ORDER BY does not change it.
                                Cursor cursor = db.rawQuery("SELECT  * FROM live_streams WHERE stream_type='live' AND tv_archive='1' AND category_id =?"
                                        + " AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ORDER BY added DESC",
                                        new String[] { String.valueOf(category.categoryName) });
                                if (cursor != null) {
                                    count = cursor.getCount();
                                    cursor.close();
                                }
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                                count = 0;
                            }
                        }
                    }
                } else {
                    if (iptvDb != null) {
                        MessageFormatter.logWithValue("getLiveArchiveCount() categoryId=", category.categoryName,
                                Log.DEBUG, true, IptvDatabase.TAG);
                        synchronized (iptvDb.lock) {
                            try (SQLiteDatabase db = iptvDb.getReadableDatabase()) {
                                // The same archive filter runs against iptv_live_streams when
                                // remoteMode is off.
                                Cursor cursor = db.rawQuery("SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND categoryID =?"
                                        + " AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ",
                                        new String[] { String.valueOf(category.categoryName) });
                                if (cursor != null) {
                                    count = cursor.getCount();
                                    cursor.close();
                                }
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                                count = 0;
                            }
                        }
                    }
                }
            }

            // Password status is checked only for categories that have streams; an empty category
            // always hides the lock.
            if (count > 0) {
                AppConfig.getApiSubdomain();

                // Each category has two password records, one keyed "wireiptv2" and one keyed
                // "adult". A null status is treated as unlocked.
                UserStatus appStatus = iptvDb != null ? iptvDb.getPasswordStatus("wireiptv2", category.categoryName) : null;
                UserStatus adultStatus = iptvDb != null ? iptvDb.getPasswordStatus("adult", category.categoryName) : null;

                // && binds tighter than ||, so this reads as (app record locked) or (adult record
                // locked). Either one with status 1 shows the lock.
                if (appStatus != null && appStatus.status == 1 || adultStatus != null && adultStatus.status == 1) {
                    // The null argument loads the drawable without a theme.
                    viewHolder.lockIcon.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.theme_ic_locked, null));
                    viewHolder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lockIcon.setVisibility(View.INVISIBLE);
                }
            } else {            
                viewHolder.lockIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Locale.US keeps the digits ASCII whatever the device locale, so 42 is printed as "42".
        viewHolder.countView.setText(String.format(Locale.US, "%d", count));

        return convertView;
    }

    /**
     * Caches one row's three child views. As a non-static inner class, it also holds a reference
     * to its adapter.
     */
    public class CategoryViewHolder
    {
        public ImageView lockIcon;
        public TextView nameView;
        public TextView countView;
    }
}
