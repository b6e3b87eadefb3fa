/*
 * Checks how the main tab screen builds its tabs from the menu table after a login against the
 * local backend. It covers titles, order, the five-tab limit, highlighting, the URL and cookie
 * given to web tabs, and the screens behind the submenu and video tabs. tearDown stops the server
 * and resets shared app state.
 */
package com.garnovik.app.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RadioButton;

import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UI.MainHtmlActivity;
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

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Expected start of the home tab's URL; the tk value and the t parameter follow it.
     */
    private static final String HOME = "http://app-server.example:8090/XHT_Mobile/App_Web/Home.aspx?userID=U001&UK=admin&tk=";
    BackendServer server;

    @After
    public void tearDown() {
        // server is null when a test fails before Backend.start() returns.
        if (server != null) server.stop();
        AppState.reset();
    }

    @Test
    public void loginOpensOneTabPerTopRow() throws Exception {
        server = Backend.start();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Journey.login()).setup().get();
        RadioButton[] b = buttons(main);
        // The default menu gives three top tabs, and the last two buttons stay hidden.
        assertEquals("首页 业务 视频", b[0].getText() + " " + b[1].getText() + " " + b[2].getText());
        assertEquals(View.GONE, b[3].getVisibility());
        assertEquals(View.GONE, b[4].getVisibility());
        assertStyled(main, b, 0);
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        String url = tab.getIntent().getStringExtra("pageUrl");
        assertEquals(HOME + AppConfig.getTk(main) + "&t=" + AppConfig.getTokenUUID(main), url);
        // The cookie for that URL pairs the token UUID, as its name, with the token, as its value.
        assertEquals(AppConfig.getTokenUUID(main) + "=" + AppConfig.getToken(main), CookieManager.getInstance().getCookie(url));

        b[1].performClick();
        assertStyled(main, b, 1);
        Activity sub = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(sub instanceof AppMainAT);
        // The business tab opens AppMainAT with the work submenu rows as extras.
        assertEquals(MenuRows.WORK_SUB_MENU, MenuRows.subMenuExtras(sub.getIntent()));

        b[2].performClick();
        assertStyled(main, b, 2);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PlayVideoActivity);
    }

    @Test
    public void fiveTopRowsInSortOrderAndAbsoluteUrlKept() throws Exception {
        server = Backend.start();
        Intent login = Journey.login();
        // Adds three top-level rows with sort numbers 5, 4 and 0; only X0 has an absolute address.
        MenuRows.add("X5", AppConfig.getAppCode(), "五", "images/home.png", 1, 5, "b.aspx");
        MenuRows.add("X4", AppConfig.getAppCode(), "四", "images/home.png", 1, 4, "a.aspx");
        MenuRows.add("X0", AppConfig.getAppCode(), "外链", "images/video.png", 1, 0, "http://other.example/p.aspx?x=1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, login).setup().get();
        StringBuilder titles = new StringBuilder();
        for (RadioButton b : buttons(main)) {
            titles.append(b.getVisibility() == View.VISIBLE ? b.getText() : "-").append(' ');
        }
        // In sort order X0 comes first, and the sort-5 row is left out because there are only five
        // buttons and five tabs.
        assertEquals("外链 首页 业务 视频 四 ", titles.toString());
        assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof MainHtmlActivity);
        String url = tab.getIntent().getStringExtra("pageUrl");
        // The absolute address is kept as is, and the user parameters are added with "&" because
        // it already has a query.
        assertTrue(url, url.startsWith("http://other.example/p.aspx?x=1&userID=U001&UK=admin&tk="));
        assertEquals(AppConfig.getTokenUUID(main) + "=" + AppConfig.getToken(main), CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void subMenuRowWithoutChildrenOrIconAndAnEmptyMenuStillOpen() throws Exception {
        server = Backend.start();
        Intent login = Journey.login();
        MenuRows.add("X9", AppConfig.getAppCode(), "空", "images/none.png", 2, 9, "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, login).setup().get();
        RadioButton b = buttons(main)[3];
        // Index 1 of the compound drawables is the top one; it is null because that icon name does
        // not resolve to a drawable.
        assertNull(b.getCompoundDrawables()[1]);
        b.performClick();
        assertEquals("空    ", MenuRows.subMenuExtras(main.getLocalActivityManager().getCurrentActivity().getIntent()));

        // Emptying Sys_MobileApp leaves no menu rows, so a fresh screen builds no tabs and hides
        // the buttons.
        new SQLiteClass(main).getWritableDatabase().delete("Sys_MobileApp", null, null);
        main = Robolectric.buildActivity(MainTabActivity.class, login).setup().get();
        assertEquals(0, main.getTabHost().getTabWidget().getTabCount());
        assertEquals(View.GONE, buttons(main)[0].getVisibility());
    }

    /**
     * Returns the five tab buttons in layout order, including hidden ones.
     */
    private static RadioButton[] buttons(Activity main) {
        int[] ids = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};
        RadioButton[] b = new RadioButton[5];
        for (int i = 0; i < 5; i++) b[i] = main.findViewById(ids[i]);
        return b;
    }

    /**
     * Among the first three buttons, the selected one must have the pressed color and its
     * tab_<name>_pressed icon, and the others the unpressed ones. The icon ids are looked up by
     * name through reflection on R.drawable.
     */
    private static void assertStyled(Activity main, RadioButton[] b, int selected) throws Exception {
        String[] icons = {"home", "work", "video"};
        for (int i = 0; i < 3; i++) {
            boolean on = i == selected;
            assertEquals(main.getColor(on ? R.color.tab_radio_pressed : R.color.tab_radio_unpress), b[i].getCurrentTextColor());
            int icon = R.drawable.class.getField("tab_" + icons[i] + (on ? "_pressed" : "_unpress")).getInt(null);
            // The shadow reports which resource id the top drawable was created from.
            assertEquals(icon, shadowOf(b[i].getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }
}
