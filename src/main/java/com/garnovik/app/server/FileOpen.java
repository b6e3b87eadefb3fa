/*
 * Opens a file in another app through an ACTION_VIEW intent with a FileProvider content URI. The
 * MIME type is guessed from the extension, or set to the DWG type.
 */
package com.garnovik.app.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中的应用打开下载的文件
 */
public class FileOpen {

	public static void openFile(Context context, File file) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		view(context, file, type == null ? "*/*" : type);
	}

	public static void openDwgFile(Context context, String path) {
		view(context, new File(path), "application/acad");
	}

	private static void view(Context context, File file, String type) {
		// The authority must match a provider the app declares, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the intent, and the read grant lets the
		// receiving app open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}
}
