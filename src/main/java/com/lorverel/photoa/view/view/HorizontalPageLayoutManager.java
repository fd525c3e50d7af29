/*
 * Forces every child to a fixed share of the list's padded size, then lets the normal measure run
 * with those sizes.
 */
package com.lorverel.photoa.view.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out in one horizontal row, each sized to 1/columns of the list's width and 1/rows
 * of its height; with (1, 1) every item fills one page.
 */
public class HorizontalPageLayoutManager extends LinearLayoutManager {
    private final int rows;
    private final int columns;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // The layout manager is built without a context.
        super(null, HORIZONTAL, false);
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Example: 1080 wide, no padding, 2 columns and no margins gives 540. Integer division
        // drops any remainder, and rows and columns must not be 0.
        lp.width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns - lp.leftMargin - lp.rightMargin;
        lp.height = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows - lp.topMargin - lp.bottomMargin;
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
