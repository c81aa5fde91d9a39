package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.ScreeningListBean;

import java.util.List;

/**
 * Supply/demand categories, one name per row.
 */
public class PopWindowTradeAdapter extends BaseAdapter {

    private Context context;
    private List<ScreeningListBean.ScreeningBean> screeningList;

    public PopWindowTradeAdapter(Context context, List<ScreeningListBean.ScreeningBean> screeningList) {
        this.context = context;
        this.screeningList = screeningList;
    }

    @Override
    public int getCount() {
        return screeningList.size();
    }

    @Override
    public Object getItem(int position) {
        return screeningList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_popwindow)).setText(screeningList.get(position).screeningText);
        return convertView;
    }
}
