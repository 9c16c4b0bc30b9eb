/*
 * Finds stream rows that have an icon URL but no stored cover image, downloads each image through
 * Picasso and writes the bytes back into the database when the image arrives. onCreate gets the
 * database helpers and sets isLegacyPanel from the configured Xtream version, which decides
 * whether the per-type legacy tables or the shared stream table are read and written.
 * onStartCommand queues one request per eligible live, VOD and series row, each with its own
 * target object. Each of the three inner target classes converts the bitmap with BitmapDecoder,
 * stores it and then lowers the shared pendingCount. Whichever of onStartCommand or a target
 * callback brings that count to zero or below calls stopSelf, and onDestroy cancels every target
 * still listed.
 */
package com.lanmetro.wireiptv2.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.Log;

import app.categories.AppConfig;
import app.categories.BitmapDecoder;
import app.categories.Logger;
import app.model.LiveStream;
import app.model.VodInfo;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class is responsible for retrieving and updating poster images.
 * */
public class PosterUpdaterService extends Service {

    /**
     * Log tag for every message here, including those written by the inner target classes.
     */
    public static final String TAG = PosterUpdaterService.class.getSimpleName();

    /**
     * Shared stream table used when isLegacyPanel is false, both for reading rows and, through
     * updateStreamCoverIcon, for every target's non-legacy write.
     */
    public IptvDatabase streamDatabase;
    /**
     * Legacy helpers: when isLegacyPanel is true, the targets lock on each helper's lock field and
     * update its tables directly.
     */
    public LiveStreamDbHelper liveStreamDatabase;
    public VodStreamDatabase vodStreamDatabase;
    public SeriesStreamDatabase seriesStreamDatabase;

