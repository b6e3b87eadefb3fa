/*
 * Checks the web detail pages. It covers how the URL they load is built from the opening intent,
 * the title bar's text and buttons, the add button that opens the matching info page, and how
 * closing unwinds the page stack held in AppConfig.webList. title and setTitle read and drive the
 * title bar through the web chrome client. add clicks the add button and returns the URL of the
 * page it starts.
 */
package com.garnovik.app.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.server.PushReceiveActivity;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Page;
import com.hikvision.open.app.PlayVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Detail pages: WebActivity as the sub-menu and the bridge open it, and PushReceiveActivity for a pushed url. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    @Before
    public void setUp() {
        Page.logIn();
    }

    @After
    public void tearDown() {
        AppState.reset();
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.frametitle_title)).getText().toString();
    }

    static void setTitle(Activity page, String title) {
        WebView view = Page.view(page);
        // Passes a title as if the loaded web page had reported it.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
    }

    static String add(Activity page) {
        // On pages that offer adding, the right button is kept invisible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.frametitle_right_btn).getVisibility());
        page.findViewById(R.id.frametitle_right_add).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // Adding opens another page of the same class.
        assertEquals(page.getClass().getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void subMenuListPageGetsUserAndAddsInfoPage() {
        String list = Page.SER + "App_Web/JDXC_List.aspx";
        WebActivity page = Page.open(WebActivity.class, Page.to(WebActivity.class).putExtra("url", list).putExtra("name", "安全检查"));
        // A URL without a query gets ? and the user parameters, and the name extra becomes the
        // title.
        assertEquals(list + "?" + Page.USER, Page.url(page));
        assertEquals("安全检查", title(page));
        // _List becomes _Info in the added page's address.
        assertEquals(Page.SER + "App_Web/JDXC_Info.aspx?" + Page.USER, add(page));

        setTitle(page, "检查列表");
        assertEquals("检查列表", title(page));
        // Titles that look like a web address are ignored, and the earlier title stays.
        setTitle(page, "www.example.com");
        setTitle(page, "app-server.example:8090/XHT_Mobile");
        assertEquals("检查列表", title(page));
    }

    @Test
    public void bridgedListPageKeepsItsUserParamsAndAdds() throws Exception {
        WebActivity page = Page.detail(Page.home(), Page.SER + "App_Web/Task_List.aspx?ADDTYPE=1");
        // A page opened through the bridge loads its URL as passed, with no further parameters.
        assertEquals(page.getIntent().getStringExtra("url"), Page.url(page));
        assertEquals("详情", title(page));
        // The existing query ADDTYPE=1 is kept, and the user parameters follow after &.
        assertEquals(Page.SER + "App_Web/Task_Info.aspx?ADDTYPE=1&" + Page.USER, add(page));
    }

    @Test
    public void pushPageLoadsTitledWithUserAndAdds() {
        String msg = Page.SER + "App_Web/JDXC_List.aspx?id=7";
        PushReceiveActivity page = Page.open(PushReceiveActivity.class, Page.to(PushReceiveActivity.class).putExtra("url", msg));
        // A push URL that has a query gets the user parameters after &. The page shows a fixed
        // title until the web page reports one.
        assertEquals(msg + "&" + Page.USER, Page.url(page));
        assertEquals("消息推送详情", title(page));
        // The push activity itself is registered as the xhtjs bridge object.
        assertSame(page, shadowOf(page.webview).getJavascriptInterface("xhtjs"));
        assertTrue(shadowOf(page.webview).getWebViewClient() instanceof MyWebViewClient);
        setTitle(page, "整改通知");
        assertEquals("整改通知", title(page));
        assertEquals(Page.SER + "App_Web/JDXC_Info.aspx?id=7&" + Page.USER, add(page));
    }

    @Test
    public void closingGoesBackToIndexAndReloadsIt() throws Exception {
        MainHtmlActivity home = Page.home();
        WebActivity[] pages = new WebActivity[4];
        pages[0] = Page.detail(home, Page.SER + "App_Web/A.aspx?goBackIndex=0");
        for (int i = 1; i < 4; i++) {
            pages[i] = Page.detail(pages[i - 1], Page.SER + "App_Web/P" + i + ".aspx");
        }
        assertEquals(View.VISIBLE, pages[3].findViewById(R.id.frametitle_right_btn).getVisibility());
        assertEquals(View.GONE, pages[3].findViewById(R.id.frametitle_right_add).getVisibility());
        // Five entries: the home page and the four detail pages.
        assertEquals(5, AppConfig.webList.size());

        // The left button closes only the top page.
        pages[3].findViewById(R.id.frametitle_left_btn).performClick();
        assertTrue(pages[3].isFinishing());
        assertEquals(4, AppConfig.webList.size());

        // The argument is a webList index. Home is at 0 and pages[0] at 1, so going back to 1
        // finishes pages[2] and pages[1], reloads pages[0] once and leaves home untouched.
        Page.js(pages[2], "RunXhtAppGoBackButton", 1);
        assertTrue(pages[2].isFinishing() && pages[1].isFinishing());
        assertFalse(pages[0].isFinishing());
        assertEquals(1, shadowOf(Page.view(pages[0])).getReloadInvocations());
        assertEquals(0, shadowOf(home.webview).getReloadInvocations());

        // pages[0] was opened with goBackIndex=0, so its back key returns to home and reloads it.
        pages[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pages[0].isFinishing());
        assertEquals(1, shadowOf(home.webview).getReloadInvocations());
        assertEquals(1, AppConfig.webList.size());
    }

    @Test
    public void pushClosingGoesBackAndReloads() throws Exception {
        MainHtmlActivity home = Page.home();
        PushReceiveActivity[] pages = {Page.open(PushReceiveActivity.class, Page.to(PushReceiveActivity.class).putExtra("url", Page.SER + "App_Web/Msg.aspx")), null, null};
        for (int i = 1; i < 3; i++) {
            pages[i] = Page.detail(pages[i - 1], Page.SER + "App_Web/P" + i + ".aspx");
        }
        pages[2].findViewById(R.id.frametitle_left_btn).performClick();
        assertTrue(pages[2].isFinishing());
        // Closing the top page reloads the page beneath it.
        assertEquals(1, shadowOf(pages[1].webview).getReloadInvocations());

        // Index 0 is home, so both push-opened pages finish and home reloads.
        Page.js(pages[1], "RunXhtAppGoBackButton", 0);
        assertTrue(pages[1].isFinishing() && pages[0].isFinishing());
        assertEquals(1, shadowOf(home.webview).getReloadInvocations());
        assertEquals(1, AppConfig.webList.size());
    }

    @Test
    public void backFromPageOpenedOfflineLeavesOtherPages() {
        Page.home();
        // The network is removed after home opens, so this page opens offline.
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebActivity page = Page.open(WebActivity.class, Page.to(WebActivity.class).putExtra("url", Page.SER + "App_Web/A.aspx"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // Only this page leaves the list, and home stays.
        assertEquals(1, AppConfig.webList.size());
    }

    @Test
    public void videoModuleUrlOpensPlayer() throws Exception {
        Activity[] pages = BridgeTest.pages();
        for (Activity from : new Activity[] {pages[1], pages[2]}) {
            // This module address opens the video screen with the appcode value as appCode, and
            // the detail page then finishes itself.
            Activity page = Page.detail(from, "xhtIos::CallModule:5?appcode=A003");
            Intent video = shadowOf(page).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("A003", video.getStringExtra("appCode"));
            assertTrue(page.isFinishing());
        }
    }
}
