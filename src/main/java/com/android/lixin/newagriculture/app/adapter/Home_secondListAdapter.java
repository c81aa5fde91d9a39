package com.android.lixin.newagriculture.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * News rows of a channel or category list: image, title, source, time and read count.
 */
public class Home_secondListAdapter extends BaseAdapter {

    private List<Home_SecondBean.SecondInformationList> listdata;

    public void setListdata(List<Home_SecondBean.SecondInformationList> listdata) {
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        // The adapter is attached before the first reply sets the list.
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Home_SecondBean.SecondInformationList item = listdata.get(position);
        return bindRow(convertView, parent, item.getInformationImage(), item.getInformationTitle(),
                item.getSource(), item.getInformationTime(), item.getCount());
    }

    /**
     * Fills an item_information row; InformationListAdapter shows its rows the same way.
     */
    static View bindRow(View convertView, ViewGroup parent, String image, String title, String source, String time, String count) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information, parent, false);
        }
        ImageLoader.getInstance().displayImage(image, (ImageView) convertView.findViewById(R.id.iv_information_image), ImageLoaderUtil.DIO());
        ((TextView) convertView.findViewById(R.id.tv_information_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_information_source)).setText(source);
        ((TextView) convertView.findViewById(R.id.tv_information_time)).setText(time);
        ((TextView) convertView.findViewById(R.id.tv_information_count)).setText(count);
        return convertView;
    }
}
