/*
 * Extends OtherAdapter only to expose its changed flag and its live list, so a caller can tell
 * whether the channel order needs saving.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * The "我的频道" grid: the channel grid of OtherAdapter, whose list is read back when the
 * order is saved.
 */
public class DragAdapter extends OtherAdapter {

    public DragAdapter(Context context, List<String> channelList, boolean isVisible) {
        super(context, channelList, isVisible);
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    /**
     * Returns the adapter's own list, not a copy, so later addItem or remove calls show in it.
     */
    public List<String> getChannnelLst() {
        return list;
    }
}
