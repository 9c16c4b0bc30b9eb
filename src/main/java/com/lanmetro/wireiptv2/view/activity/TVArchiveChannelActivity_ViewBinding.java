/*
 * Binds the five views that TVArchiveChannelActivity declares with @BindView, looking each one up
 * by id in the given root view, and sets them back to null on unbind.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class TVArchiveChannelActivity_ViewBinding implements Unbinder {
  public TVArchiveChannelActivity target;

  public TVArchiveChannelActivity_ViewBinding(TVArchiveChannelActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so the layout must contain all five ids.
    target.mDateListLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_date, "field 'mDateListLayout'", LinearLayout.class);
    target.mEpgRequiredTextView = Utils.findRequiredViewAsType(source, R.id.tv_egp_required, "field 'mEpgRequiredTextView'", TextView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mDateListView = Utils.findRequiredViewAsType(source, R.id.listview_date, "field 'mDateListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TVArchiveChannelActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateListLayout = null;
    target.mEpgRequiredTextView = null;
    target.mNoRecordImageView = null;
    target.mViewPager = null;
    target.mDateListView = null;
  }
}
