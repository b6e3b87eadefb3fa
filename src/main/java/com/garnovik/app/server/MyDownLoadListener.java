/*
 * Turns a download request into a DownloadManager job. The file is saved in the public Downloads
 * folder under a guessed name, and a toast names the file.
 */
package com.garnovik.app.server;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * 网页下载交给 DownloadManager，下载完成由 MyBroadCastReceiver 处理。
 */
public class MyDownLoadListener implements DownloadListener {

	private final Activity mActivity;

	public MyDownLoadListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// The name comes from the content disposition when one is given, and otherwise from the
		// URL and MIME type.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		request.setTitle(fileName);
		// The system notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns at once; the download runs in the system service, and this method does
		// not track it.
		downloadManager.enqueue(request);
		Toast.makeText(mActivity, "开始下载：" + fileName, Toast.LENGTH_SHORT).show();
	}
}
