package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.garnovik.app.Main.App;
import com.garnovik.app.testing.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as Android makes it: the manifest's Application, then its launcher activity.
 * Prints each screen it reaches (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void firstRunStartsAppThenGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        System.out.println("App created: " + app.getClass().getName());

        List<String> tables = new ArrayList<>();
        Cursor cursor = App._dbMn.getDb(false).rawQuery("select name from sqlite_master where type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        System.out.println("commlib.db tables: " + tables);
        for (String table : new String[] {"channel", "demo", "information", "menu", "appmain", "appmainchild", "search"}) {
            assertTrue(table, tables.contains(table));
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + welcome.getClass().getSimpleName());

        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());
        assertEquals("com.garnovik.app.Login.GuideAT", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_guide", false));
        assertTrue(welcome.isFinishing());
    }
}
