/*
 * Paged favourites reply: PageBean's status and page count plus one DriverList per favourite.
 * MycollectionAdapter shows the image, articleText, source and author; the ids, articleUrl, type
 * and count are not shown in that row.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的收藏
 */
public class MycollectionBean extends PageBean {
    private List<DriverList> driverList;

    public List<DriverList> getDriverList() {
        return driverList;
    }

    /**
     * One favourite: the article it points at, with what MyWebViewActivity needs to show it.
     */
    public class DriverList {
        /**
         * Identifies the favourite record itself, while articleId identifies the article it points
         * at.
         */
        private String favoriteId;
        private String articleId;
        private String articleText;
        private String articleUrl;
        private String type;
        private String informationImage;
        private String source;
        private String author;
        private String count;

        public String getFavoriteId() {
            return favoriteId;
        }

        public String getArticleId() {
            return articleId;
        }

        public String getArticleText() {
            return articleText;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public String getType() {
            return type;
        }

        public String getInformationImage() {
            return informationImage;
        }

        public String getSource() {
            return source;
        }

        public String getAuthor() {
            return author;
        }

        public String getCount() {
            return count;
        }
    }
}
