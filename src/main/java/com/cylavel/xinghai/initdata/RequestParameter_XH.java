/*
 * Turns a map of request values into RequestParameter name/value pairs, using the base class's
 * constructor for each pair.
 */
package com.cylavel.xinghai.initdata;

import com.solvitia.common.http.RequestParameter;

import java.util.Map;

public class RequestParameter_XH extends RequestParameter {

	public RequestParameter_XH(String name, String value) {
		super(name, value);
	}

	/**
	 * One pair per map entry; each value becomes its String form, null becomes "".
	 */
	public static RequestParameter_XH[] getParameterArray(Map<String, Object> posMap) {
		// The array is sized from the map before the walk, so the map must not change meanwhile.
		// The pairs follow the map's own iteration order, which a HashMap does not fix.
		RequestParameter_XH[] params = new RequestParameter_XH[posMap.size()];
		int i = 0;
		for (Map.Entry<String, Object> entry : posMap.entrySet()) {
			Object value = entry.getValue();
			// A number such as 240 becomes "240" through String.valueOf.
			params[i++] = new RequestParameter_XH(entry.getKey(), value == null ? "" : String.valueOf(value));
		}
		return params;
	}
}
