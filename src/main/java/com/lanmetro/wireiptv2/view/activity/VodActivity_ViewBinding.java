/*
 * Connects a VOD list activity to its inflated layout. The constructor looks up three views and
 * stores them in the activity's fields. It then finds four sort image views and gives each a
 * debounced click listener that forwards to the activity's onViewClicked. The binding keeps its
 * own references to those four clickable views so unbind can later detach their listeners. unbind
 * may run once; it clears both the activity's fields and the binding's own.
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

/**
 * Binds the VOD activity fields and click listeners to the inflated views.
 *
 * This class extends Object and implements butterknife.Unbinder.
 */
public class VodActivity_ViewBinding implements Unbinder {

    // Fields
    public VodActivity target;

    /**
     * Kept only so unbind can remove the click listeners; the activity never receives these four
     * views as fields.
     */
    public View sortLastAddView;
    public View sortZToAView;
    public View noSortView;
    public View sortAToZView;

    /**
     * Constructs the binding for the activity injections.
     *
     * @param target The VOD activity instance receiving view references.
     * @param source The root view for the inflated layout.
     */
    public VodActivity_ViewBinding(final VodActivity target, View source) {
        // Stored so unbind can clear the activity's fields; a null here later means the bindings
        // were already released.
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent or the view has another
        // type, and the quoted string names the member in that message.
        target.mCategoryListLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_category, "field 'mCategoryListLayout'", LinearLayout.class);
        target.mCategoryListView = Utils.findRequiredViewAsType(source, R.id.listview_categories, "field 'mCategoryListView'", ListView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);

        // One local is reused for the four clickable views, so each is saved to its binding field
        // right after lookup, before the next assignment overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.imageview_no_sort, "method 'onViewClicked'");
        this.noSortView = view;
        // All four listeners call the same onViewClicked, so the activity has to tell the sort
        // views apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_last_add, "method 'onViewClicked'");
        this.sortLastAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_a_to_z, "method 'onViewClicked'");
        this.sortAToZView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.imageview_sort_z_to_a, "method 'onViewClicked'");
        this.sortZToAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Unbinds all references and listeners.
     */
    @Override
    public void unbind() {
        VodActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a second unbind call hits the guard above instead of touching
            // views that are already nulled.
            this.target = null;
            target.mCategoryListLayout = null;
            target.mCategoryListView = null;
            target.mViewPager = null;
            // Listeners are detached before the references are dropped, because each anonymous
            // listener captures the activity and the view would otherwise keep holding it.
            this.noSortView.setOnClickListener(null);
            this.noSortView = null;
            this.sortLastAddView.setOnClickListener(null);
            this.sortLastAddView = null;
            this.sortAToZView.setOnClickListener(null);
            this.sortAToZView = null;
            this.sortZToAView.setOnClickListener(null);
            this.sortZToAView = null;
        }
    }
}
