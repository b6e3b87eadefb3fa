package com.garnovik.app.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A tab's page: MainHtmlActivity as MainTabActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainHtmlActivityTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void tabPageLoadsWithBridgeAndReloads() {
        MainHtmlActivity home = Page.home();
        assertEquals("首页", ((TextView) home.findViewById(R.id.frametitle_title)).getText().toString());
        assertEquals(Page.HOME, Page.url(home));
        assertSame(home, shadowOf(home.webview).getJavascriptInterface("xhtjs"));
        assertTrue(shadowOf(home.webview).getWebViewClient() instanceof MyWebViewClient);
        assertTrue(shadowOf(home.webview).getWebViewClient().shouldOverrideUrlLoading(home.webview, Page.SER + "a.aspx"));
        assertEquals(Page.SER + "a.aspx", Page.url(home));
        assertEquals(1, AppConfig.webList.size());

        home.findViewById(R.id.frametitle_right_btn).performClick();
        assertEquals(1, shadowOf(home.webview).getReloadInvocations());
    }

    @Test
    public void backGoesBackInPageElseAsksForSecondPress() {
        MainHtmlActivity home = Page.home();
        shadowOf(home.webview).setCanGoBack(true);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(home.webview).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(home.webview).setCanGoBack(false);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回键就退出系统！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
