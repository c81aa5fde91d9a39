package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.lixin.newagriculture.app.bean.HomeBean;

import java.util.List;

/**
 * News search results, in the rows of Home_secondListAdapter.
 */
public class InformationListAdapter extends BaseAdapter {

    private List<HomeBean.InformationBean> informationList;

    public InformationListAdapter(Context context, List<HomeBean.InformationBean> informationList) {
        this.informationList = informationList;
    }

    @Override
    public int getCount() {
        return informationList.size();
    }

    @Override
    public Object getItem(int position) {
        return informationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeBean.InformationBean item = informationList.get(position);
        return Home_secondListAdapter.bindRow(convertView, parent, item.informationImage, item.informationTitle,
                item.source, item.informationTime, item.count);
    }
}
