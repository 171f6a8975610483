/*
 * Models a response holding a count, a share image value kept as a raw Object, and a list of
 * DataBean entries with titles, images, thumbnail sizes, URLs and type codes. Both classes are
 * Serializable beans with only getters and setters and no toString, so printing them shows the
 * default identity text. Several DataBean fields are typed Object: they keep whatever value is
 * set, and callers must check the runtime type. For Java serialization those values and the list
 * itself must be serializable too.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;
import java.util.List;

public class MyCollectArt implements Serializable {
    private int TotalCount;
    /**
     * Object rather than String, unlike HeadFocus's ShareImgUrl, so callers must check or cast the
     * type before using it as text.
     */
    private Object ShareImgUrl;
    /**
     * Null until setData is called, so callers should check it before iterating.
     */
    private List<DataBean> Data;


    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public Object getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(Object ShareImgUrl) {
        this.ShareImgUrl = ShareImgUrl;
    }


    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Not the same class as HeadFocus.DataBean despite the shared simple name. This one has
     * thumbnail sizes, MagazineUrl and CNUrl but no FocusImgUrl or VideoUrl, so instances of the
     * two cannot be passed for each other.
     */
    public static class DataBean implements Serializable {

        private int ID;
        private String Title;
        private String Summary;
        private String ArticleTime;
        /**
         * A String, as in HeadFocus.DataBean, so a count arrives as text and must be parsed by the
         * caller.
         */
        private String LikerCount;
        private Object ImgCollections;
        private int SignType;
        private int ShowType;
        private int TransferType;
        private int GotoId;
        /**
         * Kept as Object while MagazineUrl is a String, so the two need different handling by
         * callers.
         */
        private Object MagazineID;
        private String MagazineUrl;
        private String FocusImg;
        private String ThumbnailImg;
        /**
         * ThumbnailImgWeight and ThumbnailImgHeight are plain ints that stay 0 when never set.
         */
        private int ThumbnailImgWeight;
        private int ThumbnailImgHeight;
        /**
         * A separate size pair from the two fields above, with its own accessors at the end of the
         * class.
         */
        private int NewVerThumbnailImg_W;
        private int NewVerThumbnailImg_H;
        /**
         * TrumpSectionID and TrumpSectionName are both raw Objects, so neither is guaranteed to be
         * a number or a String.
         */
        private Object TrumpSectionID;
        private Object TrumpSectionName;
        private int ClickLevel;
        private String Dics;
        private Object ArticlesDescribe;
        private Object EditorName;
        private String BgUrl;
        private String CNUrl;
        private String DetailUrl;
        private String SourceId;
        /**
         * An int, not a boolean, and no range of values is enforced here.
         */
        private int WhetherTheVideo;
        /**
         * Lower-case and typed Object, unlike the String URL fields around it; callers must check
         * its type before use.
         */
        private Object adurl;
        private int ArticleType;
        private int SpecialTopicID;

        /**
         * These setters assign the field without this, which works because the lower-case
         * parameter name does not shadow the capitalised field.
         */
        public int getArticleType() {
            return ArticleType;
        }

        public void setArticleType(int articleType) {
            ArticleType = articleType;
        }

        public int getSpecialTopicID() {
            return SpecialTopicID;
        }


        public void setSpecialTopicID(int specialTopicID) {
            SpecialTopicID = specialTopicID;
        }


        public String getBgUrl() {
            return BgUrl;
        }

        public void setBgUrl(String BgUrl) {
            this.BgUrl = BgUrl;
        }

        public String getCNUrl() {
            return CNUrl;
        }

        public void setCNUrl(String CNUrl) {
            this.CNUrl = CNUrl;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public Object getEditorName() {
            return EditorName;
        }

        public void setEditorName(Object EditorName) {
            this.EditorName = EditorName;
        }

        public String getSourceId() {
            return SourceId;
        }

        public void setSourceId(String SourceId) {
            this.SourceId = SourceId;
        }

        public int getWhetherTheVideo() {
            return WhetherTheVideo;
        }

        public void setWhetherTheVideo(int WhetherTheVideo) {
            this.WhetherTheVideo = WhetherTheVideo;
        }

        public String getDics() {
            return Dics;
        }

        public void setDics(String Dics) {
            this.Dics = Dics;
        }

        public Object getArticlesDescribe() {
            return ArticlesDescribe;
        }

        public void setArticlesDescribe(Object ArticlesDescribe) {
            this.ArticlesDescribe = ArticlesDescribe;
        }

        public Object getAdurl() {
            return adurl;
        }

        public void setAdurl(Object adurl) {
            this.adurl = adurl;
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

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        /**
         * Declared after its accessors. Java allows a field anywhere in the class body, so this
         * placement has no effect, and like the other unset references it starts as null.
         */
        private String Image;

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

        public String getLikerCount() {
            return LikerCount;
        }

        public void setLikerCount(String LikerCount) {
            this.LikerCount = LikerCount;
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

        public Object getMagazineID() {
            return MagazineID;
        }

        public void setMagazineID(Object MagazineID) {
            this.MagazineID = MagazineID;
        }

        public String getMagazineUrl() {
            return MagazineUrl;
        }

        public void setMagazineUrl(String MagazineUrl) {
            this.MagazineUrl = MagazineUrl;
        }

        public String getFocusImg() {
            return FocusImg;
        }

        public void setFocusImg(String FocusImg) {
            this.FocusImg = FocusImg;
        }

        public String getThumbnailImg() {
            return ThumbnailImg;
        }

        public void setThumbnailImg(String ThumbnailImg) {
            this.ThumbnailImg = ThumbnailImg;
        }

        public int getThumbnailImgWeight() {
            return ThumbnailImgWeight;
        }

        public void setThumbnailImgWeight(int ThumbnailImgWeight) {
            this.ThumbnailImgWeight = ThumbnailImgWeight;
        }

        public int getThumbnailImgHeight() {
            return ThumbnailImgHeight;
        }

        public void setThumbnailImgHeight(int ThumbnailImgHeight) {
            this.ThumbnailImgHeight = ThumbnailImgHeight;
        }

        public Object getTrumpSectionID() {
            return TrumpSectionID;
        }

        public void setTrumpSectionID(Object TrumpSectionID) {
            this.TrumpSectionID = TrumpSectionID;
        }

        public Object getTrumpSectionName() {
            return TrumpSectionName;
        }

        public void setTrumpSectionName(Object TrumpSectionName) {
            this.TrumpSectionName = TrumpSectionName;
        }

        public int getClickLevel() {
            return ClickLevel;
        }

        public void setClickLevel(int ClickLevel) {
            this.ClickLevel = ClickLevel;
        }


        /**
         * The setters for this pair assign without this, since their lower-case parameter names do
         * not shadow the fields.
         */
        public int getNewVerThumbnailImg_W() {
            return NewVerThumbnailImg_W;
        }

        public void setNewVerThumbnailImg_W(int newVerThumbnailImg_W) {
            NewVerThumbnailImg_W = newVerThumbnailImg_W;
        }

        public int getNewVerThumbnailImg_H() {
            return NewVerThumbnailImg_H;
        }

        public void setNewVerThumbnailImg_H(int newVerThumbnailImg_H) {
            NewVerThumbnailImg_H = newVerThumbnailImg_H;
        }
    }
}
