/*
 * Follows the in-app update download from the moment the user accepts the update. The setup
 * captures the one DownloadManager request that the click produces, and finishDownload fakes
 * DownloadManager's completion broadcast for that request. On success the app is expected to show
 * a toast and start an install intent that points at the downloaded file through the app's
 * FileProvider. On failure it shows a different toast and starts nothing.
 */
package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;

import backend.BackendServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * The single request the app enqueued, kept so that finishDownload can set its status and read
     * its id.
     */
    private DownloadManager.Request request;

    /** WelcomAT offers version 2.0 and the user presses 立即更新. */
    @Before
    public void pressUpdate() throws Exception {
        server = Backend.startWithServer("AndroidVersion", "2.0");
        // Journey.updateDialog is expected to leave the update dialog showing, and pressing its
        // positive button is what enqueues the download.
        Journey.updateDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the request reaches DownloadManager before the
        // requests are counted.
        ShadowLooper.idleMainLooper();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        request = downloads.getRequest(0);
        // The request must target the APK on the app server.
        assertEquals("http://app-server.example:8090/XHT_Mobile/download/KFFHYS.apk", shadowOf(request).getUri().toString());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    /** DownloadManager tells the app the download ended, as it would. */
    private void finishDownload(int status) {
        shadowOf(request).setStatus(status);
        // The broadcast carries the request's id so the app's receiver can match it to its own
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void finishedDownloadStartsTheInstaller() throws Exception {
        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The next started activity is the installer, and its data is a content URI under the
        // app's FileProvider authority rather than a file path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.garnovik.app.KFFHYS.fileprovider", install.getData().getAuthority());
        // The destination is resolved to its canonical path, and the provider URI's path must end
        // with that path.
        String file = new File(shadowOf(request).getDestination().getPath()).getCanonicalPath();
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith(file));
    }

    @Test
    public void failedDownloadInstallsNothing() {
        finishDownload(DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
