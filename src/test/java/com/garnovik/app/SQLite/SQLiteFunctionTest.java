/*
 * Checks SQLiteFunction's save, query and delete calls on the Sys_MobileApp table. It counts the
 * rows through a separate SQLiteClass helper opened on the same database, and AppState.reset runs
 * after each test.
 */
package com.garnovik.app.SQLite;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Main.App;
import com.garnovik.app.testing.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SQLiteFunction on XHTBZBData.db, the file the app reads through SQLiteClass. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteFunctionTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Row values hold only AppName. The key column and its value are passed to SaveData
     * separately.
     */
    static ContentValues app(String name) {
        ContentValues v = new ContentValues();
        v.put("AppName", name);
        return v;
    }

    @Test
    public void saveInsertsThenUpdatesByKeyAndDeletes() {
        SQLiteFunction fn = new SQLiteFunction(App._Context);
        // The second save with key A1 replaces the first rather than adding a row. A1 then reads
        // Post, and the table holds two rows together with A2.
        fn.SaveData("Sys_MobileApp", "appCode", "A1", app("Mail"));
        fn.SaveData("Sys_MobileApp", "appCode", "A1", app("Post"));
        fn.SaveData("Sys_MobileApp", "appCode", "A2", app("Maps"));
        Cursor cursor = fn.QueryData("select AppName from Sys_MobileApp where appCode = ?", new String[] {"A1"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Post", cursor.getString(0));
        cursor.close();
        SQLiteClass helper = new SQLiteClass(App._Context);
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "Sys_MobileApp"));
        helper.close();

        // DeleteData returns the number of rows removed, leaving only A2. After DeleteTable the
        // table still answers a query, with zero rows.
        assertEquals(1, fn.DeleteData("Sys_MobileApp", "appCode = ?", new String[] {"A1"}));
        assertEquals(1, fn.QueryData("select * from Sys_MobileApp", null).getCount());
        fn.DeleteTable("Sys_MobileApp");
        assertEquals(0, fn.QueryData("select * from Sys_MobileApp", null).getCount());
    }
}
