/*
 * Pager for the online-answer categories; it only passes the FragmentManager to mypagerAdapter.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 在线解答各分类页面，与 mypagerAdapter 相同。
 */
public class Answer_PagerAdapter extends mypagerAdapter {

    public Answer_PagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
