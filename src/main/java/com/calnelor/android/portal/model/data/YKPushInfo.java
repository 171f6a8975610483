/*
 * Decodes a push message from a JSON wrapper by taking its "Contents" object and copying seven
 * string keys into public fields. getJson returns null, so the class offers decoding only.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKPushInfo extends YKData{

	
	private static final long serialVersionUID = 1L;
	private JSONObject jsonObject = null;
	
	public String title;
	public String url;
	public String summary;
	public String type;
	public String refresh_FQCY;
	public String push_id;
	public String refresh_date;
	
	@Override
	public void parseJson(String strJson) {
		
		try
		{
			// Only the inner "Contents" object is kept. If it is absent or not an object,
			// getJSONObject throws and the fields keep their old values.
			jsonObject = new JSONObject(strJson).getJSONObject("Contents");
			
			title = jsonObject.getString("title");
			url = jsonObject.getString("url");
			summary = jsonObject.getString("summary");
			type = jsonObject.getString("type");
			refresh_FQCY = jsonObject.getString("refresh_FQCY");
			push_id = jsonObject.getString("push_id");
			refresh_date = jsonObject.getString("refresh_date");
			
			
		}catch (JSONException e) { 
			e.printStackTrace();
		} 
	}

	@Override
	public String getJson() {
		return null;
	}
}
