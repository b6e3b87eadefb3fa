/*
 * Covers LoginAT against a local test backend. It checks a full login that stores the session and
 * the server's menu rows, refusals of empty input and bad accounts, an unreachable backend, and
 * the remember-password and auto-login choices across repeated visits to the screen. Replies
 * arrive off the main thread, so the tests poll with Loop.until. loginThreadsEnd waits for threads
 * running LoginAT code to end before a test returns. tearDown stops the server and resets app
 * state.
 */
package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.testing.AppDb;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;
import com.garnovik.app.testing.Loop;

import backend.BackendServer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start a backend, so tearDown stops a server only when one exists.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    /**
     * Reads the current text of the EditText with the given id.
     */
    private static String text(LoginAT login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    /** Waits until no thread started since {@code old} runs LoginAT's code. */
    private static void loginThreadsEnd(Set<Thread> old) {
        // A thread counts as a login thread if it is not in the snapshot old and any frame on its
        // stack belongs to LoginAT or one of its nested or anonymous classes, whose names all
        // begin with LoginAT's name; the wait ends once no such thread is left.
        Loop.until("the login thread's end", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> !old.contains(e.getKey())
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(LoginAT.class.getName()))));
    }

    /** Presses 登录 and waits for the main tabs. */
    private static void submitAndEnter(LoginAT login, String acc, String pwd) {
        Journey.submit(login, acc, pwd);
        // peek leaves the intent in place while polling, and getNext then takes it so the next
        // check starts with nothing queued.
        Loop.until("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndOpensMainTabs() throws Exception {
        server = Backend.start();
        Intent main = Journey.login();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

        // Both tokens are stored and non-empty after a login.
        assertFalse(AppConfig.getToken(app).isEmpty());
        assertFalse(AppConfig.getTk(app).isEmpty());
        // The token UUID is stored as exactly 14 digits.
        assertTrue(AppConfig.getTokenUUID(app).matches("\\d{14}"));
        LoginUT loginUT = new LoginUT(app);
        // User id, name, department and login id are taken from the backend's reply for admin.
        assertEquals("U001 管理员 D01 admin", loginUT.getUserID() + " " + loginUT.getUserName() + " " + loginUT.getDeptID() + " " + loginUT.getLoginID());
        // Sys_AppConfigInfo holds one row, and Sys_MobileApp holds six rows, shown here as
        // appCode, title and menuType.
        assertEquals(List.of("移动门户 bg.png XHT_Mobile"), AppDb.rows("select * from Sys_AppConfigInfo"));
        assertEquals(List.of("A001 首页 1", "A002 业务 3", "A003 视频 0", "A00201 安全检查 1", "A00202 视频监控 0", "A00203 注销 1"),
                AppDb.rows("select appCode, appTitle, menuType from Sys_MobileApp"));
    }

    @Test
    public void refusedLoginsToastTheReasonAndSecondButtonOpensNetworkSettings() throws Exception {
        server = Backend.start();
        LoginAT login = Journey.loginScreen();
        Button other = login.findViewById(R.id.login_btn_other);
        // The second button reads as the network settings button and opens the wireless settings
        // screen.
        assertEquals("设置网络", other.getText().toString());
        other.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

        // Takes a snapshot of the live threads before any submit, so that loginThreadsEnd can tell
        // which threads the submits started.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        Journey.submit(login, "", "123456");
        Journey.submit(login, "admin", "");
        // An empty account or password is refused before any wait: both toasts are already counted
        // right after the two submits, and the latest one is the empty-field message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.acc_or_pwd_can_not_null), ShadowToast.getTextOfLatestToast());

        // Each case pairs an account and password with the toast its refusal should show: unknown
        // account, wrong password and inactive account.
        Object[][] cases = {{"nobody", "123456", R.string.login_check_acc_not_exist},
                {"admin", "bad", R.string.login_check_pwd_err}, {"guest", "guest", R.string.login_check_acc_not_active}};
        for (Object[] c : cases) {
            Journey.submit(login, (String) c[0], (String) c[1]);
            String toast = app.getString((Integer) c[2]);
            // Waits case by case because each reply comes back from the login thread.
            Loop.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Five toasts in all, two for empty fields and one for each refused account, and no
        // activity was started.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        loginThreadsEnd(old);
    }

    @Test
    public void backendDownShowsConnectionFailureUntilAcknowledged() throws Exception {
        server = Backend.start();
        LoginAT login = Journey.loginScreen();
        // The server is stopped after the screen is up, so the submit finds no backend.
        server.stop();
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        Journey.submit(login, "admin", "123456");
        Loop.until("the connection dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("后台服务连接失败！", shadowOf(dialog).getMessage().toString());
        // The positive button dismisses the dialog, and the login thread is left to end before the
        // dialog is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loginThreadsEnd(old);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rememberedPasswordIsFilledInAndAutoLoginSubmitsAtOnce() throws Exception {
        server = Backend.start();
        // A first login without remember-password keeps the account but not the password on the
        // next screen.
        submitAndEnter(Journey.loginScreen(), "admin", "123456");

        LoginAT login = Journey.loginScreen();
        assertEquals("admin", text(login, R.id.login_acc));
        assertEquals("", text(login, R.id.login_pwd));
        ((CheckBox) login.findViewById(R.id.login_cb_remember_pwd)).setChecked(true);
        // With remember-password checked on this login, the following screen fills in the password
        // and keeps the box checked.
        submitAndEnter(login, "admin", "123456");

        login = Journey.loginScreen();
        assertEquals("123456", text(login, R.id.login_pwd));
        assertTrue(((CheckBox) login.findViewById(R.id.login_cb_remember_pwd)).isChecked());
        // Clicking auto-login here makes the fourth screen submit by itself without any input.
        login.findViewById(R.id.login_cb_auto_login).performClick();
        submitAndEnter(login, "admin", "123456");

        LoginAT auto = Journey.loginScreen();
        Loop.until("auto-login", () -> shadowOf(auto).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        // After four logins, Sys_MobileApp still holds the same six rows that a single login
        // stores.
        assertEquals(6, AppDb.rows("select * from Sys_MobileApp").size());
    }
}
