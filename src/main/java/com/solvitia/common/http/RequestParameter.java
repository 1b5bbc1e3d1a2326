/*
 * Turns a map of form fields into an array of name/value pairs for a request.
 */
package com.solvitia.common.http;

import java.util.Map;

/**
 * One name=value pair of a form request.
 */
public class RequestParameter {
	public String name;
	public String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * One pair per map entry; each value becomes its String form, null becomes "".
	 */
	public static RequestParameter[] getParameterArray(Map<String, Object> posMap) {
		// The array is sized from the map and filled in the map's iteration order; a null map
		// throws here. Example: {a=1, b=null} gives a=1 and b with an empty value.
		RequestParameter[] params = new RequestParameter[posMap.size()];
		int i = 0;
		for (Map.Entry<String, Object> entry : posMap.entrySet()) {
			Object value = entry.getValue();
			params[i++] = new RequestParameter(entry.getKey(), value == null ? "" : String.valueOf(value));
		}
		return params;
	}
}
