/*
 * A horizontal scroll view over a single row of tab views.
 */
package com.android.lixin.newagriculture.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The channel strip: gotoPage scrolls the tab at that index to the middle of the strip.
 */
public class AppHorizontalScrollView extends HorizontalScrollView {

    public AppHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void gotoPage(int page) {
        View item = ((ViewGroup) getChildAt(0)).getChildAt(page);
        // Example: with a strip 400 wide and a tab at left 600 that is 100 wide, it scrolls to 600
        // - 150 = 450, leaving 150 on each side of the tab.
        smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
    }
}
