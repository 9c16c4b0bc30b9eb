/*
 * Feeds a RecyclerView grid of VOD streams and routes taps on a cell to playback or to an info
 * screen. onCreateViewHolder inflates a cell and sizes its height from the parent width and column
 * count. onBindViewHolder reads the stream's saved play progress from the vod_play_status table
 * under the database lock, fills in the title, date, progress ring, poster and favourite star, and
 * installs click listeners. filterStreams narrows the list by name. It builds the new list on the
 * calling thread, then swaps it in and refreshes the grid on the UI thread. MyViewHolder holds the
 * bound views.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.VodInfoActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.Favourite;
import app.model.LiveStream;
import app.model.PlaybackProgress;
import app.channel.db.FavouritesDatabase;
import app.channel.db.VodStreamDatabase;
import app.main.core.ui.adapter.PosterClickListener;
import app.ui.adapter.VodImageListener;
import app.categories.BitmapDecoder;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.categories.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

public class VodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * allStreams is the full list given to the constructor, and displayedStreams is what the grid
     * currently shows. They start as the same list instance, and an empty filter points
     * displayedStreams back at allStreams.
     */
    public List<LiveStream> allStreams;
    public List<LiveStream> displayedStreams;
    public int columnCount;
    /**
     * filterLength and lastFilter record the previous filter text, so filterStreams can decide
     * whether to refine the current result or rescan the full list.
     */
    public int filterLength;
    private String lastFilter = "";
    /**
     * Passed on unchanged to the player launcher and to the info screen.
     */
    public boolean categoriesUnlocked;
    public FavouritesDatabase favouritesManager;

    public VodStreamDatabase databaseHelper;

    public VodAdapter(Context context, int columnCount, List<LiveStream> vodStreams, boolean categoriesUnlocked) {
        Logger.log(3, true, "VodAdapter", "VodAdapter() context=" + context + ", columnCount=" + columnCount + ", vodStreams=" + vodStreams.size());

        this.context = context;
        this.columnCount = columnCount;
        this.displayedStreams = vodStreams;
        allStreams = vodStreams;
        this.categoriesUnlocked = categoriesUnlocked;
        databaseHelper = VodStreamDatabase.getInstance(context);
        favouritesManager = FavouritesDatabase.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return displayedStreams.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_vod, parent, false);

        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // The parent width is multiplied by 1875, divided by 1000, then divided by the column
        // count, all in integer arithmetic. For example, a width of 1080 with 3 columns gives
        // 1080*1875/1000 = 2025, and 2025/3 = 675 pixels.
        lp.height = (parent.getMeasuredWidth() * 1875 / 1000) / columnCount;

        Logger.log(3, true, "VodAdapter", "onCreateViewHolder() lp.height=" + lp.height);

        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // With no context nothing is bound, and only a log line is written.
        if (context != null) {
            LiveStream vodStream = displayedStreams.get(position);

            // A null streamId becomes 0 for the favourites lookup and the click handlers. The
            // play-status query below uses the raw string instead.
            int streamId = (vodStream.streamId != null) ? Integer.parseInt(vodStream.streamId) : 0;
            String categoryId = vodStream.categoryId;
            String containerExtension = vodStream.containerExtension;
            String streamType = vodStream.streamType;
            String num = vodStream.num;
            String streamIcon = vodStream.streamIcon;
            String name = vodStream.name;

            // Look up the saved play status of this stream
            String streamIdText = vodStream.streamId;
            Logger.log(3, true, VodStreamDatabase.TAG, "getStreamPlayStatus() streamId=" + streamIdText);
            PlaybackProgress entry;
            // The query runs while holding the database helper's lock object. try-with-resources
            // closes the database handle once the block ends.
            synchronized (databaseHelper.lock) {
                try (SQLiteDatabase db = databaseHelper.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM vod_play_status WHERE stream_id_vod_play_status=?",
                            new String[]{String.valueOf(streamIdText)});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            entry = new PlaybackProgress();
                            // If several rows match, each one overwrites the same entry, so the
                            // last row returned wins.
                            do {
                                entry.autoId = Integer.parseInt(cursor.getString(0));
                                entry.streamId = cursor.getString(1);
                                entry.playPercentage = cursor.getFloat(2);
                                entry.duration = cursor.getInt(3);
                            } while (cursor.moveToNext());
                        } else {
                            entry = null;
                        }
                        cursor.close();
                        Logger.log(3, true, VodStreamDatabase.TAG, "getStreamPlayStatus() entry=" + entry);
                    } else {
                        entry = null;
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // A missing cursor, zero rows or an SQLiteException all leave entry null,
                    // which the code below treats as 0% played and duration 0.
                    entry = null;
                }
            }

            float playPercentage;
            int playedDuration;

            if (entry != null) {
                playPercentage = entry.playPercentage;
                playedDuration = entry.duration;
            } else {
                playPercentage = 0;
                playedDuration = 0;
            }

            myViewHolder.mMovieNameTextView.setText(vodStream.name);
            // The added value is parsed as an integer and scaled by 1000 as a long. For example,
            // 1,700,000,000 times 1000 would overflow an int.
            myViewHolder.mUpdatedDateTextView.setText(CommonUtils.formatDate(Integer.valueOf(vodStream.added) * 1000L));
            // Clears the previous image before one of the three poster branches below sets a new
            // one.
            myViewHolder.mPosterImageView.setImageDrawable(null);

            // The ring shows only when progress is strictly between 5 and 95. For example, 42.7
            // shows as 42, while exactly 5 or exactly 95 hides the ring.
            if (playPercentage > 5 && playPercentage < 95) {
                int progress =(int)playPercentage;
                myViewHolder.mPlayPercentageProgressBar.setPercent(progress);
                myViewHolder.mPlayPercentageProgressBar.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.mPlayPercentageProgressBar.setVisibility(View.GONE);
            }

            // Cancels any Picasso load still pending for this ImageView, so an earlier request
            // cannot land on this cell after the new poster is set.
            Picasso.with(context).cancelRequest(myViewHolder.mPosterImageView);
            // Poster order: embedded coverIcon bytes are decoded directly first. Otherwise a
            // non-blank streamIcon URL is loaded through Picasso, with VodImageListener as the
            // callback. Otherwise the no-poster drawable is shown and the spinner is hidden.
            if (vodStream.coverIcon != null && vodStream.coverIcon.length > 0) {
                myViewHolder.mPosterImageView.setImageBitmap(BitmapDecoder.decode(vodStream.coverIcon));
                myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
            } else if (streamIcon != null && !streamIcon.trim().isEmpty()) {
                RequestCreator request = Picasso.with(context).load(vodStream.streamIcon);
                request.error(R.drawable.theme_ic_no_poster_available);
                request.into(myViewHolder.mPosterImageView, new VodImageListener(this, myViewHolder));
            } else {
                myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
                myViewHolder.mPosterImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_no_poster_available, null));
            }

            // Matches favourites by stream id, category and the type "movie". The star is set to
            // filled only when at least one row matches, and no other drawable is set here.
            ArrayList<Favourite> favourites = favouritesManager.getFavouritesByStream(streamId, categoryId, "movie");
            if (favourites != null && favourites.size() > 0) {
                myViewHolder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            }

            // Both listeners carry the same captured values: the poster tap goes through
            // PosterClickListener, and the content-area tap calls onContentClick.
            myViewHolder.mPosterImageView.setOnClickListener(new PosterClickListener(this, categoryId, streamId, streamType, containerExtension, num, name, playPercentage, playedDuration, streamIcon));
            myViewHolder.mContentLayout.setOnClickListener(v -> onContentClick(categoryId, streamId, streamType, containerExtension, num, name, playPercentage, playedDuration, streamIcon, v));
        } else {
            Logger.log(3, true, "VodAdapter", "onBindViewHolder() context is null!");
        }
    }

    /**
     * Reads the "isxtream1_06" preference (false when absent). If true, it opens the player
     * directly with the saved progress; otherwise it opens the VOD info screen. The View argument
     * is unused.
     */
    public void onPosterClick(String categoryId, int streamId, String streamType, String containerExtension, String num, String name, float playPercentage, int playedDuration, String streamIcon, View v) {
        if (context != null) {
            SharedPreferences becSP = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
            boolean isXtream = becSP.getBoolean("isxtream1_06", false);
            if (isXtream) {
                PlayerLauncher.startVodPlayer(context, categoryId, streamId, containerExtension, num, name, playPercentage, playedDuration, categoriesUnlocked);
            } else {
                openVodInfo(streamId, name, streamType, streamIcon, containerExtension, categoryId, num, playPercentage, playedDuration);
            }
        }
    }

    /**
     * Follows the same branching as onPosterClick, so tapping the content area and tapping the
     * poster lead to the same screen.
     */
    public void onContentClick(String categoryId, int streamId, String streamType, String containerExtension, String num, String name, float playPercentage, int playedDuration, String streamIcon, View v) {
        if (context != null) {
            SharedPreferences becSP = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
            boolean isXtream = becSP.getBoolean("isxtream1_06", false);
            if (isXtream) {
                PlayerLauncher.startVodPlayer(context, categoryId, streamId, containerExtension, num, name, playPercentage, playedDuration, categoriesUnlocked);
            } else {
                openVodInfo(streamId, name, streamType, streamIcon, containerExtension, categoryId, num, playPercentage, playedDuration);
            }
        }
    }

    /**
     * context must be an Activity, because the result is posted through runOnUiThread. The given
     * view is shown only when the resulting list is empty. Matching is a case-insensitive
     * substring test on the stream name.
     */
    public void filterStreams(String filter, ImageView view) {
        List<LiveStream> filteredStreams = new ArrayList<>();
        int filterLength = filter.length();
        if (TextUtils.isEmpty(filter)) {
            filteredStreams.addAll(allStreams);
        } else {
            /*
             * if the search text is shorter than the previous filter length
             * or does not contain the previous filter text,
             * search the total list
             * else the previous result is filtered further
             */
            List<LiveStream> source = displayedStreams;
            // Refines the current result only when it is non-empty, the new text is at least as
            // long as before, and the new text contains the old one. For example, going from "ab"
            // to "abc" searches the displayed list, while going from "ab" back to "a" rescans
            // allStreams.
            if ((displayedStreams.size() == 0) || this.filterLength > filterLength
                    || !filter.toLowerCase().contains(lastFilter.toLowerCase())) {
                source = allStreams;
            }
            for (LiveStream vodStream : source) {
                if (vodStream.getName().toLowerCase().contains(filter.toLowerCase())) {
                    filteredStreams.add(vodStream);
                }
            }
        }
        ((Activity) context).runOnUiThread(() -> {
            // The list swap, the empty-view toggle, the stored filter state and
            // notifyDataSetChanged all run together on the UI thread, so the adapter never reports
            // a list the grid hasn't been told about.
            if (TextUtils.isEmpty(filter)) {
                displayedStreams = allStreams;
            } else {
                displayedStreams = filteredStreams;
            }
            // The empty-result view shows only while nothing matches.
            if (displayedStreams.size() == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // The filter state is updated only here, after the swap, so the next call compares
            // against the filter that is actually displayed.
            this.filterLength = filterLength;
            lastFilter = filter;
            notifyDataSetChanged();
        });
    }

    /**
     * Passes the stream details and progress to VodInfoActivity as intent extras. The stream id is
     * sent as a string, not as an int.
     */
    public final void openVodInfo(int streamId, String name, String streamType, String streamIcon, String containerExtension, String categoryId, String num, float playPercentage, int playedDuration) {
        if (context != null) {
            Intent intent = new Intent(context, VodInfoActivity.class);
            intent.putExtra("stream_id", String.valueOf(streamId));
            intent.putExtra("movie", name);
            intent.putExtra("stream_type", streamType);
            intent.putExtra("movie_poster", streamIcon);
            intent.putExtra("containerExtension", containerExtension);
            intent.putExtra("category_id", categoryId);
            intent.putExtra("num", num);
            intent.putExtra("play_percentage", playPercentage);
            intent.putExtra("stream_duration", playedDuration);
            intent.putExtra("categories_unlocked", categoriesUnlocked);
            context.startActivity(intent);
        }
    }

    /**
     * setIsRecyclable(false) keeps each holder out of RecyclerView's reuse pool, so a cell leaving
     * the screen is dropped rather than re-bound with another stream.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_content)
        public LinearLayout mContentLayout;

        @BindView(R.id.imageview_poster)
        public ImageView mPosterImageView;

        @BindView(R.id.spinkitview_image_loader)
        public SpinKitView mImageLoaderSpinKitView;

        @BindView(R.id.textview_movie_name)
        public TextView mMovieNameTextView;

        @BindView(R.id.progressbar_play_percentage)
        public ColorfulRingProgressView mPlayPercentageProgressBar;

        @BindView(R.id.layout_movie_info)
        public LinearLayout mMoviewInfoLayout;

        @BindView(R.id.textview_updated_date)
        public TextView mUpdatedDateTextView;

        @BindView(R.id.imageview_favourite)
        public ImageView mFavouriteImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            setIsRecyclable(false);
        }
    }
}
