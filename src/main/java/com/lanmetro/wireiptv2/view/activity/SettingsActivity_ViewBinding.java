/*
 * Connects a SettingsActivity to its settings list view and view pager by id and clears both
 * fields on unbind; a second unbind throws because target is already null.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Both views are required, so a layout without either id makes binding throw, even when the
    // list view would be hidden.
    target.mSettingsListView = Utils.findRequiredViewAsType(source, R.id.listview_settings, "field 'mSettingsListView'", ListView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsListView = null;
    target.mViewPager = null;
  }
}
