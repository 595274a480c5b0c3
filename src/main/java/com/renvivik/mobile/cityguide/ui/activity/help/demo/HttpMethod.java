/*
 * Request kinds CHttpRequest dispatches on, each carrying a fixed integer code from getIntMethod.
 */
package com.renvivik.mobile.cityguide.ui.activity.help.demo;

public enum HttpMethod {
	GET(0), POST(1), POST_FILE(2);
	
	private int intMethod;
	
	HttpMethod(int intMethod) {
		this.intMethod = intMethod;
	}
	
	public int getIntMethod() {
		return this.intMethod;
	}
}
