/*
 * Binds market news titles and times into item_market rows. Unlike the sibling adapters, it keeps
 * its list in a public field of its own and overrides items(), so RowAdapter counts and binds from
 * that field.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MarketListBean;

import java.util.List;

/**
 * 市场快讯列表。
 */
public class MarketListAdapter extends RowAdapter<MarketListBean.MarketList> {

    /**
     * Public, so a caller may replace or grow it directly; RowAdapter reads it afresh through
     * items() on every call.
     */
    public List<MarketListBean.MarketList> marketLists;

    public MarketListAdapter(Context context, List<MarketListBean.MarketList> marketLists) {
        this.marketLists = marketLists;
    }

    @Override
    List<MarketListBean.MarketList> items() {
        return marketLists;
    }

    @Override
    int rowLayout() {
        return R.layout.item_market;
    }

    @Override
    void bind(View row, MarketListBean.MarketList item) {
        text(row, R.id.tv_market_title, item.getMarketTitle());
        text(row, R.id.tv_market_time, item.getMarketTime());
    }
}
