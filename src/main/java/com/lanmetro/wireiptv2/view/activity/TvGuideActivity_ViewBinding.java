/*
 * Binds TvGuideActivity's tab layout and view pager by id from the root view and sets both fields
 * back to null on unbind; a second unbind throws because target is already cleared.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.google.android.material.tabs.TabLayout;

public class TvGuideActivity_ViewBinding implements Unbinder {
  public TvGuideActivity target;

  public TvGuideActivity_ViewBinding(TvGuideActivity target, View source) {
    this.target = target;

    // Both ids must exist in the layout, even when the tab bar is hidden, or binding fails.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TvGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
