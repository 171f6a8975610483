/*
 * Holds one topic page: header fields (id, an Image string with Width and Height, SpecialIntro,
 * title, TotalCount, ShareImgUrl) plus a Data list of DataBean entries, each an article-like
 * record. Every member is a plain field with a getter and setter, and no method checks or converts
 * a value, so whatever is set is returned unchanged, null included. The nested DataBean repeats
 * much of YKArticle's field set, but several of its fields are typed Object where YKArticle uses
 * String.
 */
package com.calnelor.android.portal.model.data;

import java.util.List;

public class TopicBean {

    private int id;
    /**
     * The capitalized field names differ from the lowercase setter parameters, which is why
     * setters such as setImage can assign without this.; renaming a parameter to match its field
     * would turn the assignment into a self-assignment that leaves the field untouched.
     */
    private String Image;
    private int Width;
    private int Height;
    private String SpecialIntro;

    public String getSpecialIntro() {
        return SpecialIntro;
    }

    public void setSpecialIntro(String specialIntro) {
        SpecialIntro = specialIntro;
    }

    private String title;
    /**
     * TotalCount is stored as given and is never compared with Data, so a TopicBean can report 20
     * while Data holds 5 entries, or hold a null Data with a nonzero count.
     */
    private int TotalCount;
    /**
     * Typed Object, so it accepts any value and callers must check its runtime type before
     * casting; VideoBean declares the same-named field as String.
     */
    private Object ShareImgUrl;
    /**
     * Starts null until setData runs; getData hands back the very list stored here, so adding to
     * or removing from the returned list changes this topic's entries.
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

    public Object getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(Object shareImgUrl) {
        ShareImgUrl = shareImgUrl;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so an instance needs no enclosing TopicBean and can be built on its own with
     * new TopicBean.DataBean().
     */
    public static class DataBean {


        private String DetailUrl;
        private String EditorName;
        private String SourceId;
        private String Dics;
        private String ArticlesDescribe;

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            DetailUrl = detailUrl;
        }

        public String getEditorName() {
            return EditorName;
        }

        public void setEditorName(String editorName) {
            EditorName = editorName;
        }

        public String getSourceId() {
            return SourceId;
        }

        public void setSourceId(String sourceId) {
            SourceId = sourceId;
        }

        public String getDics() {
            return Dics;
        }

        public void setDics(String dics) {
            Dics = dics;
        }

        public String getArticlesDescribe() {
            return ArticlesDescribe;
        }

        public void setArticlesDescribe(String articlesDescribe) {
            ArticlesDescribe = articlesDescribe;
        }

        /**
         * From here each setter's parameter shares its field's exact name, so this. is required;
         * dropping it would assign the parameter to itself and the field would stay at its
         * default.
         */
        private int ID;
        private String Title;
        private String Image;
        private String Summary;
        private String ArticleTime;
        /**
         * Held as a String although named as a count, so arithmetic or sorting needs parsing
         * first, and a non-numeric value passes through untouched.
         */
        private String LikerCount;
        /**
         * ImgCollections, MagazineID, MagazineUrl, TrumpSectionID and TrumpSectionName are typed
         * Object here but String in YKArticle, so copying between the two needs a conversion such
         * as String.valueOf, which turns null into "null".
         */
        private Object ImgCollections;
        private int SignType;
        private int ShowType;
        private int TransferType;
        private int GotoId;
        private Object MagazineID;
        private Object MagazineUrl;
        private String FocusImg;
        private String ThumbnailImg;
        /**
         * Named ThumbnailImgWeight here and in YKArticle, while VideoBean.DataBean's matching
         * field is ThumbnailImgWidth, so code copying between these beans has to map the names
         * explicitly.
         */
        private int ThumbnailImgWeight;
        private int ThumbnailImgHeight;
        private Object TrumpSectionID;
        private Object TrumpSectionName;
        private int ClickLevel;
        private int WhetherTheVideo;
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

        public Object getMagazineUrl() {
            return MagazineUrl;
        }

        public void setMagazineUrl(Object MagazineUrl) {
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

        public int getWhetherTheVideo() {
            return WhetherTheVideo;
        }

        public void setWhetherTheVideo(int WhetherTheVideo) {
            this.WhetherTheVideo = WhetherTheVideo;
        }
    }
}
