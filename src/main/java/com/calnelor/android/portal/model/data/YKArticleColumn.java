/*
 * Holds one entry read from JSON, with link, image, magazine and thumbnail values, and can write
 * it back as JSON. parseJson stores the parsed JSONObject and then copies each key into a field in
 * a single pass. getJson returns the stored object's text and builds one from the fields only when
 * none is stored. Because both methods share that stored object and nothing refreshes it, setter
 * calls made after parsing or after the first getJson do not show up in the output.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKArticleColumn extends YKData {
	private static final long serialVersionUID = 1L;
	/**
	 * Either the parsed input, an object passed to setJsonObject, or the one getJson built and
	 * cached.
	 */
	private JSONObject jsonObject;
	private int ArticleType = 0;
	private int SpecialTopicID = 0;
	private String BgUrl = "";
	/** 转参手机域名 */
	private String CNUrl = "";
	/** PC域名 */
	private String DetailUrl = "";
	private int ID = 0;
	private String Title = "";
	private String Image = "";
	private String Summary = "";
	private String ArticleTime = "";
	/**
	 * Defaults to an empty string, unlike the null default of the same field in YKArticleAD, so a
	 * built object carries a LikerCount key unless a setter stores null.
	 */
	private String LikerCount = "";
	private String ImgCollections = "";
	private int SignType = 0;
	private int ShowType = 0;

	/** 转参方式 0：默认参数 ，1：普通转换，2：全部转换 */
	private int TransferType = 0;
	/** 栏目ID goto参数 */
	private int GotoId = 0;
	private String MagazineID = "";
	private String MagazineUrl = "";
	private String FocusImg = "";
	private String ThumbnailImg = "";
	/**
	 * Read from and written under the key ThumbnailImgWeight, so renaming the field does not
	 * change the JSON key; the two string literals must change together.
	 */
	private int ThumbnailImgWeight = 0;
	private int ThumbnailImgHeight = 0;
	private String TrumpSectionID = "";
	private String TrumpSectionName = "";
	private int  ClickLevel = 0;

	@Override
	public void parseJson(String json) {
		try {
			// Stored before any key is read, so a failure below still leaves getJson returning the
			// raw input text.
			jsonObject = new JSONObject(json);

			// Every key is required and all are read in one try block, so the first missing or
			// non-numeric one throws and skips the rest. For example, if MagazineID is absent,
			// ArticleType through GotoId take new values, while MagazineID through ClickLevel keep
			// their earlier values, which on a fresh object are the declared defaults.
			ArticleType = jsonObject.getInt("ArticleType");
			SpecialTopicID = jsonObject.getInt("SpecialTopicID");
			BgUrl = jsonObject.getString("BgUrl");
			CNUrl = jsonObject.getString("CNUrl");
			DetailUrl = jsonObject.getString("DetailUrl");
			ID = jsonObject.getInt("ID");
			Title = jsonObject.getString("Title");
			Image = jsonObject.getString("Image");
			Summary = jsonObject.getString("Summary");
			ArticleTime = jsonObject.getString("ArticleTime");
			LikerCount = jsonObject.getString("LikerCount");
			ImgCollections = jsonObject.getString("ImgCollections");
			SignType = jsonObject.getInt("SignType");
			ShowType = jsonObject.getInt("ShowType");
			TransferType = jsonObject.getInt("TransferType");
			GotoId = jsonObject.getInt("GotoId");
			MagazineID = jsonObject.getString("MagazineID");
			MagazineUrl = jsonObject.getString("MagazineUrl");
			FocusImg = jsonObject.getString("FocusImg");
			ThumbnailImg = jsonObject.getString("ThumbnailImg");
			ThumbnailImgWeight = jsonObject.getInt("ThumbnailImgWeight");
			ThumbnailImgHeight = jsonObject.getInt("ThumbnailImgHeight");
			TrumpSectionID = jsonObject.getString("TrumpSectionID");
			TrumpSectionName = jsonObject.getString("TrumpSectionName");
			ClickLevel = jsonObject.getInt("ClickLevel");

		} catch (JSONException e) {
			// If the input is not valid JSON, jsonObject keeps its earlier value (null on a fresh
			// object), and getJson then builds its output from the fields.
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {
		// Builds from the fields only once. The result is cached in jsonObject and reused on every
		// later call.
		if (jsonObject == null) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("ArticleType", ArticleType);
				jsonObject.put("SpecialTopicID", SpecialTopicID);
				jsonObject.put("BgUrl", BgUrl);
				jsonObject.put("CNUrl", CNUrl);
				jsonObject.put("DetailUrl", DetailUrl);
				jsonObject.put("ID", ID);
				jsonObject.put("Title", Title);
				jsonObject.put("Image", Image);
				jsonObject.put("Summary", Summary);
				jsonObject.put("ArticleTime", ArticleTime);
				jsonObject.put("LikerCount", LikerCount);
				jsonObject.put("ImgCollections", ImgCollections);
				jsonObject.put("SignType", SignType);
				jsonObject.put("ShowType",ShowType);
				jsonObject.put("TransferType", TransferType);
				jsonObject.put("GotoId",GotoId);
				jsonObject.put("MagazineID", MagazineID);
				jsonObject.put("MagazineUrl", MagazineUrl);
				jsonObject.put("FocusImg",FocusImg);
				jsonObject.put("ThumbnailImg", ThumbnailImg);
				jsonObject.put("ThumbnailImgWeight", ThumbnailImgWeight);
				jsonObject.put("ThumbnailImgHeight",ThumbnailImgHeight);
				jsonObject.put("TrumpSectionID", TrumpSectionID);
				jsonObject.put("TrumpSectionName",TrumpSectionName);
				jsonObject.put("ClickLevel",ClickLevel);
			
			} catch (JSONException e) {
				// A failed put leaves a partial object, which is still cached and returned.
				e.printStackTrace();
			}
		}

		return jsonObject.toString();
	}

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

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
