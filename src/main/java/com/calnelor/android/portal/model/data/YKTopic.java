/*
 * Holds a special topic's display data: images, a title and intro, size and count numbers, and a
 * list of YKArticle items under Data. Values enter only through the setters, since parseJson
 * ignores its input and getJson returns null. toString renders the fields as text for inspection.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import java.util.ArrayList;

/**
 * 专题
 */
public class YKTopic extends YKData {
    /**
     * 唯一序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * "Image": "...",
     * "ShareImgUrl": "...",
     * "title": "...",
     * "SpecialIntro": "",
     */
    private String Image;
    /**
     * These strings have no initializer, so they stay null until set, and toString then prints
     * them as the text null.
     */
    private String ShareImgUrl;
    private String title;
    private String SpecialIntro;

    /**
     * "id": 1,
     * "Width": 500,
     * "Height": 500,
     * "TotalCount": 13,
     */
    private int id = 0;
    private int Width = 0;
    private int Height = 0;
    private int TotalCount = 0;

    /**
     * "Data": [{"ArticleItemID": 0, "SignType": 0, "TransferType": 0, "DetailURL": "", "Summary": "", "AuthorType": 0,
     * "AuthorID": 0, "ArticleTime": "2015-09-30T15:12:29+08:00", "ArticleCategoryID": 14, "SourceType": 0,
     * "ShowType": 1, "LikerCount": 1888, "Source": "", "Author": "", "ArticleCategoryTitle": "时尚", "ID": 55504,
     * "Title": "...", "Image": 426, "GroupArticle": {"Article": [], "ArticleItem": []}},]
     */
    private ArrayList<YKArticle> Data = new ArrayList<>();


    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        ShareImgUrl = shareImgUrl;
    }

    /**
     * Returns the live list, so adding to it changes this topic's Data directly.
     */
    public ArrayList<YKArticle> getData() {
        return Data;
    }

    /**
     * A null list set here makes toString print Data=null.
     */
    public void setData(ArrayList<YKArticle> data) {
        Data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSpecialIntro() {
        return SpecialIntro;
    }

    public void setSpecialIntro(String specialIntro) {
        SpecialIntro = specialIntro;
    }

    /**
     * Ignores its argument, so a topic is never filled from JSON text through this method.
     */
    @Override
    public void parseJson(String stringJson) {

    }

    @Override
    public String getJson() {
        // Returns null in every case, so there is no serialized form to read back.
        return null;
    }

    @Override
    public String toString() {
        // Joins every field except id. Data is rendered by ArrayList's toString, which calls
        // toString on each YKArticle in list order.
        return "YKTopic{" +
                "Image='" + Image + '\'' +
                ", ShareImgUrl='" + ShareImgUrl + '\'' +
                ", title='" + title + '\'' +
                ", SpecialIntro='" + SpecialIntro + '\'' +
                ", Width=" + Width +
                ", Height=" + Height +
                ", TotalCount=" + TotalCount +
                ", Data=" + Data +
                '}';
    }
}