    /**
     * Every target created in onStartCommand is kept here so that onDestroy can pass each one to
     * Picasso.cancelRequest before the service goes away.
     */
    public ArrayList<Target> pendingRequests = new ArrayList<>();
    /**
     * Requests still waiting for a callback. Each target lowers it exactly once, in onBitmapLoaded or in onBitmapFailed. The
     * service stops itself once it reaches zero or below.
     */
    public int pendingCount = 0;
    /**
     * Copied into every target at creation, so a callback writes to the same kind of table its row
     * was read from.
     */
    public boolean isLegacyPanel;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onBind() intent=" + intent);
        // Returning null means clients cannot bind; the work runs only through onStartCommand.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onUnbind() intent=" + intent);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onRebind() intent=" + intent);
        super.onRebind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        Logger.log(Log.DEBUG, true, TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log(Log.DEBUG, true, TAG, "onTrimMemory() level=" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate();

        // All four helpers are fetched whatever the flag; onStartCommand checks the one it needs
        // for null before reading.
        streamDatabase = IptvDatabase.getInstance(this);
        liveStreamDatabase = LiveStreamDbHelper.getInstance(this);
        vodStreamDatabase = VodStreamDatabase.getInstance(this);
        seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);
        // Exact, case-sensitive match: any other version string selects the shared stream table.
        isLegacyPanel = AppConfig.getXtreamVersion(PosterUpdaterService.this)
                .equals("Panel v2.8 & v2.9");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.log(Log.DEBUG, true, TAG, "onStart() intent=" + intent + " startId=" + startId);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(Log.DEBUG, true, TAG, "onStartCommand() intent=" + intent
                + " flags=" + flags + " startId=" + startId);

        // Held while queuing so that a callback delivered at once cannot bring the count to zero
        // before every request is queued; released before the final check below.
        pendingCount++;

        //Retrieve the missing TV channel poster(s) i.e icons
        final Picasso.Priority priority = Picasso.Priority.LOW;

        Logger.log(Log.DEBUG, true, TAG, "updateLiveStreamPoster()");

        // Reused by the live, VOD and non-legacy series sections.
        ArrayList<LiveStream> streams = null;

        // Legacy reads live rows of category "0" from the live helper; otherwise the shared table
        // is asked for category "0" and type "live".
        if (isLegacyPanel) {
            if(liveStreamDatabase != null)
                streams = liveStreamDatabase.getLiveStreamsByCategory("0");
            else Logger.log(0, true, TAG, "Live stream handler is null!");

        } else {
            if(streamDatabase != null)
                streams = streamDatabase.getStreams("0", "live");
            else Logger.log(0, true, TAG, "Live stream handler is null!");
        }

        if(streams != null) {
            String icon;
            for (LiveStream stream : streams) {
                icon = stream.streamIcon;

                // Only rows with no stored cover and a non-blank URL get a request: a row whose
                // coverIcon is already set is skipped, and an icon of "  " trims to empty and is
                // skipped too.
                if (stream.coverIcon == null && icon != null && !icon.trim().isEmpty()) {
                    //Create new target for receiving bitmap
                    LivePosterTarget target = new LivePosterTarget(stream.categoryId, stream.streamId, isLegacyPanel);
                    // The list also keeps a strong reference to the target, which Picasso holds
                    // only weakly, so the target is not garbage-collected before its callback.
                    pendingRequests.add(target);
                    // The count rises before into(target) is called, so this request's own callback
                    // is already included when it arrives.
                    pendingCount++;

                    //Retrieve bitmap for the provided imageURL and set a target to receive it when available
                    RequestCreator creator = Picasso.with(this).load(icon);
                    creator.priority(priority);
                    // Starts the load; a callback can come later or, for an image already in
                    // Picasso's memory cache, during this call, which is why the count was raised
                    // first.
                    creator.into(target);

                    // The number shown includes the hold taken at the start, so the first request
                    // logs #2.
                    Logger.log(Log.DEBUG, true, TAG, new StringBuilder("#").append(pendingCount)
                            .append("  Retrieving Live poster image for stream[").append(stream.name)
                            .append(", ").append(stream.streamId).append(", ").append(icon)
                            .append("]").toString());
                }
            }
        }

        Logger.log(Log.DEBUG, true, TAG, "updateVodStreamPoster()");
        // Reset so that, when the VOD helper is null, the live rows are not processed a second
        // time as VOD rows.
        streams = null;
        // Legacy reads VOD rows of category "0" from the VOD helper; otherwise the shared table is
        // asked for type "movie".
        if (isLegacyPanel) {
            if(vodStreamDatabase != null)
                streams = vodStreamDatabase.getVodStreamsByCategory("0");
            else Logger.log(0, true, TAG, "VOD stream handler is null!");

        } else {
            if(streamDatabase != null)
                streams = streamDatabase.getStreams("0", "movie");
            else Logger.log(0, true, TAG, "VOD stream handler is null!");

        }

        if(streams != null) {
            String icon;
            for (LiveStream stream : streams) {
                icon = stream.streamIcon;

                // Same filter as the live section: no stored cover and a non-blank icon URL.
                if (stream.coverIcon == null && icon != null && !icon.trim().isEmpty()) {
                    //Create new target for receiving bitmap
                    VodPosterTarget target = new VodPosterTarget(stream.categoryId, stream.streamId, isLegacyPanel);
                    pendingRequests.add(target);
                    pendingCount++;

                    //Retrieve bitmap for the provided imageURL and set a target to receive it when available
                    RequestCreator creator = Picasso.with(this).load(icon);
                    creator.priority(priority);
                    creator.into(target);

                    Logger.log(Log.DEBUG, true, TAG, new StringBuilder("#").append(pendingCount)
                            .append("  Retrieving VOD poster image for stream[").append(stream.name)
                            .append(", ").append(stream.streamId).append(", ").append(icon)
                            .append("]").toString());
                }
            }
        }


        Logger.log(Log.DEBUG, true, TAG, "updateSeriesStreamPoster()");
        ArrayList<VodInfo> seriesStreams;
        // This check gates both branches, although the non-legacy branch reads from
        // streamDatabase.
        if(seriesStreamDatabase != null) {
            if (isLegacyPanel) {
                // Legacy series rows come back as VodInfo; the image URL is their cover field and
                // the row is keyed by seriesId.
                seriesStreams = seriesStreamDatabase.getSeriesStreams("0");
                if(seriesStreams != null) {
                    for (VodInfo stream : seriesStreams) {
                        String cover = stream.cover;

                        if (stream.coverIcon == null && cover != null && !cover.trim().isEmpty()) {
                            //Create new target for receiving bitmap
                            SeriesPosterTarget target = new SeriesPosterTarget(stream.categoryId, null, stream.seriesId, isLegacyPanel);
                            pendingRequests.add(target);
                            pendingCount++;

                            //Retrieve bitmap for the provided imageURL and set a target to receive it when available
                            RequestCreator creator = Picasso.with(this).load(cover);
                            creator.priority(priority);
                            creator.into(target);

                            Logger.log(Log.DEBUG, true, TAG, new StringBuilder("#").append(pendingCount)
                                    .append("  Retrieving Series poster image for stream[").append(stream.name)
                                    .append(", ").append(stream.seriesId).append(", ").append(cover)
                                    .append("]").toString());
                        }
                    }
                }

            } else {
                streams = streamDatabase.getStreams("0", "series");
                if(streams != null) {
                    String icon;
                    for (LiveStream stream : streams) {
                        icon = stream.streamIcon;

                        if (stream.coverIcon == null && icon != null && !icon.trim().isEmpty()) {
                            //Create new target for receiving bitmap
                            SeriesPosterTarget target = new SeriesPosterTarget(stream.categoryId, stream.streamId, 0, isLegacyPanel);
                            pendingRequests.add(target);
                            pendingCount++;

                            //Retrieve bitmap for the provided imageURL and set a target to receive it when available
                            RequestCreator creator = Picasso.with(this).load(icon);
                            creator.priority(priority);
                            creator.into(target);

                            Logger.log(Log.DEBUG, true, TAG, new StringBuilder("#").append(pendingCount)
                                    .append("  Retrieving Series poster image for stream[").append(stream.name)
                                    .append(", ").append(stream.streamId).append(", ").append(icon)
                                    .append("]").toString());
                        }
                    }
                }
            }

        } else Logger.log(0, true, TAG, "Series stream handler is null!");

        // Releases the hold. Example: if no row qualified, the count goes from 1 to 0 and the
        // service stops at once; with three requests still outstanding it goes from 4 to 3 and the
        // last callback stops it.
        pendingCount--;
        // Nothing still pending: no target will call back, so the service stops here
        if (pendingCount <= 0) {
            finishService();
        }

        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called by the targets when pendingCount reaches zero or below, or at the end of
     * onStartCommand when nothing is still pending.
     */
    private void finishService() {
        Logger.log(Log.DEBUG, true, TAG, "finishService()");
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.log(Log.DEBUG, true, TAG, "onTaskRemoved() rootIntent=" + rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
        Logger.log(Log.DEBUG, true, TAG, "clearUpdateTask()");
        Target poster;
        // Cancelling needs the same Picasso instance the requests were queued on.
        Picasso picasso = Picasso.with(this);
        // Each queued target, including those already answered, is passed to Picasso.cancelRequest.
        // The list ends up empty.
        while (!pendingRequests.isEmpty()) {
            poster = pendingRequests.remove(0);
            // A target that has already called back has nothing left to cancel.
            picasso.cancelRequest(poster);
        }

        pendingRequests.clear();
        pendingCount = 0;
        super.onDestroy();
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.log(Log.DEBUG, true, TAG, "dump() fd=" + fd + " writer=" + writer + " args=" + args);
        super.dump(fd, writer, args);
    }

    /**
     * Receives one live-stream poster and stores it against the row it was requested for. As an
     * inner class it reaches the service's helpers and pendingCount.
     */
    public class LivePosterTarget implements Target {
        public String categoryId;
        public String streamId;
        public boolean isLegacy;

        public LivePosterTarget(String categoryId, String streamId, boolean isLegacy) {
            this.categoryId = categoryId;
            this.streamId = streamId;
            this.isLegacy = isLegacy;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Logger.log(Log.DEBUG, true, TAG, "onPrepareLoad()");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.log(Log.DEBUG, true, TAG, "onBitmapLoaded()");
            if (isLegacy) {
                LiveStreamDbHelper helper = liveStreamDatabase;
                // When toBytes returns null, the log below prints null in place of a length.
                byte[] coverIcon = BitmapDecoder.toBytes(bitmap);
                Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "updateStreamConverIcon() categoryId=" + categoryId
                        + ", streamId=" + streamId + ", coverIcon="
                        + (coverIcon != null ? Integer.valueOf(coverIcon.length) : null));
                // Store the poster as cover icon of the last matching stream row
                synchronized (helper.lock) {
                    try (SQLiteDatabase db = helper.getReadableDatabase()) {
                        Cursor cursor = db.rawQuery("SELECT  * FROM live_streams WHERE category_id=? AND stream_id=?",
                                new String[]{String.valueOf(categoryId), String.valueOf(streamId)});
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String id;
                                // Each pass overwrites id, so the last matching row wins: with
                                // rows whose ids are 5 and 9, only row 9 is updated.
                                do {
                                    // parseInt normalizes the stored text, so "007" becomes "7"; a
                                    // non-numeric id throws NumberFormatException, which the
                                    // SQLiteException catch below does not handle.
                                    id = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                                } while (cursor.moveToNext());
                                if (!id.equals("")) {
                                    ContentValues values = new ContentValues();
                                    values.put("cover_icon", coverIcon);
                                    db.update("live_streams", values, "id= ?", new String[]{id});
                                }
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            else streamDatabase.updateStreamCoverIcon(categoryId, streamId, BitmapDecoder.toBytes(bitmap));

            // Lowered after the write, on both the legacy and the non-legacy path.
            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            // Stop the service once every poster request has completed
            if (pendingCount <= 0) {
                finishService();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Logger.log(Log.DEBUG, true, TAG, "onBitmapFailed()");
            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            if (pendingCount <= 0) {
                finishService();
            }
        }
    }

    /**
     * Receives one VOD poster; works like LivePosterTarget but writes to vod_streams_v2 and its
     * column names.
     */
    public class VodPosterTarget implements Target {
        public String categoryId;
        public String streamId;
        public boolean isLegacy;

        public VodPosterTarget(String categoryId, String streamId, boolean isLegacy) {
            this.categoryId = categoryId;
            this.streamId = streamId;
            this.isLegacy = isLegacy;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Logger.log(Log.DEBUG, true, TAG, "onPrepareLoad()");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Legacy: matches vod_streams_v2 on category and stream ids and writes
            // cover_icon_stream_v2 of the last match; otherwise uses updateStreamCoverIcon.
            Logger.log(Log.DEBUG, true, TAG, "onBitmapLoaded()");
            if (isLegacy) {
                VodStreamDatabase helper = vodStreamDatabase;
                byte[] coverIcon = BitmapDecoder.toBytes(bitmap);
                Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "updateStreamConverIcon() categoryId=" + categoryId
                        + ", streamId=" + streamId + ", coverIcon="
                        + (coverIcon != null ? Integer.valueOf(coverIcon.length) : null));
                // Store the poster as cover icon of the last matching stream row
                synchronized (helper.lock) {
                    try (SQLiteDatabase db = helper.getReadableDatabase()) {
                        Cursor cursor = db.rawQuery("SELECT  * FROM vod_streams_v2 WHERE categoryID_vod_stream_v2=?"
                                        + " AND stream_id_vod_stream_v2=?",
                                new String[]{String.valueOf(categoryId), String.valueOf(streamId)});
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String id;
                                do {
                                    // As in the live target, the last matching row's id is kept.
                                    id = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_vod_stream_v2"))));
                                } while (cursor.moveToNext());
                                if (!id.equals("")) {
                                    ContentValues values = new ContentValues();
                                    values.put("cover_icon_stream_v2", coverIcon);
                                    db.update("vod_streams_v2", values, "id_vod_stream_v2= ?", new String[]{id});
                                }
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            else streamDatabase.updateStreamCoverIcon(categoryId, streamId, BitmapDecoder.toBytes(bitmap));

            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            if (pendingCount <= 0) {
                finishService();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Logger.log(Log.DEBUG, true, TAG, "onBitmapFailed()");
            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            if (pendingCount <= 0) {
                finishService();
            }
        }
    }

    /**
     * Receives one series poster. The legacy path keys the row by seriesId; the non-legacy path
     * keys it by category and stream ids, as the other targets do.
     */
    public class SeriesPosterTarget implements Target {
        public String categoryId;
        public String streamId;
        public boolean isLegacy;
        public int seriesId;

        public SeriesPosterTarget(String categoryId, String streamId, int seriesId, boolean isLegacy) {
            this.categoryId = categoryId;
            this.streamId = streamId;
            this.seriesId = seriesId;
            this.isLegacy = isLegacy;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Logger.log(Log.DEBUG, true, TAG, "onPrepareLoad()");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.log(Log.DEBUG, true, TAG, "onBitmapLoaded()");
            if (isLegacy) {
                SeriesStreamDatabase helper = seriesStreamDatabase;
                // Built from an int, so the text holds only an optional minus sign and digits.
                String seriesIdText = String.valueOf(seriesId);
                byte[] coverIcon = BitmapDecoder.toBytes(bitmap);
                Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "updateStreamConverIcon() seriesId=" + seriesIdText
                        + ", coverIcon=" + (coverIcon != null ? Integer.valueOf(coverIcon.length) : null));
                // Store the poster as cover icon of the last matching series row
                synchronized (helper.lock) {
                    try (SQLiteDatabase db = helper.getReadableDatabase()) {
                        // Matches on series id alone, with no category filter.
                        Cursor cursor = db.rawQuery("SELECT * FROM series_streams_v2 WHERE series_id_series_stream_v2='"
                                + seriesIdText + "'", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String id;
                                do {
                                    // Last matching row wins here as well.
                                    id = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_series_stream_v2"))));
                                } while (cursor.moveToNext());
                                if (!id.equals("")) {
                                    ContentValues values = new ContentValues();
                                    // The image goes into cover_icon_series_episodes_v2 of
                                    // series_streams_v2.
                                    values.put("cover_icon_series_episodes_v2", coverIcon);
                                    db.update("series_streams_v2", values, "id_series_stream_v2= ?", new String[]{id});
                                }
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            else streamDatabase.updateStreamCoverIcon(categoryId, streamId, BitmapDecoder.toBytes(bitmap));

            // Lowered after the write, whichever path was taken.
            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            if (pendingCount <= 0) {
                finishService();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // No write; the count still drops so the service can stop.
            Logger.log(Log.DEBUG, true, TAG, "onBitmapFailed()");
            pendingCount--;
            Logger.log(Log.DEBUG, true, TAG, "Remaining requests: " + pendingCount);

            if (pendingCount <= 0) {
                finishService();
            }
        }
    }
}
