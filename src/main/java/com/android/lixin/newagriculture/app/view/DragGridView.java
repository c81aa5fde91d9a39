/*
 * A full-height grid for the user's channel list, with no behaviour of its own beyond
 * MyGridView's.
 */
package com.android.lixin.newagriculture.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "我的频道" grid of SortActivity. Channels are moved by tapping, through DragAdapter;
 * like MyGridView it shows all its rows.
 */
public class DragGridView extends MyGridView {

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
