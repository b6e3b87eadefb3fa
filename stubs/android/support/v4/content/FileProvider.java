// Stand-in for the support library's FileProvider (android.support.v4.content.FileProvider):
// the r7 jar lacks it and it ships only as an AAR, so just getUriForFile.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    private FileProvider() {
    }

    /** content://authority/ followed by the file's absolute path. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
