/*
 * Holds a video listing: header fields describing the collection plus a Data list of DataBean
 * items, each with an ID, title, thumbnail size, pv text, ShowType, DetailUrl, a list of Dics
 * strings and a typeName. Both the outer class and DataBean implement Serializable, so a VideoBean
 * can be written with Java serialization together with its items, provided the List object stored
 * in Data is itself serializable. No method here reads the public type and adId fields.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    /**
     * Starts at -1 and adId at the empty string; neither is printed by toString, so two beans that
     * log identically can still differ in these fields.
     */
    public int type = -1;
    public String adId = "";

    private int id;
    private String Image;
    private int Width;
    private int Height;
    private String SpecialIntro;
    private String title;
    private int TotalCount;
    private String ShareImgUrl;
    /**
     * Starts null; getData returns this same reference, so edits made through it show up in the
     * bean and in any serialized copy made afterwards.
     */
    private List<DataBean> Data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public String getSpecialIntro() {
        return SpecialIntro;
    }

    public void setSpecialIntro(String specialIntro) {
        SpecialIntro = specialIntro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        ShareImgUrl = shareImgUrl;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    @Override
    public String toString() {
        // Builds a debug string from the header fields and appends Data through the list's own
        // toString, which calls each DataBean.toString; a null field prints as the text null, e.g.
        // Image='null'.
        return "VideoBean{" +
                "id=" + id +
                ", Image='" + Image + '\'' +
                ", Width=" + Width +
                ", Height=" + Height +
                ", SpecialIntro='" + SpecialIntro + '\'' +
                ", title='" + title + '\'' +
                ", TotalCount=" + TotalCount +
                ", ShareImgUrl='" + ShareImgUrl + '\'' +
                ", Data=" + Data +
                '}';
    }

    /**
     * Must stay Serializable: serializing a VideoBean writes every element of Data, and an element
     * that is not Serializable raises NotSerializableException.
     */
    public static class DataBean implements Serializable {
        public int type = -1;
        public String adId = "";

        private int ID;
        private String Title;
        private String ThumbnailImg;
        private int ThumbnailImgWidth;
        private int ThumbnailImgHeight;
        private String pv;
        private int ShowType;
        private String DetailUrl;
        /**
         * Unlike TopicBean.DataBean, whose Dics is a single String, this Dics is a List of
         * strings, and getDics returns the stored list itself.
         */
        private List<String> Dics;
        private String typeName;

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

        public String getThumbnailImg() {
            return ThumbnailImg;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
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

        public List<String> getDics() {
            return Dics;
        }

        public void setDics(List<String> Dics) {
            this.Dics = Dics;
        }

        @Override
        public String toString() {
            // Leaves out type, adId and typeName, so log output does not show which of these an
            // item carries.
            return "DataBean{" +
                    "ID=" + ID +
                    ", Title='" + Title + '\'' +
                    ", ThumbnailImg='" + ThumbnailImg + '\'' +
                    ", ThumbnailImgWidth=" + ThumbnailImgWidth +
                    ", ThumbnailImgHeight=" + ThumbnailImgHeight +
                    ", pv='" + pv + '\'' +
                    ", ShowType=" + ShowType +
                    ", DetailUrl='" + DetailUrl + '\'' +
                    ", Dics=" + Dics +
                    '}';
        }
    }
}
