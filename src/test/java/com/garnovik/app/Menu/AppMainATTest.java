/*
 * Checks AppMainAT, the list screen behind the work tab, and the AppListViewAP adapter that opens
 * nested menus. subMenu keeps the list view in a field, and click uses it to press a row and read
 * the intent that the row's activity started. Rows with a URL open WebActivity at the server URL
 * plus that path. Rows without a URL open the video player, log out, or show a not-ready toast.
 */
package com.garnovik.app.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.UI.WebActivity;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;
import com.garnovik.app.testing.MenuRows;
import com.hikvision.open.app.PlayVideoActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppMainATTest {
    BackendServer server;
    /**
     * The sub-menu's ListView, set by subMenu and read by click.
     */
    ListView list;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    /** Logs in, opens the 业务 tab of the main tabs and returns its sub-menu screen. */
    private Activity subMenu(boolean extraRow) throws Exception {
        server = Backend.start();
        Intent login = Journey.login();
        // Added before the tabs are built, so the list shows it as a fourth row, with order 4 and
        // an empty URL.
        if (extraRow) MenuRows.add("A00204", "A002", "通知", "images/app_xiaoshouguanli.png", 1, 4, "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, login).setup().get();
        // radio_button1 selects the work tab, and idling runs the switch so the sub-menu activity
        // becomes current.
        main.findViewById(R.id.radio_button1).performClick();
        ShadowLooper.idleMainLooper();
        Activity sub = main.getLocalActivityManager().getCurrentActivity();
        list = sub.findViewById(R.id.app_main_lv);
        return sub;
    }

    private Intent click(int row) {
        list.getChildAt(row).performClick();
        // The intent is read from the activity that owns the list, since that activity starts the
        // pages.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void listsChildRowsAndOpensPage() throws Exception {
        Activity sub = subMenu(false);
        // The title bar shows the tab's name, and both side buttons are hidden.
        assertEquals("业务", ((TextView) sub.findViewById(R.id.frametitle_title)).getText().toString());
        assertEquals(View.GONE, sub.findViewById(R.id.frametitle_left_btn).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.frametitle_right_btn).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.rb1000).getVisibility());
        // The three child rows of A002, in order.
        assertEquals(3, list.getChildCount());
        String[] names = {"安全检查", "视频监控", "注销"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.app_main_gv_item_tv)).getText().toString());
        }
        Intent page = click(0);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is AppConfig.Ser_Url joined with the row's path, and the row's title is
        // passed as name.
        assertEquals(AppConfig.Ser_Url + "App_Web/JDXC_List.aspx", page.getStringExtra("url"));
        assertEquals("安全检查", page.getStringExtra("name"));
    }

    @Test
    public void rowsWithoutUrl() throws Exception {
        subMenu(true);
        // Row 1 has no URL and opens the video player.
        assertEquals(PlayVideoActivity.class.getName(), click(1).getComponent().getClassName());
        LoginUT ut = new LoginUT(list.getContext());
        // Auto-login is switched on first so the test can see row 2 turn it off while it returns
        // to LoginAT.
        ut.setAutoLogin(true);
        assertEquals(LoginAT.class.getName(), click(2).getComponent().getClassName());
        assertFalse(ut.isAutoLogin());
        // The added row 3 starts nothing and shows a toast instead.
        assertNull(click(3));
        assertEquals("开发中...请稍候再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subMenuRowOpensDialogWhoseItemOpensItsPage() {
        // Needs no backend: a bare host activity and a menu with one sub-menu that holds one app
        // form.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuMod menu = new AppMenuMod(), sub = new AppMenuMod();
        AppFormMod app = new AppFormMod();
        app.setName("日报");
        app.setUrl("App_Web/Day.aspx");
        sub.apps.add(app);
        menu.subMenu.add(sub);
        // Clicking the adapter's first row shows a dialog whose content is a ListView of the
        // sub-menu's apps, and clicking its first item starts that form's page from the host.
        new AppListViewAP(host, menu, null).getView(0, null, null).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView items = (ListView) content.getChildAt(0);
        items.getAdapter().getView(0, null, items).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AppConfig.Ser_Url + "App_Web/Day.aspx", page.getStringExtra("url"));
        assertEquals("日报", page.getStringExtra("name"));
    }
}
