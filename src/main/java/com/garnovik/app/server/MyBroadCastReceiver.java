/*
 * Reacts to a finished system download by looking up its status and, on success, starting the
 * package installer on the downloaded file. onReceive stores the download manager and download id
 * in fields. checkStatus and queryDownloadedFile read those fields, so both work only after
 * onReceive has set them. queryDownloadedFile turns the download's local URI into a File, which
 * installAPK and openDoc then hand to other apps.
 */
package com.garnovik.app.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class MyBroadCastReceiver extends BroadcastReceiver {
	/**
	 * Set on each completion broadcast and shared by the query methods below.
	 */
	private DownloadManager downloadManager;
	/**
	 * Id of the download the current broadcast reports. It becomes 0 when the extra is absent.
	 */
	private long downloadId;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Shown for every broadcast, before the action is checked.
		Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			checkStatus(context);
		}
	}
	
	/**
	 * Reads only the first matching row. A failure shows a toast, paused, pending or running
	 * downloads are ignored, and only a successful download goes on to install.
	 */
	private void checkStatus(Context context) {
		DownloadManager.Query query = new DownloadManager.Query();
		//通过下载的id查找
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_FAILED:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL: {
				installAPK(context);
				break;
			}
			}
		}
		// Closed on every path, including when no row matches.
		cursor.close();
	}

	/**
	 * Chooses a viewer by file extension. Word and WPS documents open only if the file exists,
	 * drawings open by absolute path, and any other extension does nothing. A failure to open
	 * shows a toast instead of crashing the receiver.
	 */
	private void openDoc(Context context) {
		File file = queryDownloadedFile();
		String fileName = file.toString();
		File targetFile = new File(fileName);
		if(fileName.endsWith(".wps") || fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
			try {
				if (targetFile.exists()) {
				    Bundle bundle = new Bundle();
				    bundle.putString("OpenMode", "Normal"); // 打开模式
				    bundle.putBoolean("EnterReviseMode", true);// 进入是否是修订模式
				    bundle.putBoolean("SendCloseBroad", true);// 关闭时是否发送广播
				    bundle.putBoolean("SendSaveBroad", true); // 保存时是否发送广播
				    bundle.putBoolean("HomeKeyDown", true);
				    bundle.putBoolean("BackKeyDown", true);
				    bundle.putBoolean("SavePath", true);
				    bundle.putString("ThirdPackage", "cn.wps.moffice_eng");
				    FileOpen.openFile(context, targetFile);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(context, "没有找到打开该文件的应用程序",  Toast.LENGTH_SHORT);
				toast.show();
			}
		}else if(fileName.endsWith(".dwg")){
			try {
				FileOpen.openDwgFile(context,fileName); //文件绝对路径
			}catch (Exception e){
				Toast toast = Toast.makeText(context, "没有找到打开该文件的应用程序",  Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * A receiver context is not an activity, so the new-task flag is needed to start the installer
	 * from it.
	 */
	private void installAPK(Context context) {
		Intent intent = new Intent();
		File file = queryDownloadedFile();
		Uri uri = null;
		String authority = context.getPackageName();
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // From Android N onward, file URIs can't be shared, so a content URI is served through
            // the provider registered as the package name plus ".fileprovider", with read access
            // granted.
            uri = FileProvider.getUriForFile(context, authority + ".fileprovider", file);// 包名.fileprovider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.INSTALL_PACKAGE");
        }
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns null when the id is -1, the cursor is null, no successful row matches, or the stored
	 * URI is empty.
	 */
	public File queryDownloadedFile(){
	    File targetApkFile=null;
	    if(downloadId!=-1){
	        DownloadManager.Query myQuery = new DownloadManager.Query();
	        myQuery.setFilterById(downloadId);
			myQuery.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
	        Cursor myDownload = downloadManager.query(myQuery);
	        if(myDownload!=null){
				if (myDownload.moveToFirst()){
					String fileUri = myDownload.getString(myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if(!fileUri.isEmpty()){
						targetApkFile=new File(Uri.parse(fileUri).getPath());
					}
				}
				myDownload.close();
	        }
	    }
	    return targetApkFile;
	}
}
