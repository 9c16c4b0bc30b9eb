/*
 * Draws an optional drawable over the content of the SwipeRefreshLayout, sized to the whole
 * layout. The drawable is read from the first MultiSwipeRefreshLayout styleable attribute. The
 * child is reported as unable to scroll up whenever a callback is set.
 */
package com.lanmetro.wireiptv2.widget.tabdialog.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmetro.wireiptv2.R;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    public CanChildScrollUpCallback canChildScrollUpCallback;

    public interface CanChildScrollUpCallback {
    }

    public Drawable overlayDrawable;

    @Override
    public boolean canChildScrollUp() {
        if (canChildScrollUpCallback != null) {
            // With a callback registered, the child is treated as unable to scroll up.
            return false;
        }
        return super.canChildScrollUp();
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled once the drawable is read. setCallback lets the drawable
        // invalidate this view, and setWillNotDraw(false) makes the layout run draw at all.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiSwipeRefreshLayout, 0, 0);
        overlayDrawable = ta.getDrawable(0);
        if (overlayDrawable!=null) {
            overlayDrawable.setCallback(this);
            setWillNotDraw(false);
        }
        ta.recycle();
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }
    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super, so it appears above the children.
        super.draw(canvas);
        if (overlayDrawable!=null) {
            overlayDrawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        // The bounds follow each size change, so the overlay always covers the full layout.
        super.onSizeChanged(w, h, old_w, old_h);
        if (overlayDrawable!=null) {
            overlayDrawable.setBounds(0, 0, w, h);
        }
    }
}
