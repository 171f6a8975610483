/*
 * Keeps a process-wide list of live BaseActivity instances behind one lazily created instance. It
 * also passes task adds and cancels, keyed by tag, on to TaskManager, so removing an activity
 * cancels the tasks filed under its tag.
 */
package com.calnelor.android.portal.activity.base;

import com.calnelor.android.portal.model.base.YKTask;
import com.calnelor.android.portal.model.task.TaskManager;

import java.util.ArrayList;

public class ActivityManager {
	private static ActivityManager activityManager;
	private static ArrayList<BaseActivity> activityBases;
	
	private static Object lock = new Object();
	/**
	 * The first call creates the instance while holding the lock; every later call returns that
	 * same object.
	 */
	public static ActivityManager init(){
		synchronized (lock) {
			if (activityManager == null) {
				activityManager = new ActivityManager();
				
			}
		}
		return activityManager;
	}
	
	public ActivityManager(){
		activityBases = new ArrayList<BaseActivity>();
	}
	
	/**
	 * 关闭所有Activity
	 */
	public void closeAll(){
		int length = activityBases.size();
		for(int i=0;i<length;i++){
			activityBases.get(i).finish();
		}
	}
	
	public void register(BaseActivity activity){
		activityBases.add(activity);
	}
	
	/**
	 * Cancels the tasks stored under TAG before dropping the activity from the list, so work
	 * started with that tag stops along with the screen.
	 */
	public void unRegister(String TAG, BaseActivity activity){
		cancelTask(TAG);
		activityBases.remove(activity);
	}
	
	public void addTask(String tag, YKTask task){
		TaskManager.init().addTask(tag, task);
		
	}
	public void cancelTask(String tag){
		TaskManager.init().cancelTask(tag);
	}
}
