/*
 * Maps rows of the menu table to DBMenuMod objects and offers insert, a read filtered by fieldType
 * and deletes on a database handle the caller supplies. getList runs a Query whose cursor
 * parseModList walks row by row, with parseMod turning each row into a model; values placed into
 * SQL text have their single quotes doubled first.
 */
package com.garnovik.app.Db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Comm.LogHelper;
import com.garnovik.app.Dal.Query;

import java.util.ArrayList;
import java.util.List;

public class DBMenu {

    public static final String TABLE_NAME = "menu";
    public static final String FIELD_1_ID = "ID";
    public static final String FIELD_2_FIELDID = "fieldId";
    public static final String FIELD_3_FIELDNAME = "fieldName";
    public static final String FIELD_4_FIELDTYPE = "fieldType";

    private static final String TAG = "DBMenu";

    /**
     * Reads only the cursor's current row, so the cursor must already sit on a row; the ID column
     * is not copied into the model, and a null or empty cursor gives null.
     */
    public static DBMenuMod parseMod(Cursor cursor) {

        // 判断cursor
        if ((cursor == null) || (cursor.getCount() == 0)) {
            LogHelper.w(TAG, "cursor is null can not parse");
            return null;
        }
        DBMenuMod dbMn = new DBMenuMod();
        dbMn.setFieldId(cursor.getString(cursor.getColumnIndex(DBMenu.FIELD_2_FIELDID)));
        dbMn.setFieldName(cursor.getString(cursor.getColumnIndex(DBMenu.FIELD_3_FIELDNAME)));
        dbMn.setFieldType(cursor.getString(cursor.getColumnIndex(DBMenu.FIELD_4_FIELDTYPE)));
        return dbMn;
    }

    /**
     * Starts from the cursor's current position and calls moveToNext, so a fresh cursor before its
     * first row yields every row; a null or empty cursor gives null rather than an empty list.
     */
    public static List<DBMenuMod> parseModList(Cursor cursor) {
        if ((cursor == null) || (cursor.getCount() == 0)) {
            return null;
        }
        List<DBMenuMod> dbBmodList = new ArrayList<DBMenuMod>();
        while (cursor.moveToNext()) {
            DBMenuMod bs = parseMod(cursor);
            dbBmodList.add(bs);
        }
        return dbBmodList;
    }

    /**
     * get
     *
     * @param db        db
     * @param fieldType fieldType
     * @return List<DBMenuMod>
     */
    public static List<DBMenuMod> getList(SQLiteDatabase db, String fieldType) {

        if (db != null) {
            // quotes are doubled so the value stays inside the SQL literal
            String safeType = fieldType == null ? null : fieldType.replace("'", "''");
            Query query = new Query(db);
            // A null fieldType becomes the text null inside the quotes, so it matches rows whose
            // fieldType is the string null, not SQL NULL.
            Cursor cur = query.from(DBMenu.TABLE_NAME).where("fieldType='" + safeType + "'").select();
            List<DBMenuMod> listBs = DBMenu.parseModList(cur);
            cur.close();
            return listBs;
        } else {
            LogHelper.w(TAG, "db is null");
            return null;
        }
    }

    /**
     * ID is not put into the values, so this call does not set it.
     */
    public static Long insert(SQLiteDatabase db, String fieldId, String fieldName, String fieldType) {
        Query query = new Query(db);
        ContentValues values = new ContentValues();

        values.put(DBMenu.FIELD_2_FIELDID, fieldId);
        values.put(DBMenu.FIELD_3_FIELDNAME, fieldName);
        values.put(DBMenu.FIELD_4_FIELDTYPE, fieldType);
        return query.into(DBMenu.TABLE_NAME).values(values).insert();

    }

    public static int delete(SQLiteDatabase db, String fieldType) {
        // quotes are doubled so the value stays inside the SQL literal
        String safeType = fieldType == null ? null : fieldType.replace("'", "''");
        // For fieldType a'b the statement ends in fieldType='a''b'; the method returns 0 when the
        // cursor reports no rows.
        String sql = "delete from  " + DBMenu.TABLE_NAME + " where " + DBMenu.FIELD_4_FIELDTYPE + "='" + safeType + "' ";
        try (Cursor cursor = db.rawQuery(sql, new String[]{})) {
            if (cursor.getCount() > 0) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    public static int deleteAll(SQLiteDatabase db) {
        String sql = "delete from  " + DBMenu.TABLE_NAME;
        // Same as delete but with no filter, so every row of menu is targeted.
        try (Cursor cursor = db.rawQuery(sql, new String[]{})) {
            if (cursor.getCount() > 0) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }
}
