/*
 * Holds a list of focus pages plus two show times and a total count read from JSON, and writes
 * them back. parseJson reads the three numbers and then turns each element of the Data array into
 * a FocusPage. getJson rebuilds that array from each page's own JSON, and does so only when no
 * object is cached yet.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新焦点图
 */
public class YKArticleFocus extends YKData {

	private static final long serialVersionUID = 1L;
	private JSONObject jsonObject;
	/** 第一张图片的时间 */
	private int ShowTimeFirst = 0;
	private int ShowTimeOther = 0;
	private int TotalCount = 0;
	/**
	 * parseJson appends to this list without clearing it, so parsing twice into the same instance
	 * adds the second set of pages after the first.
	 */
	private ArrayList<FocusPage> focusPages = new ArrayList<FocusPage>();

	@Override
	public void parseJson(String json) {

		try {
			jsonObject = new JSONObject(json);

			ShowTimeFirst = jsonObject.getInt("ShowTimeFirst");
			ShowTimeOther = jsonObject.getInt("ShowTimeOther");
			TotalCount = jsonObject.getInt("TotalCount");
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is turned back into text and handed to FocusPage.parseJson. An
				// element that is not an object makes getJSONObject throw, and the pages already
				// added stay in the list.
				JSONObject pageObject = jsonArray.getJSONObject(i);
				FocusPage focusPage = new FocusPage();
				focusPage.parseJson(pageObject.toString());
				focusPages.add(focusPage);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getJson() {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("ShowTimeFirst", ShowTimeFirst);
				jsonObject.put("ShowTimeOther", ShowTimeOther);
				jsonObject.put("TotalCount", TotalCount);
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < focusPages.size(); i++) {
					FocusPage focusPage = focusPages.get(i);
					// Each page's text is parsed again into an object, so it nests as an object
					// and not as a quoted string. Text that is not valid JSON throws here, and the
					// cached result is then left without a Data key.
					jsonArray.put(new JSONObject(focusPage.getJson()));
				}
				jsonObject.put("Data", jsonArray);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return jsonObject.toString();

	}

	public int getShowTimeFirst() {
		return ShowTimeFirst;
	}

	public void setShowTimeFirst(int showTimeFirst) {
		ShowTimeFirst = showTimeFirst;
	}

	public int getShowTimeOther() {
		return ShowTimeOther;
	}

	public void setShowTimeOther(int showTimeOther) {
		ShowTimeOther = showTimeOther;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public ArrayList<FocusPage> getFocusPages() {
		return focusPages;
	}

	public void setFocusPages(ArrayList<FocusPage> focusPages) {
		this.focusPages = focusPages;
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
