/*
 * Feeds a RecyclerView of channels that have an archive. Each row shows the logo, the channel
 * name, any programme the EPG store reports as airing with its time span and a progress bar, and a
 * favourite star. Clicking a row, or releasing Enter or D-pad centre on it, leads to
 * TVArchiveChannelActivity with the channel's values as extras. The star adds or removes a "live"
 * entry in the favourites database and swaps its icon. items is what getItemCount and
 * onBindViewHolder read; filteredItems keeps the list handed to the constructor so filter() can
 * search it and later restore it.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.TVArchiveChannelActivity;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.Favourite;
import app.model.LiveStream;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.model.api.EpgListing;
import app.categories.BitmapDecoder;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.ui.adapter.ArchiveClickListener;
import app.ui.adapter.TvArchiveImageListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TVArchiveAdapter extends RecyclerView.Adapter<TVArchiveAdapter.MyViewHolder> {
    /**
     * The list currently on screen. filter() replaces it with either the full list or a list of
     * matches, so positions always refer to this list.
     */
    public List<LiveStream> items;
    /**
     * Holds the full list passed to the constructor. filter() always searches this list, never the
     * current items.
     */
    public List<LiveStream> filteredItems;
    public Context context;
    public FavouritesDatabase database;
    public IptvDatabase epgManager;
    /**
     * The "shared_preference" file. Its "timeFormat" string is the SimpleDateFormat pattern used
     * for the programme time span.
     */
    public SharedPreferences preferences;

    /**
     * Both lists start as the same reference. The favourites and EPG stores are obtained through
     * their getInstance methods with this context.
     */
    public TVArchiveAdapter(List<LiveStream> items, Context context) {

        this.context = context;
        this.items = items;
        this.filteredItems = items;
        database = FavouritesDatabase.getInstance(context);
        epgManager = IptvDatabase.getInstance(this.context);
        preferences = this.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (context != null) {
            // The stream id is trimmed and parsed before anything in the row is touched. A
            // non-numeric value throws NumberFormatException here.
            final int streamId = Integer.parseInt(items.get(position).streamId.trim());
            final String categoryId = items.get(position).categoryId;
            final String epgChannelId = items.get(position).epgChannelId;

            // The EPG text is cleared and the bar hidden first, so a channel with no current
            // programme shows no programme details.
            holder.mTimeTextView.setText("");
            holder.mEpgProgressBar.setVisibility(View.GONE);
            holder.mLiveNameTextView.setText("");
            if (epgChannelId != null && !epgChannelId.equals("") && epgManager != null) {
                ArrayList<EpgListing> epgListings = epgManager.getEpg(epgChannelId);
                if (epgListings != null) {
                    // Every listing is checked. Each one that passes the range and progress tests
                    // overwrites the same row fields, so when several match, the last one in the
                    // list is what shows.
                    for (int epgPosition = 0; epgPosition < epgListings.size(); epgPosition++) {
                        String startTime = epgListings.get(epgPosition).start;
                        String endTime = epgListings.get(epgPosition).stop;
                        String liveName = epgListings.get(epgPosition).title;
                        String liveDesp = epgListings.get(epgPosition).description;

                        // The XMLTV start and stop strings become long timestamps, which are
                        // formatted below as epoch milliseconds.
                        long start = CommonUtils.parseXmltvTime(startTime);
                        long end = CommonUtils.parseXmltvTime(endTime);
                        if (CommonUtils.isTimeInRange(start, end, context)) {
                            int progressTime = CommonUtils.getProgressPercent(start, end, context);
                            // A percent of 0 skips the listing entirely. Any other value is
                            // inverted before display: for example, 30 becomes 100 - 30 = 70 on
                            // the bar.
                            if (progressTime == 0) continue;
                            progressTime = 100 - progressTime;
                            // After the inversion, 0 means the helper returned 100. That case, or
                            // an empty title, hides the whole programme area instead of showing a
                            // full bar or a blank name.
                            if (progressTime == 0 || liveName.equals("")) {
                                holder.mTimeTextView.setVisibility(View.GONE);
                                holder.mEpgProgressBar.setVisibility(View.GONE);
                                holder.mLiveNameTextView.setVisibility(View.GONE);
                                holder.mChannelInfoLayout.setVisibility(View.GONE);
                            } else {
                                holder.mTimeTextView.setVisibility(View.VISIBLE);
                                SimpleDateFormat format;
                                String timeFormat = preferences.getString("timeFormat", "");
                                format = new SimpleDateFormat(timeFormat, Locale.US);
                                // format(Object) accepts the Long values and treats them as
                                // milliseconds. The result reads "start - end" in the preferred
                                // pattern.
                                String finalTime = format.format(start) + " - " + format.format(end);
                                holder.mTimeTextView.setText(finalTime);
                                holder.mEpgProgressBar.setVisibility(View.VISIBLE);
                                holder.mEpgProgressBar.setProgress(progressTime);
                                holder.mLiveNameTextView.setVisibility(View.VISIBLE);
                                holder.mLiveNameTextView.setText(liveName);
                                holder.mChannelInfoLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            final String containerExtension = items.get(position).containerExtension;
            final String num = items.get(position).num;
            final String name = items.get(position).name;

            holder.mChannelNameTextView.setText(items.get(position).name);
            final String streamIcon = items.get(position).streamIcon;
            final String tvArchiveDuration = items.get(position).tvArchiveDuration;
            // The old image is cleared and any pending Picasso request for this ImageView is
            // cancelled, so a late download started for an earlier bind cannot land in this row.
            holder.mChannelLogoImageView.setImageDrawable(null);

            Picasso.with(context).cancelRequest(holder.mChannelLogoImageView);
            // The logo source is chosen in order. Embedded coverIcon bytes are decoded directly.
            // With no bytes and a blank URL, the default channel drawable is used. Otherwise the
            // URL is loaded with that drawable as the error image. The spinner is hidden right
            // away only in the first two cases.
            if (items.get(position).coverIcon != null && items.get(position).coverIcon.length > 0) {
                holder.mChannelLogoImageView.setImageBitmap(BitmapDecoder.decode(items.get(position).coverIcon));
                holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
            } else if (streamIcon == null || streamIcon.trim().isEmpty()) {
                holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
                holder.mChannelLogoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_live_channel_logo2, null));
            } else {
                RequestCreator requestCreator = Picasso.with(context).load(streamIcon);
                requestCreator.error(R.drawable.theme_ic_live_channel_logo2);
                requestCreator.into(holder.mChannelLogoImageView, new TvArchiveImageListener(this, holder));
            }

            // The click path goes through ArchiveClickListener with the values captured above. The
            // key path below builds the same extras as openArchive inline.
            holder.mContentLayout.setOnClickListener(new ArchiveClickListener(this, epgChannelId, streamId, containerExtension, num, name, streamIcon, tvArchiveDuration));

            // Only ACTION_UP of Enter or D-pad centre opens the archive and consumes the event.
            // ACTION_DOWN and every other key return false and are left to default handling, such
            // as focus moves.
            holder.mContentLayout.setOnKeyListener((view, keyCode, event) -> {
                Logger.log(3, true, "TVArchiveAdapter", "OnKey() keyCode=" + keyCode + ", event=" + event);
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        Intent intent = new Intent(context, TVArchiveChannelActivity.class);
                        intent.putExtra("epg_channel_id", epgChannelId);
                        intent.putExtra("stream_id", streamId);
                        intent.putExtra("containerExtension", containerExtension);
                        intent.putExtra("num", num);
                        intent.putExtra("name", name);
                        intent.putExtra("stream_icon", streamIcon);
                        intent.putExtra("archive_duration", tvArchiveDuration);
                        context.startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            });

            // Click and key both add or remove the same favourite entry, keyed by stream id,
            // category id and type "live".
            holder.mFavouriteLayout.setOnClickListener(view -> toggleFavourite(streamId, categoryId, holder, view));
            holder.mFavouriteLayout.setOnKeyListener((view, keyCode, event) -> onFavouriteKey(streamId, categoryId, holder, view, keyCode, event));
            // The star is set to filled only when the favourites store already has a "live" entry
            // for this stream and category.
            ArrayList<Favourite> favourites = database.getFavouritesByStream(streamId, categoryId, "live");
            if (favourites != null && favourites.size() > 0) {
                holder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Filter the tv list by channel name with the query string
     */
    public void filter(String query, ImageView noDataImageView) {
        // Matching is case-insensitive, since both sides are lower-cased, and checks the name
        // against the full list. For example, query "one" keeps a channel named "News One".
        List<LiveStream> matchesView = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            matchesView.addAll(filteredItems);
        } else {
            for (LiveStream liveStream : filteredItems) {
                if (liveStream.getName().toLowerCase().contains(query.toLowerCase())) {
                    matchesView.add(liveStream);
                }
            }
        }
        ((Activity) context).runOnUiThread(() -> {
            if (TextUtils.isEmpty(query)) {
                // An empty query restores the full list reference itself instead of a copy of it.
                items = filteredItems;
            } else {
                items = matchesView;
            }

            noDataImageView.setVisibility(items == null || items.size() == 0 ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        });
    }


    /**
     * Starts TVArchiveChannelActivity with the channel's values under the same extra keys that the
     * Enter-key handler in onBindViewHolder uses.
     */
    public void openArchive(String epgChannelId, int streamId, String containerExtension, String num, String name, String streamIcon, String tvArchiveDuration, View view) {
        Intent intent = new Intent(context, TVArchiveChannelActivity.class);
        intent.putExtra("epg_channel_id", epgChannelId);
        intent.putExtra("stream_id", streamId);
        intent.putExtra("containerExtension", containerExtension);
        intent.putExtra("num", num);
        intent.putExtra("name", name);
        intent.putExtra("stream_icon", streamIcon);
        intent.putExtra("archive_duration", tvArchiveDuration);
        context.startActivity(intent);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_item)
        public LinearLayout mItemLayout;
        @BindView(R.id.layout_content)
        public LinearLayout mContentLayout;
        @BindView(R.id.imageview_channel_logo)
        public ImageView mChannelLogoImageView;
        @BindView(R.id.spinkitview_image_loader)
        public SpinKitView mImageLoaderSpinKitView;
        @BindView(R.id.progressbar_epg)
        public ProgressBar mEpgProgressBar;
        @BindView(R.id.layout_favourite)
        public LinearLayout mFavouriteLayout;
        @BindView(R.id.imageview_favourite)
        public ImageView mFavouriteImageView;
        @BindView(R.id.layout_channel_info)
        public LinearLayout mChannelInfoLayout;
        @BindView(R.id.textview_channel_name)
        public TextView mChannelNameTextView;
        @BindView(R.id.imageview_onair)
        public ImageView mOnAirImageView;
        @BindView(R.id.textview_live_name)
        public TextView mLiveNameTextView;
        @BindView(R.id.textview_time)
        public TextView mTimeTextView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Marked non-recyclable, so RecyclerView does not return this holder to its pool for
            // reuse at other positions.
            setIsRecyclable(false);
        }
    }

    /**
     * Looks up the current entry and flips it. With no entry, it inserts a row of type "live" with
     * streamID and categoryID while holding database.lock, then fills the star. If insert returns
     * -1 or throws SQLiteException, it returns and the star stays as it was. With an existing
     * entry, it calls deleteFavourite and empties the star.
     */
    public void toggleFavourite(int streamId, String categoryId, MyViewHolder holder, View view) {
        ArrayList<Favourite> favourites = database.getFavouritesByStream(streamId, categoryId, "live");
        if (favourites == null || favourites.size() <= 0) {
            Logger.log(3, true, FavouritesDatabase.TAG, "addFavourite()");
            synchronized (database.lock) {
                // try-with-resources closes the writable database once the insert finishes or
                // fails.
                try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                    ContentValues values = new ContentValues();
                    values.put("type", "live");
                    values.put("streamID", streamId);
                    values.put("categoryID", categoryId);
                    if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                        return;
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            holder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            return;
        } else {
            database.deleteFavourite(streamId, categoryId, "live");
        }
        holder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_empty));
    }

    /**
     * Performs the same add or remove as toggleFavourite, but only on ACTION_UP of Enter or D-pad
     * centre. It returns true for those keys even when the insert fails, so the key is consumed,
     * and false for every other event.
     */
    public boolean onFavouriteKey(int streamId, String categoryId, MyViewHolder holder, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                ArrayList<Favourite> favourites = database.getFavouritesByStream(streamId, categoryId, "live");
                if (favourites == null || favourites.size() <= 0) {
                    Logger.log(3, true, FavouritesDatabase.TAG, "addFavourite()");
                    synchronized (database.lock) {
                        try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                            ContentValues values = new ContentValues();
                            values.put("type", "live");
                            values.put("streamID", streamId);
                            values.put("categoryID", categoryId);
                            if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                                return true;
                            }
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    holder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
                } else {
                    database.deleteFavourite(streamId, categoryId, "live");
                    holder.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_empty));
                }
                return true;

            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
