/*
 * Serializable record of one boot ad's id, image URL and display window. The window is kept in
 * epoch milliseconds, parsed from "yyyy-MM-dd HH:mm:ss" strings in the default time zone.
 */
package com.calnelor.android.portal.ad;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 文件名   ：YokaBootAdDeadline.java
 * 功能             ：程序开机时间限定信息 bean
 */
public class YokaBootAdDeadline implements Serializable {
	
	private static final long serialVersionUID = 3L;
	private String adId;						// 广告id 
	private long startTime = 0l;			//广告开始时间 	
	/**
	 * If parsing fails these defaults stay. An end of 1 makes the ad count as already ended, so
	 * its files get deleted. If only the end fails, start is set but the ad still never shows.
	 */
	private long endTime = 1;				//广告结束时间
	private String url;
	
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	protected YokaBootAdDeadline (String adId, String startTime, String endTime, String url) {
		this.adId = adId;
		this.url = url;
		try {
			this.startTime = formatter.parse(startTime).getTime();
			this.endTime = formatter.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	protected String getAdId() {
		return adId;
	}

	protected long getStartTime() {
		return startTime;
	}

	protected long getEndTime() {
		return endTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
