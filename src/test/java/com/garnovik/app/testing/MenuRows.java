package com.garnovik.app.testing;

import android.content.ContentValues;
import android.content.Intent;

import com.garnovik.app.SQLite.SQLiteClass;

import org.robolectric.RuntimeEnvironment;

/** Menu rows in Sys_MobileApp, as LoginAT stores them from the backend's menu. */
public final class MenuRows {

    /** subMenuExtras of the stand-in's 业务 row (menuType 3, three children). */
    public static final String WORK_SUB_MENU = "业务 A00201,A00202,A00203, 安全检查,视频监控,注销, "
            + "app_xiaoshouguanli,app_xiaoshouguanli,app_xiaoshouguanli, App_Web/JDXC_List.aspx,,,";

    private MenuRows() {
    }

    /** Adds a row after a login, as if the backend's menu had held it. */
    public static void add(String appCode, String parentApp, String appTitle, String appIcon, int menuType, int sortIndex, String appUrl) {
        ContentValues v = new ContentValues();
        v.put("appCode", appCode);
        v.put("parentApp", parentApp);
        v.put("appTitle", appTitle);
        v.put("appIcon", appIcon);
        v.put("menuType", menuType);
        v.put("sortIndex", sortIndex);
        v.put("appUrl", appUrl);
        new SQLiteClass(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Sys_MobileApp", null, v);
    }

    /** The sub-menu extras a main tab gives AppMainAT: title, child codes, names, icons and urls. */
    public static String subMenuExtras(Intent intent) {
        return String.join(" ", intent.getStringExtra("apptitle"), intent.getStringExtra("SubMenuId"), intent.getStringExtra("SubMenuName"),
                intent.getStringExtra("SubAppIcon"), intent.getStringExtra("SubAppUrl"));
    }
}
