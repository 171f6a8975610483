/*
 * Holds one advertisement entry read from JSON and can write it back as JSON. parseJson fills the
 * fields from a JSON string and keeps the parsed object. getJson returns that kept object's text,
 * building a new one from the fields only when none is kept. The kept JSONObject is the state both
 * methods share, so setter changes made after a parse or a first build do not show up in getJson.
 * compareTo orders entries by PositionId, so sorting a list of them puts the lowest PositionId
 * first.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class YKArticleAD extends YKData implements  Comparable<YKArticleAD> {
	/**
	 * Holds the object parsed by parseJson, the one passed to setJsonObject, or the one getJson
	 * built; once non-null, getJson returns its text as it is instead of rebuilding from the
	 * fields.
	 */
	private JSONObject jsonObject;
	private int AdShowType = 0;
	/**
	 * Read with optInt, so a missing key leaves 0, which matches neither OPER_TYPE_IMAGE nor
	 * OPER_TYPE_VIDEO.
	 */
	private int OperType;         //图片广告还是视频广告
	private String VideoUrl;      //视频地址
	
	private String ArticleTime = ""; // 文章的时间
	private int ArticleType = 0;     // 文章的类型
	private String BgUrl = "";       // 背景Url
	private String CFUrl = "";
	private String ConvesionUrl = "";
	private String DetailUrl = "";
	private int FocusImgHeight = 0;  // 焦点图的高度
	private String FocusImgUrl = "";
	private int FocusImgWidth = 0;
	private int GotoId = 0;
	private int ID = 0;              //广告的ID
	private String Image = "";
	private int ImageHeight = 0;
	private int ImageWidth = 0;
	private String ImgCollections = "";
	/**
	 * The only string field with no default, so it stays null until parsed or set; getJson then
	 * leaves the LikerCount key out, because org.json's put removes a key whose value is null.
	 */
	private String LikerCount;
	private String MSUrl = "";
	private String NewFocusImgUrl = "";
	private String NewVerFocusImgUrl = "";
	private int PositionId = 0;
	private int ShowType = 0; 
	private int SignType = 0; 
	private int SpecialTopicID = 0; 
	private String SpreadUrl = "";
	private String Summary = "";
	private String Title = "";
	private int TransferType = 0; 
	private String ZhhUrl = "";
	
	public static final int OPER_TYPE_IMAGE = 1;   //图片类型
	public static final int OPER_TYPE_VIDEO = 2;   //视频类型
	
	

	private static final long serialVersionUID = 1L;
	
	
	@Override
	public void parseJson(String json) {
		try {
			// Stored before any key is read, so even when a later key is missing, getJson returns
			// this input text rather than a rebuilt one.
			jsonObject = new JSONObject(json);
			// OperType and VideoUrl use the opt readers, which give 0 and an empty string for a
			// missing key instead of throwing. They are read first, so they are set even when a
			// required key below is missing.
			OperType = jsonObject.optInt("OperType");
			VideoUrl = jsonObject.optString("VideoUrl");
			// From here on each get call throws JSONException on a missing or non-numeric key, and
			// the block stops at the first throw. For example, if ShowType is absent, the fields
			// up to NewVerFocusImgUrl take new values, while ShowType through ZhhUrl keep what
			// they held before.
			AdShowType = jsonObject.getInt("AdShowType");
			ArticleTime = jsonObject.getString("ArticleTime");
			ArticleType = jsonObject.getInt("ArticleType");
			BgUrl = jsonObject.getString("BgUrl");
			CFUrl = jsonObject.getString("CFUrl");
			ConvesionUrl = jsonObject.getString("ConvesionUrl");
			DetailUrl = jsonObject.getString("DetailUrl");
			FocusImgHeight = jsonObject.getInt("FocusImgHeight");
			FocusImgUrl = jsonObject.getString("FocusImgUrl");
			FocusImgWidth = jsonObject.getInt("FocusImgWidth");
			GotoId = jsonObject.getInt("GotoId");
			ID = jsonObject.getInt("ID");
			Image = jsonObject.getString("Image");
			ImageHeight = jsonObject.getInt("ImageHeight");
			ImageWidth = jsonObject.getInt("ImageWidth");
			ImgCollections = jsonObject.getString("ImgCollections");
			MSUrl = jsonObject.getString("MSUrl");
			NewFocusImgUrl = jsonObject.getString("NewFocusImgUrl");
			NewVerFocusImgUrl = jsonObject.getString("NewVerFocusImgUrl");
			ShowType = jsonObject.getInt("ShowType");
			SignType = jsonObject.getInt("SignType");
			SpecialTopicID = jsonObject.getInt("SpecialTopicID");
			SpreadUrl = jsonObject.getString("SpreadUrl");
			Summary = jsonObject.getString("Summary");
			Title = jsonObject.getString("Title");
			TransferType = jsonObject.getInt("TransferType");
			ZhhUrl = jsonObject.getString("ZhhUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			// jsonObject is null here only when the constructor threw and no earlier call stored
			// an object; the reads below would fail on null, so the method stops.
			if (jsonObject == null) {
				return;
			}
		}
		
		// PositionId and LikerCount each sit in their own try block. A failure reading a key in the
		// main block, or in one of these two, doesn't stop the other from being read.
		try {
			// A missing key leaves PositionId at its earlier value, 0 on a fresh object, which
			// sorts such entries ahead of those with positive ids.
			PositionId = jsonObject.getInt("PositionId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			LikerCount = jsonObject.getString("LikerCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {
		// Fields are put only when nothing is kept. The built object is then cached, so later
		// calls return the same text even after setters change fields.
		if(jsonObject == null){
			jsonObject = new JSONObject(); 
			try {
				jsonObject.put("AdShowType", AdShowType);
				jsonObject.put("OperType", OperType);
				jsonObject.put("VideoUrl", VideoUrl);
				jsonObject.put("ArticleTime", ArticleTime);
				jsonObject.put("ArticleType", ArticleType);
				jsonObject.put("BgUrl", BgUrl);
				jsonObject.put("CFUrl", CFUrl);
				jsonObject.put("ConvesionUrl", ConvesionUrl);
				jsonObject.put("DetailUrl", DetailUrl);
				jsonObject.put("FocusImgHeight", FocusImgHeight);
				jsonObject.put("FocusImgUrl", FocusImgUrl);
				jsonObject.put("FocusImgWidth", FocusImgWidth);
				jsonObject.put("GotoId", GotoId);
				jsonObject.put("ID", ID);
				jsonObject.put("Image", Image);
				jsonObject.put("ImageHeight", ImageHeight);
				jsonObject.put("ImageWidth", ImageWidth);
				jsonObject.put("ImgCollections", ImgCollections);
				jsonObject.put("LikerCount", LikerCount);
				jsonObject.put("MSUrl", MSUrl);
				jsonObject.put("NewFocusImgUrl", NewFocusImgUrl);
				jsonObject.put("NewVerFocusImgUrl", NewVerFocusImgUrl);
				jsonObject.put("PositionId", PositionId);
				jsonObject.put("ShowType", ShowType);
				jsonObject.put("SignType", SignType);
				jsonObject.put("SpecialTopicID", SpecialTopicID);
				jsonObject.put("SpreadUrl", SpreadUrl);
				jsonObject.put("Summary", Summary);
				jsonObject.put("Title", Title);
				jsonObject.put("TransferType", TransferType);
				jsonObject.put("ZhhUrl", ZhhUrl);
				
			} catch (JSONException e) {
				// On failure the keys put so far stay, and that partial object is still cached and
				// returned.
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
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

	public int getArticleType() {
		return ArticleType;
	}

	public void setArticleType(int articleType) {
		ArticleType = articleType;
	}

	public String getFocusImgUrl() {
		return FocusImgUrl;
	}

	public void setFocusImgUrl(String focusImgUrl) {
		FocusImgUrl = focusImgUrl;
	}

	public int getFocusImgWidth() {
		return FocusImgWidth;
	}

	public void setFocusImgWidth(int focusImgWidth) {
		FocusImgWidth = focusImgWidth;
	}
	
	public int getFocusImgHeight() {
		return FocusImgHeight;
	}

	public void setFocusImgHeight(int focusImgHeight) {
		FocusImgHeight = focusImgHeight;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getSpreadUrl() {
		return SpreadUrl;
	}

	public void setSpreadUrl(String spreadUrl) {
		SpreadUrl = spreadUrl;
	}

	public int getSpecialTopicID() {
		return SpecialTopicID;
	}

	public void setSpecialTopicID(int specialTopicID) {
		SpecialTopicID = specialTopicID;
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


	public String getBgUrl() {
		return BgUrl;
	}


	public void setBgUrl(String bgUrl) {
		BgUrl = bgUrl;
	}


	public String getZhhUrl() {
		return ZhhUrl;
	}


	public void setZhhUrl(String zhhUrl) {
		ZhhUrl = zhhUrl;
	}


	public String getMSUrl() {
		return MSUrl;
	}


	public void setMSUrl(String mSUrl) {
		MSUrl = mSUrl;
	}


	public String getCFUrl() {
		return CFUrl;
	}


	public void setCFUrl(String cFUrl) {
		CFUrl = cFUrl;
	}


	public String getConvesionUrl() {
		return ConvesionUrl;
	}


	public void setConvesionUrl(String convesionUrl) {
		ConvesionUrl = convesionUrl;
	}
	
	


	public int getPositionId() {
		return PositionId;
	}


	public void setPositionId(int positionId) {
		PositionId = positionId;
	}


	public JSONObject getJsonObject() {
		return jsonObject;
	}


	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	
	
	public int getAdShowType() {
		return AdShowType;
	}

	public void setAdShowType(int adShowType) {
		AdShowType = adShowType;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}

	public int getImageHeight() {
		return ImageHeight;
	}

	public void setImageHeight(int imageHeight) {
		ImageHeight = imageHeight;
	}

	public int getImageWidth() {
		return ImageWidth;
	}

	public void setImageWidth(int imageWidth) {
		ImageWidth = imageWidth;
	}

	public String getLikerCount() {
		return LikerCount;
	}

	public void setLikerCount(String likerCount) {
		LikerCount = likerCount;
	}
	
	

	public String getNewFocusImgUrl() {
		return NewFocusImgUrl;
	}

	public void setNewFocusImgUrl(String newFocusImgUrl) {
		NewFocusImgUrl = newFocusImgUrl;
	}

	public String getNewVerFocusImgUrl() {
		return NewVerFocusImgUrl;
	}

	public void setNewVerFocusImgUrl(String newVerFocusImgUrl) {
		NewVerFocusImgUrl = newVerFocusImgUrl;
	}

	/**
	 * Uses explicit tests rather than subtraction, so values of opposite sign cannot overflow int.
	 * For PositionId 2 against 5 it returns -1, and for 5 against 5 it returns 0.
	 */
	@Override
	public int compareTo(YKArticleAD another) {
		// 按照PositionId的大小对广告进行排序
		return  PositionId < another.PositionId ? -1 : (PositionId == another.PositionId ? 0 : 1);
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
