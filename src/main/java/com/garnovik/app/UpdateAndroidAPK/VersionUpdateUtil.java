/*
 * Shows the changelog dialog on the welcome screen and starts APK downloads. Declining stores the
 * new version's URL in LoginUT, so UpdateUtil can download it later.
 */
package com.garnovik.app.UpdateAndroidAPK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;
import com.garnovik.app.server.MyDownLoadListener;

import java.util.List;

public class VersionUpdateUtil {

	private static final String APK_MIME = "application/vnd.android.package-archive";

	/**
	 * 显示更新日志。“立即更新”交给 DownloadManager 下载（完成后 MyBroadCastReceiver 安装），
	 * “以后再说”记住新版本后进入登录页。
	 */
	public static void ShowDownloadApkDialog(List<String> changeLog, final String apkUrl, final WelcomAT activity) {
		StringBuilder msg = new StringBuilder();
		// Each changelog entry becomes its own line, and the trim below drops the final newline.
		for (String line : changeLog) {
			msg.append(line).append('\n');
		}
		new AlertDialog.Builder(activity)
				.setTitle("版本更新")
				.setMessage(msg.toString().trim())
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(activity, apkUrl);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginUT loginUT = new LoginUT(activity);
						loginUT.setHasNewVerApp(true);
						loginUT.setNewVerAppUrl(apkUrl);
						activity.gotoLogin();
					}
				})
				.show();
	}

	static void download(Activity activity, String apkUrl) {
		// With no content disposition, the file name is guessed from the URL and the APK MIME
		// type. MyDownLoadListener does not read the length argument.
		new MyDownLoadListener(activity).onDownloadStart(apkUrl, null, null, APK_MIME, 0);
	}
}
