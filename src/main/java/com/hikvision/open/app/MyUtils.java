/*
 * Builds unique file paths for snapshots and recordings in app-specific picture and movie folders,
 * named by the current time.
 */
package com.hikvision.open.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 抓图和录像的文件路径
 */
public class MyUtils {

    public static String getCaptureImagePath(Context context) {
        return getPath(context, Environment.DIRECTORY_PICTURES, "_capture.jpg");
    }

    public static String getLocalRecordPath(Context context) {
        return getPath(context, Environment.DIRECTORY_MOVIES, "_record.mp4");
    }

    private static String getPath(Context context, String type, String suffix) {
        File dir = context.getExternalFilesDir(type);
        // When external storage is unavailable, a folder of the same name under internal files is
        // used.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        // Milliseconds in the name keep two captures taken in the same second apart.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, time + suffix).getPath();
    }
}
