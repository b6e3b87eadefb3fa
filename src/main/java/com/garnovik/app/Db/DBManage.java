/*
 * Owns the app's schema: getDB lazily builds one shared DbHelper from the table scripts in
 * getCreateTableSql and version 2, passing a DBManage as the upgrade policy. When the opener
 * reports an upgrade, update drops every listed table except information and then recreates them
 * all, so rows are kept only in information.
 */
package com.garnovik.app.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Dal.IDbManage;

import java.util.ArrayList;
import java.util.List;

public class DBManage implements IDbManage {

    /**
     * Raising this number makes the next open of an existing database run update, which discards
     * the data in every table but information.
     */
    private static final int DBVERSION = 2;
    private static Context mContext;
    private static DBManage dbManage = null;
    private static DbHelper _dbMn = null;

    @SuppressWarnings("static-access")
    public static DbHelper getDB(Context context) {
        // The context is stored on every call, but only the call that creates the DbHelper passes
        // it on; later calls return the cached helper whatever context they bring.
        mContext = context;
        if (dbManage == null) {
            dbManage = new DBManage();
        }
        if (_dbMn == null) {
            //DBVERSION 递增以此来决定数据库的表是否调整
            _dbMn = new DbHelper(context, dbManage, getCreateTableSql(), DBVERSION);
        }
        return _dbMn;

    }

    public static List<String> getCreateTableSql() {

        List<String> lstSql = new ArrayList<String>();

        lstSql.add("create table channel ( id integer, name text , no integer, sno integer , show integer default 1 , user text, primary key ( id )  );");
        lstSql.add("create table demo ( ID varchar(100), name varchar(100), age varchar(100), sex varchar(100), primary key ( ID )  );");
        lstSql.add("create table information ( ID integer, name varchar(100), channelID integer, primary key ( ID )  );");
        lstSql.add("create table menu ( ID integer, fieldId varchar(100), fieldName varchar(100), fieldType varchar(100), primary key ( ID )  );");
        lstSql.add("create table appmain ( id integer, name text, sno integer, no integer, show integer default 1, owner text, resid integer, datatype integer, cls text, flowCode text, primary key ( id )  );");
        lstSql.add("create table appmainchild ( id integer, appmainid integer, title text, customZD text, yyID text, companyID text, deleted text, owner text, zdType text, isaNull text, primary key ( id )  );");
        lstSql.add("create table search ( ID integer, searchId varchar(100), searchName varchar(100), searchDept varchar(100), primary key ( ID )  );");

        return lstSql;
    }

    @Override
    public void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {  //只升级而不降级
            for (int i = 0; i < getCreateTableSql().size(); i++) {
                try {
                    // The table name is the third space-separated word, e.g. "create table channel
                    // ( id ..." splits into create, table, channel, so index 2 gives channel; a
                    // failed drop, such as for a table that does not exist yet, is swallowed so
                    // the loop goes on.
                    String tableName = getCreateTableSql().get(i).split(" ")[2];
                    if (!tableName.equals("information")) { //upgrade 表 可以选择不删除哪些表。
                        db.execSQL("drop table " + tableName);
                    }
                } catch (Exception ex) {
                }
            }
            for (int i = 0; i < getCreateTableSql().size(); i++) {
                String sql = getCreateTableSql().get(i);
                if (sql.split(" ")[2].equals("information")) {
                    // the kept table is not dropped above and may already exist
                    sql = sql.replaceFirst("create table ", "create table if not exists ");
                }
                db.execSQL(sql);
            }
        }
    }
}
