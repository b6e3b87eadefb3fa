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

    /** content://authority/path-name/file-name; the path name says which root holds the file. */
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
                .appendPath(pathName(context, file))
                .appendPath(file.getName())
                .build();
    }

    // Name of the root the file lies under
    private static String pathName(Context context, File file) {
        String path = canonical(file);
        if (context != null) {
            if (isUnder(path, context.getFilesDir())) {
                return "files";
            }
            if (isUnder(path, context.getCacheDir())) {
                return "cache";
            }
            if (isUnder(path, context.getExternalFilesDir(null))) {
                return "external_files";
            }
            if (isUnder(path, context.getExternalCacheDir())) {
                return "external_cache";
            }
        }
        if (isUnder(path, Environment.getExternalStorageDirectory())) {
            return "external";
        }
        return "root";
    }

    private static boolean isUnder(String path, File dir) {
        if (dir == null) {
            return false;
        }
        String root = canonical(dir);
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
}
