// Stand-in for the support library's FileProvider (android.support.v4.content.FileProvider):
// the r7 jar lacks it and it ships only as an AAR, so just getUriForFile.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    private FileProvider() {
    }

    /** content://authority/path-name/path; the path name says which root holds the file, the path is under that root. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (authority == null || authority.isEmpty()) {
            throw new IllegalArgumentException("authority is empty");
        }
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .appendEncodedPath(Uri.encode(pathName(context, file), "/"))
                .build();
    }

    // Name of the root the file lies under, then the file's path under it
    private static String pathName(Context context, File file) {
        String path = canonical(file);
        if (context != null) {
            if (isUnder(path, context.getFilesDir())) {
                return "files" + under(path, context.getFilesDir());
            }
            if (isUnder(path, context.getCacheDir())) {
                return "cache" + under(path, context.getCacheDir());
            }
            if (isUnder(path, context.getExternalFilesDir(null))) {
                return "external_files" + under(path, context.getExternalFilesDir(null));
            }
            if (isUnder(path, context.getExternalCacheDir())) {
                return "external_cache" + under(path, context.getExternalCacheDir());
            }
        }
        if (isUnder(path, Environment.getExternalStorageDirectory())) {
            return "external" + under(path, Environment.getExternalStorageDirectory());
        }
        return "root" + path;
    }

    private static boolean isUnder(String path, File dir) {
        if (dir == null) {
            return false;
        }
        String root = canonical(dir);
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    private static String under(String path, File dir) {
        return path.substring(canonical(dir).replaceAll("/$", "").length());
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
}
