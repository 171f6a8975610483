/*
 * Serializable feed page holding an article list plus separate video and picture lists, and
 * reshaping the article list in place for display. insertPicAndVideoToList splices placeholder
 * rows marked type 3 (pictures) and 2 (videos) into artModelList. insertTagItemToList then adds a
 * type 4 row at index 7 when the list is long enough. The type field is what marks these rows,
 * which carry no ID, title or image, and the picture and video rows are kept only when picList and
 * videoList are non-empty. VideoListBean can also be built straight from a JSON string through
 * Gson.
 */
package com.calnelor.android.portal.model.data;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FocusArt implements Serializable {

    /**
     * Kept as a String here, while FashionTabBean stores its TotalCount as an int.
     */
    private String TotalCount;
    private List<ArtModelListBean> artModelList;

    private List<VideoListBean> videoList;

    /**
     * Only its size is checked; its items are never copied into artModelList.
     */
    private List<ArtModelListBean> picList;

    /**
     * 重组列表，添加视频文章和画报文章
     */
    public void insertPicAndVideoToList() {
        // Both placeholders are created and inserted on every call. One whose picList or videoList
        // is empty keeps type -1 and is taken out again below, or it would show as a blank article.
        ArtModelListBean PicArticle = new ArtModelListBean();
        ArtModelListBean VideoArticle = new ArtModelListBean();

        //添加画报
        if (picList != null && picList.size() > 0) {
            // Only the picture row gets a ShowType, the String "1"; the video row's ShowType stays
            // null.
            PicArticle.type = 3;
            PicArticle.setShowType("1");
        }
        //添加视频
        if (videoList != null && videoList.size() > 0) {
            VideoArticle.type = 2;
        }
        // A null artModelList is left as is. Each call adds up to two more items, so calling twice
        // inserts the placeholders twice.
        if (artModelList != null) {
            // Five articles A0..A4 become A0 A1 Pic Video A2 A3 A4. A list of two gets the same
            // indexes 2 and 3 by appending, and a list of one becomes A0 Pic Video.
            if (artModelList.size() > 2) {
                // Indexed add and remove need a modifiable list; under the List contract an
                // unmodifiable one throws UnsupportedOperationException.
                artModelList.add(2, PicArticle);
                // Index 3 is right after the picture row; if that row is removed below, the video
                // row moves up to index 2.
                artModelList.add(3, VideoArticle);
            } else {
                artModelList.add(PicArticle);
                artModelList.add(VideoArticle);
            }
            // ArtModelListBean does not override equals, so remove matches by identity and takes
            // out only this placeholder, never a real article.
            if (PicArticle.type != 3) {
                artModelList.remove(PicArticle);
            }
            if (VideoArticle.type != 2) {
                artModelList.remove(VideoArticle);
            }
        }
    }

    /**
     * 重组列表，在第8项位置插入标签条目
     */
    public void insertTagItemToList() {
        // Needs more than 7 items, so a list of exactly 7 gets no tag row. Run after
        // insertPicAndVideoToList, the count includes the placeholders: with both, 6 articles
        // become 8 items and the tag lands at index 7.
        if (artModelList != null && artModelList.size() > 7) {
            // Type 4 is the only mark of the tag row; its other fields stay null or 0.
            ArtModelListBean titleItem = new ArtModelListBean();
            titleItem.type = 4;
            // With 8 items the tag goes in at index 7 and the old item 7 moves to index 8.
            artModelList.add(7, titleItem);
        }
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<ArtModelListBean> getArtModelList() {
        return artModelList;
    }

    public void setArtModelList(List<ArtModelListBean> artModelList) {
        this.artModelList = artModelList;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public List<ArtModelListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<ArtModelListBean> picList) {
        this.picList = picList;
    }

    /**
     * picList is not printed; artModelList prints through List.toString, and ArtModelListBean has
     * no toString of its own, so its rows show as class name and hash.
     */
    @Override
    public String toString() {
        return "FocusArt{" +
                "TotalCount='" + TotalCount + '\'' +
                ", artModelList=" + artModelList +
                ", videoList=" + videoList +
                '}';
    }

    /**
     * Serializable like the outer class; ID and ShowType are Strings here, unlike the int fields
     * of FashionTabBean's row class.
     */
    public static class ArtModelListBean implements Serializable {

        private String ID;
        private String Title;
        private String ShortTitle;
        private String ThumbnailImg;
        private int ThumbnailImgWidth;
        private int ThumbnailImgHeight;
        private String pv;
        private String ShowType;
        private String SpecialTopic;
        private String DetailUrl;
        private String ArticleTime;
        private List<String> Dics;
        /**
         * PicTotal is a String, so a count read from it must be parsed.
         */
        private String PicTotal;

        /**
         * Public and not transient, so type and adId are serialized with the row. Rows added by
         * the insert methods carry 2, 3 or 4, and a placeholder still at -1 is removed.
         */
        public int type = -1;
        public String adId = "";

        public String getPicTotal() {
            return PicTotal;
        }
        public void setPicTotal(String picTotal) {
            PicTotal = picTotal;
        }
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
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

        public String getShowType() {
            return ShowType;
        }

        public void setShowType(String ShowType) {
            this.ShowType = ShowType;
        }

        public String getSpecialTopic() {
            return SpecialTopic;
        }

        public void setSpecialTopic(String SpecialTopic) {
            this.SpecialTopic = SpecialTopic;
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

    }

    /**
     * Separate class for video rows; ShowType is an int here, and typeId and typeName exist only
     * in this class.
     */
    public static class VideoListBean implements Serializable {

        private String ID;
        private String Title;
        private String ThumbnailImg;
        private int ThumbnailImgWidth;
        private int ThumbnailImgHeight;
        private String pv;
        private String ArticleTime;
        private int ShowType;
        private List<String> Dics;
        private String DetailUrl;
        private int typeId;
        private String typeName;

        /**
         * Creates a new Gson per call. Gson matches JSON keys to field names such as ID and Title,
         * so renaming a field drops its value; malformed JSON makes Gson throw
         * JsonSyntaxException, and a null string returns null.
         */
        public static VideoListBean objectFromData(String str) {

            return new Gson().fromJson(str, VideoListBean.class);
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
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

        public void setThumbnailImg(String ThumbnailImg) {
            this.ThumbnailImg = ThumbnailImg;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Leaves out the thumbnail size, pv, ArticleTime, ShowType and Dics fields.
         */
        @Override
        public String toString() {
            return "VideoListBean{" +
                    "ID='" + ID + '\'' +
                    ", Title='" + Title + '\'' +
                    ", ThumbnailImg='" + ThumbnailImg + '\'' +
                    ", DetailUrl='" + DetailUrl + '\'' +
                    ", typeId=" + typeId +
                    ", typeName='" + typeName + '\'' +
                    '}';
        }

        public int getThumbnailImgWidth() {
            return ThumbnailImgWidth;
        }

        public void setThumbnailImgWidth(int thumbnailImgWidth) {
            ThumbnailImgWidth = thumbnailImgWidth;
        }

        public int getThumbnailImgHeight() {
            return ThumbnailImgHeight;
        }

        public void setThumbnailImgHeight(int thumbnailImgHeight) {
            ThumbnailImgHeight = thumbnailImgHeight;
        }

        public String getPv() {
            return pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public String getArticleTime() {
            return ArticleTime;
        }

        public void setArticleTime(String articleTime) {
            ArticleTime = articleTime;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int showType) {
            ShowType = showType;
        }

        public List<String> getDics() {
            return Dics;
        }

        public void setDics(List<String> dics) {
            Dics = dics;
        }
    }

}
