/*
 * Models a head-image response: two show-time values, a total count, a share image URL and a list
 * of DataBean items, each holding titles, images, sizes, URLs and type codes. Both classes are
 * plain Serializable beans with only getters, setters and toString, so whatever fills them decides
 * every value, and nothing here checks that TotalCount matches the list size. DataBean uses the
 * same key-style names as FocusPage plus several more. It types LikerCount as a String and
 * ImgCollections as an Object, where FocusPage uses an int and a String. Neither class declares a
 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing fields
 * stops earlier serialized data from reading back.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻头图对象
 */

public class HeadFocus implements Serializable{

    /**
     * ShowTimeFirst and ShowTimeOther are stored exactly as set, with no unit or range enforced
     * here.
     */
    private int ShowTimeFirst;
    private int ShowTimeOther;
    private int TotalCount;
    private String ShareImgUrl;
    /**
     * Null until set. Java serialization of this object also writes the list, so the list's
     * runtime class and every element must be serializable, which DataBean is.
     */
    private List<DataBean> Data;

    public int getShowTimeFirst() {
        return ShowTimeFirst;
    }

    public void setShowTimeFirst(int ShowTimeFirst) {
        this.ShowTimeFirst = ShowTimeFirst;
    }

    public int getShowTimeOther() {
        return ShowTimeOther;
    }

