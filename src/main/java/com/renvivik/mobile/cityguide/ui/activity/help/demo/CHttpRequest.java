/*
 * Runs each HTTP request on its own new thread and reports the outcome through a Handler to an
 * IHttpRequestEvent callback. requestUrl pairs a HttpRequestHandler, bound to the calling thread,
 * with a HttpRequestThread that picks sendGet, sendPost or postImg by HttpMethod. The chosen
 * helper fills an HttpResponseContent, which the thread posts as MSG_HTTP_REQUEST_SUCC only when
 * the helper returned true, otherwise as MSG_HTTP_REQUEST_FAIL. The callback therefore runs on the
 * requesting thread and receives either the response body or the status code.
 */
package com.renvivik.mobile.cityguide.ui.activity.help.demo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Handle HTTP request asynchronously on a worker thread. 
 * 
 */

public class CHttpRequest implements IHttpService.IHttpRequest
{
	// this class' TAG for debug
	public static final String	TAG	= "CHttpRequest";

	// message id for http request
	private static final int	MSG_HTTP_REQUEST_SUCC		= 1000;
	private static final int	MSG_HTTP_REQUEST_FAIL	= 1001;

	// request timeout
	private static final int	TIMEOUT_CONNECTION		= 10000;
	/**
	 * Both timeouts are in milliseconds (10 seconds) and are applied by sendGet and sendPost.
	 */
	private static final int	TIMEOUT_SOCKET				= 10000;
	
	/**
	 * Defaults stay when an exception stops the request, so the failure callback then gets -1; a
	 * non-200 answer sets only resCode and leaves resContent empty.
	 */
	class HttpResponseContent
	{
		int		resCode		= -1;
		String	resContent	= "";
	}

	/**
	 * Handler for HTTP request which provide async call and callback function.
	 * 
	 * single instance for a request, create this instance for each request. 
	 * 
	 */
	class HttpRequestHandler extends Handler
	{
		/**
		 * May be null; results are then received but reported to no one.
		 */
		IHttpService.IHttpRequestEvent	mEvent	= null;
		
		HttpRequestHandler(IHttpService.IHttpRequestEvent event)
		{
			mEvent = event;
		}
		
		// handle message from His handler which this message is
		// sent by HttpRequestThread.
		@Override
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "handleMessage: msg="+msg.toString());
			// Both message ids carry an HttpResponseContent; other what values fall through the
			// switch and are ignored.
			HttpResponseContent hrc = (HttpResponseContent)msg.obj;
			
