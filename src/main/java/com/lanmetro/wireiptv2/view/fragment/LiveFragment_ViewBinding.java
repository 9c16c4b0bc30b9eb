/*
 * Fills the five widget fields of LiveFragment from the inflated layout and clears them again on
 * unbind. Each view is looked up by id and checked against its field's type, including the custom
 * ScrollableRecyclerView and the SpinKitView loader.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

public class LiveFragment_ViewBinding implements Unbinder {
  public LiveFragment target;

  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    // Any view missing from the layout fails the binding with an error that names the field.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mSearchEditText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.imageview_locked, "field 'mLockedImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the fragment's widget fields stay null until the layout is bound again.
    target.mSearchEditText = null;
    target.mRecyclerView = null;
    target.mFrameLoaderSpinKitView = null;
    target.mNoRecordImageView = null;
    target.mLockedImageView = null;
  }
}
