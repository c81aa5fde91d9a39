/*
 * Shows job names, one per item_popwindow row. PopWindowExpertAdapter reuses this class unchanged,
 * and the question and trade popups bind the same layout with their own beans.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.JobListBean;

import java.util.List;

/**
 * 职业列表：每行一个职业名称。
 */
public class PopWindowAdapter extends RowAdapter<JobListBean.JobBean> {

    public PopWindowAdapter(Context context, List<JobListBean.JobBean> jobList) {
        this.list = jobList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_popwindow;
    }

    @Override
    void bind(View row, JobListBean.JobBean item) {
        text(row, R.id.tv_popwindow, item.jobName);
    }
}
