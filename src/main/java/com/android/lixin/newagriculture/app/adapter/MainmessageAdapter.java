/*
 * Binds each system message into an item_mainmessage row and turns the isRead flag into a read or
 * unread label.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MainmessageBean;

import java.util.List;

/**
 * 我的系统消息列表，标出已读、未读。
 */
public class MainmessageAdapter extends RowAdapter<MainmessageBean.MessageListBean> {

    /**
     * Replaces the list by reference; the view refreshes only when the caller notifies it.
     */
    public void setMymessage(List<MainmessageBean.MessageListBean> mymessage) {
        this.list = mymessage;
    }

    @Override
    int rowLayout() {
        return R.layout.item_mainmessage;
    }

    @Override
    void bind(View row, MainmessageBean.MessageListBean item) {
        text(row, R.id.tv_message_title, item.getMessageTitle());
        // Only the exact string "1" counts as read; "0", null or any other value shows 未读. Putting
        // the constant first keeps a null flag from throwing.
        text(row, R.id.tv_message_state, "1".equals(item.getIsRead()) ? "已读" : "未读");
        text(row, R.id.tv_message_content, item.getMessageContent());
        text(row, R.id.tv_message_time, item.getMessageTime());
    }
}
