/*
 * One-shot request runner. request() appends the encoded parameters to the configured service URL,
 * shows the dialog and executes the task. doInBackground downloads and parses the body, and
 * onPostExecute closes the dialog and reports to the context, which must implement
 * WebTaskListener. An AsyncTask executes only once, so each request needs a new helper.
 */
package com.garnovik.app.Web.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.CommDialog;
import com.garnovik.app.Comm.LogHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 后台 GET 请求 AppConfig.getWebsURL，返回的 JSON 在 UI 线程交给调用界面（WebTaskListener）。
 * 请求期间显示 CommDialog，返回键取消请求。
 */
public class WebTaskHelper extends AsyncTask<String, Void, JSONObject> {

	private final Context mContext;
	private final WebTaskListener mListener;
	private WebTaskDialog mDialog;
	private String mTaskKey;

	public WebTaskHelper(Context context) {
		mContext = context;
		// The cast happens at construction, so a context that is not a WebTaskListener fails here
		// with ClassCastException.
		mListener = (WebTaskListener) context;
	}

	public void request(String taskKey, TaskParams params) {
		mTaskKey = taskKey;
		String url = AppConfig.getWebsURL(mContext);
		// Uses "&" when the base URL already has a query: "a.aspx?x=1" plus "t=x" becomes
		// "a.aspx?x=1&t=x".
		url += (url != null && url.contains("?") ? "&" : "?") + params.toQuery();
		mDialog = new CommDialog(mContext);
		mDialog.setWebHelper(this);
		mDialog.show("正在加载...");
		execute(url);
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(AppConfig.getConnectTimeOut(mContext));
			conn.setReadTimeout(AppConfig.getSockTimeOut(mContext));
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine strips line breaks, so the lines are joined without separators before
			// parsing.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			LogHelper.e(LogHelper.COMMLIBERROR, "From:WebTaskHelper Info:" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		mDialog.dismiss();
		if (result == null) {
			mListener.onRequestFail(mTaskKey);
		} else {
			// optInt gives 0 when flag is missing or is not a number.
			mListener.onRequest(result.optInt("flag"), mTaskKey, result);
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled request only closes the dialog; neither listener method is called.
		mDialog.dismiss();
	}
}
