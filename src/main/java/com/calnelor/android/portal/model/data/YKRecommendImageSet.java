/*
 * Carries a show type, an ID, a title and a thumbnail image through getters and setters only;
 * parseJson leaves the fields untouched and getJson returns null.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

public class YKRecommendImageSet extends YKData
{
    @Override
	public String getJson() {
		return null;
	}

    @Override
	public void parseJson(String stringJson) {
	}

    private static final long serialVersionUID = 1L;

    /**
     * Fields have no initializer, so the ints start at 0 and the strings at null until their
     * setters run.
     */
    private int ShowType;
    
    private int ID;
    
    private String Title;
    
    private String ThumbnailImg;

	public int getShowType() {
		return ShowType;
	}

	public void setShowType(int showType) {
		ShowType = showType;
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

	public String getThumbnailImg() {
		return ThumbnailImg;
	}

	public void setThumbnailImg(String thumbnailImg) {
		ThumbnailImg = thumbnailImg;
	}

   
}
