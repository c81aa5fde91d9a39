/*
 * Binds each screening entry's screeningText into the shared item_popwindow row, as the other
 * popup adapters do.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.ScreeningListBean;

import java.util.List;

/**
 * Supply/demand categories, one name per row.
 */
public class PopWindowTradeAdapter extends RowAdapter<ScreeningListBean.ScreeningBean> {

    public PopWindowTradeAdapter(Context context, List<ScreeningListBean.ScreeningBean> screeningList) {
        // Held by reference. RowAdapter shows null as no rows and reads the list afresh on each
        // call.
        this.list = screeningList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_popwindow;
    }

    @Override
    void bind(View row, ScreeningListBean.ScreeningBean item) {
        text(row, R.id.tv_popwindow, item.screeningText);
    }
}
