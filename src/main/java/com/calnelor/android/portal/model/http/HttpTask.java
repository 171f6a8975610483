/*
 * Records the URL and method of one request made through AsyncHttpMethod and holds its handle, so
 * the request can be cancelled as a YKTask.
 */
package com.calnelor.android.portal.model.http;

import com.loopj.android.http.RequestHandle;
import com.calnelor.android.portal.model.base.YKTask;

public class HttpTask extends YKTask{
	private String url = "";
	private String method = "";
	/**
	 * Defaults to true, so cancelTask interrupts a request that is already running unless this is
	 * set to false first.
	 */
	private boolean mayInterruptIfRunning = true;
	private RequestHandle requestHandle = null;
    public HttpTask(String url,String method,RequestHandle requestHandle) {
    	this.url = url;
    	this.method = method;
    	this.requestHandle = requestHandle;
    }
    
    public String getMethod() {
    	return this.method;
    }
    
    public String getUrl() {
    	return this.url;
    }
    
    public void setMayInterruptIfRunning(boolean isNeedInterruptIfRunning){
    	mayInterruptIfRunning = isNeedInterruptIfRunning;
    }
    
    @Override
    public void cancelTask(){
    	// With no handle there is nothing to cancel, and the call does nothing.
    	if(requestHandle!=null){
    		requestHandle.cancel(mayInterruptIfRunning);
    	}
    }
}
