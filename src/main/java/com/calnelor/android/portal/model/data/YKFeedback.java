/*
 * Converts one feedback entry of six keys between JSON and typed fields. parseJson keeps the input
 * object and fills fields up to the first missing key. getJson returns that kept object, and
 * builds one from the fields only when nothing has been parsed or cached, so setter calls made
 * after that do not change its output.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKFeedback extends YKData {

	private static final long serialVersionUID = 1L;

	private int FBID = 0;
	private int OpinionID = 0;
	private String FBContent = "";
	private String Creator = "";
	private String CreationTime = "";
	private int Role = 0;

	/**
	 * Shared by parseJson and getJson. setJsonObject(null) makes the next getJson rebuild from the
	 * fields.
	 */
	private JSONObject jsonObject;

	@Override
	public void parseJson(String json) {

		try {
			jsonObject = new JSONObject(json);

			// FBID is read first, so input that lacks it leaves all six fields at their previous
			// values.
			FBID = jsonObject.getInt("FBID");
			OpinionID = jsonObject.getInt("OpinionID");
			FBContent = jsonObject.getString("FBContent");
			Creator = jsonObject.getString("Creator");
			CreationTime = jsonObject.getString("CreationTime");
			Role = jsonObject.getInt("Role");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {

		if (jsonObject == null) {
			jsonObject = new JSONObject();
			try {

				jsonObject.put("FBID", FBID);
				jsonObject.put("OpinionID", OpinionID);
				jsonObject.put("FBContent", FBContent);
				jsonObject.put("Creator", Creator);
				jsonObject.put("CreationTime", CreationTime);
				jsonObject.put("Role", Role);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}

	public YKFeedback() {
		super();
	}

	public int getFBID() {
		return FBID;
	}

	public void setFBID(int fBID) {
		FBID = fBID;
	}

	public int getOpinionID() {
		return OpinionID;
	}

	public void setOpinionID(int opinionID) {
		OpinionID = opinionID;
	}

	public String getFBContent() {
		return FBContent;
	}

	public void setFBContent(String fBContent) {
		FBContent = fBContent;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public int getRole() {
		return Role;
	}

	public void setRole(int role) {
		Role = role;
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

}
