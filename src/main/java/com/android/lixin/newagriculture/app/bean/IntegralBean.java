/*
 * Holds a points total, a sign-in value and a list of sign entries, each value kept as a string.
 */
package com.android.lixin.newagriculture.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：积分排行榜
 */
public class IntegralBean implements Serializable {
    public String result;
    public String resultNote;
    public String integralNum;
    public String signIn;
    public List<SignBean> sign;

    /**
     * Inner class implementing Serializable. Its hidden reference to the enclosing IntegralBean is
     * written too, which works because IntegralBean is also Serializable.
     */
    public class SignBean implements Serializable {
        public String signNum;
        public String signText;
    }

}
