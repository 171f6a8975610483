/*
 * Holds one page of tab articles: a total count and a list of nested ArtModelListBean rows, each
 * class with getters, setters and toString. Unlike the other beans in this package, neither class
 * implements Serializable. The outer toString prints the list through each row's toString.
 */
package com.calnelor.android.portal.model.data;

import java.util.List;

public class FashionTabBean {

    /**
     * An int, so it reads 0 when never set; FocusArt keeps its TotalCount as a String.
     */
    private int TotalCount;

    private List<ArtModelListBean> artModelList;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public List<ArtModelListBean> getArtModelList() {
        return artModelList;
    }

    public void setArtModelList(List<ArtModelListBean> artModelList) {
        this.artModelList = artModelList;
    }

    @Override
    public String toString() {
        return "FashionTabBean{" +
                "TotalCount=" + TotalCount +
                ", artModelList=" + artModelList +
                '}';
    }

    /**
     * Static, so rows can be created without an outer FashionTabBean.
     */
    public static class ArtModelListBean {
        private int ID;
        private String Title;
        private String ShortTitle;
        private String ThumbnailImg;
        private int ThumbnailImgWidth;
        private int ThumbnailImgHeight;
        private String pv;
        /**
         * ShowType is an int here, whereas FocusArt's row class stores it as a String.
         */
        private int ShowType;
        private String DetailUrl;
        private String ArticleTime;
        /**
         * Dics and picContent are Lists of String and stay null until set.
         */
        private List<String> Dics;
        private List<String> picContent;

        /**
         * type and adId are public with no accessors; type starts at -1, and neither field is
         * printed by toString.
         */
        public int type = -1;
        public String adId = "";

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getShortTitle() {
            return ShortTitle;
        }

        public void setShortTitle(String ShortTitle) {
            this.ShortTitle = ShortTitle;
        }

        public String getThumbnailImg() {
            return ThumbnailImg;
        }

        public void setThumbnailImg(String ThumbnailImg) {
            this.ThumbnailImg = ThumbnailImg;
        }

        public int getThumbnailImgWidth() {
            return ThumbnailImgWidth;
        }

        public void setThumbnailImgWidth(int ThumbnailImgWidth) {
            this.ThumbnailImgWidth = ThumbnailImgWidth;
        }

        public int getThumbnailImgHeight() {
            return ThumbnailImgHeight;
        }

        public void setThumbnailImgHeight(int ThumbnailImgHeight) {
            this.ThumbnailImgHeight = ThumbnailImgHeight;
        }

        public String getPv() {
            return pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int ShowType) {
            this.ShowType = ShowType;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public String getArticleTime() {
            return ArticleTime;
        }

        public void setArticleTime(String ArticleTime) {
            this.ArticleTime = ArticleTime;
        }

        public List<String> getDics() {
            return Dics;
        }

        public void setDics(List<String> Dics) {
            this.Dics = Dics;
        }

        /**
         * Declared as List<?> while the setter takes List<String>, so callers get elements typed
         * as Object and must cast them to String.
         */
        public List<?> getPicContent() {
            return picContent;
        }

        public void setPicContent(List<String> picContent) {
            this.picContent = picContent;
        }

        /**
         * Strings are single-quoted and lists print through List.toString.
         */
        @Override
        public String toString() {
            return "ArtModelListBean{" +
                    "ID=" + ID +
                    ", Title='" + Title + '\'' +
                    ", ShortTitle='" + ShortTitle + '\'' +
                    ", ThumbnailImg='" + ThumbnailImg + '\'' +
                    ", ThumbnailImgWidth=" + ThumbnailImgWidth +
                    ", ThumbnailImgHeight=" + ThumbnailImgHeight +
                    ", pv='" + pv + '\'' +
                    ", ShowType=" + ShowType +
                    ", DetailUrl='" + DetailUrl + '\'' +
                    ", ArticleTime='" + ArticleTime + '\'' +
                    ", Dics=" + Dics +
                    ", picContent=" + picContent +
                    '}';
        }
    }
}
