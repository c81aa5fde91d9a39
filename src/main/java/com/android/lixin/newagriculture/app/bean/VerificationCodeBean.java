/*
 * Holds an int error_code and a reason. error_code reads 0 when never set, and resultBean's count
 * and fee also default to 0.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：验证码bean类
 */
public class VerificationCodeBean {
    public int error_code;
    public String reason;

    public class resultBean{
        public int count;
        public int fee;
        public String sid;
    }
}
