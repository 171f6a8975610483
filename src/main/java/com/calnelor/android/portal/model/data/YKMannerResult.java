package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-article counts for Level1 to Level9 plus the reader's click state. parseJson and getJson use
 * the same key names, so a new field has to be added to both.
 */
public class YKMannerResult extends YKData {
	private static final long serialVersionUID = 1L;
	private JSONObject jsonObject = null;
	
	private int ArticleId = 0;
	private int Level1 = 0;
	private int Level2 = 0;
	private int Level3 = 0;
	private int Level4 = 0;
	private int Level5 = 0;
	private int Level6 = 0;
	private int Level7 = 0;
	private int Level8 = 0;
	private int Level9 = 0;
	private boolean IsClick = false;
	private int ClickLevel = 0;
	
	
	public int getLevel7() {
		return Level7;
	}

	public void setLevel7(int level7) {
		Level7 = level7;
	}

	public int getLevel8() {
		return Level8;
	}

	public void setLevel8(int level8) {
		Level8 = level8;
	}

	public int getLevel9() {
		return Level9;
	}

	public void setLevel9(int level9) {
		Level9 = level9;
	}

	@Override
	public void parseJson(String strJson) {
		
		try
		{
			// The parsed object is kept, so a later getJson returns this input rather than the
			// current field values.
			jsonObject = new JSONObject(strJson);
			
			// getInt and getBoolean throw on the first missing or mistyped key. Fields read before
			// it keep their new values, later ones keep their old values, and the exception is
			// only printed.
			ArticleId = jsonObject.getInt("ArticleId");
			
			Level1 = jsonObject.getInt("Level1");
			Level2 = jsonObject.getInt("Level2");
			Level3 = jsonObject.getInt("Level3");
			Level4 = jsonObject.getInt("Level4");
			Level5 = jsonObject.getInt("Level5");
			Level6 = jsonObject.getInt("Level6");
			Level7 = jsonObject.getInt("Level7");
			Level8 = jsonObject.getInt("Level8");
			Level9 = jsonObject.getInt("Level9");
			
			IsClick = jsonObject.getBoolean("IsClick");
			
			ClickLevel = jsonObject.getInt("ClickLevel");
			
		}catch (JSONException e) { 
			e.printStackTrace();
		} 
		
	}

	@Override
	public String getJson() {
		// Built only once. Setters called after the first getJson, or after parseJson, do not
		// change its output unless setJsonObject(null) clears the cache first.
		if(jsonObject == null)
		{
			jsonObject = new JSONObject();
			
			try
			{
				jsonObject.put("ArticleId", ArticleId);
				
				jsonObject.put("Level1",Level1);
				jsonObject.put("Level2",Level2);
				jsonObject.put("Level3",Level3);
				jsonObject.put("Level4",Level4);
				jsonObject.put("Level5",Level5);
				jsonObject.put("Level6",Level6);
				jsonObject.put("Level7",Level7);
				jsonObject.put("Level8",Level8);
				jsonObject.put("Level9",Level9);
				
				jsonObject.put("IsClick",IsClick);
				jsonObject.put("ClickLevel",ClickLevel);
				
			}catch (JSONException e) { 
				e.printStackTrace();
			} 
		}
		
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	
}
