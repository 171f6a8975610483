/*
 * Maps one flat JSON object of 25 keys, mostly titles, URLs, image sizes and integer type and id
 * fields, onto same-named fields and back using org.json. parseJson stores the parsed object first
 * and then assigns fields in key order, stopping at the first missing or mistyped key. getJson
 * builds an object from the fields only when none is cached and then keeps it, so after a parse it
 * returns the input text. Setters change only their field, so their values reach getJson output
 * only after setJsonObject(null) clears the cache.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKMenuAD extends YKData{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Cache shared by parseJson and getJson; getJson uses it instead of the fields whenever it is
	 * non-null.
	 */
	private JSONObject jsonObject = null;
	
	/**
	 * Every field starts at 0 or an empty string, so getJson on an object never parsed or set
	 * still writes all 25 keys with those defaults.
	 */
	private int ID = 0;
	private String Title = "";
	private String Summary = "";
	private String ArticleTime = "";
	private int ArticleType = 0;
	private String FocusImgUrl = "";
	private String NewFocusImgUrl = "";
	private int FocusImgWidth = 0;
	private int FocusImgHeight = 0;
	private String Image = "";
	private String SpreadUrl = "";
	private int SpecialTopicID = 0;
	private String ImgCollections = "";
	private int SignType = 0;
	private int ShowType = 0;
	private int TransferType = 0;
	private int GotoId = 0;
	
	private String BgUrl = "";
	private String ZhhUrl = "";
	private String MSUrl = "";
	private String CFUrl = "";
	private String ConvesionUrl = "";
	
	private int PositionId = 0;
	private int AdShowType = 0;
	private int LikerCount = 0;
	
	@Override
	public void parseJson(String strJson) {
		
		try
		{
			// The cache is replaced before any field is read. If a later read throws, getJson
			// returns the new text while the fields from the failing key onward keep their old
			// values. If strJson is not valid JSON, the constructor throws first and nothing
			// changes.
			jsonObject = new JSONObject(strJson);
			
			// Example: input lacking "Summary" sets ID and Title, throws at Summary, and leaves
			// ArticleTime through LikerCount as they were.
			ID = jsonObject.getInt("ID");
			
			Title = jsonObject.getString("Title");
			Summary = jsonObject.getString("Summary");
			ArticleTime = jsonObject.getString("ArticleTime");
			ArticleType = jsonObject.getInt("ArticleType");
			FocusImgUrl = jsonObject.getString("FocusImgUrl");
			NewFocusImgUrl = jsonObject.getString("NewFocusImgUrl");
			// getInt coerces where it can: a JSON value of 640.9 gives 640 and the string "640"
			// also gives 640, while non-numeric text throws.
			FocusImgWidth = jsonObject.getInt("FocusImgWidth");
			FocusImgHeight = jsonObject.getInt("FocusImgHeight");
			
			
			Image = jsonObject.getString("Image");
			SpreadUrl = jsonObject.getString("SpreadUrl");
			
			SpecialTopicID = jsonObject.getInt("SpecialTopicID");
			ImgCollections = jsonObject.getString("ImgCollections");
			
			SignType = jsonObject.getInt("SignType");
			ShowType = jsonObject.getInt("ShowType");
			TransferType = jsonObject.getInt("TransferType");
			GotoId = jsonObject.getInt("GotoId");
			BgUrl = jsonObject.getString("BgUrl");
			ZhhUrl = jsonObject.getString("ZhhUrl");
			MSUrl = jsonObject.getString("MSUrl");
			CFUrl = jsonObject.getString("CFUrl");
			ConvesionUrl = jsonObject.getString("ConvesionUrl");
			PositionId = jsonObject.getInt("PositionId");
			AdShowType = jsonObject.getInt("AdShowType");
			LikerCount = jsonObject.getInt("LikerCount");
			
		}catch (JSONException e) { 
			e.printStackTrace();
		} 
	}

	@Override
	public String getJson() {
		
		// Builds only when nothing is cached; otherwise the cached text is returned unchanged,
		// even if setters ran since.
		if(jsonObject == null)
		{
			jsonObject = new JSONObject();
			
			try
			{
				jsonObject.put("ID", ID);
				
				// put with a null value removes the key, so after setTitle(null) the built text
				// has no "Title", and parsing that text again throws at "Title".
				jsonObject.put("Title", Title);
				jsonObject.put("Summary", Summary);
				jsonObject.put("ArticleTime", ArticleTime);
				jsonObject.put("ArticleType", ArticleType);
				jsonObject.put("FocusImgUrl", FocusImgUrl);
				jsonObject.put("NewFocusImgUrl", NewFocusImgUrl);
				jsonObject.put("FocusImgWidth", FocusImgWidth);
				jsonObject.put("FocusImgHeight", FocusImgHeight);
				
				jsonObject.put("Image", Image);
				jsonObject.put("SpreadUrl", SpreadUrl);
				
				jsonObject.put("SpecialTopicID", SpecialTopicID);
				jsonObject.put("ImgCollections", ImgCollections);
				
				jsonObject.put("SignType", SignType);
				jsonObject.put("ShowType", ShowType);
				jsonObject.put("TransferType", TransferType);
				jsonObject.put("GotoId", GotoId);
				
				jsonObject.put("BgUrl", BgUrl);
				jsonObject.put("ZhhUrl", ZhhUrl);
				jsonObject.put("MSUrl", MSUrl);
				jsonObject.put("CFUrl", CFUrl);
				jsonObject.put("ConvesionUrl", ConvesionUrl);
				jsonObject.put("PositionId", PositionId);
				jsonObject.put("AdShowType", AdShowType);
				jsonObject.put("LikerCount", LikerCount);
				
			}catch (JSONException e) { 
				e.printStackTrace();
			} 
		}
		
		return jsonObject.toString();
	}

	public int getID() {
		return ID;
	}

	/**
	 * Like every setter here, this updates only the field and never the cached jsonObject.
	 */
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

	public String getNewFocusImgUrl() {
		return NewFocusImgUrl;
	}

	public void setNewFocusImgUrl(String newFocusImgUrl) {
		NewFocusImgUrl = newFocusImgUrl;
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

	public int getAdShowType() {
		return AdShowType;
	}

	public void setAdShowType(int adShowType) {
		AdShowType = adShowType;
	}

	public int getLikerCount() {
		return LikerCount;
	}

	public void setLikerCount(int likerCount) {
		LikerCount = likerCount;
	}

	/**
	 * Returns the cached object itself, so edits to it show up in getJson.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * Setting null makes getJson rebuild from the current fields on its next call.
	 */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
