/*
 * Holds an article id, nine integer levels, a click flag and a click level, converted to and from
 * JSON with org.json. parseJson reads every key into locals and commits them together. getJson
 * builds a JSONObject from the fields only when none is cached, and then keeps it. Since both
 * methods share that cached object, setters called after either one do not appear in later getJson
 * output until setJsonObject(null) clears the cache.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKMannerResult extends YKData {
	private static final long serialVersionUID = 1L;
	/**
	 * Cache shared by parseJson and getJson; while it is non-null, getJson returns its text and
	 * ignores the fields.
	 */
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
			JSONObject parsed = new JSONObject(strJson);
			
			// getInt and getBoolean throw on the first missing or mistyped key. Values are read
			// into locals first, so on a failure every field and the kept object keep their old
			// values, and the exception is only printed.
			int articleId = parsed.getInt("ArticleId");
			
			int level1 = parsed.getInt("Level1");
			int level2 = parsed.getInt("Level2");
			int level3 = parsed.getInt("Level3");
			int level4 = parsed.getInt("Level4");
			int level5 = parsed.getInt("Level5");
			int level6 = parsed.getInt("Level6");
			int level7 = parsed.getInt("Level7");
			int level8 = parsed.getInt("Level8");
			int level9 = parsed.getInt("Level9");
			
			boolean isClick = parsed.getBoolean("IsClick");
			
			int clickLevel = parsed.getInt("ClickLevel");
			
			// Kept only after every read succeeded, so getJson then returns the input's full text,
			// including any keys that map to no field.
			jsonObject = parsed;
			ArticleId = articleId;
			Level1 = level1;
			Level2 = level2;
			Level3 = level3;
			Level4 = level4;
			Level5 = level5;
			Level6 = level6;
			Level7 = level7;
			Level8 = level8;
			Level9 = level9;
			IsClick = isClick;
			ClickLevel = clickLevel;
			
		}catch (JSONException e) { 
			e.printStackTrace();
		} 
		
	}

	@Override
	public String getJson() {
		// Example: a new object after setArticleId(5) and setIsClick(true) gives text holding
		// "ArticleId":5, "IsClick":true, "ClickLevel":0 and each LevelN as 0. A second call reuses
		// that object even if a setter ran in between.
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

	/**
	 * Returns the cached object itself, so edits to it change what getJson returns.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * Passing null makes the next getJson rebuild the text from the current fields.
	 */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	
}
