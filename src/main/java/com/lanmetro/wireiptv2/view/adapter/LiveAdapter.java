/*
 * Shows a RecyclerView list of live channels. Each row gets a channel number and name, a logo
 * taken from stored bytes or loaded by Picasso from a URL, and the programme now airing from the
 * local EPG table with a progress bar. Each row also gets a favourite star. liveStreams is the
 * list on screen and allLiveStreams the full list, and filter narrows liveStreams by name and
 * swaps it in on the UI thread. DPAD-center or Enter on a row starts the live player, while clicks
 * go to a ChannelClickListener given the same values. Click or key on the favourite area adds or
 * removes a favourites row and broadcasts a refresh action.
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
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.api.EpgListing;
import app.model.LiveStream;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.iptv.core.ui.adapter.ChannelClickListener;
import app.ui.adapter.LiveImageCallback;
import app.categories.AppConfig;
import app.categories.BitmapDecoder;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.categories.PlayerLauncher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveAdapter extends RecyclerView.Adapter {
    /**
     * Passed unchanged as the last argument of every PlayerLauncher.startLivePlayer call made
     * here.
     */
    public boolean allowPlayback;
    public Context context;
    public SharedPreferences preferences;
    /**
     * The list currently shown. It starts as the same object as allLiveStreams and is replaced by
     * a new list whenever filter runs with a non-empty query.
     */
    public List<LiveStream> liveStreams;
    public FavouritesDatabase favouritesDatabase;
    public IptvDatabase iptvDatabase;
    /**
     * Full channel list. It is not reassigned in this class, and an empty query puts it back as
     * liveStreams.
     */
    public List<LiveStream> allLiveStreams;
    /**
     * Length of the previous filter query. Together with lastQuery it decides whether the next
     * query can search only the current results.
     */
    public int lastQueryLength;
    private String lastQuery = "";

    public LiveAdapter(Context context, List<LiveStream> liveStreams, boolean allowPlayback) {
        this.allowPlayback = false;
        this.context = context;
        this.liveStreams = liveStreams;
        this.allLiveStreams = liveStreams;
        this.allowPlayback = allowPlayback;
        this.favouritesDatabase = FavouritesDatabase.getInstance(context);
        this.iptvDatabase = IptvDatabase.getInstance(context);
        // Mode 0 is Context.MODE_PRIVATE. These preferences supply the "timeFormat" pattern used
        // for the on-air times.
        this.preferences = this.context.getSharedPreferences("shared_preference", 0);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count changes after each filter call.
        return this.liveStreams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Context ctx = this.context;
        // With no context, nothing in the row is bound.
        if (ctx != null) {
            int parsedStreamId;
            // On this panel version a channel without a stream id gets -1
            if (AppConfig.getXtreamVersion(ctx).equals("Panel v2.8 & v2.9") && this.liveStreams.get(position).streamId == null) {
                parsedStreamId = -1;
            } else {
                // The id string is trimmed before parsing, so " 42 " gives 42. The resulting
                // streamID is what the click, key and favourite handlers below receive.
                parsedStreamId = Integer.parseInt(this.liveStreams.get(position).streamId.trim());
            }

            final int streamID = parsedStreamId;
            final String categoryID = this.liveStreams.get(position).categoryId;
            final String streamType = this.liveStreams.get(position).streamType;
            final String containerExtension = this.liveStreams.get(position).containerExtension;
            final String epgChannelID = this.liveStreams.get(position).epgChannelId;
            // The time text, bar and programme name are cleared before the EPG lookup, so a row
            // with no matching listing shows them empty.
            myViewHolder.mTimeTextView.setText("");
            myViewHolder.mEpgProgressBar.setVisibility(View.GONE);
            myViewHolder.mLiveNameTextView.setText("");
            if (epgChannelID != null && !epgChannelID.equals("")) {
                IptvDatabase database = this.iptvDatabase;
                if (database != null) {
                    ArrayList epgListingArrayList = database.getEpg(epgChannelID);
                    String start;
                    String end;
                    String title;
                    String description;
                    int percent;
                    if (epgListingArrayList != null) {
                        // Every listing is checked, and each one that passes the checks overwrites
                        // the row's EPG views, so if several qualify the last one in the list
                        // wins.
                        for (int i = 0; i < epgListingArrayList.size(); ++i) {
                            start = ((EpgListing) epgListingArrayList.get(i)).start;
                            end = ((EpgListing) epgListingArrayList.get(i)).stop;
                            title = ((EpgListing) epgListingArrayList.get(i)).title;
                            description = ((EpgListing) epgListingArrayList.get(i)).description;
                            long s = CommonUtils.parseXmltvTime(start);
                            long e = CommonUtils.parseXmltvTime(end);
                            // Start and stop are converted to millis first; only listings that
                            // CommonUtils.isTimeInRange accepts for them go further.
                            if (CommonUtils.isTimeInRange(s, e, this.context)) {
                                percent = CommonUtils.getProgressPercent(s, e, this.context);
                                if (percent != 0) {
                                    // The bar shows 100 minus the percent from getProgressPercent.
                                    // For example, percent 30 gives a bar of 70. A percent of 0
                                    // skips the listing, and 100 gives progress 0, which takes the
                                    // hiding branch.
                                    int progress = 100 - percent;
                                    if (progress != 0 && !title.equals("")) {
                                        myViewHolder.mTimeTextView.setVisibility(View.VISIBLE);
                                        // Both ends are formatted from millis with the pattern
                                        // stored under "timeFormat" and a US locale, then joined
                                        // as "start - end".
                                        SimpleDateFormat sdf = new SimpleDateFormat(this.preferences.getString("timeFormat", ""), Locale.US);
                                        String onAir = sdf.format(Long.valueOf(s)) + " - " + sdf.format(Long.valueOf(e));
                                        myViewHolder.mTimeTextView.setText(onAir);
                                        myViewHolder.mEpgProgressBar.setVisibility(View.VISIBLE);
                                        myViewHolder.mEpgProgressBar.setProgress(progress);
                                        myViewHolder.mOnAirImageView.setVisibility(View.VISIBLE);
                                        myViewHolder.mLiveNameTextView.setVisibility(View.VISIBLE);
                                        myViewHolder.mLiveNameTextView.setText(String.format(this.context.getString(R.string.value_channel_onair_name), new Object[]{title}));
                                        myViewHolder.mChannelInfoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty title or a progress of 0 hides the whole on-air
                                        // block, including the channel info layout.
                                        myViewHolder.mOnAirImageView.setVisibility(View.GONE);
                                        myViewHolder.mTimeTextView.setVisibility(View.GONE);
                                        myViewHolder.mEpgProgressBar.setVisibility(View.GONE);
                                        myViewHolder.mLiveNameTextView.setVisibility(View.GONE);
                                        myViewHolder.mChannelInfoLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            final String num = this.liveStreams.get(position).num;
            final String name = this.liveStreams.get(position).name;
            myViewHolder.mChannelNameTextView.setText(String.format(this.context.getString(R.string.value_channel_name), new Object[]{num, name}));
            final String streamIcon = this.liveStreams.get(position).streamIcon;
            // The old logo is cleared and any pending Picasso load into this ImageView is
            // cancelled, so a late download cannot land in this row.
            myViewHolder.mChannelLogoImageView.setImageDrawable(null);
            byte[] coverIcon = this.liveStreams.get(position).coverIcon;
            Picasso.with(this.context).cancelRequest(myViewHolder.mChannelLogoImageView);
            // Logo sources go in this order: stored cover bytes decoded locally, then the stream
            // icon URL with a default logo on error, then the default logo. The spinner is hidden
            // directly in the first and last cases; in the URL case it is left to the
            // LiveImageCallback.
            if (coverIcon != null && coverIcon.length > 0) {
                myViewHolder.mChannelLogoImageView.setImageBitmap(BitmapDecoder.decode(coverIcon));
                myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
            } else if (streamIcon != null && !streamIcon.trim().isEmpty()) {
                RequestCreator request = Picasso.with(this.context).load(streamIcon);
                request.error(R.drawable.theme_ic_live_channel_logo2);
                request.into(myViewHolder.mChannelLogoImageView, new LiveImageCallback(this, myViewHolder));
            } else {
                myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
                myViewHolder.mChannelLogoImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_live_channel_logo2, null));
            }

            Logger.log(3, true, "LiveAdapter", "streamId=" + streamID + ", categoryId=" + categoryID + ", streamType=" + streamType + ", num=" + num + ", name=" + name + ", streamIcon=" + streamIcon + ", epgId=" + epgChannelID);
            // The click listener receives the same values that the key handler below hands to the
            // player.
            myViewHolder.mContentLayout.setOnClickListener(new ChannelClickListener(this, categoryID, streamID, streamType, containerExtension, num, name, epgChannelID, streamIcon));
            myViewHolder.mContentLayout.setOnKeyListener((v, keyCode, event) -> {
                Logger.log(3, true, "LiveAdapter", "OnKey() keyCode=" + keyCode + ", event=" + String.valueOf(event));
                // Only key-up events act. Returning false for key-down and for other keys leaves
                // them to the normal view handling, such as focus movement.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                } else {
                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            PlayerLauncher.startLivePlayer(this.context, categoryID, streamID, streamType, containerExtension, num, name, epgChannelID, streamIcon, this.allowPlayback);
                            return true;
                        default:
                            return false;
                    }
                }
            });
            myViewHolder.mFavouriteLayout.setOnClickListener((view) -> this.toggleFavourite(streamID, categoryID, myViewHolder, view));
            myViewHolder.mFavouriteLayout.setOnKeyListener((v, keyCode, event) -> this.toggleFavouriteOnKey(streamID, categoryID, myViewHolder, v, keyCode, event));
            // The star is switched to filled here only when the favourites database already has a
            // live entry for this stream and category.
            ArrayList favouriteArrayList = this.favouritesDatabase.getFavouritesByStream(streamID, categoryID, "live");
            if (favouriteArrayList != null && favouriteArrayList.size() > 0) {
                myViewHolder.mFavouriteImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The filtered list is built on the calling thread and only swapped in inside runOnUiThread,
     * so context must be an Activity for the cast to work. Matching is a case-insensitive
     * substring test on the name, and streams with a null name never match. An empty query
     * restores the full list.
     */
    public void filter(final String queryText, ImageView imgNoItemFound) {
        ArrayList filteredStreams = new ArrayList();
        final int queryTextLength = queryText.length();
        if (TextUtils.isEmpty(queryText)) {
            filteredStreams.addAll(this.allLiveStreams);
        } else {
            // Search the full list again when the current one is empty, the query got shorter or
            // it does not contain the last query
            List<LiveStream> source = this.liveStreams;
            // && binds tighter than || here. Example: typing "sp" after "s" keeps a non-empty
            // current list, the length grows from 1 to 2 and "sp" contains "s", so only the
            // current results are searched. Deleting back to "s" makes lastQueryLength 2 greater
            // than 1, so the full list is searched again.
            if (this.liveStreams != null && this.liveStreams.size() == 0 || this.lastQueryLength > queryTextLength
                    || !queryText.toLowerCase().contains(lastQuery.toLowerCase())) {
                source = this.allLiveStreams;
            }

            // A null source gives an empty result, which then shows the no-item image.
            if (source != null) {
                for (LiveStream liveStream : source) {
                    if (liveStream.getName() != null && liveStream.getName().toLowerCase().contains(queryText.toLowerCase())) {
                        filteredStreams.add(liveStream);
                    }
                }
            }
        }

        ((Activity) this.context).runOnUiThread(() -> {
            // The list swap and the lastQuery update happen only here, so until the UI thread runs
            // this, the adapter still shows the old results.
            if (TextUtils.isEmpty(queryText)) {
                this.liveStreams = this.allLiveStreams;
            } else {
                this.liveStreams = filteredStreams;
            }

            // A null or empty result shows the no-item image and hides it otherwise.
            if (this.liveStreams != null && this.liveStreams.size() != 0) {
                imgNoItemFound.setVisibility(View.GONE);
            } else {
                imgNoItemFound.setVisibility(View.VISIBLE);
            }

            // These values are stored for the narrowing decision on the next call.
            this.lastQueryLength = queryTextLength;
            this.lastQuery = queryText;
            // A full rebind is needed because the whole backing list may have changed.
            this.notifyDataSetChanged();
        });
    }

    /**
     * Hands the values straight to PlayerLauncher along with allowPlayback; the view argument is
     * not used.
     */
    public void play(String categoryId, int streamId, String streamType, String containerExtension, String streamNum, String streamName, String epgChannelID, String streamIcon, View view) {
        PlayerLauncher.startLivePlayer(this.context, categoryId, streamId, streamType, containerExtension, streamNum, streamName, epgChannelID, streamIcon, this.allowPlayback);
    }

    /**
     * Does the same toggle as toggleFavourite but for key events. It returns true for DPAD-center
     * or Enter on key-up and false for every other key and for all key-down events. An existing
     * favourite is deleted and the star emptied. Otherwise a row with type "live", streamID and
     * categoryID is inserted into iptv_favourites and the star filled.
     */
    public boolean toggleFavouriteOnKey(int streamId, String categoryID, MyViewHolder myViewHolder, View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Both toggle branches break out of this label to reach the refresh broadcast. The add
            // path returns early on failure, which skips the broadcast but still reports the key
            // as handled.
            label119: {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handled = true;
                        ArrayList favouriteArrayList = this.favouritesDatabase.getFavouritesByStream(streamId, categoryID, "live");
                        if (favouriteArrayList != null && favouriteArrayList.size() > 0) {
                            this.favouritesDatabase.deleteFavourite(streamId, categoryID, "live");
                            myViewHolder.mFavouriteImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_star_empty));
                            break label119;
                        }

                        FavouritesDatabase database = this.favouritesDatabase;
                        Logger.log(3, true, FavouritesDatabase.TAG, "addFavourite()");
                        // The insert runs while holding database.lock, and try-with-resources
                        // closes the writable database afterwards. A failed insert is printed
                        // and leaves the star and the list as they were.
                        synchronized (database.lock) {
                            try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                                ContentValues values = new ContentValues();
                                values.put("type", "live");
                                values.put("streamID", Integer.valueOf(streamId));
                                values.put("categoryID", categoryID);
                                // SQLiteDatabase.insert returns -1 when the row could not be
                                // inserted.
                                if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                                    return true;
                                }
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                                return true;
                            }
                        }
                        myViewHolder.mFavouriteImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
                        break label119;
                    default:
                        return false;
                }
            }

            // Sent after each successful remove or add so that listeners for this action can
            // refresh their view.
            Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
            this.context.sendBroadcast(intent);
        }

        return handled;
    }

    /**
     * Click version of the favourite toggle. It removes an existing live favourite for this stream
     * and category, or inserts one under database.lock. Only a successful change updates the star
     * and sends the refresh broadcast.
     */
    public void toggleFavourite(int streamId, String categoryID, MyViewHolder myViewHolder, View v) {
        ArrayList favouriteArrayList = this.favouritesDatabase.getFavouritesByStream(streamId, categoryID, "live");
        if (favouriteArrayList != null && favouriteArrayList.size() > 0) {
            this.favouritesDatabase.deleteFavourite(streamId, categoryID, "live");
            myViewHolder.mFavouriteImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_star_empty));
        } else {
            FavouritesDatabase database = this.favouritesDatabase;
            Logger.log(3, true, FavouritesDatabase.TAG, "addFavourite()");
            synchronized (database.lock) {
                try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                    ContentValues values = new ContentValues();
                    values.put("type", "live");
                    values.put("streamID", Integer.valueOf(streamId));
                    values.put("categoryID", categoryID);
                    // A failed insert returns here, so the star stays empty and no broadcast goes
                    // out.
                    if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                        return;
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            myViewHolder.mFavouriteImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
        }

        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        this.context.sendBroadcast(intent);
    }

    /**
     * Row holder whose twelve fields are filled by ButterKnife through the generated view binding.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_channel_info)
        public LinearLayout mChannelInfoLayout;
        @BindView(R.id.imageview_channel_logo)
        public ImageView mChannelLogoImageView;
        @BindView(R.id.textview_channel_name)
        public TextView mChannelNameTextView;
        @BindView(R.id.layout_content)
        public LinearLayout mContentLayout;
        @BindView(R.id.progressbar_epg)
        public ProgressBar mEpgProgressBar;
        @BindView(R.id.imageview_favourite)
        public ImageView mFavouriteImageView;
        @BindView(R.id.layout_favourite)
        public LinearLayout mFavouriteLayout;
        @BindView(R.id.spinkitview_image_loader)
        public SpinKitView mImageLoaderSpinKitView;
        @BindView(R.id.layout_item)
        public LinearLayout mItemLayout;
        @BindView(R.id.textview_live_name)
        public TextView mLiveNameTextView;
        @BindView(R.id.imageview_onair)
        public ImageView mOnAirImageView;
        @BindView(R.id.textview_time)
        public TextView mTimeTextView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Marks the holder as not recyclable, so RecyclerView will not put it back in its pool
            // for reuse.
            this.setIsRecyclable(false);
        }
    }
}
