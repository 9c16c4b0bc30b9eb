/*
 * Adjusts D-pad focus movement in vertical lists and grids. dispatchKeyEvent swallows a down key
 * on the last row so focus stays inside the list. focusSearch picks the next child for a downward
 * move from the focused child's index, scrolling by one child height and searching again when that
 * child is not attached yet. Other directions, staggered grids, and a target that is missing or
 * not focusable fall back to RecyclerView's default search.
 */
package com.lanmetro.wireiptv2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class ScrollableRecyclerView extends RecyclerView {

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Consumes both the press and the release of DPAD_DOWN when the focused child is on the last
     * adapter row of a vertical layout; every other key goes to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isLastRow = false;
        View view = getFocusedChild();
        if (view != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            // GridLayoutManager is tested first because it extends LinearLayoutManager, which
            // would otherwise match it.
            if(getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Rows come from integer division: with 10 items and 4 spans, lastRow is 9 / 4 =
                // 2, so positions 8 and 9 are on the last row.
                int row = position / spanCount;
                int lastRow = (getAdapter().getItemCount() - 1) / spanCount;
                if (layoutManager.getOrientation() == RecyclerView.VERTICAL && row == lastRow && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    isLastRow = true;
                }
            } else if(getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // In a linear list each item is its own row, so only the final adapter position
                // counts.
                int lastRow = getAdapter().getItemCount() - 1;
                if (layoutManager.getOrientation() == RecyclerView.VERTICAL && position == lastRow && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    isLastRow = true;
                }
            }

            if(isLastRow) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the index among the currently attached children, not the adapter position, of the
     * child whose subtree holds focus, or -1 when no child does.
     */
    private int getFocusedChildIndex() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.hasFocus()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        int index = this.getFocusedChildIndex();
        // With no focused child there is no starting point, so null is returned and focus does not
        // move.
        if (index == -1) {
            return null;
        }
        View v = this.getChildAt(index);
        int currentChildSize = v.getHeight();
        if (direction == View.FOCUS_DOWN) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
                if(direction == View.FOCUS_DOWN) {
                    // Moving down in a grid jumps one row by adding the span count. With span 3
                    // and 7 attached children, focus at index 5 gives 8; since 7 % 3 is 1, the
                    // last row is partial and index becomes 6, the last child.
                    index += layoutManager.getSpanCount();
                    if (index >= this.getChildCount() && this.getChildCount() % layoutManager.getSpanCount() != 0) {
                        index = this.getChildCount() - 1;
                    }
                } else {
                    index -= layoutManager.getSpanCount();
                }
            } else if (getLayoutManager() instanceof LinearLayoutManager) {
                if(direction == FOCUS_DOWN) {
                    index++;
                } else {
                    index--;
                }
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                return super.focusSearch(focused, direction);
            } else {
                index = 0;
            }
            Rect nextChildDecor = new Rect(0, 0, 0, 0);
            for (int i = 0; i < getItemDecorationCount(); i++) {
                if (getItemDecorationAt(i) != null) {
                    ((LayoutParams) v.getLayoutParams())
                            .getViewLayoutPosition();
                    nextChildDecor.set(0, 0, 0, 0);
                }
            }
            // The target lies beyond the attached children. Scrolling by one child's height brings
            // new children in before the search repeats; a list that cannot scroll that way leaves
            // the search to the default below.
            if ((index < 0 || index >= this.getChildCount()) && canScrollVertically(direction == View.FOCUS_DOWN ? 1 : -1)) {
                if (direction == View.FOCUS_DOWN) {
                    scrollBy(0, currentChildSize + nextChildDecor.top
                            + nextChildDecor.bottom);
                } else {
                    scrollBy(0, -currentChildSize - nextChildDecor.top
                            - nextChildDecor.bottom);
                }
                // The repeated search recomputes the index from the newly attached children.
                return focusSearch(focused, direction);
            }
            ArrayList<View> focusablesArray = new ArrayList<>();
            View nextView = this.getChildAt(index);
            // getChildAt returns null for an index outside the attached children, which leaves the
            // search to the default below.
            if (nextView != null) {
                if (nextView.isFocusable()) {
                    focusablesArray.add(nextView);
                }
                View focusV = null;
                for (View f : focusablesArray) {
                    focusV = f;
                }
                if (focusV != null) {
                    return focusV;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }
}
