/*
 * Holds a result pair, a jobType string and one user record. The record matches
 * UserInfoBean.UserBean except that it has no jobID field.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：第三方登录是否注册
 */
public class ThirdUserInfoBean {

    public String result;
    public String resultNote;
    public String jobType;
    public UserBean userInfo;

    public class UserBean {
        public String uid;
        public String nickName;
        public String userIcon;
        public String myProfess;
        public String positionType;
        public String phoneNum;
    }
}
