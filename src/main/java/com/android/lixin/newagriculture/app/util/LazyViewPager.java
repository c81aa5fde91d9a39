/*
 * A ViewPager that adds only its own listener type, so screens can name
 * LazyViewPager.OnPageChangeListener.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the home and Q&A tabs. Callers implement its own nested
 * OnPageChangeListener, which the inherited setOnPageChangeListener accepts.
 */
public class LazyViewPager extends ViewPager {

    /**
     * It declares no methods and inherits all of ViewPager's page change callbacks.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