			switch (msg.what)
			{
				case MSG_HTTP_REQUEST_SUCC: // callback http request succ
					if (this.mEvent != null)
					{
						this.mEvent.onHttpRequestSucc(hrc.resContent);
					}
					break;
				case MSG_HTTP_REQUEST_FAIL: // callback http request fail
					if (this.mEvent != null)
					{
						this.mEvent.onHttpRequestFail(hrc.resCode);
					}
					break;
			}
		}
	}
	
	// HTTP REQUEST THREAD MUST BE CREATED EVERY TIME
	// AFTER THE LAST REQUEST IS END !!
	class HttpRequestThread extends Thread
	{
		Handler	mHandler	= null;
		String	mUrl			= "";
		HttpMethod mMethod = HttpMethod.GET; // request method, GET by default
		Map<String, Object> params = new HashMap<String, Object>();
		HttpRequestThread(Handler handler, String url, Map<String, Object> params, HttpMethod method)
		{
			// Only checked when JVM assertions are enabled.
			assert(handler != null);
			this.mHandler = handler;
			// A null url throws NullPointerException here, on the caller's thread, before the
			// worker starts.
			this.mUrl			= new String(url);
			// Replaces the default empty map; a null map makes every helper throw at keySet, which
			// run turns into a failure with code -1.
			this.params   = params;
			this.mMethod  = method;
		}
		
		// it is wonderful that invocate the http-request 
		// and send back message to the HttpHandler.
		@Override
		public void run()
		{
			// Stays false when the method matches no branch or the helper throws, so both cases
			// report failure.
			boolean httpResult = false;
			Log.i(TAG, "urlApi:"+mUrl);
			HttpResponseContent hrc = new HttpResponseContent();
			try
			{
				if (mMethod == HttpMethod.GET) {
					httpResult = sendGet(mUrl, params, hrc);
				}
				else if(mMethod == HttpMethod.POST) {
					httpResult = sendPost(mUrl,params,hrc);
				} else if(mMethod == HttpMethod.POST_FILE){
					httpResult = postImg(mUrl,params,hrc);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Built after the try block, so one message is posted per run whatever the outcome.
			Message msg = new Message();
			if (httpResult)
			{
				msg.what = MSG_HTTP_REQUEST_SUCC;
			}
			else
			{
				msg.what = MSG_HTTP_REQUEST_FAIL;
			}

			Log.i("HTTP", "response result === " + hrc.resContent);
			Log.i("HTTP", "http code === " + hrc.resCode);
			msg.obj = hrc;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Creates a fresh handler and thread per call; the handler binds to the calling thread, which
	 * must have a Looper or the Handler constructor throws.
	 */
	public void requestUrl(String url ,Map<String, Object> params, HttpMethod method, IHttpService.IHttpRequestEvent event)
	{
		HttpRequestHandler handler = new HttpRequestHandler(event);
		HttpRequestThread thread = new HttpRequestThread(handler, url,params, method);
		thread.start();
	}
	

	private boolean sendGet(String urlApi,Map<String, Object> params, HttpResponseContent hrc) throws Exception{
		String str;
		StringBuffer urlSB = new StringBuffer(urlApi);

		Iterator<String> it = params.keySet().iterator();
		boolean hasNext = it.hasNext(); 
		if(hasNext){
			// The first pair is joined with "?" unless the URL already has one; no separator is
			// added for an empty map.
			if(!urlApi.contains("?")){
				urlSB.append("?");
			} else {
				urlSB.append("&");
			}
		}
		String key = null;
		while(hasNext){
			key = it.next();
			urlSB.append(key+"="+URLEncoder.encode(params.get(key).toString(), "UTF-8"));
			hasNext = it.hasNext();
			// Separator only between pairs, never after the last.
			if(hasNext) urlSB.append("&");
		}
		String url = urlSB.toString();
		Log.i(TAG, "all urlApi:"+url);
		HttpGet httpRequest = new HttpGet(url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		HttpClient dhc = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = dhc.execute(httpRequest);
		// Only 200 counts as success; any other status, including other 2xx codes, returns false
		// with that code.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			str = EntityUtils.toString(httpResponse.getEntity());
			hrc.resCode 		= HttpStatus.SC_OK;
			hrc.resContent	= str;
			dhc.getConnectionManager().shutdown();
			return true;
		}
		else
		{
			hrc.resCode = httpResponse.getStatusLine().getStatusCode();
			dhc.getConnectionManager().shutdown();
			return false;
		}
	}
	
	/**
	 * Support file upload
	 * @param url request URL
	 * @param params request parameters, File values are sent as file parts
	 * @param hrc receives the response code and content
	 * @return true if the server answered with HTTP 200
	 * @throws Exception
	 */
	public boolean postImg(String url, Map<String, Object> params, HttpResponseContent hrc) throws Exception{
		// Uses a client without the timeout parameters that sendGet and sendPost set.
		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			Object body = params.get(key);
			// File values go as file parts; every other value is sent as UTF-8 text from toString().
			if (body instanceof File) {// 如果是文件类型的参数
				reqEntity.addPart(key, new FileBody((File)body));
			} else {
				reqEntity.addPart(key, new StringBody(body.toString(), Charset.forName(HTTP.UTF_8)));
			}
		}
		httppost.setEntity(reqEntity);
		HttpResponse httpResponse = httpclient.execute(httppost);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			String str = EntityUtils.toString(httpResponse.getEntity());
			hrc.resCode 		= HttpStatus.SC_OK;
			hrc.resContent	= str;
			httpclient.getConnectionManager().shutdown();
			return true;
		}
		else
		{
			hrc.resCode = httpResponse.getStatusLine().getStatusCode();
			httpclient.getConnectionManager().shutdown();
			return false;
		}
	}
	
	private boolean sendPost(String urlApi, Map<String, Object> params, HttpResponseContent hrc) throws Exception {
		HttpPost httpRequest = new HttpPost(urlApi);
		
		//Add user parameters. 
		List <NameValuePair> _params = new ArrayList <NameValuePair>();
		Set<String> keys = params.keySet();
		for (String key : keys) {
		     // Each value is sent as its toString text; a null value throws NullPointerException,
		     // which run reports as failure.
		     _params.add(new BasicNameValuePair(key, params.get(key).toString()));
		}

		// Form-encoded body in UTF-8, so the parameters never appear in the URL.
		httpRequest.setEntity(new UrlEncodedFormEntity(_params, HTTP.UTF_8));
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		HttpClient dhc = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = dhc.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			String str = EntityUtils.toString(httpResponse.getEntity());
			hrc.resCode 		= HttpStatus.SC_OK;
			hrc.resContent	= str;
			dhc.getConnectionManager().shutdown();
			return true;
		}
		else
		{
			hrc.resCode = httpResponse.getStatusLine().getStatusCode();
			dhc.getConnectionManager().shutdown();
			return false;
		}
	}
	
	@SuppressWarnings("unused")
	private String eregi_replace(String strFrom, String strTo, String strTarget)
	{
		String strPattern = "(?i)"+strFrom;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strTarget);
		// The case-insensitive check only decides whether replaceAll runs; replaceAll itself
		// matches strFrom with its own case sensitivity.
		if (m.find())
		{
			return strTarget.replaceAll(strFrom, strTo);
		}
		else
		{
			return strTarget;
		}
	}
}
