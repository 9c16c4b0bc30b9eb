/*
 * Looks up each view of a TVArchiveAdapter row by id and type inside the given row view and stores
 * it in the matching public field of a TVArchiveAdapter.MyViewHolder. unbind() later drops every
 * one of those references again. The constructor does all twelve lookups at once. unbind() clears
 * target before the view fields, and it may run only once per binding object.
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

public class TVArchiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this object fills. It becomes null after unbind(), which is how a
   * second unbind() call is detected.
   */
  public TVArchiveAdapter.MyViewHolder target;
  
  /**
   * Each findRequiredViewAsType call throws when the id is not found under paramView or the found
   * view is not of the given class. The quoted field name goes into that error message, so a
   * layout that lacks one of these views fails here, while the holder is built, rather than later
   * when a row is bound.
   */
  public TVArchiveAdapter$MyViewHolder_ViewBinding(TVArchiveAdapter.MyViewHolder paramMyViewHolder, View paramView) {
    this.target = paramMyViewHolder;
    paramMyViewHolder.mItemLayout = Utils.findRequiredViewAsType(paramView, R.id.layout_item, "field 'mItemLayout'", LinearLayout.class);
    paramMyViewHolder.mContentLayout = Utils.findRequiredViewAsType(paramView, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
    paramMyViewHolder.mChannelLogoImageView = Utils.<ImageView>findRequiredViewAsType(paramView, R.id.imageview_channel_logo, "field 'mChannelLogoImageView'", ImageView.class);
    paramMyViewHolder.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(paramView, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
    paramMyViewHolder.mEpgProgressBar = Utils.findRequiredViewAsType(paramView, R.id.progressbar_epg, "field 'mEpgProgressBar'", ProgressBar.class);
    paramMyViewHolder.mFavouriteLayout = Utils.findRequiredViewAsType(paramView, R.id.layout_favourite, "field 'mFavouriteLayout'", LinearLayout.class);
    paramMyViewHolder.mFavouriteImageView = Utils.findRequiredViewAsType(paramView, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
    paramMyViewHolder.mChannelInfoLayout = Utils.findRequiredViewAsType(paramView, R.id.layout_channel_info, "field 'mChannelInfoLayout'", LinearLayout.class);
    paramMyViewHolder.mChannelNameTextView = Utils.findRequiredViewAsType(paramView, R.id.textview_channel_name, "field 'mChannelNameTextView'", TextView.class);
    paramMyViewHolder.mOnAirImageView = Utils.<ImageView>findRequiredViewAsType(paramView, R.id.imageview_onair, "field 'mOnAirImageView'", ImageView.class);
    paramMyViewHolder.mLiveNameTextView = Utils.findRequiredViewAsType(paramView, R.id.textview_live_name, "field 'mLiveNameTextView'", TextView.class);
    paramMyViewHolder.mTimeTextView = Utils.findRequiredViewAsType(paramView, R.id.textview_time, "field 'mTimeTextView'", TextView.class);
  }
  
  @Override
  public void unbind() {
    // target is copied to a local so the field can be nulled first while the local is still used
    // to clear the holder's views.
    TVArchiveAdapter.MyViewHolder myViewHolder = this.target;
    if (myViewHolder != null) {
      this.target = null;
      myViewHolder.mItemLayout = null;
      myViewHolder.mContentLayout = null;
      myViewHolder.mChannelLogoImageView = null;
      myViewHolder.mImageLoaderSpinKitView = null;
      myViewHolder.mEpgProgressBar = null;
      myViewHolder.mFavouriteLayout = null;
      myViewHolder.mFavouriteImageView = null;
      myViewHolder.mChannelInfoLayout = null;
      myViewHolder.mChannelNameTextView = null;
      myViewHolder.mOnAirImageView = null;
      myViewHolder.mLiveNameTextView = null;
      myViewHolder.mTimeTextView = null;
      return;
    } 
    // Reached on a second unbind() call, because the first call already set target to null.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
