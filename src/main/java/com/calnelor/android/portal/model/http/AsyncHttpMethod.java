/*
 * Wraps the loopj async and sync HTTP clients so callers can send GET, JSON POST and form POST
 * requests and get each outcome through a Callback. The constructor sets up both clients with
 * 30-second connect and response timeouts and allows circular redirects, and getInstance shares
 * one instance. Each request method turns the header map into a Header array with parseHeaders and
 * gives the client a fresh HttpResponseHandler. It then wraps the returned RequestHandle in an
 * HttpTask so the caller can cancel it. The handler turns success or failure into a YKResult and
 * flattens the headers into a map before calling back.
 */
package com.calnelor.android.portal.model.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.calnelor.android.portal.model.base.YKResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class AsyncHttpMethod {
	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	private static AsyncHttpMethod asyncHttpMethod = null;
	/**
	 * Milliseconds, so both clients give up on connecting or waiting for data after 30 seconds.
	 */
	private static final int TIME_OUT = 30000;
	private Context context;
    private AsyncHttpClient asyncHttpClient;
    private SyncHttpClient syncHttpClient;
    
    public AsyncHttpMethod(Context context){
    	
        // In a newly built object this field is still null, so this block runs on every
        // construction.
        if (asyncHttpClient == null) {
            this.context = context;
            asyncHttpClient = new AsyncHttpClient() {
                // Each request keeps its connection in a context of its own over the shared one:
                // in the shared one, a request running beside another read the other's
                // connection after it was given back, and failed as "shut down".
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
            syncHttpClient = new SyncHttpClient();
            asyncHttpClient.setConnectTimeout(TIME_OUT);
            asyncHttpClient.setTimeout(TIME_OUT);
            syncHttpClient.setConnectTimeout(TIME_OUT);
            syncHttpClient.setTimeout(TIME_OUT);
            // Lets a redirect chain revisit a URL it has already passed through, where the Apache
            // client would otherwise stop it with a circular redirect error.
            asyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects",true);
            syncHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects",true);
        }
    }
    
    /**
     * Only the context given on the first call is kept; every later request uses it, and contexts
     * passed on later calls are ignored.
     */
    public static AsyncHttpMethod getInstance(Context context) {
        if (asyncHttpMethod == null) {
        	asyncHttpMethod = new AsyncHttpMethod(context);
        }
        return asyncHttpMethod;
    }
    
    private class HttpResponseHandler extends BinaryHttpResponseHandler{
    	private com.calnelor.android.portal.model.http.Callback httpCallback;
    	/**
    	 * Each request gets its own handler, so each has its own result object.
    	 */
    	private YKResult ykResult = new YKResult();
    	
    	public HttpResponseHandler(com.calnelor.android.portal.model.http.Callback cb){
    		httpCallback = cb;
    	}
    	@Override
    	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    		ykResult.succeed();
			ykResult.setCode(statusCode);
			HashMap<String, String> responseHeaders = new HashMap<String, String>(); 
			// The map stays empty when the client passes no headers. If two headers share a name,
			// the later one overwrites the earlier one.
			if(headers != null){
				for(int i=0; i<headers.length;i++){
					Header header = headers[i];
					responseHeaders.put(header.getName(), header.getValue());
				}
			}
			httpCallback.doCallBack(responseBody, responseHeaders,ykResult);
    	}
    	
    	@Override
    	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    		ykResult.fail();
    		ykResult.setCode(statusCode);
			// On failure the header map is always null, so callbacks must check it before reading
			// headers.
			httpCallback.doCallBack(responseBody, null, ykResult);
    	}
    }
    
	/**
	 * GET always goes through the async client and sends no query parameters beyond those already
	 * in the URL.
	 */
	public HttpTask requestByGet(String url, Map<String, String> headerMap, Callback httpCallback) {
		RequestHandle requestHandle = null;
		Header[] headers = parseHeaders(headerMap);
		requestHandle = asyncHttpClient.get(context, url, headers, null, new HttpResponseHandler(httpCallback));
		return new HttpTask(url,"GET",requestHandle);
	}

	public HttpTask requestByPost(String url, Map<String, String> headerMap, String postString, Callback httpCallback) {
		// Defaults to the async client.
		return requestByPost(url, headerMap, postString, httpCallback, true);
	}
	
	public HttpTask requestByPost(String url, Map<String, String> headerMap, String postString, Callback httpCallback, boolean isAsynchro) {
		StringEntity entity = null;
		Header[] headers = parseHeaders(headerMap);
		RequestHandle requestHandle = null;
		try {
			entity = new StringEntity(postString, "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(isAsynchro){
			requestHandle = asyncHttpClient.post(context, url, headers, entity, "application/json", new HttpResponseHandler(httpCallback));
		}else{
			// The sync client runs the request on the calling thread, so the callback has already
			// run when this returns.
			requestHandle = syncHttpClient.post(context, url, headers, entity, "application/json", new HttpResponseHandler(httpCallback));
		}
		return new HttpTask(url,"POST",requestHandle);
	}
	
	/**
	 * Builds a multipart form: File values become octet-stream file parts and all other values are
	 * added as plain fields. A file that cannot be found is printed and left out, and the rest of
	 * the form is still sent.
	 */
	public HttpTask requestByPost(String url, Map<String, String> headerMap, Map<String,Object> postContents, Callback httpCallback) {
		Header[] headers = parseHeaders(headerMap);
		RequestParams params = new RequestParams();
		for(String key : postContents.keySet()){
			Object value = postContents.get(key);
			if(value instanceof File){
				try {
					params.put(key,(File)value,"application/octet-stream");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				params.put(key,value);
			}
		}
		RequestHandle requestHandle = asyncHttpClient.post(context, url, headers, params, "", new HttpResponseHandler(httpCallback));
		return new HttpTask(url,"POST",requestHandle);
	}
	
	/**
	 * Returns null for a null map, so the request carries no extra headers. Otherwise the array
	 * follows the map's key order, one header per entry.
	 */
	private Header[] parseHeaders(Map<String, String> headerMap){
		Header[] headers = null;
		if (headerMap != null) {
			headers = new Header[headerMap.size()];
			int i = 0;
			for (String key : headerMap.keySet()) {
				String value = headerMap.get(key);
				headers[i] = new BasicHeader(key, value);
				i++;
			}
		}
		return headers;
	}
}
