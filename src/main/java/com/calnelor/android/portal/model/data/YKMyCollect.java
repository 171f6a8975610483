/*
 * Maps one item to and from a flat JSON object with org.json, covering 24 scalar keys plus an
 * "ImgCollections" array held as a String array. parseJson caches the parsed object, assigns the
 * scalar keys in order and reads the array last. getJson, only when no object is cached, writes
 * the fields and rebuilds the array element by element. Because of the shared cache, getJson
 * returns the parsed input text after a parse, and setter changes reach its output only after
 * setJsonObject(null).
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏类
 *
 */
public class YKMyCollect extends YKData{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Cache shared by parseJson and getJson; while it is non-null, getJson returns its text and
	 * ignores the fields.
	 */
	private JSONObject jsonObject = null;
	
	private int ArticleType = 0;
	private int SpecialTopicID = 0;
	private String BgUrl = "";
	private String CNUrl = "";
	private int ID = 0;
	private String Title = "";
	private String Image = "";
	private String Summary = "";
	private String ArticleTime = "";
	/**
	 * Kept as a String: getString turns a JSON number such as 12 into "12", and getJson then
	 * writes it back as the string "12", not a number.
	 */
	private String LikerCount = "";
	/**
	 * Has no initializer, so it stays null until parseJson reaches the array or the setter runs;
	 * getJson writes null as an empty array.
	 */
	private String[] ImgCollections;
	private int SignType = 0;
	private int ShowType = 0;
	private int TransferType = 0;
	private int GotoId = 0;
	
	
	private int ClickLevel = 0;
	private String DetailUrl = "";  
	private String MagazineID = "";		      
	private String MagazineUrl = "";	      
	private String FocusImg = "";		      
	private String ThumbnailImg = "";	      
	private int ThumbnailImgWeight = 0;	      
	private int ThumbnailImgHeight = 0;	      
	private String TrumpSectionID = "";	      
	private String TrumpSectionName = "";	  
	
	@Override
	public void parseJson(String strJson) {
		
		try
		{
			// The cache is replaced before any field is read. A failing key leaves that field and
			// all later ones, including ImgCollections, at their old values, while getJson already
			// returns the new text.
			jsonObject = new JSONObject(strJson);

			ArticleType = jsonObject.getInt("ArticleType");
			SpecialTopicID = jsonObject.getInt("SpecialTopicID");
			BgUrl = jsonObject.getString("BgUrl");
			CNUrl = jsonObject.getString("CNUrl");
			ID = jsonObject.getInt("ID");
			Title = jsonObject.getString("Title");
			Image = jsonObject.getString("Image");
			Summary = jsonObject.getString("Summary");
			ArticleTime= jsonObject.getString("ArticleTime");
			SignType= jsonObject.getInt("SignType");
			ShowType= jsonObject.getInt("ShowType");
			LikerCount = jsonObject.getString("LikerCount");
			TransferType = jsonObject.getInt("TransferType");
			GotoId = jsonObject.getInt("GotoId");
			ClickLevel= jsonObject.getInt("ClickLevel");
			
			DetailUrl= jsonObject.getString("DetailUrl");
			MagazineID= jsonObject.getString("MagazineID");
			MagazineUrl= jsonObject.getString("MagazineUrl");
			FocusImg = jsonObject.getString("FocusImg");
			ThumbnailImg= jsonObject.getString("ThumbnailImg");
			ThumbnailImgWeight= jsonObject.getInt("ThumbnailImgWeight");
			ThumbnailImgHeight= jsonObject.getInt("ThumbnailImgHeight");
			TrumpSectionID= jsonObject.getString("TrumpSectionID");
			TrumpSectionName= jsonObject.getString("TrumpSectionName");
			
			
			// Read after every scalar key, so a missing or non-array "ImgCollections" throws only
			// once all other fields are updated.
			JSONArray jsonArray = jsonObject.getJSONArray("ImgCollections");
			
			// Sized from the JSON array, so an empty array gives a zero-length String array, not
			// null.
			ImgCollections = new String[jsonArray.length()];
			
			for(int i = 0;i<jsonArray.length();i++)
			{
				// getString coerces each element, so a numeric element such as 3 is stored as "3".
				ImgCollections[i] = jsonArray.getString(i);
			}
			
		}catch (JSONException e) { 
			e.printStackTrace();
		} 
	}

	@Override
	public String getJson() {
		
		if(jsonObject == null)
		{
			jsonObject = new JSONObject();
			
			try
			{
				jsonObject.put("ArticleType", ArticleType);
				jsonObject.put("SpecialTopicID", SpecialTopicID);
				jsonObject.put("BgUrl", BgUrl);
				jsonObject.put("CNUrl", CNUrl);
				jsonObject.put("ID", ID);
				jsonObject.put("Title", Title);
				
				jsonObject.put("Image", Image);
				jsonObject.put("Summary", Summary);
				jsonObject.put("ArticleTime", ArticleTime);
				jsonObject.put("LikerCount", LikerCount);
				jsonObject.put("SignType", SignType);
				jsonObject.put("ShowType", ShowType);
				jsonObject.put("TransferType", TransferType);
				jsonObject.put("GotoId", GotoId);
				jsonObject.put("ClickLevel",ClickLevel);
				
				jsonObject.put("DetailUrl",DetailUrl);
				jsonObject.put("MagazineID", MagazineID);
				jsonObject.put("MagazineUrl", MagazineUrl);
				jsonObject.put("FocusImg", FocusImg);
				jsonObject.put("ThumbnailImg",ThumbnailImg);
				jsonObject.put("ThumbnailImgWeight", ThumbnailImgWeight);
				
				jsonObject.put("ThumbnailImgHeight",ThumbnailImgHeight);
				jsonObject.put("TrumpSectionID",TrumpSectionID);
				jsonObject.put("TrumpSectionName", TrumpSectionName);
				
				
				JSONArray jsonArray = new JSONArray();
				
				// Example: null or a zero-length array both produce "ImgCollections":[], and a
				// two-element array produces a two-element JSON array in the same order.
				if(ImgCollections != null)
				{
					for(int i = 0;i<ImgCollections.length;i++)
					{
						jsonArray.put(ImgCollections[i]);
					}
				}
				
				// Written after the scalar keys, so the output holds all 25 keys even for an
				// object that was never parsed.
				jsonObject.put("ImgCollections", jsonArray);
				
				
			}catch (JSONException e) { 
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

	/**
	 * Returns the stored array itself, so writing into it changes what the next rebuilt getJson
	 * writes.
	 */
	public String[] getImgCollections() {
		return ImgCollections;
	}

	public void setImgCollections(String[] imgCollections) {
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

	public int getClickLevel() {
		return ClickLevel;
	}

	public void setClickLevel(int clickLevel) {
		ClickLevel = clickLevel;
	}

	/**
	 * Returns the cached object itself, so edits to it appear in getJson output.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * Setting null makes the next getJson rebuild from the current fields, including
	 * ImgCollections.
	 */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
