/*
 * Lists one channel's EPG programmes for a single day. The day string and a serializable list of
 * listings come from the fragment arguments. onCreateView binds the views, lets a postponed
 * activity enter transition start, and calls setEpgtoAdapter. That method keeps the listings whose
 * start time formats to the day string, stops at the programme airing now, builds a
 * TVArchiveChannelAdapter with that position, and scrolls near it. The BaseCallback methods only
 * log, except onError, which shows a network error toast.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.TVArchiveChannelAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.callback.BaseCallback;
import app.model.api.EpgListing;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.iptv.core.ui.search.TVArchiveSearchWatcher;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TVArchiveChannelFragment extends Fragment implements BaseCallback {

    public static final String TAG = TVArchiveChannelFragment.class.getSimpleName();

    @BindView(R.id.edittext_search) public EditText mSearchEditText;
    @BindView(R.id.recyclerview) public ScrollableRecyclerView mRecyclerView;
    @BindView(R.id.imageview_no_record) public ImageView mNoRecordImageView;
    @BindView(R.id.spinkitview_frame_loader) public SpinKitView mFrameLoaderSpinKitView;

    public Context context;
    public Unbinder unbinder;

    public TVArchiveChannelAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(Log.DEBUG, true, TAG, "onCreateView() inflater="+ inflater +
            ", container="+ container +", savedInstanceState="+ savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_tv_archive, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        if (getActivity() != null) {
            // startPostponedEnterTransition lets the activity's enter transition run if it was
            // postponed, now that this view exists.
            androidx.core.app.ActivityCompat.startPostponedEnterTransition(getActivity());
        }

        context = getContext();

        setEpgtoAdapter();

        return rootView;
    }

    /**
     * Reads the channel fields from the arguments, filters the listings to the requested day,
     * finds the current programme, and wires the adapter, layout manager and search box.
     */
    private void setEpgtoAdapter() {
        Logger.log(3, true, TAG, "setEpgtoAdapter()");
        final Bundle arguments = getArguments();
        if (arguments == null) {
            Logger.log(0, true, TAG, "No arguments!");
            return;
        }

        String categoryId = arguments.getString("category_id");
        int streamId = arguments.getInt("stream_id");
        String containerExtension = arguments.getString("containerExtension");
        String num = arguments.getString("num");
        String name = arguments.getString("name");
        String streamIcon = arguments.getString("stream_icon");
        String epgChannelId = arguments.getString("epg_channel_id");
        String streamDuration = arguments.getString("stream_duration");
        Serializable dateEpg = arguments.getSerializable("epg");

        // Without a day string or a listing list, the empty state is shown and no adapter is
        // created.
        if ((categoryId == null) || (dateEpg == null)) {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
            mFrameLoaderSpinKitView.setVisibility(View.GONE);
            return;
        }

        // Unchecked cast: the "epg" extra must be an ArrayList of EpgListing, otherwise a
        // ClassCastException is thrown here.
        final ArrayList<EpgListing> fullListings = (ArrayList<EpgListing>) dateEpg;
        final ArrayList<EpgListing> archiveListings = new ArrayList<>();
        int utcPosition =0;
        boolean isCurrentDayEpg = false;
        int count = 0;
        for (int i = 0; i < fullListings.size(); i++) {

            String startTime = (fullListings.get(i)).start;
            String stopTime = (fullListings.get(i)).stop;
            long start = (CommonUtils.parseXmltvTime(startTime));
            long stop = (CommonUtils.parseXmltvTime(stopTime));

            // The US locale keeps month abbreviations fixed, so the comparison with categoryId
            // does not depend on the device language. The start time is formatted in the default
            // time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            String dateText = simpleDateFormat.format(start);

            if (null != dateText && dateText.equals(categoryId)) {
                archiveListings.add((fullListings.get(i)));
                count ++;
            }

            // The loop stops at the first listing whose time range is current, so later listings
            // are never added. utcPosition indexes into archiveListings. Example: if three
            // listings matched the day and the third is airing, then count is 3 and utcPosition is
            // 2. If the airing listing falls on another day and nothing matched, utcPosition
            // becomes -1.
            if (CommonUtils.isTimeInRange(start, stop, context)) {
                utcPosition = count - 1;
                isCurrentDayEpg = true;
                break;
            }
        }

        // If no listing is airing now, the adapter gets utcPosition 0 and isCurrentDayEpg false.
        adapter = new TVArchiveChannelAdapter(getContext(), categoryId, streamId, containerExtension, num, name,
                streamIcon, epgChannelId, streamDuration, archiveListings, utcPosition, isCurrentDayEpg);
        mRecyclerView.setAdapter(adapter);

        // Scrolls one row past the current programme: utcPosition 2 scrolls to position 3, and -1
        // scrolls to 0.
        int position = utcPosition + 1;
        context = getContext();
        if ((mRecyclerView != null) && (context != null)) {
            mRecyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // The layout manager is set before smoothScrollToPosition, because RecyclerView cannot
            // scroll without one.
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.smoothScrollToPosition(position);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        // The check uses the full listing list, so a day with no matching listings still shows the
        // search box over an empty list.
        if (fullListings.size() > 0) {
            mSearchEditText.addTextChangedListener(new TVArchiveSearchWatcher(this));
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
        }

        // The loader is hidden on the normal path; the early return above hides it too.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState="+ savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");

        super.onDestroyView();
        // unbind nulls the view fields, so no code here may use the views after this call.
        unbinder.unbind();
    }
    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");

        // Clearing the query means the list comes back unfiltered, and it fires the search
        // watcher's text-change callbacks.
        mSearchEditText.setText("");

        super.onPause();
    }

    @Override
    public void onReady() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");

    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");

    }

    /**
     * Uses the context captured in onCreateView to show a generic network error toast; the message
     * text is only logged.
     */
    @Override
    public void onError(String message) {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed() message="+ message);

        // Show toast message
        CommonUtils.showToast(context, getString(R.string.msg_error_network_error_occured));

    }
}
