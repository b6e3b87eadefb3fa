/*
 * Runs the startup screen: on first launch it hands off to the guide screen, otherwise after a
 * one-second delay it asks a bootstrap web service for the current server and app-version
 * settings. The answer arrives in onRequest, which either takes fresh settings from the response
 * or falls back to the row cached in the local Sys_AppWebSet table, then stores the service
 * addresses in AppConfig. The database, cursor and row count opened in toLoginAT are kept in
 * fields because onRequest needs them, so toLoginAT must run before a response is handled. Finally
 * the installed version name is compared with the server's: a match opens the login screen, a
 * mismatch shows the download dialog.
 */
package com.garnovik.app.Login;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UpdateAndroidAPK.UpdateInfo;
import com.garnovik.app.UpdateAndroidAPK.UpdateUtil;
import com.garnovik.app.UpdateAndroidAPK.VersionUpdateUtil;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;
import com.garnovik.app.Web.Task.WebTaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelcomAT extends BaseActivity implements WebTaskListener {

    private SQLiteClass mSQLite;
    private Query mQuery;

    /**
     * Number of cached Sys_AppWebSet rows read in toLoginAT; 0 makes onRequest insert the
     * settings, any other count makes it update them.
     */
    private int WebSetRowCount;
    /**
     * Left open between toLoginAT and onRequest so the cached-row branch can read it; closed in
     * onRequest after both branches finish.
     */
    private Cursor mWebSetVal;
    private SQLiteDatabase mBZB_Db;
    public boolean isupdataApp = false;
    /**
     * Built by SetServerInfo; onRequest reads it for the version comparison, which is why both
     * onRequest branches call SetServerInfo first.
     */
    private UpdateInfo info;
    private UpdateUtil mUpdateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.welcom);
    }

    @Override
    protected void findViews() {
        LoginUT lut = new LoginUT(mContext);
        // On first run the guide receives from_guide=true and this screen finishes, so pressing
        // back from the guide does not return here.
        if (lut.isFisrtInApp()) {
            Intent intent = new Intent(mContext, GuideAT.class);
            Bundle data = new Bundle();
            data.putBoolean("from_guide", true);
            intent.putExtras(data);
            startActivity(intent);
            finish();
        } else {
            toLoginAT();

        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    private void toLoginAT() {
        // The Handler is bound to the calling thread's looper, so the body, including the database
        // reads, runs on that thread about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //获取服务器地址信息
                String mySeraddr = "";
                String mSerIP = "app-server.example";
                String mPort = "8090";
                String mServerName = "XHT_Mobile";
                // Bootstrap settings endpoint assembled from a fixed host, port and service name,
                // and saved in AppConfig before the web request is made.
                mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName + "/WebService/XhtAppWebSet.ashx";
                AppConfig.setWebsUrl(getApplicationContext(), mySeraddr, mSerIP, mPort, mServerName);

                String Tag = "0";
                mSQLite = new SQLiteClass(mContext);
                mBZB_Db = mSQLite.getWritableDatabase();
                // onCreate is invoked directly on the open database, so the schema-creation code
                // runs on every start rather than only when the database file is first created.
                mSQLite.onCreate(mBZB_Db);
                mQuery = new Query(mBZB_Db);
                mWebSetVal = mQuery.select("Sys_AppWebSet");
                WebSetRowCount = mWebSetVal.getCount();
                // The Update_Tag of the first cached row is sent to the server; with no cached row
                // the tag stays "0".
                if (WebSetRowCount > 0) {
                    mWebSetVal.moveToFirst();
                    Tag = mWebSetVal.getString(mWebSetVal.getColumnIndex("Update_Tag"));
                }
                GetAndroidInfo(Tag);
            }
        }, 1000);
    }

    //获取服务器上最新APP信息
    private void GetAndroidInfo(String Tag) {
        TaskParams params = new TaskParams();
        WebTaskHelper taskHelper = new WebTaskHelper(this);
        params.addParam("update_Tag", Tag);
        params.addParam("App_Code", AppConfig.getAppCode());
        params.addParam("t", "XhtAppVerification");
        // The helper was built with this activity as its WebTaskListener, so the reply comes back
        // through onRequest or onRequestFail.
        taskHelper.request("", params);

    }

    public String getVersion() {
        PackageManager pm = this.getPackageManager();
        try {
            // Returns the installed versionName, or "1.0" if the package lookup fails.
            PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        try {
            String public_checkup = result.getString("public_checkup");
            // Any value other than "1" means the response carries fresh server and version fields;
            // "1" means the cached row is reused instead.
            if (!public_checkup.equals("1")) {
                String mSerIP = result.getString("WebSerice_Ip");
                String mPort = result.getString("WebSerice_Port");
                String mServerName = result.getString("WebSerice_Name");

                //获取服务器地址信息
                String mySeraddr = "";

                mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName + "/?_handler=XHTMobile.BLL.MobileHandler&_method=Ajax_AppLogin_web";
                AppConfig.setWebsUrl(getApplicationContext(), mySeraddr, mSerIP, mPort, mServerName);


                //获取APP版本信息
                String mUpdate_Tag = result.getString("Update_Tag");
                String mIOSVersion = result.getString("IOSVersion");
                String mAndroidVersion = result.getString("AndroidVersion");
                String mAndroidApkName = result.getString("AndroidApkName");
                String mAndroidApkUrl = result.getString("AndroidApkUrl");


                SetServerInfo(mSerIP, mPort, mServerName, mAndroidVersion, mAndroidApkName, mAndroidApkUrl);
                //更新APP信息到手机数据库
                ContentValues values = new ContentValues();
                values.put("WebSerice_Name", mServerName);
                values.put("WebSerice_Port", mPort);
                values.put("WebSerice_Ip", mSerIP);
                values.put("Update_Tag", mUpdate_Tag);
                values.put("AndroidVersion", mAndroidVersion);
                values.put("AndroidApkName", mAndroidApkName);
                values.put("AndroidApkUrl", mAndroidApkUrl);
                values.put("IOSVersion", mIOSVersion);
                // Only one settings row is kept: it is inserted when none was read at startup and
                // updated otherwise.
                if (WebSetRowCount == 0) {
                    mQuery.insert("Sys_AppWebSet", values);
                } else {
                    mQuery.update("Sys_AppWebSet", values, "");
                }
            } else {
                // Expects the cursor opened in toLoginAT to hold a row; with an empty table the
                // read throws and the catch below shows the error dialog.
                mWebSetVal.moveToFirst();
                String mWebSerice_Name = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Name"));
                String mWebSerice_Port = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Port"));
                String mWebSerice_Ip = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Ip"));
                String mAndroidVersion = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidVersion"));
                String mAndroidApkName = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidApkName"));
                String mAndroidApkUrl = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidApkUrl"));

                SetServerInfo(mWebSerice_Ip, mWebSerice_Port, mWebSerice_Name, mAndroidVersion, mAndroidApkName, mAndroidApkUrl);
            }
            mWebSetVal.close();
            mBZB_Db.close();
            //版本更新比较
            if (info.getNowVersion().equals(info.getVersion())) {
                Intent intent = new Intent(mContext, LoginAT.class);
                startActivity(intent);
                this.finish();
            } else {
                //获取ChangeLog
                List<String> mylog = new ArrayList<String>();
                mylog.add("APP当前版本号: " + info.getNowVersion());
                mylog.add("APP最新版本号: " + info.getVersion());
                mylog.add("更新后可优化APP存在的问题！");

                VersionUpdateUtil.ShowDownloadApkDialog(mylog, info.getApkurl(), this);
            }
        } catch (final Exception e) {
            // Any failure, such as a missing JSON field, is shown as an alert and the welcome
            // screen stays open.
            new AlertDialog.Builder(this).setTitle("Error").setMessage(e.toString()).setPositiveButton("知道", null).show();
        }
    }

    //跳转到登录页面
    public void gotoLogin() {
        // Same navigation as the matching-version branch of onRequest; finishing keeps this screen
        // off the back stack.
        Intent intent = new Intent(mContext, LoginAT.class);
        startActivity(intent);
        this.finish();
    }

    private void SetServerInfo(String mSerIP, String mPort, String mServerName, String mAndroidVersion, String mAndroidApkName, String mAndroidApkUrl) {
        String mySeraddr = "";
        mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName + "/?_handler=XHTMobile.BLL.MobileHandler&_method=Ajax_AppLogin_web";
        AppConfig.setWebsUrl(getApplicationContext(), mySeraddr, mSerIP, mPort, mServerName);

        // Ser_Url keeps only the service base of scheme, host, port and name, while setWebsUrl
        // receives the full login-handler address.
        AppConfig.Ser_Url = "http://" + mSerIP + ":" + mPort + "/" + mServerName + "/";
        //更新版本信息
        info = new UpdateInfo();
        info.setNowVersion(getVersion());
        info.setVersion(mAndroidVersion);
        info.setAppName(mAndroidApkName);
        info.setApkurl(mAndroidApkUrl);
    }

    /**
     * The failure handler does nothing, so no navigation happens and the welcome screen stays
     * shown.
     */
    @Override
    public void onRequestFail(String taskKey) {

    }
}
