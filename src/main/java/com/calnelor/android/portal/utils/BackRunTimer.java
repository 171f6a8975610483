/*
 * Thread that sleeps for one minute 31 times, about 31 minutes in all, and then closes every
 * activity through ActivityManager unless stopT was called first; stop is checked once a minute.
 */
package com.calnelor.android.portal.utils;

import android.util.Log;

import com.calnelor.android.portal.activity.base.ActivityManager;

public class BackRunTimer extends Thread {

	long stime;
	
	/**
	 * Volatile so that stopT, called from another thread, is seen by the sleeping loop.
	 */
	volatile boolean stop;
	public BackRunTimer(Runnable target) {
		super(target);
	}

	public BackRunTimer(Long stimei) {
		stime=stimei;
	}
	
	@Override
	public void run() {
		
		for(int i=0;i<=30;i++){
			if(stop)break;
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(!stop){
			Log.e("", "DEV  kill");
			ActivityManager.init().closeAll();
		}
	}
	
	public void stopT(){
		this.stop=true;
	}

}
