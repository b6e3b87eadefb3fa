/*
 * Opens the app's SQLite file through SQLiteOpenHelper and defines its schema. onCreate creates
 * three tables, each guarded by IF NOT EXISTS, so running it again on an existing database adds
 * nothing and raises no error. The constructors differ only in which of file name, version and
 * cursor factory they take from the caller. Any value not passed falls back to XHTBZBData.db,
 * version 1 and a null factory.
 */
package com.garnovik.app.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteClass extends SQLiteOpenHelper {

    /**
     * These names match the tables created in onCreate; SQLiteFunction copies Table_MobileApp into
     * its Table_SysSetInfo field.
     */
    public final String Table_MobileApp = "Sys_MobileApp";
    public final String Table_Sys_AppWebSet = "Sys_AppWebSet";
    public final String Table_Sys_AppConfigInfo = "Sys_AppConfigInfo";

    private static final String name = "XHTBZBData.db";
    private static final int version = 1;

    public SQLiteClass(Context context) {
        super(context, name, null, version);
    }

    /**
     * SQLiteOpenHelper compares this version with the one stored in the file. A higher value
     * triggers onUpgrade on the first open, and a lower one makes opening fail with an exception.
     */
    public SQLiteClass(Context context, int mversion) {
        super(context, name, null, mversion);
    }

    public SQLiteClass(Context context, String databasename, int mversion) {
        super(context, databasename, null, mversion);
    }

    public SQLiteClass(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 主界面设置表
        String Table_Sys_MobileApp = "CREATE TABLE IF NOT EXISTS Sys_MobileApp("
                + "AppName varchar(50),"
                + "appIcon varchar(500),"
                + "sortIndex INTEGER,"
                + "menuType INTEGER,"
                + "appCode varchar(500),"
                + "parentApp varchar(500),"
                + "appUrl varchar(4000),"
                + "appTitle varchar(50),"
                + "applicationType INTEGER,"
                + "moduleName varchar(500),"
                + "dataType INTEGER,"
                + "isRootMenu INTEGER,"
                + "isHideBottom INTEGER,"
                + "isFirstOpen INTEGER,"
                + "appBackGround varchar(500),"
                + "WebServiceFunName varchar(100)" + ")";
        db.execSQL(Table_Sys_MobileApp);

        String Table_Sys_AppConfigInfo = "CREATE TABLE IF NOT EXISTS Sys_AppConfigInfo("
                + "appNameTitle varchar(50),"
                + " backImageName varchar(500),"
                + "webServiceName varchar(500)" + ")";
        db.execSQL(Table_Sys_AppConfigInfo);

        String Table_Sys_AppWebSet = "CREATE TABLE IF NOT EXISTS Sys_AppWebSet("
                + "WebSerice_Name varchar(100),"
                + "WebSerice_Port varchar(100),"
                + "WebSerice_Ip varchar(100),"
                + "Update_Tag varchar(10),"
                + "AndroidVersion varchar(10),"
                + "AndroidApkName varchar(50),"
                + "AndroidApkUrl varchar(200),"
                + "IOSVersion varchar(10)" + ")";
        db.execSQL(Table_Sys_AppWebSet);
    }

    /**
     * An upgrade leaves every table as it is, so columns added to the CREATE statements reach only
     * databases created afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 更改数据库版本的操作
    }

}
