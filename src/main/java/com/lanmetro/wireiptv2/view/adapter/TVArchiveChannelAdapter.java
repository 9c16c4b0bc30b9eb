/*
 * Lists one channel's programmes for a day in a RecyclerView. Each row shows the title and its
 * start–stop span in the saved "timeFormat" pattern. A tap passes the channel values, the
 * programme start as "yyyy-MM-dd:HH-mm" and its length in whole minutes to
 * PlayerLauncher.startArchivePlayer. The row at selectedPosition is highlighted only when playDate
 * equals today's date and isCurrent is true. filter() narrows events from allEvents by title.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;

import app.model.api.EpgListing;
import app.categories.CommonUtils;
import app.categories.PlayerLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TVArchiveChannelAdapter extends RecyclerView.Adapter<TVArchiveChannelAdapter.MyViewHolder> {

    /**
     * Compared directly with the bind position, so after filter() it points into the filtered list
     * rather than the full day.
     */
    public final int selectedPosition;
    public final String playDate;
    public final boolean isCurrent;
    public final String epgChannelId;
    public final String containerExtension;
    public final String channelName;
    public final String channelNum;
    public final int channelId;
    public final String iconUrl;
    public final String archiveDuration;
    public ArrayList<EpgListing> events;
    /** The whole day, which filter() searches; events is what is shown. */
    public ArrayList<EpgListing> allEvents;
    /**
     * Computed once, when the adapter is built, as "dd-MMM-yyyy" in Locale.US. It is matched
     * against playDate with equals, so the highlight can appear only if playDate uses that same
     * pattern.
     */
    public String currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    public Context context;

    /**
     * active_mExtras is stored as isCurrent. events and allEvents start as the same list.
     */
    public TVArchiveChannelAdapter(Context context, String playDate, int channelId, String epgChannelId,
                                   String containerExtension, String channelNum, String channelName, String iconUrl,
                                   String archiveDuration, ArrayList<EpgListing> events, int selectedPosition,
                                   boolean active_mExtras) {
        this.context = context;
        this.events = events;
        this.allEvents = events;
        this.selectedPosition = selectedPosition;
        this.playDate = playDate;
        this.isCurrent = active_mExtras;
        this.channelId = channelId;
        this.epgChannelId = epgChannelId;
        this.containerExtension = containerExtension;
        this.channelNum = channelNum;
        this.channelName = channelName;
        this.iconUrl = iconUrl;
        this.archiveDuration = archiveDuration;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
            String start = events.get(position).start;
            String stop = events.get(position).stop;

            long unixStart = CommonUtils.parseXmltvTime(start) ;
            long unixStop = CommonUtils.parseXmltvTime(stop) ;

            // Whole minutes via integer division. For example, a 45 min 30 s programme gives
            // 2,730,000 ms / 60,000 = 45.
            long durationMiliSec = unixStop-unixStart; // unix duration in mili sec
            long durationMinSec = durationMiliSec / (60 * 1000 ) ;
            String durationInMin = String.valueOf(durationMinSec) ;
            String time = sharedPreferences.getString("timeFormat", "");
            SimpleDateFormat formatter = new SimpleDateFormat(time, Locale.US);
            String starTime = formatter.format(unixStart);
            String endTime = new SimpleDateFormat(time, Locale.US).format(unixStop);
            // Start time in the form handed to the player, formatted in the device's default time
            // zone.
            String unixStartSend = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(unixStart);
            String liveName = events.get(position).title;
            String startAndStop = starTime + " - " + endTime;
            holder.mDateTimeTextView.setText(startAndStop);
            holder.mChannelNameTextView.setText(liveName);
            // All four conditions must hold, so a position match on another day leaves the row
            // transparent.
            if (currentDate != null && currentDate.equals(playDate) && position == selectedPosition && isCurrent) { //current
                holder.mArchiveLayout.setBackgroundColor(this.context.getResources().getColor(R.color.holo_green_dark));
            } else {
                // Reset explicitly because these holders are recycled, so a row reused from the
                // highlighted position would otherwise stay green.
                holder.mArchiveLayout.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            }

            // Both layouts launch the player with the values captured for this position at bind
            // time.
            holder.mArchiveLayout.setOnClickListener(view -> PlayerLauncher.startArchivePlayer(context, channelId, epgChannelId,
                    containerExtension, channelNum, iconUrl, channelName, unixStartSend, archiveDuration, durationInMin));

            holder.mMainLayout.setOnClickListener(view -> PlayerLauncher.startArchivePlayer(context, channelId, epgChannelId,
                    containerExtension, channelNum, iconUrl, channelName, unixStartSend, archiveDuration,durationInMin));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live_epg, parent, false);
        if (view != null) {
            // Made focusable so D-pad navigation can reach each programme row.
            view.setFocusable(true);
        }
        return new MyViewHolder(view);
    }

    /**
     * Shows the day's programmes whose title contains the query (all of them for an empty query).
     * The matches are built on the calling thread; the swap and the notify run on the UI thread.
     */
    public void filter(String query, ImageView noDataImageView) {
        ArrayList<EpgListing> matches = new ArrayList<>();
        for (EpgListing listing : allEvents) {
            // An empty query keeps every listing. Otherwise a listing with a null title never
            // matches, and the case-insensitive test means "news" matches "Evening News".
            if (TextUtils.isEmpty(query) || (listing.title != null && listing.title.toLowerCase().contains(query.toLowerCase()))) {
                matches.add(listing);
            }
        }
        ((Activity) context).runOnUiThread(() -> {
            // An empty query restores the allEvents reference. The swap, the no-data image
            // visibility and the notify all run on the UI thread.
            events = TextUtils.isEmpty(query) ? allEvents : matches;
            noDataImageView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_main_layout)
        public LinearLayout mMainLayout;
        @BindView(R.id.rl_archive_layout)
        public RelativeLayout mArchiveLayout;
        @BindView(R.id.tv_channel_name)
        public TextView mChannelNameTextView;
        @BindView(R.id.tv_date_time)
        public TextView mDateTimeTextView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
