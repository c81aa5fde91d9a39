/*
 * Holds a second-level page: a top list of SecondInformationList entries, plus SecondCategoryList
 * groups that each carry their own list of the same entry type. All fields are private and reached
 * through getters and setters. These store and return the given references directly, so changing a
 * list taken from a getter changes it inside the bean. The page count and result stay strings.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every top-level field has a getter and setter pair.
 */
public class Home_SecondBean {


    private String result;
    private String resultNote;
    /**
     * Same element type as SecondCategoryList.secondInformationList; the two are separate fields,
     * and nothing here keeps them in step.
     */
    private List<SecondInformationList> secondInformationList;
    private String totalPage;
    private List<SecondCategoryList> secondCategoryList;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<SecondInformationList> getSecondInformationList() {
        return secondInformationList;
    }

    /**
     * Keeps the caller's list object without copying it.
     */
    public void setSecondInformationList(List<SecondInformationList> secondInformationList) {
        this.secondInformationList = secondInformationList;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setSecondCategoryList(List<SecondCategoryList> secondCategoryList) {
        this.secondCategoryList = secondCategoryList;
    }

    public List<SecondCategoryList> getSecondCategoryList() {
        return secondCategoryList;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing Home_SecondBean instance.
     */
    public class SecondInformationList {


        private String informationId;
        private String type;
        private String informationImage;
        private String informationTitle;
        private String informationNum;
        private String informationTime;
        private String source;
        private String author;
        private String count;
        private String informationDetailsUrl;

        /**
         * Holds several image strings beside the single informationImage. Because it is declared
         * as ArrayList, the setter needs that concrete type, not any List.
         */
        private ArrayList<String> informationImages;

        public ArrayList<String> getInformationImages() {
            return informationImages;
        }

        public void setInformationImages(ArrayList<String> informationImages) {
            this.informationImages = informationImages;
        }

        /**
         * source, author and count have getters but no setters in this class. Nothing here writes
         * them, so they read as null unless filled some other way.
         */
        public String getSource() {
            return source;
        }

        public String getAuthor() {
            return author;
        }

        public String getCount() {
            return count;
        }


        /**
         * These setters accept any string, including null, without checks.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public String getInformationId() {
            return informationId;
        }

        public void setInformationImage(String informationImage) {
            this.informationImage = informationImage;
        }

        public String getInformationImage() {
            return informationImage;
        }

        public void setInformationTitle(String informationTitle) {
            this.informationTitle = informationTitle;
        }

        public String getInformationTitle() {
            return informationTitle;
        }

        public void setInformationNum(String informationNum) {
            this.informationNum = informationNum;
        }

        public String getInformationNum() {
            return informationNum;
        }

        public void setInformationTime(String informationTime) {
            this.informationTime = informationTime;
        }

        public String getInformationTime() {
            return informationTime;
        }

        public void setInformationDetailsUrl(String informationDetailsUrl) {
            this.informationDetailsUrl = informationDetailsUrl;
        }

        public String getInformationDetailsUrl() {
            return informationDetailsUrl;
        }

    }

    /**
     * Groups entries under one second-level category, pairing an id and a name with a nested entry
     * list.
     */
    public class SecondCategoryList {

        /**
         * Spelled with a capital ID, unlike informationId in the entry class, so the accessors are
         * getSecondCategoryID and setSecondCategoryID.
         */
        private String secondCategoryID;
        private String secondCategoryName;
        private List<SecondInformationList> secondInformationList;

        public void setSecondCategoryID(String secondCategoryID) {
            this.secondCategoryID = secondCategoryID;
        }

        public String getSecondCategoryID() {
            return secondCategoryID;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        /**
         * Stores the list reference as given, so two categories set from the same list share it.
         */
        public void setSecondInformationList(List<SecondInformationList> secondInformationList) {
            this.secondInformationList = secondInformationList;
        }

        public List<SecondInformationList> getSecondInformationList() {
            return secondInformationList;
        }

    }


}
