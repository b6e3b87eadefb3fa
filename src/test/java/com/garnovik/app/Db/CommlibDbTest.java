/*
 * Exercises the app's SQLite file commlib.db in three ways: DbHelper's static insert, select,
 * update and delete calls, the upgrade App runs when it opens a file left at schema version 1, and
 * DBMenu's menu rows grouped by fieldType. Every test works on the database App already holds
 * open, so tearDown resets the shared app state before the next test.
 */
package com.garnovik.app.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Main.App;
import com.garnovik.app.testing.AppState;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** commlib.db as App opens it: DbHelper's statics, the upgrade from version 1, and DBMenu. */
@RunWith(RobolectricTestRunner.class)
public class CommlibDbTest {

    /**
     * Runs after every test because the rows written here go into the one database that App keeps
     * open.
     */
    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Builds a row for the search table with only searchId and searchName set.
     */
    static ContentValues search(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("searchId", id);
        v.put("searchName", name);
        return v;
    }

    @Test
    public void dbHelperReadsAndWritesTheAppsDatabase() {
        // insert returns a positive row id on success, so a value above 0 shows the write went
        // through.
        assertTrue(DbHelper.insert("search", search("s1", "Ann")) > 0);
        DbHelper.insert("search", search("s2", "Bob"));
        assertEquals("Ann", DbHelper.selectTable("search", "searchId = 's1'").get(0).get("searchName"));
        // update and delete return the number of rows they matched, so 1 means exactly the s2 row,
        // or in the next step the s1 row.
        assertEquals(1, DbHelper.update("search", search("s2", "Cy"), "searchId = 's2'"));
        assertEquals("Cy", DbHelper.select("select searchName from search where searchId = 's2'").get(0).get("searchName"));
        assertEquals(1, DbHelper.delete("search", "searchId = 's1'"));
        // With s1 gone, the table holds only the s2 row, so an empty condition is expected to
        // remove that one row and return 1.
        assertEquals(1, DbHelper.delete("search", ""));
        assertTrue(DbHelper.selectTable("search", "").isEmpty());
    }

    @Test
    public void upgradeFromVersion1KeepsOnlyInformationRows() {
        // the file as an older app left it: fewer tables, appmain without flowCode
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(App._Context, "commlib.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Builds the version 1 schema by hand: three tables, fewer than the current schema
                // creates.
                db.execSQL("create table information ( ID integer, name varchar(100), channelID integer, primary key ( ID ) )");
                db.execSQL("create table menu ( ID integer, fieldId varchar(100), fieldName varchar(100), fieldType varchar(100), primary key ( ID ) )");
                db.execSQL("create table appmain ( id integer, name text, primary key ( id ) )");
                // One information row and one menu row; after the upgrade only the information row
                // should remain.
                db.execSQL("insert into information (name, channelID) values ('news', 3)");
                db.execSQL("insert into menu (fieldId) values ('m1')");
            }

            // Left empty because this helper only ever creates the file at version 1.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening it writable creates commlib.db at version 1, and closing it releases the file
        // before App's own helper opens it.
        v1.getWritableDatabase();
        v1.close();

        // Asking App for its database runs its upgrade, which should leave the version at 2.
        assertEquals(2, App._dbMn.getDb(true).getVersion());
        Set<String> tables = new HashSet<>();
        // Each create statement begins "create table <name>", so the third space-separated token
        // is the table name; tables found in sqlite_master are then struck off, leaving only those
        // the upgrade failed to create.
        for (String sql : DBManage.getCreateTableSql()) {
            tables.add(sql.split(" ")[2]);
        }
        for (java.util.HashMap<String, String> row : DbHelper.select("select name from sqlite_master where type = 'table'")) {
            tables.remove(row.get("name"));
        }
        assertTrue("missing " + tables, tables.isEmpty());
        assertEquals("news", DbHelper.selectTable("information", "channelID = 3").get(0).get("name"));
        // The upgrade empties the menu table even though it already existed at version 1.
        assertTrue(DbHelper.selectTable("menu", "").isEmpty());
        ContentValues form = new ContentValues();
        form.put("flowCode", "f1");
        // Inserting flowCode succeeds only if the upgrade added that column to appmain.
        assertTrue(DbHelper.insert("appmain", form) > 0);
    }

    @Test
    public void menuRowsByFieldType() {
        SQLiteDatabase db = App._dbMn.getDb(true);
        DBMenu.insert(db, "1", "Leave", "form");
        DBMenu.insert(db, "2", "Car", "form");
        // A fieldType that contains a single quote checks that DBMenu's queries cope with quoting.
        DBMenu.insert(db, "3", "Note", "it's");
        assertEquals(2, DBMenu.getList(db, "form").size());
        DBMenuMod note = DBMenu.getList(db, "it's").get(0);
        assertEquals("3 Note it's", note.getFieldId() + " " + note.getFieldName() + " " + note.getFieldType());
        // getList returns null, not an empty list, when no row has the fieldType.
        assertNull(DBMenu.getList(db, "none"));

        // delete removes rows by fieldType and leaves the "it's" row; deleteAll then removes what
        // is left.
        DBMenu.delete(db, "form");
        assertNull(DBMenu.getList(db, "form"));
        assertEquals(1, DBMenu.getList(db, "it's").size());
        DBMenu.deleteAll(db);
        assertNull(DBMenu.getList(db, "it's"));
    }
}
