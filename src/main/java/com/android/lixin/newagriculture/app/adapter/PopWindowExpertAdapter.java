/*
 * Adds nothing to PopWindowAdapter, so the expert popup lists JobListBean.JobBean names in the
 * same rows.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;

import com.android.lixin.newagriculture.app.bean.JobListBean;

import java.util.List;

/**
 * 发布问题时选择专家的弹窗列表，与职业列表相同
 */
public class PopWindowExpertAdapter extends PopWindowAdapter {

    public PopWindowExpertAdapter(Context context, List<JobListBean.JobBean> jobList) {
        super(context, jobList);
    }
}
