/*
 * Holds one focus-page item as flat fields named after the keys of a JSON object. parseJson fills
 * the fields from JSON text, and the setters change them one by one. getJson turns the item back
 * into text. The parsed or supplied JSONObject is kept in jsonObject, and getJson returns that
 * object's text whenever it is non-null, so once it exists the stored object decides the output
 * rather than the fields. The ad field travels with the item but is never read from or written to
 * JSON.
 */
package com.calnelor.android.portal.model.data;

import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusPage extends YKData {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by parseJson, getJson and the jsonObject accessors. Once non-null it is what getJson
	 * serializes, so setter calls made afterwards do not appear in getJson's text until it is set
	 * back to null.
	 */
	private JSONObject jsonObject;
	
	    private int ID = 0; //int 标识ID
		private int tid = 0;
	    private String Title = ""; //string 标题
	    private String Summary = ""; //string 摘要
	    private String ArticleTime = ""; //string 发布时间
	    private int ArticleType = 0;//int 类型
		private String FocusImgUrl = ""; //string 首页专用焦点图
	    private String NewFocusImgUrl = ""; //string 小横 焦点图
	    private String NewVerFocusImgUrl = ""; //string 大横 焦点图
	    private int FocusImgWidth = 0; //int 焦点图宽度
	    private int FocusImgHeight = 0; //int 焦点图高度
	    private String Image = ""; //string 焦点图片
	    private String SpreadUrl = ""; //string 推广地址
	    private int SpecialTopicID = 0;//int 相关的专题ID
	    private String ImgCollections = "";//相关图集
	    private int SignType = 0; //int 标识类型
	    private int ShowType = 0; //int 显示类型
	    private int BgCount = 0; //int 互动个数
	    private int TransferType = 0;//int 隶属分类ID
	    private int GotoId = 0;//int 新闻ID，APP用于跳转用途
	    private String BgUrl = ""; //string 文章详细 Url
	    private String ZhhUrl = ""; //string 移动网址
	    private String MSUrl = ""; //string 聚合网址
	    private String CFUrl = ""; //string CF网址
	    private String ConvesionUrl = ""; //string 汇报追踪地址
	    private int PositionId = 0; //int 广告投放位置ID
	    private int AdShowType = 0; //int 广告展示类型
	    private int LikerCount = 0; //int likecount
    
	    /**
	     * Left out of the JSON round trip, because neither parseJson nor getJson touches it, so it
	     * has to be set on each instance separately.
	     */
	    private QuabevikBannerAd ad;
	    
		/**
		 * Reads keys in the order below. getInt and getString throw JSONException on a missing key
		 * or an unconvertible value, which ends the sequence at that key. Fields before it are
		 * already overwritten and fields after it keep their earlier values. For example, input
		 * without ArticleType sets ID, tid, Title, Summary and ArticleTime but leaves FocusImgUrl
		 * and every later field unchanged.
		 */
		public void parseJson(String json) {
			try {
				// Assigned before any field is read, so jsonObject holds the new object even when
				// a later key fails. If the text is not valid JSON, the constructor throws and
				// jsonObject keeps whatever it held before.
				jsonObject = new JSONObject(json);
				ID = jsonObject.getInt("ID");
				tid = jsonObject.getInt("tid");
				
				Title = jsonObject.getString("Title");
				Summary = jsonObject.getString("Summary");
				ArticleTime = jsonObject.getString("ArticleTime");
				ArticleType = jsonObject.getInt("ArticleType");
				FocusImgUrl = jsonObject.getString("FocusImgUrl");
				NewFocusImgUrl = jsonObject.getString("NewFocusImgUrl");
				NewVerFocusImgUrl = jsonObject.getString("NewVerFocusImgUrl");
				FocusImgWidth = jsonObject.getInt("FocusImgWidth");
				FocusImgHeight = jsonObject.getInt("FocusImgHeight");
				Image = jsonObject.getString("Image");
				SpreadUrl = jsonObject.getString("SpreadUrl");
				SpecialTopicID = jsonObject.getInt("SpecialTopicID");
				// optString gives an empty string instead of throwing when ImgCollections is
				// absent, so this key is optional.
				ImgCollections = jsonObject.optString("ImgCollections");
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
				// optInt gives 0 when LikerCount is absent or not numeric, so unlike the getInt
				// keys it never ends parsing early.
				LikerCount = jsonObject.optInt("LikerCount");				
				
			} catch (JSONException e) {
				// Only the stack trace is printed and the method returns normally, so callers get
				// no signal that parsing stopped partway.
				e.printStackTrace();
			}
			// BgCount is read outside the try, so it is still picked up after an earlier required
			// key failed, and it defaults to 0 when missing. If the text was not valid JSON but an
			// earlier call had already set jsonObject, the value comes from that earlier object.
			if (jsonObject != null) {
				BgCount = jsonObject.optInt("BgCount");
			}
		}
		
		/**
		 * Returns the cached object's text when one exists, whether it came from parseJson or
		 * setJsonObject. Otherwise it builds a new object from the current fields and caches it.
		 * Example: on a fresh instance, setTitle("A") followed by getJson writes Title as A. A
		 * later setTitle("B") is not reflected until jsonObject is cleared.
		 */
		public String getJson() {
			if (jsonObject == null) {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("ID", ID);
					jsonObject.put("tid", tid);
					
					jsonObject.put("Title", Title);
					jsonObject.put("Summary", Summary);
					jsonObject.put("ArticleTime", ArticleTime);
					jsonObject.put("ArticleType", ArticleType);
					jsonObject.put("FocusImgUrl", FocusImgUrl);
					jsonObject.put("NewFocusImgUrl", NewFocusImgUrl);
					jsonObject.put("NewVerFocusImgUrl", NewVerFocusImgUrl);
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
					jsonObject.put("ZhhUrl",ZhhUrl);
					jsonObject.put("MSUrl", MSUrl);
					jsonObject.put("CFUrl", CFUrl);
					jsonObject.put("ConvesionUrl", ConvesionUrl);
					jsonObject.put("PositionId", PositionId);
					jsonObject.put("AdShowType", AdShowType);
					jsonObject.put("LikerCount", LikerCount);
					// BgCount is written last, just as parseJson reads it apart from the other
					// keys.
					jsonObject.put("BgCount", BgCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonObject.toString();
		}
		
		
		public long getSerialversionuid() {
			return serialVersionUID;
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

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		/**
		 * Replacing the cached object changes what getJson returns, and passing null makes the
		 * next getJson rebuild the text from the fields.
		 */
		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		public String getNewVerFocusImgUrl() {
			return NewVerFocusImgUrl;
		}

		public void setNewVerFocusImgUrl(String newVerFocusImgUrl) {
			NewVerFocusImgUrl = newVerFocusImgUrl;
		}
		
		public int getBgCount() {
			return BgCount;
		}

		public void setBgCount(int bgCount) {
			BgCount = bgCount;
		}

		public int getTid() {
			return tid;
		}

		public void setTid(int tid) {
			this.tid = tid;
		}

		public QuabevikBannerAd getAd() {
			return ad;
		}

		public void setAd(QuabevikBannerAd ad) {
			this.ad = ad;
		}
		
}
