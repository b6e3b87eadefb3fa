/*
 * Callbacks a screen implements to receive, by task key, a request's parsed JSON and flag or its
 * failure.
 */
package com.garnovik.app.Web.Task;

import org.json.JSONObject;

/**
 * WebTaskHelper 的回调，在 UI 线程调用。
 */
public interface WebTaskListener {

	void onRequest(int flag, String taskKey, JSONObject result);

	void onRequestFail(String taskKey);
}
