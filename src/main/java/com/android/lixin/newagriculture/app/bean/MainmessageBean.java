/*
 * Reply of the system-message list: PageBean's status and page count plus the message rows, all
 * exposed through getters only.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的系统消息 (isRead "0" 未读, "1" 已读)
 */
public class MainmessageBean extends PageBean {
    private List<MessageListBean> messageList;

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    /**
     * A non-static inner class, so each instance belongs to an outer MainmessageBean.
     * MainmessageAdapter reads its title, content, time and isRead.
     */
    public class MessageListBean {
        private String messageId;
        private String messageTitle;
        private String messageContent;
        private String messageTime;
        /**
         * MainmessageAdapter compares this with "1"; any other value shows as unread.
         */
        private String isRead;

        public String getMessageId() {
            return messageId;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public String getIsRead() {
            return isRead;
        }
    }
}
