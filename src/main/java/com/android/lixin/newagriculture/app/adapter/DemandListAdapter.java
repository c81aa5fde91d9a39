/*
 * Fills item_demand rows for the supply and demand market. Unlike the other RowAdapter subclasses,
 * it keeps its own demandList field and returns it from items(), so assigning a new list changes
 * which items the rows read.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.DemandList;

import java.util.List;

/**
 * 供求市场列表。TradeFragment 把 demandList 换成全部、筛选后或频道的列表后再刷新。
 */
public class DemandListAdapter extends RowAdapter<DemandList> {

    public List<DemandList> demandList;

    public DemandListAdapter(Context context, List<DemandList> demandList) {
        this.demandList = demandList;
    }

    @Override
    List<DemandList> items() {
        // Read each time items are needed, so the current field value wins over the list given to
        // the constructor.
        return demandList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_demand;
    }

    @Override
    void bind(View row, DemandList item) {
        image(row, R.id.iv_demand_image, item.getDemandImage());
        // Only "1" shows 求; any other value, including null, shows 供.
        text(row, R.id.tv_demand_type, "1".equals(item.getDemand()) ? "求" : "供");
        text(row, R.id.tv_demand_name, item.getDemandName());
        // The price is shown after a "￥:" prefix, so "12.5" appears as "￥:12.5".
        text(row, R.id.tv_demand_price, "￥:" + item.getDemandPrice());
        text(row, R.id.tv_demand_address, item.getDemandAddress());
        text(row, R.id.tv_demand_time, item.getDemandTime());
    }
}
