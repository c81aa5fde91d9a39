/*
 * Holds the question page data: search text and a list of first-level categories, each an id and a
 * name. This FirstCategoryBean is a separate type from HomeBean.FirstCategoryBean and lacks its
 * secondCategoryNum field.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：在线问答的bean类
 */
public class OnlinePageBean {

    public String result;
    public String resultNote;
    public String searchText;
    public List<FirstCategoryBean> firstCategoryList;

    public class FirstCategoryBean {

        public String firstCategoryId;
        public String firstCategoryName;
    }

}
