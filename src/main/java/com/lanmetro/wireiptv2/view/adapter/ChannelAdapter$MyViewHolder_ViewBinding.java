/*
 * Binds each view field of a channel row holder to the view with the matching resource id inside
 * the inflated row, and clears those fields again on unbind. The constructor resolves each field
 * through findRequiredViewAsType, which throws when the id is absent from the row. unbind nulls
 * the same fields and works once per binding: it drops its own target first, so a second call hits
 * the null check and throws.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.Utils;

public class ChannelAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which is how a cleared binding
   * is recognised.
   */
  public ChannelAdapter.MyViewHolder target;

  public ChannelAdapter$MyViewHolder_ViewBinding(ChannelAdapter.MyViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when this id cannot be found under
    // source, so it must match the holder field it names.
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'mItemLayout'", LinearLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
    target.mChannelLogoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_logo, "field 'mChannelLogoImageView'", ImageView.class);
    target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
    target.mChannelNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_channel_name, "field 'mChannelNameTextView'", TextView.class);
    target.mLanguageTextView = Utils.findRequiredViewAsType(source, R.id.textview_language, "field 'mLanguageTextView'", TextView.class);
    target.mCountryTextView = Utils.findRequiredViewAsType(source, R.id.textview_country, "field 'mCountryTextView'", TextView.class);
    target.mChannelInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_channel_info, "field 'mChannelInfoLayout'", LinearLayout.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.textview_duration, "field 'mDurationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelAdapter.MyViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so a repeated unbind fails at the check above instead
    // of clearing an already cleared holder.
    this.target = null;

    target.mItemLayout = null;
    target.mContentLayout = null;
    target.mChannelLogoImageView = null;
    target.mImageLoaderSpinKitView = null;
    target.mChannelNameTextView = null;
    target.mLanguageTextView = null;
    target.mCountryTextView = null;
    target.mChannelInfoLayout = null;
    target.mDurationTextView = null;
  }
}