    public void setShowTimeOther(int ShowTimeOther) {
        this.ShowTimeOther = ShowTimeOther;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public String getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(String ShareImgUrl) {
        this.ShareImgUrl = ShareImgUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Quotes only the String field and prints a null string as 'null'. Data is rendered through
     * its own toString, which prints Data=null when it is null and otherwise calls
     * DataBean.toString for each element. For ShowTimeFirst 3 and a null ShareImgUrl, the text
     * starts HeadFocus{ShowTimeFirst=3 and contains ShareImgUrl='null'.
     */
    @Override
    public String toString() {
        return "HeadFocus{" +
                "ShowTimeFirst=" + ShowTimeFirst +
                ", ShowTimeOther=" + ShowTimeOther +
                ", TotalCount=" + TotalCount +
                ", ShareImgUrl='" + ShareImgUrl + '\'' +
                ", Data=" + Data +
                '}';
    }

    /**
     * Static nested, so it can be created without a HeadFocus instance. It shares its simple name
     * with MyCollectArt.DataBean, so code that uses both must qualify the name.
     */
    public static class DataBean implements Serializable {

        private int ID;
        private String Title;
        private String Summary;
        private String ArticleTime;
        private int ArticleType;
        private String FocusImgUrl;
        private String NewFocusImgUrl;
        private String NewVerFocusImgUrl;
        private int FocusImgWidth;
        private int FocusImgHeight;
        private String Image;
        /**
         * ImageWidth and ImageHeight are kept apart from FocusImgWidth and FocusImgHeight and
         * default to 0 when never set.
         */
        private int ImageWidth;
        private int ImageHeight;
        private String SpreadUrl;
        private int SpecialTopicID;
        /**
         * Declared as Object, so it holds whatever value is set without conversion. Callers must
         * check its runtime type before use, and for serialization the value must itself be
         * serializable.
         */
        private Object ImgCollections;
        private int SignType;
        private int ShowType;
        private int TransferType;
        private int GotoId;
        private String BgUrl;
        private String ZhhUrl;
        private String MSUrl;
        private String CFUrl;
        private String ConvesionUrl;
        private int PositionId;
        private int AdShowType;
        /**
         * A String here, unlike the int LikerCount in FocusPage, so numeric use needs parsing by
         * the caller and a null check first.
         */
        private String LikerCount;
        /**
         * DetailUrl, OperType and VideoUrl have no matching field in FocusPage.
         */
        private String DetailUrl;
        /**
         * Lower-case unlike its neighbours; its accessors are getTid and setTid, matching
         * FocusPage.
         */
        private int tid;
        private int BgCount;
        private int OperType;
        private String VideoUrl;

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

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }

        public String getArticleTime() {
            return ArticleTime;
        }

        public void setArticleTime(String ArticleTime) {
            this.ArticleTime = ArticleTime;
        }

        public int getArticleType() {
            return ArticleType;
        }

        public void setArticleType(int ArticleType) {
            this.ArticleType = ArticleType;
        }

        public String getFocusImgUrl() {
            return FocusImgUrl;
        }

        public void setFocusImgUrl(String FocusImgUrl) {
            this.FocusImgUrl = FocusImgUrl;
        }

        public String getNewFocusImgUrl() {
            return NewFocusImgUrl;
        }

        public void setNewFocusImgUrl(String NewFocusImgUrl) {
            this.NewFocusImgUrl = NewFocusImgUrl;
        }

        public String getNewVerFocusImgUrl() {
            return NewVerFocusImgUrl;
        }

        public void setNewVerFocusImgUrl(String NewVerFocusImgUrl) {
            this.NewVerFocusImgUrl = NewVerFocusImgUrl;
        }

        public int getFocusImgWidth() {
            return FocusImgWidth;
        }

        public void setFocusImgWidth(int FocusImgWidth) {
            this.FocusImgWidth = FocusImgWidth;
        }

        public int getFocusImgHeight() {
            return FocusImgHeight;
        }

        public void setFocusImgHeight(int FocusImgHeight) {
            this.FocusImgHeight = FocusImgHeight;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public int getImageWidth() {
            return ImageWidth;
        }

        public void setImageWidth(int ImageWidth) {
            this.ImageWidth = ImageWidth;
        }

        public int getImageHeight() {
            return ImageHeight;
        }

        public void setImageHeight(int ImageHeight) {
            this.ImageHeight = ImageHeight;
        }

        public String getSpreadUrl() {
            return SpreadUrl;
        }

        public void setSpreadUrl(String SpreadUrl) {
            this.SpreadUrl = SpreadUrl;
        }

        public int getSpecialTopicID() {
            return SpecialTopicID;
        }

        public void setSpecialTopicID(int SpecialTopicID) {
            this.SpecialTopicID = SpecialTopicID;
        }

        public Object getImgCollections() {
            return ImgCollections;
        }

        public void setImgCollections(Object ImgCollections) {
            this.ImgCollections = ImgCollections;
        }

        public int getSignType() {
            return SignType;
        }

        public void setSignType(int SignType) {
            this.SignType = SignType;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int ShowType) {
            this.ShowType = ShowType;
        }

        public int getTransferType() {
            return TransferType;
        }

        public void setTransferType(int TransferType) {
            this.TransferType = TransferType;
        }

        public int getGotoId() {
            return GotoId;
        }

        public void setGotoId(int GotoId) {
            this.GotoId = GotoId;
        }

        public String getBgUrl() {
            return BgUrl;
        }

        public void setBgUrl(String BgUrl) {
            this.BgUrl = BgUrl;
        }

        public String getZhhUrl() {
            return ZhhUrl;
        }

        public void setZhhUrl(String ZhhUrl) {
            this.ZhhUrl = ZhhUrl;
        }

        public String getMSUrl() {
            return MSUrl;
        }

        public void setMSUrl(String MSUrl) {
            this.MSUrl = MSUrl;
        }

        public String getCFUrl() {
            return CFUrl;
        }

        public void setCFUrl(String CFUrl) {
            this.CFUrl = CFUrl;
        }

        public String getConvesionUrl() {
            return ConvesionUrl;
        }

        public void setConvesionUrl(String ConvesionUrl) {
            this.ConvesionUrl = ConvesionUrl;
        }

        public int getPositionId() {
            return PositionId;
        }

        public void setPositionId(int PositionId) {
            this.PositionId = PositionId;
        }

        public int getAdShowType() {
            return AdShowType;
        }

        public void setAdShowType(int AdShowType) {
            this.AdShowType = AdShowType;
        }

        public String getLikerCount() {
            return LikerCount;
        }

        public void setLikerCount(String LikerCount) {
            this.LikerCount = LikerCount;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getBgCount() {
            return BgCount;
        }

        public void setBgCount(int BgCount) {
            this.BgCount = BgCount;
        }

        public int getOperType() {
            return OperType;
        }

        public void setOperType(int OperType) {
            this.OperType = OperType;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String VideoUrl) {
            this.VideoUrl = VideoUrl;
        }

        /**
         * Prints every field in declaration order, quoting only String values. ImgCollections is
         * printed through its own toString without quotes, so its text depends on the runtime type
         * it holds. For ID 7 and Title "News", the output starts DataBean{ID=7, Title='News', and
         * a never-set VideoUrl ends it as VideoUrl='null'}.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "ID=" + ID +
                    ", Title='" + Title + '\'' +
                    ", Summary='" + Summary + '\'' +
                    ", ArticleTime='" + ArticleTime + '\'' +
                    ", ArticleType=" + ArticleType +
                    ", FocusImgUrl='" + FocusImgUrl + '\'' +
                    ", NewFocusImgUrl='" + NewFocusImgUrl + '\'' +
                    ", NewVerFocusImgUrl='" + NewVerFocusImgUrl + '\'' +
                    ", FocusImgWidth=" + FocusImgWidth +
                    ", FocusImgHeight=" + FocusImgHeight +
                    ", Image='" + Image + '\'' +
                    ", ImageWidth=" + ImageWidth +
                    ", ImageHeight=" + ImageHeight +
                    ", SpreadUrl='" + SpreadUrl + '\'' +
                    ", SpecialTopicID=" + SpecialTopicID +
                    ", ImgCollections=" + ImgCollections +
                    ", SignType=" + SignType +
                    ", ShowType=" + ShowType +
                    ", TransferType=" + TransferType +
                    ", GotoId=" + GotoId +
                    ", BgUrl='" + BgUrl + '\'' +
                    ", ZhhUrl='" + ZhhUrl + '\'' +
                    ", MSUrl='" + MSUrl + '\'' +
                    ", CFUrl='" + CFUrl + '\'' +
                    ", ConvesionUrl='" + ConvesionUrl + '\'' +
                    ", PositionId=" + PositionId +
                    ", AdShowType=" + AdShowType +
                    ", LikerCount='" + LikerCount + '\'' +
                    ", DetailUrl='" + DetailUrl + '\'' +
                    ", tid=" + tid +
                    ", BgCount=" + BgCount +
                    ", OperType=" + OperType +
                    ", VideoUrl='" + VideoUrl + '\'' +
                    '}';
        }
    }
}
