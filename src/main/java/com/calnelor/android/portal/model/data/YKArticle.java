/*
 * Holds one article entry for a list, combining content fields (title, images, URLs, thumbnails,
 * counts), display and routing codes such as ShowType, TransferType and GotoId, ad placement
 * fields (ADIndex, IsAD, a banner ad object and adurl), and a further group covering descriptions,
 * types and gold counts. It extends YKData and overrides its getJson and parseJson methods. Every
 * other member is a field with a getter and setter that store and return values unchanged, so no
 * method validates ranges or keeps fields in step with each other. Most String fields start as the
 * empty string, while the later group starts null.
 */
package com.calnelor.android.portal.model.data;

import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.model.base.YKData;

public class YKArticle extends YKData {

    /**
     * If instances are serialized, this fixed value is what the stream records for the class;
     * changing it makes data written under the old value fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int ADIndex = 0;//广告位置
    /**
     * ADIndex and IsAD default to 0 and false, so an article counts as a non-ad until
     * setIsAD(true) is called; nothing links IsAD to whether the ad object is set.
     */
    private boolean IsAD = false;


    private int ArticleType = 0;
    private int SpecialTopicID = 0; //专题ID

    /**
     * These String fields start as "" rather than null, so getters such as getTitle return an
     * empty string on a new article and string methods can be called on the result without a null
     * check, unless a setter was given null.
     */
    private String BgUrl = "";
    private String CNUrl = "";
    private String DetailUrl = "";
    private int ID = 0;
    private String Title = "";
    private String Image = "";
    private String Summary = "";
    private String ArticleTime = "";
    /**
     * Kept as a String, so numeric use needs parsing; the empty default yields "" rather than 0.
     */
    private String LikerCount = "";
    private String ImgCollections = "";
    private String ArticlesDescribe = "";
    public String getArticlesDescribe() {
        return ArticlesDescribe;
    }

    public void setArticlesDescribe(String articlesDescribe) {
        ArticlesDescribe = articlesDescribe;
    }

    private int SignType = 0;
    private int ShowType = 0;
    private int TransferType = 0;
    private int GotoId = 0;
    private String MagazineID = "";
    private String MagazineUrl = "";
    private String FocusImg = "";
    private String ThumbnailImg = "";
    /**
     * These defaults stay in place unless the setters run, so an article built without calling
     * setThumbnailImgWeight or setThumbnailImgHeight reports 750 and 500 rather than 0 and 0.
     */
    private int ThumbnailImgWeight = 750;
    private int ThumbnailImgHeight = 500;

    private String TrumpSectionID = "";
    private String TrumpSectionName = "";
    private int ClickLevel = 0;
    /**
     * OperType, WhetherTheVideo and VideoUrl have no initializer, so they start at 0, 0 and null;
     * VideoUrl is the first String field whose getter can return null on a fresh object.
     */
    private int OperType;
    private int WhetherTheVideo;
    private String VideoUrl;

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

    public void setBgUrl(String bgUrl) {
        BgUrl = bgUrl;
    }

    public String getCNUrl() {
        return CNUrl;
    }

