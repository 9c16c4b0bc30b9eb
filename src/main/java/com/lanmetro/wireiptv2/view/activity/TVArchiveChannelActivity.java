/*
 * Shows the catch-up archive for one channel, chosen by the intent extras, as pages of dates.
 * onCreate loads the channel's EPG listings from IptvDatabase and collects the distinct listing
 * dates up to today. It gives the same date list to a ViewPager and to a date ListView, so a list
 * position is also a page index. When the layout hides the inline date list, a sliding drawer with
 * its own list and floating button takes its place, and onBackPressed closes that drawer before
 * leaving. With no channel id nothing is loaded; with no listings the no-record image and
 * EPG-required text are shown.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.api.EpgListing;
import app.channel.db.IptvDatabase;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.TVArchiveChannelItemSelectListener;
import app.ui.adapter.ArchiveDateAdapter;
import app.ui.adapter.TvArchiveChannelPagerAdapter;
import app.categories.CommonUtils;
import app.categories.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TVArchiveChannelActivity extends BottomBarActivity
{
    public final static String TAG = TVArchiveChannelActivity.class.getSimpleName();
    
    /**
     * Set only in drawer mode and null otherwise; the item click listener and onBackPressed check
     * it before use.
     */
    public LinearLayout dateDrawerLayout;
    public ArchiveDateAdapter dateListAdapter;
    /**
     * True when the layout hides the inline date list, which switches the date list over to the
     * sliding drawer views.
     */
    public boolean dateListHidden;
    public FloatingActionButton dateDrawerButton;
    @BindView(R.id.layout_list_date)
    public LinearLayout mDateListLayout;
    @BindView(R.id.tv_egp_required)
    public TextView mEpgRequiredTextView;
    @BindView(R.id.imageview_no_record)
    public ImageView mNoRecordImageView;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    @BindView(R.id.listview_date)
    public ListView mDateListView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Must come before IptvDatabase.getInstance(context) below, which receives this field.
        context = this;
        setContentView(R.layout.activity_tv_archive_channel);
        // ButterKnife.bind fills the @BindView fields through
        // TVArchiveChannelActivity_ViewBinding, so it must follow setContentView, and every bound
        // view used below depends on it.
        ButterKnife.bind(this);
        BottomAppBar bottomAppBar = (BottomAppBar) findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }
        Logger.log(3, true, TAG, "initialize()");
        Intent i = getIntent();
        // Defaults to 0 when the extra is absent; the string extras are null when absent and are
        // passed on unchanged.
        int openedStreamId = i.getIntExtra("stream_id", 0);
        String containerExtension = getIntent().getStringExtra("containerExtension");
        String openedNum = getIntent().getStringExtra("num");
        String openedChannelId = getIntent().getStringExtra("epg_channel_id");
        String openedChannelName = getIntent().getStringExtra("name");
        String openedChannelIcon = getIntent().getStringExtra("stream_icon");
        String openedChannelDuration = getIntent().getStringExtra("archive_duration");
        iptvDatabase = IptvDatabase.getInstance(context);
        // Without an EPG channel id no listings are looked up, and the screen shows only the
        // bottom bar and the ad.
        if (openedChannelId != null && !openedChannelId.equals(""))
        {
            Logger.log(3, true, TAG, "getEpg() openedChannelId=" + openedChannelId + ", openedStreamId=" + openedStreamId + ", containerExtension=" + containerExtension + ", openedNum=" + openedNum + ", openedChannelName=" + openedChannelName + ", openedChannelIcon=" + openedChannelIcon + ", openedChannelDuration=" + openedChannelDuration);
            if (iptvDatabase != null) {
                ArrayList<EpgListing> archiveEpisodes = iptvDatabase.getEpg(openedChannelId);
                // getEpg gives null when the channel has no listings; that shows the no-record views.
                if (archiveEpisodes == null) archiveEpisodes = new ArrayList<>();
                if (archiveEpisodes != null) {
                    int listSize = archiveEpisodes.size();
                    if (listSize != 0)
                    {
                        // Uses the same format as each listing date below, so today.equals(Date2)
                        // compares like with like.
                        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new java.util.Date());
                        ArrayList<String> mDates = new ArrayList<>();
                        int dateArrayIndex = 0;
                        SimpleDateFormat Date1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        int j;
                        // Collects distinct listing dates in listing order, keeping only those for
                        // which getDateDiffDays returns zero or more, and stops at the first
                        // listing dated today. Example: listings dated D1, D1, D2, today give
                        // mDates [D1, D2, today] and leave dateArrayIndex at 2, the index of
                        // today.
                        for (j = 0; j < listSize; j++) {
                            String Date2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(CommonUtils.parseXmltvTime(archiveEpisodes.get(j).start));
                            long diff = CommonUtils.getDateDiffDays(Date1, Date2, today);
                            if (diff >= 0 && !mDates.contains(Date2)) {
                                mDates.add(dateArrayIndex, Date2);
                                if (today.equals(Date2)) {
                                    break;
                                }
                                dateArrayIndex++;
                            }
                        }
                        // j reaches listSize only when the loop ends without the break, and in
                        // that case dateArrayIndex has been incremented to one past the last date.
                        if (j >= listSize) {
                            // today was not found, so the first date is selected
                            dateArrayIndex = 0;
                        }
                        // The pager receives the full listing list together with the dates, and
                        // the channel extras are passed through for its pages.
                        mViewPager.setAdapter(new TvArchiveChannelPagerAdapter(mDates, archiveEpisodes, openedStreamId, containerExtension, openedNum, openedChannelName, openedChannelIcon, openedChannelId, openedChannelDuration, getSupportFragmentManager(), this));
                        dateListHidden = mDateListLayout.getVisibility() == View.GONE;
                        if (dateListHidden)
                        {
                            dateDrawerLayout = (LinearLayout) findViewById(R.id.layout_sliding_category_date);
                            // Replaces the bound inline list with the drawer's list, so the
                            // adapter and listeners below attach to the drawer list.
                            mDateListView = (ListView) findViewById(R.id.listview_sliding_dates);
                            dateDrawerButton = (FloatingActionButton) findViewById(R.id.button_drawer_list);
                            dateDrawerButton.setOnClickListener(v -> dateDrawerLayout.setVisibility(dateDrawerLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
                        }
                        dateListAdapter = new ArchiveDateAdapter(context, mDates);
                        mDateListView.setAdapter(dateListAdapter);
                        mDateListView.setOnItemSelectedListener(new TVArchiveChannelItemSelectListener(this));
                        // Setting the same index in the list and the pager opens on today's date
                        // when it was found, and on the first date otherwise.
                        mDateListView.setSelection(dateArrayIndex);
                        mViewPager.setCurrentItem(dateArrayIndex);
                        mDateListView.setOnItemClickListener((parent, view, position, id) -> {
                            Logger.log(3, true, TAG, "onItemClick() position=" + position);
                            mDateListView.setItemChecked(position, true);
                            mViewPager.setCurrentItem(position);
                            // Hides the drawer after a choice; in inline mode dateDrawerLayout is
                            // null and nothing is hidden.
                            if (dateDrawerLayout != null) dateDrawerLayout.setVisibility(View.GONE);
                        });
                    }
                    else
                    {
                        mNoRecordImageView.setVisibility(View.VISIBLE);
                        mEpgRequiredTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    
    /**
     * Back first closes an open date drawer, and only when no drawer is showing does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");
        if (dateDrawerLayout != null && dateDrawerLayout.getVisibility() == View.VISIBLE)
        {
            dateDrawerLayout.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }
    
}
