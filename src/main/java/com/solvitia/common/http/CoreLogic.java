/*
 * Wraps the shared HttpHandler with one call pair per endpoint (core, menu, video). Each pair
 * builds a RequestParameter array from the map and posts it; the JSON variant converts the
 * Response, or returns null when none came back.
 */
package com.solvitia.common.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: CoreLogic 
 * @class description: general logical processing
 *
 */
public class CoreLogic {
	
	/**
	 * Static, so its timeout and retry settings are read from Configuration once, when this class
	 * loads.
	 */
	static HttpHandler http = new HttpHandler();
	
	private CoreLogic() {
	}
	
	private static CoreLogic instance;
	
	/**
	 * Lazy singleton; synchronized so that concurrent first calls from pool threads create only
	 * one instance.
	 */
	public static synchronized CoreLogic getInstance() {
		if (instance == null) {
			instance = new CoreLogic();
		}
		return instance;
	}
	
	public Response request(Map<String, Object> posMap){
		RequestParameter[] postParams = RequestParameter.getParameterArray(posMap);
		return http.post(Configuration.BASE_URL, postParams);
	}
	//通过  request  方法 转化 JSON
	public JSONObject requestPost(Map<String, Object> posMap) {
		Response response = request(posMap);
		return (response != null) ? response.toJSONObject() : null;
	}
	public Response requestMenu(Map<String, Object> posMap){
		RequestParameter[] postParams = RequestParameter.getParameterArray(posMap);
		return http.post(Configuration.MENU_URL, postParams);
	}
	
	public JSONObject requestMenuPost(Map<String, Object> posMap) {
		Response response = requestMenu(posMap);
		return (response != null) ? response.toJSONObject() : null;
	}
	public Response requestVod(Map<String, Object> posMap){
		RequestParameter[] postParams = RequestParameter.getParameterArray(posMap);
		return http.post(Configuration.VOD_URL, postParams);
	}
	
	public JSONObject requestVodPost(Map<String, Object> posMap) {
		Response response = requestVod(posMap);
		return (response != null) ? response.toJSONObject() : null;
	}
}
