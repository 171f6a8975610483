/*
 * Maps one JSON record of nine fields (an article id, six integer levels, a click flag and a click
 * level) to fields and back. parseJson fills the fields from a JSON string and keeps the parsed
 * object. getJson serialises from that kept object, building one from the fields only when none is
 * held. The fields and the kept object are separate state.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKManner extends YKData {

	private int ArticleId = 0;
	private int Level1 = 0;
	private int Level2 = 0;
	private int Level3 = 0;
	private int Level4 = 0;
	private int Level5 = 0;
	private int Level6 = 0;
	private boolean IsClick = false;
	private int ClickLevel = 0;
	
	private JSONObject jsonObject;
	private static final long serialVersionUID = 1L;
	
	@Override
	public void parseJson(String jsonString) {
		try {
			// Assigned before any key is read, so a record that fails part way is still kept and
			// later returned by getJson as given.
			jsonObject = new JSONObject(jsonString);
			// A missing or mistyped key throws, which is only printed; for example, a missing
			// "Level3" leaves Level1 and Level2 updated but Level3 onward unchanged.
			ArticleId = jsonObject.getInt("ArticleId");
			Level1 = jsonObject.getInt("Level1");
			Level2 = jsonObject.getInt("Level2");
			Level3 = jsonObject.getInt("Level3");
			Level4 = jsonObject.getInt("Level4");
			Level5 = jsonObject.getInt("Level5");
			Level6 = jsonObject.getInt("Level6");
			IsClick = jsonObject.getBoolean("IsClick");
			ClickLevel = jsonObject.getInt("ClickLevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {
		// The JSON object is built only when none was parsed or built before
		if (jsonObject == null) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("ArticleId", ArticleId);
				jsonObject.put("Level1", Level1);
				jsonObject.put("Level2", Level2);
				jsonObject.put("Level3", Level3);
				jsonObject.put("Level4", Level4);
				jsonObject.put("Level5", Level5);
				jsonObject.put("Level6", Level6);
				jsonObject.put("IsClick", IsClick);
				jsonObject.put("ClickLevel", ClickLevel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Setters do not clear jsonObject, so after parseJson or an earlier getJson this returns
		// the kept text; set values appear only after setJsonObject(null).
		return jsonObject.toString();
	}

	public int getArticleId() {
		return ArticleId;
	}

	public void setArticleId(int articleId) {
		ArticleId = articleId;
	}

	public int getLevel1() {
		return Level1;
	}

	public void setLevel1(int level1) {
		Level1 = level1;
	}

	public int getLevel2() {
		return Level2;
	}

	public void setLevel2(int level2) {
		Level2 = level2;
	}

	public int getLevel3() {
		return Level3;
	}

	public void setLevel3(int level3) {
		Level3 = level3;
	}

	public int getLevel4() {
		return Level4;
	}

	public void setLevel4(int level4) {
		Level4 = level4;
	}

	public int getLevel5() {
		return Level5;
	}

	public void setLevel5(int level5) {
		Level5 = level5;
	}

	public int getLevel6() {
		return Level6;
	}

	public void setLevel6(int level6) {
		Level6 = level6;
	}

	public boolean isIsClick() {
		return IsClick;
	}

	public void setIsClick(boolean isClick) {
		IsClick = isClick;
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

	/**
	 * Returns the same constant as serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return 1L;
	}
}
