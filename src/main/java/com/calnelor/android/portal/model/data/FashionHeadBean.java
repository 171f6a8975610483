/*
 * Serializable holder for the fields of one header article, with a getter and setter per field and
 * a toString that prints them all. It has no logic: setters store whatever they are given,
 * including null, and getters return the stored value unchanged. Int fields read 0 and all other
 * fields read null until set. Fields typed Object accept any value, so callers must check or cast
 * what they get back.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization uses a computed one, and adding, removing
 * or retyping a field makes earlier serialized copies fail to load.
 */
public class FashionHeadBean implements Serializable {
    /**
     * Title is an Object, unlike the String titles in the other beans, so its value must be cast
     * before use as text.
     */
    private Object Title;
    private int ID;
    private String Image;
    private String Summary;
    private int SignType;
    /**
     * adurl is the only lowercase field here; its getter and setter keep that name as getAdurl and
     * setAdurl.
     */
    private Object adurl;
    /**
     * ArticleTime is stored as a String, so no date parsing or checking happens in this class.
     */
    private String ArticleTime;
    private Object LikerCount;
    private Object ImgCollections;
    private int ShowType;
    private int TransferType;
    private int GotoId;
    private Object MagazineID;
    private String DetailUrl;
    private String MagazineUrl;
    private String FocusImg;
    private String ThumbnailImg;
    /**
     * ThumbnailImgWeight pairs with ThumbnailImgHeight; both read 0 when never set, so a size
     * computed from them must handle zero.
     */
    private int ThumbnailImgWeight;
    private int ThumbnailImgHeight;
    private String TrumpSectionID;
    private String TrumpSectionName;
    private int ClickLevel;
    private int WhetherTheVideo;
    /**
     * Dics is a single String here, while the row classes in FashionTabBean and FocusArt hold Dics
     * as a List of String.
     */
    private String Dics;
    private Object ArticlesDescribe;
    private int ArticleType;
    private int SpecialTopicID;
    private int SpecialTopic;
    private Object BgUrl;
    private Object CNUrl;
    private Object EditorName;
    private Object SourceId;

    public int getArticleType() {
        return ArticleType;
    }
    public void setArticleType(int articleType) {
        // The parameter is lowercase, so the bare name on the left is the field.
        ArticleType = articleType;
    }
    public int getSpecialTopicID() {
        return SpecialTopicID;
    }
    public void setSpecialTopicID(int specialTopicID) {
        SpecialTopicID = specialTopicID;
    }
    public int getSpecialTopic() {
        return SpecialTopic;
    }
    public void setSpecialTopic(int specialTopic) {
        SpecialTopic = specialTopic;
    }
    /**
     * BgUrl, CNUrl, EditorName and SourceId are all Object and pass through their accessors
     * without any check.
     */
    public Object getBgUrl() {
        return BgUrl;
    }
    public void setBgUrl(Object bgUrl) {
        BgUrl = bgUrl;
    }
    public Object getCNUrl() {
        return CNUrl;
    }
    public void setCNUrl(Object cnUrl) {
        CNUrl = cnUrl;
    }
    public String getDetailUrl() {
        return DetailUrl;
    }
    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }
    public Object getEditorName() {
        return EditorName;
    }
    public void setEditorName(Object editorName) {
        EditorName = editorName;
    }
    public Object getSourceId() {
        return SourceId;
    }
    public void setSourceId(Object sourceId) {
        SourceId = sourceId;
    }
    /**
     * WhetherTheVideo is an int rather than a boolean, and the bean does not limit it to any
     * range.
     */
    public int getWhetherTheVideo() {
        return WhetherTheVideo;
    }
    public void setWhetherTheVideo(int whetherTheVideo) {
        WhetherTheVideo = whetherTheVideo;
    }
    public String getDics() {
        return Dics;
    }
    public void setDics(String dics) {
        Dics = dics;
    }
    public Object getArticlesDescribe() {
        return ArticlesDescribe;
    }
    public void setArticlesDescribe(Object articlesDescribe) {
        ArticlesDescribe = articlesDescribe;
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
    /**
     * The parameter has the field's own name, so this. is required; without it the value would go
     * to the parameter and the field would keep its old value.
     */
    public void setID(int ID) {
        this.ID = ID;
    }
    public Object getTitle() {
        return Title;
    }
    /**
     * Takes any Object, so a String and a nested structure can both be stored.
     */
    public void setTitle(Object Title) {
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
    public Object getLikerCount() {
        return LikerCount;
    }
    public void setLikerCount(Object LikerCount) {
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
    public String getTrumpSectionID() {
        return TrumpSectionID;
    }
    public void setTrumpSectionID(String TrumpSectionID) {
        this.TrumpSectionID = TrumpSectionID;
    }
    public String getTrumpSectionName() {
        return TrumpSectionName;
    }
    public void setTrumpSectionName(String TrumpSectionName) {
        this.TrumpSectionName = TrumpSectionName;
    }
    public int getClickLevel() {
        return ClickLevel;
    }
    public void setClickLevel(int ClickLevel) {
        this.ClickLevel = ClickLevel;
    }
    /**
     * String fields are wrapped in single quotes and the rest are not, so a null String prints as
     * 'null' while a null Object field prints as null; every field appears, in a different order
     * from the declarations.
     */
    @Override
    public String toString() {
        return "FashionHeadBean{ArticleType=" + ArticleType + ", SpecialTopicID=" + SpecialTopicID
                + ", SpecialTopic=" + SpecialTopic + ", BgUrl=" + BgUrl + ", CNUrl=" + CNUrl
                + ", DetailUrl='" + DetailUrl + "', EditorName=" + EditorName
                + ", SourceId=" + SourceId + ", WhetherTheVideo=" + WhetherTheVideo
                + ", Dics='" + Dics + "', ArticlesDescribe=" + ArticlesDescribe + ", adurl=" + adurl
                + ", ID=" + ID + ", Title=" + Title + ", Image='" + Image + "', Summary='" + Summary
                + "', ArticleTime='" + ArticleTime + "', LikerCount=" + LikerCount + ", ImgCollections=" + ImgCollections
                + ", SignType=" + SignType + ", ShowType=" + ShowType + ", TransferType=" + TransferType
                + ", GotoId=" + GotoId + ", MagazineID=" + MagazineID + ", MagazineUrl='" + MagazineUrl
                + "', FocusImg='" + FocusImg + "', ThumbnailImg='" + ThumbnailImg + "', ThumbnailImgWeight=" + ThumbnailImgWeight
                + ", ThumbnailImgHeight=" + ThumbnailImgHeight + ", TrumpSectionID='" + TrumpSectionID
                + "', TrumpSectionName='" + TrumpSectionName + "', ClickLevel=" + ClickLevel
                + "}";
    }
}
