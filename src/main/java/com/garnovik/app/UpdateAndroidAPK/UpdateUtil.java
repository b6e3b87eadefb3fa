/*
 * Starts an APK download from the constructor itself. It falls back to the URL that LoginUT
 * remembered, and shows a toast when neither source gives a URL.
 */
package com.garnovik.app.UpdateAndroidAPK;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garnovik.app.Login.LoginUT;

/**
 * 下载指定的 APK；apkUrl 为空时下载 LoginUT 记住的新版本。
 */
public class UpdateUtil {

	public UpdateUtil(Context context, String apkUrl) {
		if (apkUrl == null || apkUrl.isEmpty()) {
			apkUrl = new LoginUT(context).getNewVerAppUrl();
		}
		if (apkUrl == null || apkUrl.isEmpty()) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		// context must be an Activity here, or the cast throws ClassCastException.
		VersionUpdateUtil.download((Activity) context, apkUrl);
	}
}
