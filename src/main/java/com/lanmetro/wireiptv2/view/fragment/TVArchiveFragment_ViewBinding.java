/*
 * Assigns five views from the inflated root, found by id, to TVArchiveFragment's search box, grid,
 * loader, no-record image and lock image fields. Each lookup fails if the view is missing or has
 * another type. unbind nulls the same five fields and drops the target, so a second unbind throws
 * IllegalStateException.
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

public class TVArchiveFragment_ViewBinding implements Unbinder {
  public TVArchiveFragment target;

  public TVArchiveFragment_ViewBinding(TVArchiveFragment target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mSearchEditText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.imageview_locked, "field 'mLockedImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TVArchiveFragment target = this.target;
    // A null target means unbind already ran, so repeated calls are rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the fields below are nulled only once.
    this.target = null;

    target.mSearchEditText = null;
    target.mRecyclerView = null;
    target.mFrameLoaderSpinKitView = null;
    target.mNoRecordImageView = null;
    target.mLockedImageView = null;
  }
}
