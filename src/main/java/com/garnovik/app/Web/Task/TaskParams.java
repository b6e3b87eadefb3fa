/*
 * Ordered collection of request parameters that are rendered as a URL-encoded query string.
 */
package com.garnovik.app.Web.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序拼成查询串。
 */
public class TaskParams {

	/**
	 * LinkedHashMap keeps insertion order; adding a key again replaces its value but keeps its
	 * first position.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	/**
	 * 例如 "t=getspjkd&xhtProjID=P001"，null 值记为空串。
	 */
	public String toQuery() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// Keys and values are form-encoded in UTF-8, so a space becomes "+" and "&"
				// becomes "%26".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
