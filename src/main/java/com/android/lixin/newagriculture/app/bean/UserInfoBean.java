/*
 * Holds a result pair, a jobType and one UserBean of seven strings, including jobID, which
 * ThirdUserInfoBean's record lacks.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：是否注册过bean类
 */
public class UserInfoBean {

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
        public String jobID;

    }
}
