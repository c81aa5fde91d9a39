/*
 * Shows each of the user's answers in an item_myanswer row: the question title, the answer text
 * and the question's time.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MyAnswerListBean;

import java.util.List;

/**
 * 我的回答列表：问题和我给出的回答。
 */
public class MyAnswerListAdapter extends RowAdapter<MyAnswerListBean.MyAnswerBean> {

    public MyAnswerListAdapter(Context context, List<MyAnswerListBean.MyAnswerBean> list) {
        this.list = list;
    }

    @Override
    int rowLayout() {
        return R.layout.item_myanswer;
    }

    @Override
    void bind(View row, MyAnswerListBean.MyAnswerBean item) {
        text(row, R.id.tv_myanswer_question, item.questionTitle);
        text(row, R.id.tv_myanswer_content, item.answerContent);
        // The time shown is the bean's questionTime.
        text(row, R.id.tv_myanswer_time, item.questionTime);
    }
}
