/*
 * Binds news items into item_information rows through RowAdapter. The row filling is a static
 * helper so that InformationListAdapter, whose bean holds the same data in public fields, fills
 * identical rows.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean;

import java.util.List;

/**
 * News rows of a channel or category list: image, title, source, time and read count.
 */
public class Home_secondListAdapter extends RowAdapter<Home_SecondBean.SecondInformationList> {

    /**
     * Swaps the list by reference without refreshing; until it is set the list is null and the
     * adapter shows no rows.
     */
    public void setListdata(List<Home_SecondBean.SecondInformationList> listdata) {
        this.list = listdata;
    }

    @Override
    int rowLayout() {
        return R.layout.item_information;
    }

    @Override
    void bind(View row, Home_SecondBean.SecondInformationList item) {
        bindRow(row, item.getInformationImage(), item.getInformationTitle(), item.getSource(), item.getInformationTime(), item.getCount());
    }

    /**
     * Fills an item_information row; InformationListAdapter shows its rows the same way.
     */
    static void bindRow(View row, String image, String title, String source, String time, String count) {
        // The image loads asynchronously through the shared ImageLoader, while the text fields
        // below are set at once.
        image(row, R.id.iv_information_image, image);
        text(row, R.id.tv_information_title, title);
        text(row, R.id.tv_information_source, source);
        text(row, R.id.tv_information_time, time);
        // The count is shown as the string it arrives as, with no formatting.
        text(row, R.id.tv_information_count, count);
    }
}
