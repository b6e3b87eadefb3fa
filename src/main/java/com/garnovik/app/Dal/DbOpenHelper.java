/*
 * Ties the Android SQLiteOpenHelper lifecycle for the fixed file commlib.db to the caller's create
 * scripts and upgrade policy: the framework calls onCreate when the file is first created and
 * onUpgrade when the stored version is lower than dbVersion. Creation, upgrade, open and close are
 * each logged.
 */
package com.garnovik.app.Dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnovik.app.Comm.LogHelper;

import java.util.List;

/**
 * 创建数据库操作
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "commlib.db";

    List<String> lstCreateTableSql;
    private IDbManage iDbManage;

    public DbOpenHelper(Context context, IDbManage iDbManage, List<String> lstCreateTableSql, int dbVersion) {
        super(context, DATABASE_NAME, null, dbVersion);
        this.lstCreateTableSql = lstCreateTableSql;
        this.iDbManage = iDbManage;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogHelper.w("create database");

        // Statements run in list order, so a table must be created before any statement that
        // refers to it.
        for (int i = 0; i < lstCreateTableSql.size(); i++) {
            db.execSQL(lstCreateTableSql.get(i));
        }
    }

    /**
     * 更新数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.w("upgrade database");
        iDbManage.update(db, oldVersion, newVersion);
    }


    @Override
    public synchronized void close() {
        LogHelper.w("close database");
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        LogHelper.w("Open database");
        super.onOpen(db);
    }
}
