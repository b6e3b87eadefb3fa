package com.garnovik.app.testing;

import android.database.Cursor;

import com.garnovik.app.SQLite.SQLiteClass;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Reads the app's own database (XHTBZBData.db, SQLiteClass). */
public final class AppDb {

    private AppDb() {
    }

    /** Each row the query gives, its columns joined by spaces. */
    public static List<String> rows(String sql) {
        SQLiteClass helper = new SQLiteClass(RuntimeEnvironment.getApplication());
        List<String> rows = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            helper.close();
        }
        return rows;
    }
}
