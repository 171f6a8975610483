/*
 * Holds a list of image-collection entries plus a total, decoded by Gson from JSON text through
 * objectFromData. Gson matches JSON keys to field names exactly as written, so the keys must be
 * "TotalCount" and "picModelList". Each element of the list is decoded the same way into a
 * PicModelListBean. The YKData hooks do nothing here: getJson returns null and parseJson ignores
 * its input, so values come from objectFromData or the setters.
 */
package com.calnelor.android.portal.model.data;

import com.google.gson.Gson;
import com.calnelor.android.portal.model.base.YKData;

import java.util.List;

public class YKImageCollectionInfo extends YKData{

    private int TotalCount;
    private List<PicModelListBean> picModelList;

    /**
     * Builds a new Gson instance on each call. Malformed text makes Gson throw instead of
     * returning a partly filled object, and a null string yields null.
     */
    public static YKImageCollectionInfo objectFromData(String str) {

        return new Gson().fromJson(str, YKImageCollectionInfo.class);
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<PicModelListBean> getPicModelList() {
        return picModelList;
    }

    public void setPicModelList(List<PicModelListBean> picModelList) {
        this.picModelList = picModelList;
    }

    @Override
    public String getJson() {
        return null;
    }

    @Override
    public void parseJson(String str) {

    }

    /**
     * Gson fills one of these per array element. A key absent from the element leaves its int
     * fields at 0 and its object fields null.
     */
    public static class PicModelListBean {

        private int ID;
        private String Title;
        private String ShortTitle;
        private String ThumbnailImg;
        private int ThumbnailImgWidth;
        private int ThumbnailImgHeight;
        private String pv;
        private int PicCount;
        private String DetailUrl;
        /**
         * Both lists are declared List<String>, but getDics and getPicContent return List<?>, so
         * callers receive Object elements and must cast to String.
         */
        private List<String> Dics;
        private List<String> picContent;

        public static PicModelListBean objectFromData(String str) {

            return new Gson().fromJson(str, PicModelListBean.class);
        }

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

        public int getPicCount() {
            return PicCount;
        }

        public void setPicCount(int PicCount) {
            this.PicCount = PicCount;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public List<?> getDics() {
            return Dics;
        }

        public void setDics(List<String> Dics) {
            this.Dics = Dics;
        }

        public List<?> getPicContent() {
            return picContent;
        }

        public void setPicContent(List<String> picContent) {
            this.picContent = picContent;
        }
    }
}
