package com.renvivik.mobile.cityguide.ui.activity.help.demo;

import java.util.Map;

public interface IHttpService {
	/**
	 * Exactly one of these is called per request; a failure passes the HTTP status, or -1 when no
	 * response was received.
	 */
	interface IHttpRequestEvent {
		
		public void onHttpRequestSucc(String response);
		
		public void onHttpRequestFail(int httpCode);
	}
	public interface IHttpRequest {
		
		/**
		 * 操作请求函数
		 * 
		 * @param url 请求的URL
		 * @param params 请求参数对
		 * @param method 请求方法
		 * @param httpRequestEvent 请求的回调方法
		 */
		public void requestUrl(String url,Map<String, Object> params, HttpMethod method,
				IHttpRequestEvent httpRequestEvent);
	}
	/**
	 * Create a instance for HTTP request.
	 * 
	 * @return An instance to provide the HTTP request function.
	 */
	public IHttpRequest createHttpRequest();

	/**
	 * Set The HTTP Request proxy or not.
	 * 
	 * @param isEnable In TRUE for enable proxy connection.
	 * @param name In case of TRUE is enabled. 
	 * Specify the PROXY name, configuration from android AP settings.
	 * @param port In case of TRUE is enabled. 
	 * Specify the PROXY port, configuration from android AP settings.
	 */
	public void setProxy(boolean isEnable, String name, int port);
}