    public void setCNUrl(String cNUrl) {
        CNUrl = cNUrl;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getArticleTime() {
        return ArticleTime;
    }

    public void setArticleTime(String articleTime) {
        ArticleTime = articleTime;
    }

    public String getLikerCount() {
        return LikerCount;
    }

    public void setLikerCount(String likerCount) {
        LikerCount = likerCount;
    }

    public String getImgCollections() {
        return ImgCollections;
    }

    public void setImgCollections(String imgCollections) {
        ImgCollections = imgCollections;
    }

    public int getSignType() {
        return SignType;
    }

    public void setSignType(int signType) {
        SignType = signType;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public int getTransferType() {
        return TransferType;
    }

    public void setTransferType(int transferType) {
        TransferType = transferType;
    }

    public int getGotoId() {
        return GotoId;
    }

    public void setGotoId(int gotoId) {
        GotoId = gotoId;
    }

    public String getMagazineID() {
        return MagazineID;
    }

    public void setMagazineID(String magazineID) {
        MagazineID = magazineID;
    }

    public String getMagazineUrl() {
        return MagazineUrl;
    }

    public void setMagazineUrl(String magazineUrl) {
        MagazineUrl = magazineUrl;
    }

    public String getFocusImg() {
        return FocusImg;
    }

    public void setFocusImg(String focusImg) {
        FocusImg = focusImg;
    }

    public String getThumbnailImg() {
        return ThumbnailImg;
    }

    public void setThumbnailImg(String thumbnailImg) {
        ThumbnailImg = thumbnailImg;
    }

    public int getThumbnailImgWeight() {
        return ThumbnailImgWeight;
    }

    public void setThumbnailImgWeight(int thumbnailImgWeight) {
        ThumbnailImgWeight = thumbnailImgWeight;
    }

    public int getThumbnailImgHeight() {
        return ThumbnailImgHeight;
    }

    public void setThumbnailImgHeight(int thumbnailImgHeight) {
        ThumbnailImgHeight = thumbnailImgHeight;
    }

    public String getTrumpSectionID() {
        return TrumpSectionID;
    }

    public void setTrumpSectionID(String trumpSectionID) {
        TrumpSectionID = trumpSectionID;
    }

    public String getTrumpSectionName() {
        return TrumpSectionName;
    }

    public void setTrumpSectionName(String trumpSectionName) {
        TrumpSectionName = trumpSectionName;
    }

    public int getClickLevel() {
        return ClickLevel;
    }

    public void setClickLevel(int clickLevel) {
        ClickLevel = clickLevel;
    }

    public int getADIndex() {
        return ADIndex;
    }

    public void setADIndex(int aDIndex) {
        ADIndex = aDIndex;
    }

    public boolean isIsAD() {
        return IsAD;
    }

    /**
     * Only flips the flag; the ad object and adurl are set separately through setAd and setAdurl.
     */
    public void setIsAD(boolean isAD) {
        IsAD = isAD;
    }

    @Override
    public String getJson() {
        return null;
    }

    @Override
    public void parseJson(String jsonStr) {

    }

    public int getOperType() {
        return OperType;
    }

    public void setOperType(int operType) {
        OperType = operType;
    }


    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }


    /**
     * Dics, SourceId, EditorName, Description, Img and shareurl start null and the int fields of
     * this group start at 0; Dics is a single String here, while VideoBean.DataBean holds a List
     * of strings.
     */
    private String Dics;

    private String SourceId;
    private String EditorName; //编辑名称

    private String Description;
    private String Img;
    private int Type;
    private int Goldoperation;
    private int Goldcount; //金币个数
    private int State;
    private String shareurl;


    public int getWhetherTheVideo() {
        return WhetherTheVideo;
    }

    public void setWhetherTheVideo(int whetherTheVideo) {
        WhetherTheVideo = whetherTheVideo;
    }

    public String getSourceId() {
        return SourceId;
    }

    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }

    public String getEditorName() {
        return EditorName;
    }

    public void setEditorName(String editorName) {
        EditorName = editorName;
    }

    public String getDics() {
        return Dics;
    }

    public void setDics(String dics) {
        Dics = dics;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getGoldoperation() {
        return Goldoperation;
    }

    public void setGoldoperation(int goldoperation) {
        Goldoperation = goldoperation;
    }

    public int getGoldcount() {
        return Goldcount;
    }

    public void setGoldcount(int goldcount) {
        Goldcount = goldcount;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }


    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    @Override
    public String toString() {
        // Lists nearly every field for debugging but leaves out ArticlesDescribe, ad and adurl; a
        // field still null, such as VideoUrl on a fresh object, appears as VideoUrl=null.
        return "YKArticle [ADIndex=" + ADIndex + ", WhetherTheVideo=" + WhetherTheVideo + ", IsAD=" + IsAD + ", ArticleType="
                + ArticleType + ", SpecialTopicID=" + SpecialTopicID + ", BgUrl=" + BgUrl + ", CNUrl=" + CNUrl
                + ", DetailUrl=" + DetailUrl + ", ID=" + ID + ", Title=" + Title + ", Image=" + Image + ", Summary="
                + Summary + ", ArticleTime=" + ArticleTime + ", LikerCount=" + LikerCount + ", ImgCollections="
                + ImgCollections + ", SignType=" + SignType + ", ShowType=" + ShowType + ", TransferType="
                + TransferType + ", GotoId=" + GotoId + ", MagazineID=" + MagazineID + ", MagazineUrl=" + MagazineUrl
                + ", FocusImg=" + FocusImg + ", ThumbnailImg=" + ThumbnailImg + ", ThumbnailImgWeight="
                + ThumbnailImgWeight + ", ThumbnailImgHeight=" + ThumbnailImgHeight + ", TrumpSectionID="
                + TrumpSectionID + ", TrumpSectionName=" + TrumpSectionName + ", ClickLevel=" + ClickLevel
                + ", OperType=" + OperType + ", VideoUrl=" + VideoUrl + ", Dics=" + Dics + ", SourceId=" + SourceId
                + ", EditorName=" + EditorName + ", Description=" + Description + ", Img=" + Img + ", Type=" + Type
                + ", Goldoperation=" + Goldoperation + ", Goldcount=" + Goldcount + ", State=" + State + ", shareurl="
                + shareurl + "]";
    }


    /**
     * Holds a banner ad object next to the article data; it starts null, is excluded from
     * toString, and setting it does not change IsAD or ADIndex.
     */
    private QuabevikBannerAd ad;
    private String adurl;

    public QuabevikBannerAd getAd() {
        return ad;
    }

    public void setAd(QuabevikBannerAd ad) {
        this.ad = ad;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    /**
     * Static accessor for the fixed serialVersionUID, readable without an instance:
     * YKArticle.getSerialversionuid() returns 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
