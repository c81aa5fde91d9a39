/*
 * Holds a page of the user's articles, with totalPage kept as text.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的发文
 */
public class MyArticleListBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<MyArticleBean> myArticleList;

    public class  MyArticleBean {
        public  String articleTitle;
        public  String informationImage;
        public  String articleUrl;
        /**
         * A list of image strings beside the single informationImage; either is null if never
         * filled.
         */
        public List<String> informationImages;
        public  String articleTime;
    }
}
