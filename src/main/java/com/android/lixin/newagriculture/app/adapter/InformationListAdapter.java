/*
 * Shows HomeBean.InformationBean items in item_information rows and hands their public fields to
 * Home_secondListAdapter.bindRow, so both lists look the same.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.HomeBean;

import java.util.List;

/**
 * News search results, in the rows of Home_secondListAdapter.
 */
public class InformationListAdapter extends RowAdapter<HomeBean.InformationBean> {

    public InformationListAdapter(Context context, List<HomeBean.InformationBean> informationList) {
        // Kept by reference, so later changes to the list show after notifyDataSetChanged.
        this.list = informationList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_information;
    }

    @Override
    void bind(View row, HomeBean.InformationBean item) {
        Home_secondListAdapter.bindRow(row, item.informationImage, item.informationTitle, item.source, item.informationTime, item.count);
    }
}
