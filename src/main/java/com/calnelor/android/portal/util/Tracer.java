/*
 * Logs a statistics event under its ID, through YKStatistics, with a URL that carries the same ID.
 */
package com.calnelor.android.portal.util;

import android.content.Context;

import com.calnelor.android.portal.controls.YKStatistics;

/**
 * 事件统计：按事件编号打点
 */
public class Tracer {

	private Context context;

	public Tracer(Context context) {
		this.context = context;
	}

	public void trace(String eventId) {
		YKStatistics.getInstance(context).YKLog(eventId, "http://portal.example/event?id=" + eventId);
	}
}
