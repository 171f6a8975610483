/*
 * Plain serializable bean for one video category, filled by Gson and read through its getters.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 视频分类（267 的 Contents 项，Gson 按字段名 id、Image、title 解析）。id 即该分类的专题ID。
 */
public class VideoType implements Serializable {

    private int id;
    /**
     * Renaming this field, including its capital letter, would stop Gson from filling it.
     */
    private String Image;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
