/*
 * Maps one article record between JSON text and typed fields, with a nested ArticleInfo block and
 * a list of Data entries. The outer parseJson reads its own keys, then passes the "ArticleInfo"
 * object and each "Data" element to the nested parseJson methods as strings. getJson works the
 * other way: it calls getJson on each nested part so that part's JSONObject exists, then embeds
 * those objects. Each class caches the JSONObject it last parsed or built, and getJson builds a
 * new one only while that cache is null, so setter changes do not appear until setJsonObject(null)
 * clears it.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKArticleInfo extends YKData {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults stay in place for any key that parseJson never reaches.
	 */
	private int ID = 0;
	private String Title = "";
	private int ArticleType = 0;
	private String Src_type = "";
	private String Src_type_id = "";
	private String ArticleTime = "";
	private String ShowTime = "";
	private String CreationTime = "";
	private int LikerCount = 0;
	private String ShareUrl = "";
	private String VoteUrl = "";
	private String SpreadUrl = "";
	private String ZhhUrl = "";
	private String DCUrl = "";
	private String LoginName = "";
	private String DetailUrl = "";
	private int TotalCount = 0;
	private String ShareImgUrl = "";
	/**
	 * Created up front so parseJson can fill it in place and getJson can call it without a null
	 * check.
	 */
	private ArticleInfo articleInfo = new ArticleInfo();
	/**
	 * parseJson appends entries and never clears the list, so parsing twice into one instance
	 * repeats them: a "Data" array of 3 objects parsed twice leaves 6 entries.
	 */
	private ArrayList<Data> datas = new ArrayList<Data>();

	/**
	 * Filled from the outer "ArticleInfo" key, but it also works on its own through its parseJson
	 * and getJson pair.
	 */
	public static class ArticleInfo extends YKData {

		private static final long serialVersionUID = 1L;

		private int ArticleType = 0;
		private int SpecialTopicID = 0;
		private String BgUrl = "";
		private String CNUrl = "";
		private String DetailUrl = "";
		private int ID = 0;
		private String Title = "";
		private String Image = "";
		private String Summary = "";
		private String ArticleTime = "";
		private int LikerCount = 0;
		/**
		 * Stays null unless the input has a non-null "ImgCollections" array or a caller sets it.
		 */
		private String[] ImgCollections = null;
		private int SignType = 0;
		private int ShowType = 0;
		private int TransferType = 0;
		private int GotoId = 0;
		private String MagazineID = "";
		private String MagazineUrl = "";
		private String FocusImg = "";
		private String ThumbnailImg = "";
		private int ThumbnailImgWeight = 0;
		private int ThumbnailImgHeight = 0;
		private String TrumpSectionID = "";
		private String TrumpSectionName = "";
		private int ClickLevel = 0;

		/**
		 * Holds the object from the last parseJson, or the one getJson built, and getJson returns
		 * it unchanged once it is set.
		 */
		private JSONObject jsonObject;

		@Override
		public void parseJson(String json) {

			try {
				// This is assigned before any field is read. If a later key is missing and parsing
				// stops, getJson still returns the full input instead of rebuilding from fields.
				// Malformed text throws here and leaves the previous object in place.
				jsonObject = new JSONObject(json);

				// getInt and getString throw JSONException on a missing key, which jumps to the
				// catch. Every field after the first missing key keeps its earlier value, and
				// ImgCollections is not read at all.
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
				LikerCount = jsonObject.getInt("LikerCount");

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

				// isNull is true both for an absent key and for JSON null, so either case leaves
				// ImgCollections as it was. For ["a","b"] it becomes a String array of length 2.
				if (!jsonObject.isNull("ImgCollections")) {
					JSONArray array = jsonObject.getJSONArray("ImgCollections");
					ImgCollections = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						ImgCollections[i] = array.getString(i);
					}
				}

			} catch (JSONException e) {
				// Failures are only printed, so callers cannot assume every field was set when
				// parseJson returns.
				e.printStackTrace();
			}
		}

		@Override
		public String getJson() {

			// This builds only when nothing is cached. After a parse it is skipped, so the output
			// is the parsed input, including keys this class does not model.
			if (jsonObject == null) {
				jsonObject = new JSONObject();
				try {

					jsonObject.put("ClickLevel", ClickLevel);
					jsonObject.put("TrumpSectionName", TrumpSectionName);
					jsonObject.put("TrumpSectionID", TrumpSectionID);
					jsonObject.put("ThumbnailImgHeight", ThumbnailImgHeight);
					jsonObject.put("ThumbnailImgWeight", ThumbnailImgWeight);
					jsonObject.put("ThumbnailImg", ThumbnailImg);
					jsonObject.put("FocusImg", FocusImg);
					jsonObject.put("MagazineUrl", MagazineUrl);
					jsonObject.put("MagazineID", MagazineID);
					jsonObject.put("GotoId", GotoId);
					jsonObject.put("TransferType", TransferType);
					jsonObject.put("ShowType", ShowType);
					jsonObject.put("SignType", SignType);

					jsonObject.put("LikerCount", LikerCount);
					jsonObject.put("ArticleTime", ArticleTime);
					jsonObject.put("Summary", Summary);
					jsonObject.put("Image", Image);
					jsonObject.put("Title", Title);
					jsonObject.put("ID", ID);
					jsonObject.put("DetailUrl", DetailUrl);
					jsonObject.put("CNUrl", CNUrl);
					jsonObject.put("BgUrl", BgUrl);
					jsonObject.put("SpecialTopicID", SpecialTopicID);
					jsonObject.put("ArticleType", ArticleType);

					// A null ImgCollections is written as an empty array, so parsing this output
					// back yields a zero-length array instead of null.
					JSONArray array = new JSONArray();
					if (ImgCollections != null) {
						for (int i = 0; i < ImgCollections.length; i++) {
							array.put(ImgCollections[i]);
						}
					}
					jsonObject.put("ImgCollections", array);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonObject.toString();
		}

		public ArticleInfo() {
			super();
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

		public int getLikerCount() {
			return LikerCount;
		}

		public void setLikerCount(int likerCount) {
			LikerCount = likerCount;
		}

		public String[] getImgCollections() {
			return ImgCollections;
		}

		public void setImgCollections(String[] imgCollections) {
			ImgCollections = imgCollections;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		/**
		 * Passing null forces the next getJson to rebuild from the current field values.
		 */
		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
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

	}

	/**
	 * One entry of the outer "Data" array, read and written through five keys.
	 */
	public static class Data extends YKData {

		private static final long serialVersionUID = 1L;

		private int Number = 0;
		private String Pic = "";
		private String Content = "";
		/**
		 * These have no initializer, so as ints they start at 0 like the other counters.
		 */
		private int Width;
		private int Height;

		private JSONObject jsonObject;

		@Override
		public void parseJson(String json) {

			try {
				// As in ArticleInfo, the raw object is kept before the key reads. The reads run
				// Number, Pic, Width, Height, Content, so a missing Width also leaves Height and
				// Content unread.
				jsonObject = new JSONObject(json);
				Number = jsonObject.getInt("Number");
				Pic = jsonObject.getString("Pic");
				Width = jsonObject.getInt("Width");
				Height = jsonObject.getInt("Height");
				Content = jsonObject.getString("Content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getJson() {

			// Skipped once a parse or an earlier call has set jsonObject, because setWidth and the
			// other setters do not clear it.
			if (jsonObject == null) {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("Number", Number);
					jsonObject.put("Pic", Pic);
					jsonObject.put("Content", Content);
					jsonObject.put("Width", Width);
					jsonObject.put("Height", Height);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonObject.toString();
		}

		public int getNumber() {
			return Number;
		}

		public void setNumber(int number) {
			Number = number;
		}

		public String getPic() {
			return Pic;
		}

		public void setPic(String pic) {
			Pic = pic;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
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

	}

	/**
	 * Same cache role as in the nested classes, but here it covers the whole record, including the
	 * nested block and the Data array.
	 */
	private JSONObject jsonObject;

	@Override
	public void parseJson(String json) {

		try {
			// ArticleInfo and Data are read last, so a record missing any top-level key never
			// fills the nested parts.
			jsonObject = new JSONObject(json);
			ID = jsonObject.getInt("ID");
			
			Src_type_id = jsonObject.getString("Src_type_id");
			Title = jsonObject.getString("Title");
			ArticleType = jsonObject.getInt("ArticleType");
			Src_type = jsonObject.getString("Src_type");
			ArticleTime = jsonObject.getString("ArticleTime");
			ShowTime = jsonObject.getString("ShowTime");
			CreationTime = jsonObject.getString("CreationTime");

			LikerCount = jsonObject.getInt("LikerCount");
			ShareUrl = jsonObject.getString("ShareUrl");
			VoteUrl = jsonObject.getString("VoteUrl");
			SpreadUrl = jsonObject.getString("SpreadUrl");
			ZhhUrl = jsonObject.getString("ZhhUrl");
			DCUrl = jsonObject.getString("DCUrl");
			LoginName = jsonObject.getString("LoginName");
			DetailUrl = jsonObject.getString("DetailUrl");
			TotalCount = jsonObject.getInt("TotalCount");
			ShareImgUrl = jsonObject.getString("ShareImgUrl");

			JSONObject articleInfoObject = jsonObject
					.getJSONObject("ArticleInfo");
			// The nested object is turned back into text because parseJson takes a String. It is
			// parsed into the existing articleInfo instance, which overwrites the fields it finds.
			articleInfo.parseJson(articleInfoObject.toString());

			// getJSONArray throws when "Data" is absent or not an array, which leaves datas
			// unchanged. An empty array adds nothing.
			JSONArray dataArray = jsonObject.getJSONArray("Data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject object = dataArray.getJSONObject(i);
				// Each element gets a new Data instance, so entries never share a cached
				// JSONObject.
				Data data = new Data();
				data.parseJson(object.toString());
				datas.add(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {

		// Built only once. Nested caches are reused as they are, so a nested part that was parsed
		// earlier contributes its original input.
		if (jsonObject == null) {
			jsonObject = new JSONObject();
			try {

				jsonObject.put("ID", ID);
				jsonObject.put("Src_type_id", Src_type_id);
				jsonObject.put("Title", Title);
				jsonObject.put("ArticleType", ArticleType);
				jsonObject.put("Src_type", Src_type);
				jsonObject.put("ArticleTime", ArticleTime);
				jsonObject.put("ShowTime", ShowTime);
				jsonObject.put("CreationTime", CreationTime);

				jsonObject.put("LikerCount", LikerCount);
				jsonObject.put("ShareUrl", ShareUrl);
				jsonObject.put("VoteUrl", VoteUrl);
				jsonObject.put("SpreadUrl", SpreadUrl);
				jsonObject.put("ZhhUrl", ZhhUrl);
				jsonObject.put("DCUrl", DCUrl);
				jsonObject.put("LoginName", LoginName);
				jsonObject.put("DetailUrl", DetailUrl);
				jsonObject.put("TotalCount", TotalCount);
				jsonObject.put("ShareImgUrl", ShareImgUrl);

				// getJson builds the part's jsonObject first where it was never parsed.
				articleInfo.getJson();
				jsonObject.put("ArticleInfo", articleInfo.getJsonObject());

				JSONArray array = new JSONArray();
				// Each entry follows the same pattern: getJson first so getJsonObject is not null,
				// then that object is added. Two entries give a two-element "Data" array in list
				// order.
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).getJson();
					array.put(datas.get(i).getJsonObject());
				}
				jsonObject.put("Data", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}

	public YKArticleInfo() {
		super();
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

	public int getArticleType() {
		return ArticleType;
	}

	public void setArticleType(int articleType) {
		ArticleType = articleType;
	}

	public String getSrc_type() {
		return Src_type;
	}

	public void setSrc_type(String src_type) {
		Src_type = src_type;
	}

	public String getArticleTime() {
		return ArticleTime;
	}

	public void setArticleTime(String articleTime) {
		ArticleTime = articleTime;
	}

	public String getShowTime() {
		return ShowTime;
	}

	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public int getLikerCount() {
		return LikerCount;
	}

	public void setLikerCount(int likerCount) {
		LikerCount = likerCount;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getVoteUrl() {
		return VoteUrl;
	}

	public void setVoteUrl(String voteUrl) {
		VoteUrl = voteUrl;
	}

	public String getSpreadUrl() {
		return SpreadUrl;
	}

	public void setSpreadUrl(String spreadUrl) {
		SpreadUrl = spreadUrl;
	}

	public String getZhhUrl() {
		return ZhhUrl;
	}

	public void setZhhUrl(String zhhUrl) {
		ZhhUrl = zhhUrl;
	}

	public String getDCUrl() {
		return DCUrl;
	}

	public void setDCUrl(String dCUrl) {
		DCUrl = dCUrl;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public String getShareImgUrl() {
		return ShareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		ShareImgUrl = shareImgUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public ArticleInfo getArticleInfo() {
		return articleInfo;
	}

	/**
	 * Setting null here makes parseJson and getJson throw NullPointerException, which their
	 * JSONException handlers do not catch.
	 */
	public void setArticleInfo(ArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}

	public ArrayList<Data> getDatas() {
		return datas;
	}

	/**
	 * The list is stored by reference, so a later parseJson appends to the caller's list.
	 */
	public void setDatas(ArrayList<Data> datas) {
		this.datas = datas;
	}

	public String getSrc_type_id() {
		return Src_type_id;
	}

	public void setSrc_type_id(String src_type_id) {
		Src_type_id = src_type_id;
	}

}
