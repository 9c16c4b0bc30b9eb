/*
 * Connects TVArchiveActivity to its layout for ButterKnife. The constructor looks up the three
 * bound views and the four sort buttons, and routes each button's click to onViewClicked through
 * ButterKnife's debouncing listener. It keeps the buttons so that unbind() can detach their
 * listeners. unbind() also clears the activity's fields and may run only once.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class TVArchiveActivity_ViewBinding implements Unbinder {
    public TVArchiveActivity target;
    public View noSortView;
    public View sortLastAddView;
    public View sortAToZView;
    public View sortZToAView;

    public TVArchiveActivity_ViewBinding(TVArchiveActivity tvArchiveActivity, View view) {
        this.target = tvArchiveActivity;
        // Each findRequired call fails with an error naming the given field or method when the id
        // is missing, so every id here must exist in the inflated view.
        tvArchiveActivity.mCategoryListLayout = Utils.findRequiredViewAsType(view, R.id.layout_list_category, "field 'mCategoryListLayout'", LinearLayout.class);
        tvArchiveActivity.mCategoryListView = Utils.findRequiredViewAsType(view, R.id.listview_categories, "field 'mCategoryListView'", ListView.class);
        tvArchiveActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        // All four buttons share one handler, which tells them apart by view id.
        View noSortViewFinder = Utils.findRequiredView(view, R.id.imageview_no_sort, "method 'onViewClicked'");
        this.noSortView = noSortViewFinder;
        noSortViewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                tvArchiveActivity.onViewClicked(view2);
            }
        });
        View sortLastAddViewFinder = Utils.findRequiredView(view, R.id.imageview_sort_last_add, "method 'onViewClicked'");
        this.sortLastAddView = sortLastAddViewFinder;
        sortLastAddViewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                tvArchiveActivity.onViewClicked(view2);
            }
        });
        View sortAToZViewFinder = Utils.findRequiredView(view, R.id.imageview_sort_a_to_z, "method 'onViewClicked'");
        this.sortAToZView = sortAToZViewFinder;
        sortAToZViewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                tvArchiveActivity.onViewClicked(view2);
            }
        });
        View sortZToAViewFinder = Utils.findRequiredView(view, R.id.imageview_sort_z_to_a, "method 'onViewClicked'");
        this.sortZToAView = sortZToAViewFinder;
        sortZToAViewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                tvArchiveActivity.onViewClicked(view2);
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled first, so a second call finds it null and throws instead of clearing
        // twice.
        TVArchiveActivity tvArchiveActivity = this.target;
        if (tvArchiveActivity != null) {
            this.target = null;
            tvArchiveActivity.mCategoryListLayout = null;
            tvArchiveActivity.mCategoryListView = null;
            tvArchiveActivity.mViewPager = null;
            // Removing each listener drops the view's hold on the anonymous class, which
            // references the activity.
            this.noSortView.setOnClickListener(null);
            this.noSortView = null;
            this.sortLastAddView.setOnClickListener(null);
            this.sortLastAddView = null;
            this.sortAToZView.setOnClickListener(null);
            this.sortAToZView = null;
            this.sortZToAView.setOnClickListener(null);
            this.sortZToAView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
