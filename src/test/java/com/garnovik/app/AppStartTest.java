/*
 * Runs the app's real start under Robolectric against a local backend server. It checks that the
 * Application is App and has created its database tables, then walks the launcher through the
 * guide screen and back to the login screen. Each step prints the screen it reaches, and tearDown
 * stops the server and resets shared app state.
 */
package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.GuideAT;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Main.App;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Loop;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as Android makes it: the manifest's Application, then its launcher activity.
 * A first run against the backend stand-in: guide, server check, login screen. Prints each screen
 * it reaches (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        AppState.reset();
    }

    @Test
    public void firstRunStartsAppThenGuideThenLogin() throws Exception {
        server = Backend.start();
        // Robolectric builds the Application that the manifest names, so this checks the manifest
        // wiring as well as the class.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        System.out.println("App created: " + app.getClass().getName());

        List<String> tables = new ArrayList<>();
        // sqlite_master lists the schema; only rows of type 'table' are kept, so indexes and views
        // are left out.
        Cursor cursor = App._dbMn.getDb(false).rawQuery("select name from sqlite_master where type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        System.out.println("commlib.db tables: " + tables);
        // Each table name is also the assertion message, so a failure names the missing table.
        for (String table : new String[] {"channel", "demo", "information", "menu", "appmain", "appmainchild", "search"}) {
            assertTrue(table, tables.contains(table));
        }

        // The launcher comes from the manifest's launch intent, so the test follows whatever
        // activity the manifest marks.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the welcome screen's start-up logic
        // has run when get() returns.
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + welcome.getClass().getSimpleName());

        // On a first run, the welcome screen starts the guide with from_guide set and finishes
        // itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());
        assertEquals("com.garnovik.app.Login.GuideAT", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_guide", false));
        assertTrue(welcome.isFinishing());

        // the guide's button hands back to WelcomAT, which asks the backend and opens the login
        Activity guide = Robolectric.buildActivity(GuideAT.class, next).setup().get();
        // Clicking start makes the guide launch the launcher activity again, and that intent is
        // captured as the next started activity.
        guide.findViewById(R.id.guide_btn1_start).performClick();
        Intent again = shadowOf(guide).getNextStartedActivity();
        Activity welcomeAgain = Robolectric.buildActivity(launcher, again).setup().get();
        System.out.println("Screen reached: " + welcomeAgain.getClass().getSimpleName() + " (asks the backend)");
        // Advances the main looper's clock by one second and runs the tasks posted in that time.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent[] login = new Intent[1];
        // The backend reply arrives on another thread, so Loop.until polls until an activity start
        // is recorded. The one-slot array lets the lambda hand the intent out.
        Loop.until("WelcomAT to open the login", () -> (login[0] = shadowOf(welcomeAgain).getNextStartedActivity()) != null);
        Activity loginScreen = Robolectric.buildActivity(LoginAT.class, login[0]).setup().get();
        System.out.println("Screen reached: " + loginScreen.getClass().getSimpleName() + ", server " + AppConfig.Ser_Url);
        assertEquals(LoginAT.class.getName(), login[0].getComponent().getClassName());
    }
}
