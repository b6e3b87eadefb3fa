/*
 * Re-encodes an image file as JPEG, lowering the quality in steps of ten until the size fits the
 * limit or the quality reaches 10, then writes the bytes to a new file.
 */
package com.garnovik.app.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageFactory {

	/**
	 * 按 JPEG 质量逐步压缩 src，直到不大于 maxKb，写到 dest；deleteSrc 为 true 时删除原图。
	 */
	public void compressAndGenImage(String src, String dest, int maxKb, boolean deleteSrc) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + src);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division floors the size, so 100,900 bytes counts as 98 KB. A 300 KB result at
		// quality 100 tries 90, 80 and so on, and stops at 10 even if the result is still too
		// large.
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			baos.writeTo(fos);
		} finally {
			fos.close();
		}
		if (deleteSrc) {
			new File(src).delete();
		}
	}
}
