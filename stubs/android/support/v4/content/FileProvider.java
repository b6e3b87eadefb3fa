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
        String[] names = {"files", "cache", "external_files", "external_cache", "external"};
        File[] roots = {
                context == null ? null : context.getFilesDir(),
                context == null ? null : context.getCacheDir(),
                context == null ? null : context.getExternalFilesDir(null),
                context == null ? null : context.getExternalCacheDir(),
                Environment.getExternalStorageDirectory()};
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] == null) {
                continue;
            }
            String root = canonical(roots[i]).replaceAll("/$", "");
            if (path.equals(root) || path.startsWith(root + "/")) {
                return names[i] + path.substring(root.length());
            }
        }
        return "root" + path;
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
}
