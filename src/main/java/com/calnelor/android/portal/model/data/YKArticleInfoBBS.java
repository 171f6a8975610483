/*
 * Reads seven string fields from one flat JSON object into fields exposed through getters and
 * setters; parseJson is the only method here that fills them from JSON.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKArticleInfoBBS extends YKData {
	private String createdate = "";
	private String shareurl = "";
	private String views = "";
	private String detailurl = "";
	private String replies = "";
	private String title = "";
	private String img = "";

	private JSONObject jsonObject;

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public void parseJson(String json) {
		try {
			// Malformed text throws here before any field is touched, so every field keeps its
			// value.
			jsonObject = new JSONObject(json);
			// Keys are read in this order, not in field order. A missing key skips the rest
			// through the catch, so img is set only when all seven keys are present.
			createdate = jsonObject.getString("createdate");
			shareurl = jsonObject.getString("shareurl");
			detailurl = jsonObject.getString("detailurl");
			views = jsonObject.getString("views");
			replies = jsonObject.getString("replies");
			title = jsonObject.getString("title");
			img = jsonObject.getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {
		return null;
	}
}
