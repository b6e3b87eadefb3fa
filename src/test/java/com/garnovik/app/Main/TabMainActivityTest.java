/*
 * Checks the main tab screen that is built from the menu rows a login stores. It covers which tabs
 * appear and with which icons, what the web tab and the sub-menu tab open, the new-version prompt,
 * and the Back confirmation that finishes the embedded activities. open logs in against a local
 * backend and sets LoginUT's new-version flag and URL before it builds TabMainActivity, so the
 * screen reads them as it starts. A last test checks that NullAT shows an empty layout.
 */
package com.garnovik.app.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;
import com.garnovik.app.testing.MenuRows;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {
    /**
     * Started by open or by the test itself; tearDown stops it only if it was set.
     */
    BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    private TabMainActivity open(boolean newVersion) throws Exception {
        server = Backend.start();
        Journey.login();
        LoginUT ut = new LoginUT(RuntimeEnvironment.getApplication());
        // Both values are stored before the activity is built so the screen sees them when it
        // starts.
        ut.setHasNewVerApp(newVersion);
        ut.setNewVerAppUrl("http://app-server.example:8090/XHT_Mobile/download/KFFHYS.apk");
        return Robolectric.buildActivity(TabMainActivity.class).setup().get();
    }

    /**
     * Checks that the latest dialog shows the given string resource, presses its positive button
     * and runs the posted work.
     */
    private static void pressSure(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsForWebAndSubMenuRows() throws Exception {
        TabMainActivity main = open(false);
        // With no new version, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TabWidget tabs = main.getTabHost().getTabWidget();
        // Two tabs, home and work, each with its own selector drawable as its icon.
        assertEquals(2, tabs.getTabCount());
        int[] icons = {R.drawable.tab_home_selector, R.drawable.tab_work_selector};
        for (int i = 0; i < 2; i++) {
            assertEquals(icons[i], shadowOf(tabs.getChildTabViewAt(i).findViewById(R.id.tab_widget_iv).getBackground()).getCreatedFromResId());
        }
        // The home tab hosts a web page whose URL and title arrive as intent extras.
        Intent home = main.getLocalActivityManager().getCurrentActivity().getIntent();
        assertEquals("http://app-server.example:8090/XHT_Mobile/App_Web/Home.aspx", home.getStringExtra("pageUrl"));
        assertEquals("首页", home.getStringExtra("title"));

        // Clicking the second tab makes AppMainAT current, started with the extras of the work
        // sub-menu.
        tabs.getChildTabViewAt(1).performClick();
        Activity work = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(work instanceof AppMainAT);
        assertEquals(MenuRows.WORK_SUB_MENU, MenuRows.subMenuExtras(work.getIntent()));
    }

    @Test
    public void subMenuRowWithoutChildrenOrTabIcon() throws Exception {
        server = Backend.start();
        Journey.login();
        // Adds a menuType 3 row under the app's code with no children and an icon path that the
        // test expects to yield no image.
        MenuRows.add("A009", AppConfig.getAppCode(), "空", "images/none.png", 3, 9, "");
        TabWidget tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get().getTabHost().getTabWidget();
        // The extra row becomes a third tab even without children, and its icon view has no
        // background.
        assertEquals(3, tabs.getTabCount());
        assertNull(tabs.getChildTabViewAt(2).findViewById(R.id.tab_widget_iv).getBackground());
    }

    @Test
    public void newVersionPromptOpensStoredUrl() throws Exception {
        TabMainActivity main = open(true);
        pressSure(R.string.has_more_new_app);
        // Confirming the prompt opens the stored URL with ACTION_VIEW.
        Intent view = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app-server.example:8090/XHT_Mobile/download/KFFHYS.apk", view.getDataString());
    }

    @Test
    public void backAsksThenFinishesOpenActivities() throws Exception {
        TabMainActivity main = open(false);
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        Activity work = main.getLocalActivityManager().getCurrentActivity();
        // Back on its own only asks; neither the home nor the work activity finishes until the
        // exit dialog is confirmed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!home.isFinishing() && !work.isFinishing());
        pressSure(R.string.exit_app);
        assertTrue(home.isFinishing() && work.isFinishing());
    }

    @Test
    public void nullScreenShowsBlankLayout() {
        // NullAT's content is one FrameLayout with no children.
        NullAT blank = Robolectric.buildActivity(NullAT.class).setup().get();
        ViewGroup content = blank.findViewById(android.R.id.content);
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
