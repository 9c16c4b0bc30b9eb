/*
 * Binds the twelve view fields of a LiveAdapter row holder by finding each id in a source view
 * with a type check, and clears them again on unbind. All lookups happen once, in the constructor.
 * unbind clears the target reference before it nulls the fields, so calling it a second time
 * throws IllegalStateException instead of silently doing nothing.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class LiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled. It stays set until unbind, and null afterwards means the
     * bindings are already cleared.
     */
    public LiveAdapter.MyViewHolder target;

    /**
     * Each Utils.findRequiredViewAsType call throws if its id is absent from source or the view is
     * of another type, and the quoted field description goes into the message. A row layout
     * missing any of these twelve ids therefore cannot be bound at all.
     */
    public LiveAdapter$MyViewHolder_ViewBinding(LiveAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'mItemLayout'", LinearLayout.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
        target.mChannelLogoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_logo, "field 'mChannelLogoImageView'", ImageView.class);
        target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
        target.mEpgProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_epg, "field 'mEpgProgressBar'", ProgressBar.class);
        target.mFavouriteLayout = Utils.findRequiredViewAsType(source, R.id.layout_favourite, "field 'mFavouriteLayout'", LinearLayout.class);
        target.mFavouriteImageView = Utils.findRequiredViewAsType(source, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
        target.mChannelInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_channel_info, "field 'mChannelInfoLayout'", LinearLayout.class);
        target.mChannelNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_channel_name, "field 'mChannelNameTextView'", TextView.class);
        target.mOnAirImageView = Utils.findRequiredViewAsType(source, R.id.imageview_onair, "field 'mOnAirImageView'", ImageView.class);
        target.mLiveNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_live_name, "field 'mLiveNameTextView'", TextView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTimeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is nulled, so the holder's views can
        // still be cleared after this binding has let go of it.
        LiveAdapter.MyViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.mItemLayout = null;
            holder.mContentLayout = null;
            holder.mChannelLogoImageView = null;
            holder.mImageLoaderSpinKitView = null;
            holder.mEpgProgressBar = null;
            holder.mFavouriteLayout = null;
            holder.mFavouriteImageView = null;
            holder.mChannelInfoLayout = null;
            holder.mChannelNameTextView = null;
            holder.mOnAirImageView = null;
            holder.mLiveNameTextView = null;
            holder.mTimeTextView = null;
        }
    }
}
