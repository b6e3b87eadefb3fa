package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.CommDialog;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;
import com.garnovik.app.testing.AppDb;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;
import com.garnovik.app.testing.Loop;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private static final String SERVER = "http://app-server.example:8090/";
    private static final String APK = SERVER + "XHT_Mobile/download/KFFHYS.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    private static List<String> webSet() {
        return AppDb.rows("select WebSerice_Name, Update_Tag, AndroidApkUrl from Sys_AppWebSet");
    }

    @Test
    public void firstLaunchStoresServerSettingsAndOpensLogin() throws Exception {
        server = Backend.start();
        WelcomAT welcome = Journey.startWelcome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommDialog);
        Loop.until("LoginAT", () -> shadowOf(welcome).peekNextStartedActivity() != null);

        assertEquals(LoginAT.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        assertEquals(SERVER + "XHT_Mobile/", AppConfig.Ser_Url);
        assertEquals(SERVER + "XHT_Mobile/?_handler=XHTMobile.BLL.MobileHandler&_method=Ajax_AppLogin_web", AppConfig.getWebsURL(app));
        assertEquals(List.of("XHT_Mobile 3 " + APK), webSet());
    }

    @Test
    public void currentTagReusesStoredRowAndNewTagReplacesIt() throws Exception {
        server = Backend.start();
        Journey.welcome();
        server.stop();
        server = Backend.startWithServer("WebSerice_Name", "XHT_New");
        Journey.welcome();
        assertEquals(SERVER + "XHT_Mobile/", AppConfig.Ser_Url);
        assertEquals(List.of("XHT_Mobile 3 " + APK), webSet());

        server.stop();
        server = Backend.startWithServer("WebSerice_Name", "XHT_New", "Update_Tag", "4");
        Journey.welcome();
        assertEquals(SERVER + "XHT_New/", AppConfig.Ser_Url);
        assertEquals(List.of("XHT_New 4 " + APK), webSet());
    }

    @Test
    public void backOnTheProgressDialogCancelsTheCheck() throws Exception {
        server = Backend.start();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        WelcomAT welcome = Journey.startWelcome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersUpdateAndLaterRemembersIt() throws Exception {
        server = Backend.startWithServer("AndroidVersion", "2.0");
        WelcomAT welcome = Journey.updateDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("APP当前版本号: 1.0\nAPP最新版本号: 2.0\n更新后可优化APP存在的问题！", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        LoginUT loginUT = new LoginUT(app);
        assertTrue(loginUT.hasNewVerApp());
        assertEquals(APK, loginUT.getNewVerAppUrl());
        assertEquals(LoginAT.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
