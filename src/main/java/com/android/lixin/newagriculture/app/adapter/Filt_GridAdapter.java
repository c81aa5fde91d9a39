/*
 * Shows each screening entry's text in one grid cell. The grid stays empty until setMarketList
 * supplies a list, because RowAdapter counts a null list as empty.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.item_Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页的频道格子，每格显示一个频道名。
 */
public class Filt_GridAdapter extends RowAdapter<item_Filter.ScreeningList> {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown list by reference; this setter does not refresh the grid, so the caller
     * must call notifyDataSetChanged.
     */
    public void setMarketList(ArrayList<item_Filter.ScreeningList> marketList) {
        this.list = marketList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_filter_grid;
    }

    @Override
    void bind(View row, item_Filter.ScreeningList item) {
        text(row, R.id.tv_screening_text, item.getScreeningText());
    }
}
