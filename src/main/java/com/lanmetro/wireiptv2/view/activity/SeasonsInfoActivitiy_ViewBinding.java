/*
 * Looks up three views under a given root view and stores them in fields of the seasons activity,
 * then clears them on unbind. The constructor binds them, and unbind can succeed only once per
 * binding.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.Utils;

public class SeasonsInfoActivitiy_ViewBinding implements Unbinder {
  public SeasonsInfoActivitiy target;

  public SeasonsInfoActivitiy_ViewBinding(SeasonsInfoActivitiy target, View source) {
    this.target = target;

    // The lookup fails with an exception if the id is absent or has another view type, and the
    // quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    SeasonsInfoActivitiy target = this.target;
    // A second unbind call ends here, because the previous call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding these views after teardown.
    target.mRecyclerView = null;
    target.mNoRecordImageView = null;
    target.mFrameLoaderSpinKitView = null;
  }
}
