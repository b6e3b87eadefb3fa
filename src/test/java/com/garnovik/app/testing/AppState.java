package com.garnovik.app.testing;

import android.os.Environment;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Db.DBManage;
import com.garnovik.app.UI.MainHtmlActivity;
import com.garnovik.app.UI.WebActivity;
import com.hikvision.open.app.PlayVideoActivity;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for many tests, so the app's static state would outlive the
 * Application it belongs to. Tests call reset() after each test so the next App starts fresh.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() {
        try {
            Field helper = DbHelper.class.getDeclaredField("mOpenHelper");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
            }
            set(DbHelper.class, "mOpenHelper", null);
            set(DbHelper.class, "instance", null);
            set(DBManage.class, "dbManage", null);
            set(DBManage.class, "_dbMn", null);
            set(DBManage.class, "mContext", null);
            set(AppConfig.class, "appConfig", null);
            set(AppConfig.class, "preference", null);
            set(SysApplication.class, "instance", null);
            set(PlayVideoActivity.class, "new_cameraIndexCode", "");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppConfig.Ser_Url = "";
        AppConfig.Business_Url = "";
        AppConfig.Parent_App = "";
        AppConfig.webList.clear();
        String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XHTPhoto" + File.separator;
        MainHtmlActivity.imageFilePath = photoDir;
        WebActivity.imageFilePath = photoDir;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
