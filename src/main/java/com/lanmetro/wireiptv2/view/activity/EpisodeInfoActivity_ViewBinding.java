/*
 * Connects the three views that EpisodeInfoActivity marks with @BindView and clears them again.
 * The constructor looks up each id in source and assigns it to the target's field, and unbind sets
 * the same fields to null.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.Utils;

public class EpisodeInfoActivity_ViewBinding implements Unbinder {
  public EpisodeInfoActivity target;

  public EpisodeInfoActivity_ViewBinding(EpisodeInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    EpisodeInfoActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoRecordImageView = null;
    target.mFrameLoaderSpinKitView = null;
  }
}
