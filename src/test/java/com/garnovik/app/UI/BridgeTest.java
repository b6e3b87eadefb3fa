/*
 * Exercises the JavaScript bridge named xhtjs and the web-view hooks on three page kinds: the home
 * page, a WebActivity detail page and a push-message page. Each test loops over pages() and calls
 * a bridge method through Page.js. It then reads the intent the page started, or feeds a result
 * back with result(). Finally it checks the javascript: URL the page loaded, or the toast it
 * showed. setUp logs in first, so the user parameters the pages add are available.
 */
package com.garnovik.app.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.server.MyDownLoadListener;
import com.garnovik.app.server.PushReceiveActivity;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Page;
import com.hikvision.open.app.PlayVideoActivity;
import com.karics.library.zxing.android.CaptureActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The xhtjs bridge and page hooks, on each page that has them: tab page, detail page, push page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * An address on the app's own site. Pages add user parameters to such addresses, unlike the
     * other host tested further down.
     */
    static final String TASK = Page.SER + "App_Web/Task.aspx";

    @Before
    public void setUp() {
        Page.logIn();
    }

    @After
    public void tearDown() {
        AppState.reset();
    }

    static Activity[] pages() {
        // The order is relied on: the photo tests loop over only the first two entries, which
        // leaves out the push page.
        return new Activity[] {Page.home(),
                Page.open(WebActivity.class, Page.to(WebActivity.class).putExtra("url", TASK + "?" + Page.USER).putExtra("name", "详情")),
                Page.open(PushReceiveActivity.class, Page.to(PushReceiveActivity.class).putExtra("url", Page.SER + "App_Web/Msg.aspx?id=1"))};
    }

    static IntentForResult result(Activity page, int code, Intent data) {
        // Takes the most recent start-for-result, so each call uses up one. If nothing was
        // started, started is null and reading its intent throws.
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Hands the result back under the intent that was started, so the page can match it to its
        // own request.
        shadowOf(page).receiveResult(started.intent, code, data);
        return started;
    }

    @Test
    public void scanResultGoesToPageEscaped() throws Exception {
        for (Activity page : pages()) {
            Page.js(page, "RunXhtEWM");
            // The content a'b\c arrives as ReturnEwm('a\'b\\c'). The quote and backslash are
            // escaped so that the page's string literal holds the scanned text unchanged.
            IntentForResult scan = result(page, Activity.RESULT_OK, new Intent().putExtra("codedContent", "a'b\\c"));
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            assertEquals("javascript:ReturnEwm('a\\'b\\\\c')", Page.url(page));

            Page.js(page, "RunXhtEWM");
            // An empty scan result is answered with a toast.
            result(page, Activity.RESULT_OK, new Intent().putExtra("codedContent", ""));
            assertEquals("解码结果为空!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void gpsGivesNetworkLocation() throws Exception {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.5);
        here.setLatitude(39.75);
        LocationManager lm = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's last location is set, and every page reports it as
        // longitude,latitude.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        for (Activity page : pages()) {
            assertEquals("116.5,39.75", Page.js(page, "RunXhtGPS"));
        }
    }

    @Test
    public void bridgeOpensDetailVideoAndLogin() throws Exception {
        for (Activity page : pages()) {
            Page.js(page, "RunXhtAppJS", TASK);
            Intent detail = shadowOf(page).getNextStartedActivity();
            String url = detail.getStringExtra("url");
            assertEquals((page instanceof PushReceiveActivity ? PushReceiveActivity.class : WebActivity.class).getName(),
                    detail.getComponent().getClassName());
            if (page instanceof MainHtmlActivity) {
                // Only the home page rewrites the address. It appends userID, UK, a timestamp t
                // and a token tk, and stores a cookie named by that timestamp with the token as
                // its value.
                assertEquals(TASK + "?userID=U001&UK=admin&t=20240101120000&tk=tk1", url);
                assertTrue(CookieManager.getInstance().getCookie(url).contains("20240101120000=tk1"));
            } else {
                // The other pages append the user parameters they were opened with, which here are
                // Page.USER.
                assertEquals(TASK + "?" + Page.USER, url);
            }
            Page.js(page, "RunXhtAppJS", TASK + "?id=3");
            // When the address already has a query, the user parameters follow after &.
            assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").startsWith(TASK + "?id=3&userID=U001&"));

            Page.js(page, "RunXhtAppJS", TASK + "?BFLJ=rtsp://cam:554/C001&x=1");
            Intent live = shadowOf(page).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), live.getComponent().getClassName());
            // A BFLJ parameter sends the page to the video screen, with the value up to the next &
            // passed as rtspUri.
            assertEquals("rtsp://cam:554/C001", live.getStringExtra("rtspUri"));

            Page.js(page, "RunXhtVideoPlay", "P001", "一号工地");
            Intent video = shadowOf(page).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("P001", video.getStringExtra("xhtProjID"));
            assertEquals("一号工地", video.getStringExtra("projName"));

            // Relogin opens the login screen and finishes the page that called it.
            Page.js(page, "RunXhtReLogin");
            assertEquals(LoginAT.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void capturedPhotoIsSavedAndPushedToPage() throws Exception {
        Activity[] pages = pages();
        // Only the home page and the WebActivity page are checked here.
        for (int i = 0; i < 2; i++) {
            Activity page = pages[i];
            Page.js(page, "RunXhtPhoto", "p" + i, "备注");
            Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            IntentForResult capture = result(page, Activity.RESULT_OK, new Intent().putExtra("data", shot));
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            // The photo is saved under the name the page gave, plus .jpg. It is then sent back to
            // the page as a base64 PNG data URL through j.pushImage.
            assertTrue(new File(MainHtmlActivity.imageFilePath, "p" + i + ".jpg").length() > 0);
            assertTrue(Page.url(page), Page.url(page).startsWith("javascript:j.pushImage('data:image/png;base64,"));
        }
    }

    @Test
    public void photoNameWithSlashStaysInFolderAndUnsavedPhotoIsNotPushed() throws Exception {
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String folder = MainHtmlActivity.imageFilePath;
        File taken = File.createTempFile("taken", "");
        taken.deleteOnExit();
        // A path under a regular file. No folder can be made there, so saving a photo into it
        // fails.
        String notFolder = taken + "/";
        Activity[] pages = pages();
        for (int i = 0; i < 2; i++) {
            // The slash in the name becomes an underscore, which keeps the file inside the photo
            // folder.
            Page.js(pages[i], "RunXhtPhoto", "检查 5/" + i, "");
            result(pages[i], Activity.RESULT_OK, new Intent().putExtra("data", shot));
            assertTrue(new File(folder, "检查 5_" + i + ".jpg").length() > 0);
            // Remembered so the next two captures can be shown to push nothing.
            String pushed = Page.url(pages[i]);

            Page.js(pages[i], "RunXhtPhoto", "p", "");
            // First a result with no bitmap, then one whose save fails. The page's URL must stay
            // at the earlier push both times.
            result(pages[i], Activity.RESULT_OK, new Intent());
            // Both classes keep the folder in a static field. It is put back at the end of each
            // pass so the next page saves normally.
            MainHtmlActivity.imageFilePath = WebActivity.imageFilePath = notFolder;
            Page.js(pages[i], "RunXhtPhoto", "p", "");
            result(pages[i], Activity.RESULT_OK, new Intent().putExtra("data", shot));
            assertEquals(pushed, Page.url(pages[i]));
            MainHtmlActivity.imageFilePath = WebActivity.imageFilePath = folder;
        }
    }

    @Test
    public void otherSiteGetsNoUserOrCookie() throws Exception {
        String other = "http://other.example/doc.aspx";
        for (Activity page : pages()) {
            // A host other than the app's site gets its URL unchanged, both in the extra and in
            // what the new page loads.
            Activity next = Page.detail(page, other);
            assertEquals(other, next.getIntent().getStringExtra("url"));
            assertEquals(other, Page.url(next));
        }
        // No page sets a cookie for the other host.
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void fileInputGetsChosenUriElseToasts() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A one-slot array, so the callback lambda can store the chooser's answer.
        Uri[][] got = new Uri[1][];
        for (Activity page : pages()) {
            WebView view = Page.view(page);
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> got[0] = value, null);
            // The chooser opens as ACTION_CHOOSER, and the picked URI comes back as a one-item
            // array.
            assertEquals(Intent.ACTION_CHOOSER, result(page, Activity.RESULT_OK, new Intent().setData(picked)).intent.getAction());
            assertArrayEquals(new Uri[] {picked}, got[0]);

            shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> got[0] = value, null);
            // Cancelling hands back null and shows a toast saying no image was chosen.
            result(page, Activity.RESULT_CANCELED, null);
            assertNull(got[0]);
            assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutNetworkAsksForSettingsOrCloses() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each page loads nothing and shows a connection-failed dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity[] pages = pages();
        AlertDialog dialog = null;
        for (Activity page : pages) {
            assertNull(Page.url(page));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("连接失败", shadowOf(dialog).getTitle().toString());
            // The positive button opens the wireless settings screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        }
        // After the negative button on the last dialog, all three pages are expected to be
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity page : pages) {
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void pageDownloadGoesToDownloadManager() {
        DownloadManager dm = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The home view's download listener is the app's own class, so its callback is called
        // directly.
        MyDownLoadListener listener = (MyDownLoadListener) shadowOf(Page.view(Page.home())).getDownloadListener();
        listener.onDownloadStart(Page.SER + "files/plan.pdf", "WebView", "attachment; filename=plan.pdf", "application/pdf", 100);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Page.SER + "files/plan.pdf", shadowOf(request).getUri().toString());
        // The title comes from the filename in the content disposition, and the toast names the
        // same file.
        assertEquals("plan.pdf", shadowOf(request).getTitle().toString());
        assertEquals("开始下载：plan.pdf", ShadowToast.getTextOfLatestToast());
    }
}
