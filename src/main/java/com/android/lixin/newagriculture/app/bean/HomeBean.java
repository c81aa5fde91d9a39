/*
 * Holds the home screen data in one object: banner images, first-level categories, an information
 * feed, two text fields, and the page count kept as text. The three lists are independent, and no
 * field links an image or information entry to a category.
 */
package com.android.lixin.newagriculture.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：农技首页bean类
 */
public class HomeBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public String searchText;
    public String demandText;
    public List<ImagesBean> imagesList;
    public List<FirstCategoryBean> firstCategoryList;
    public List<InformationBean> informationList;

    /**
     * The only static nested class here, so it can be created without a HomeBean.
     * secondCategoryNum is a count kept as a string.
     */
    public static class FirstCategoryBean {
        public String firstCategoryName;
        public String firstCategoryId;
        public String secondCategoryNum;
    }

    /**
     * Inner class with no no-argument constructor, so building one needs an enclosing HomeBean and
     * all seven values.
     */
    public class InformationBean implements Serializable {
        public String informationTitle;
        public String informationImage;
        public String type;
        public String count;
        public String informationNum;
        public String informationTime;
        public String source;
        public String author;
        public String informationDetailsUrl;
        public String informationId;

        /**
         * Parameter order differs from field order, with type and id first. Only seven of the ten
         * fields are filled: new InformationBean("1", "9", img, title, "3", time, url) leaves
         * source, author and count null.
         */
        public InformationBean(String type, String informationId, String informationImage, String informationTitle, String informationNum, String informationTime, String informationDetailsUrl) {
            this.type = type;
            this.informationId = informationId;
            this.informationImage = informationImage;
            this.informationTitle = informationTitle;
            this.informationNum = informationNum;
            this.informationTime = informationTime;
            this.informationDetailsUrl = informationDetailsUrl;
        }

    }


    public class ImagesBean {
        public String imageDetailsUrl;
        public String imageId;
        public String imageUrl;
        public String imageName;
    }
}
