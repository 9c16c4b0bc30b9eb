/*
 * Binds the four TVArchiveChannelFragment view fields by id from the inflated root. Each lookup
 * fails if the view is missing or has another type. unbind nulls those fields and drops the
 * target, and a second call throws IllegalStateException. The fragment obtains this binding
 * through ButterKnife.bind in onCreateView and releases it in onDestroyView.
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

public class TVArchiveChannelFragment_ViewBinding implements Unbinder {
  public TVArchiveChannelFragment target;

  public TVArchiveChannelFragment_ViewBinding(TVArchiveChannelFragment target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mSearchEditText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    TVArchiveChannelFragment target = this.target;
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mRecyclerView = null;
    target.mNoRecordImageView = null;
    target.mFrameLoaderSpinKitView = null;
  }
}
