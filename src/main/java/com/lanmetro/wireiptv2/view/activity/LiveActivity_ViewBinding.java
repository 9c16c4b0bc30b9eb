/*
 * Connects a LiveActivity to its layout by looking up the category list container, the category
 * ListView and the ViewPager by resource id and assigning them into the activity's fields. It also
 * routes taps on four sort image views to the activity's onViewClicked. The constructor does every
 * lookup at once, and Utils fails it if a required view is absent. unbind reverses the work by
 * clearing the activity fields and the click listeners, and it may run only once per binding.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LiveActivity_ViewBinding implements Unbinder {
  public LiveActivity target;

  /**
   * Sort views are kept in fields only so that unbind can detach their listeners; the three fields
   * below serve the same purpose.
   */
  public View imageviewNoSort;

  public View imageviewSortLastAdd;

  public View imageviewSortAToZ;

  public View imageviewSortZToA;

  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    View view;
    target.mCategoryListLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_category, "field 'mCategoryListLayout'", LinearLayout.class);
    target.mCategoryListView = Utils.findRequiredViewAsType(source, R.id.listview_categories, "field 'mCategoryListView'", ListView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.imageview_no_sort, "method 'onViewClicked'");
    imageviewNoSort = view;
    // doClick passes along the clicked view itself, so the single onViewClicked can tell the four
    // sort buttons apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_sort_last_add, "method 'onViewClicked'");
    imageviewSortLastAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_sort_a_to_z, "method 'onViewClicked'");
    imageviewSortAToZ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_sort_z_to_a, "method 'onViewClicked'");
    imageviewSortZToA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    LiveActivity target = this.target;
    // Since target is nulled on the first call, a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryListLayout = null;
    target.mCategoryListView = null;
    target.mViewPager = null;

    // Listeners are removed before the references are dropped, so the anonymous listeners, which
    // capture the activity, are no longer reachable from the views.
    imageviewNoSort.setOnClickListener(null);
    imageviewNoSort = null;
    imageviewSortLastAdd.setOnClickListener(null);
    imageviewSortLastAdd = null;
    imageviewSortAToZ.setOnClickListener(null);
    imageviewSortAToZ = null;
    imageviewSortZToA.setOnClickListener(null);
    imageviewSortZToA = null;
  }
}
