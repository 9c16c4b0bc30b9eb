/*
 * Looks up the four views of a TVArchiveChannelAdapter programme row by id and type and stores
 * them in a MyViewHolder. unbind() nulls them again. target is set by the constructor and cleared
 * on the first unbind(), so any later call throws.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class TVArchiveChannelAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public TVArchiveChannelAdapter.MyViewHolder target;
  
  /**
   * Each lookup throws if the id is missing from paramView or the view has a different class,
   * naming the field in the message.
   */
  public TVArchiveChannelAdapter$MyViewHolder_ViewBinding(TVArchiveChannelAdapter.MyViewHolder paramMyViewHolder, View paramView) {
    this.target = paramMyViewHolder;
    paramMyViewHolder.mMainLayout = Utils.findRequiredViewAsType(paramView, R.id.ll_main_layout, "field 'mMainLayout'", LinearLayout.class);
    paramMyViewHolder.mArchiveLayout = Utils.findRequiredViewAsType(paramView, R.id.rl_archive_layout, "field 'mArchiveLayout'", RelativeLayout.class);
    paramMyViewHolder.mChannelNameTextView = Utils.findRequiredViewAsType(paramView, R.id.tv_channel_name, "field 'mChannelNameTextView'", TextView.class);
    paramMyViewHolder.mDateTimeTextView = Utils.findRequiredViewAsType(paramView, R.id.tv_date_time, "field 'mDateTimeTextView'", TextView.class);
  }
  
  @Override
  public void unbind() {
    TVArchiveChannelAdapter.MyViewHolder myViewHolder = this.target;
    if (myViewHolder != null) {
      this.target = null;
      myViewHolder.mMainLayout = null;
      myViewHolder.mArchiveLayout = null;
      myViewHolder.mChannelNameTextView = null;
      myViewHolder.mDateTimeTextView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
