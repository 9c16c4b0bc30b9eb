/*
 * Connects a SeriesActivity to the views of its layout. The constructor finds the three views that
 * the activity's @BindView fields need and stores them on the target, then finds the four sort
 * icons and routes their clicks to the target's onViewClicked. Those icons are kept in fields so
 * that unbind can detach their listeners and drop every reference it set, after which the binding
 * can't be used again.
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

/**
 * View binding for SeriesActivity
 */
public class SeriesActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind, which uses null to detect a second call.
     */
    public SeriesActivity target;

    /**
     * Held only so unbind can remove the click listener set on this view; the other three sort
     * fields are kept for the same reason.
     */
    public View viewNoSort;

    public View viewSortLastAdd;

    public View viewSortAToZ;

    public View viewSortZToA;


    public SeriesActivity_ViewBinding(final SeriesActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once when the layout lacks the id, so the activity never
        // sees a null bound field right after binding.
        target.mCategoryListLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_category, "field 'mCategoryListLayout'", LinearLayout.class);
        target.mCategoryListView = Utils.findRequiredViewAsType(source, R.id.listview_categories, "field 'mCategoryListView'", ListView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);

        view = Utils.findRequiredView(source, R.id.imageview_no_sort, "method 'onViewClicked'");
        viewNoSort = view;
        // The debouncing listener drops further clicks until the main thread has handled the first
        // one, so a quick double tap saves the sort choice and broadcasts only once.
        view.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View clickedView) {

                target.onViewClicked(clickedView);
            }  // doClick
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_last_add, "method 'onViewClicked'");
        viewSortLastAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View clickedView) {

                target.onViewClicked(clickedView);
            }  // doClick
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_a_to_z, "method 'onViewClicked'");
        viewSortAToZ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View clickedView) {

                target.onViewClicked(clickedView);
            }  // doClick
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_z_to_a, "method 'onViewClicked'");
        viewSortZToA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View clickedView) {

                target.onViewClicked(clickedView);
            }  // doClick
        });
    }  // SeriesActivity_ViewBinding


    @Override
    public void unbind() {

        SeriesActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes any later unbind call throw the IllegalStateException
        // above.
        this.target = null;

        target.mCategoryListLayout = null;
        target.mCategoryListView = null;
        target.mViewPager = null;

        viewNoSort.setOnClickListener(null);
        viewNoSort = null;
        viewSortLastAdd.setOnClickListener(null);
        viewSortLastAdd = null;
        viewSortAToZ.setOnClickListener(null);
        viewSortAToZ = null;
        viewSortZToA.setOnClickListener(null);
        viewSortZToA = null;
    }  // unbind

}  // SeriesActivity_ViewBinding
