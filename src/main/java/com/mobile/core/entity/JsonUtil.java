package com.mobile.core.entity;

import com.mobile.core.util.BeanUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between beans and JSON through BeanUtils; failures are printed and turned into null or
 * skipped rather than thrown.
 */
public class JsonUtil {
	
	/** 
    * JavaBean转换成json 
    * @param object JavaBean对象 
    * @return json  
    */  
	public static JSONObject fromObject(Object object) {
		try {
			JSONObject json = new JSONObject();
			Map<String, Object> objMAP = BeanUtils.describe(object);
			for (String str : objMAP.keySet()) {
				json.put(str, objMAP.get(str));
			}
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/** 
     * json转换成Map集合 
     * @param json json对象 
     * @return map 集合 
     */  
	public static Map<String, Object> getMap(JSONObject json) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// 最外层解析
			@SuppressWarnings("unchecked")
			Iterator<String> it = json.keys();// 不能解析出jsonarray对象
			while (it.hasNext()) {
				String key = it.next();
				// Values are stored as is, so nested objects stay JSONObject or JSONArray instead
				// of becoming maps.
				map.put(key, json.get(key));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/** 
     * JavaBean转换成json字符串 
     * @return json 字符串 
     */  
	public static String toJsonString(Object object) {
		// Throws NullPointerException when fromObject fails and returns null.
		return fromObject(object).toString();
	}
	
	/** 
     * json 转换成 利用反射技术动态的注入到jsonbean 对象中 
     * @param jsonstr json 字符串 
     * @param object 被注入的JavaBean对象 
     */  
	public static void toBean(String jsonstr, Object object) {
		try {
			JSONObject jsonobject = new JSONObject(jsonstr);// 解析json串
			// If getMap fails, it passes null here.
			BeanUtils.populate(getMap(jsonobject), object);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
