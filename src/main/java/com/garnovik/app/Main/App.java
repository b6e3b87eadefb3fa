/*
 * Initialises process-wide state once at start-up and exposes it through static fields, so other
 * classes can reach the database, context and settings without a Context of their own. It reads
 * saved server settings from the private "appConfigXml" preferences. When the stored server IP is
 * empty or absent, it writes the address AppConfig currently reports back together with those
 * empty IP, port and name values. It then sets both network timeouts, opens the database, and
 * starts the video player library, the utility library with its toast styling, and the push
 * service.
 */
package com.garnovik.app.Main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;

import com.baidu.android.pushservice.PushManager;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Db.DBManage;

public class App extends Application {
	public static  final  String strKey = "YOUR_ENCRYPTION_KEY";
	public boolean m_bKeyRight = true;
    private static App mInstance = null;
    public static SysApplication sysApplication;
    public static DbHelper _dbMn;
    private static App ins = null;

    public static Context _Context;
    private static SharedPreferences preference;

    @Override
    public void onCreate() {
        sysApplication = SysApplication.getInstance();
        // _Context is set first because the preferences, the AppConfig calls and DBManage.getDB
        // below all take it.
        _Context = getApplicationContext();
        preference = _Context.getSharedPreferences("appConfigXml", MODE_PRIVATE);
        String serIP = preference.getString("serverIP", "");
        String serPort = preference.getString("serverPort", "");
        String serName = preference.getString("serverName", "");
        String serAllAddr = AppConfig.getWebsURL(_Context);
        if (serIP.equals("")) {
            AppConfig.setWebsUrl(_Context, serAllAddr, serIP, serPort, serName);
        }
        AppConfig.setSockTimeOut(_Context, 30 * 1000);
        AppConfig.setConnectTimeOut(_Context, 30 * 1000);
        _dbMn = DBManage.getDB(_Context);
        super.onCreate();
        // ins is assigned only here, so getIns() returns null until onCreate has run.
        ins = this;
        //初始化播放库
        HikVideoPlayerFactory.initLib(null, true);
        Utils.init(this);
        // Toasts get a black background at alpha 0x99 (about 60% opaque) with white text, centred
        // on screen.
        ToastUtils.setBgColor(Color.parseColor("#99000000"));
        ToastUtils.setMsgColor(Color.parseColor("#FFFFFFFF"));
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        // 启动百度推送服务
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
    }

    public static App getIns(){
        return ins;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void initEngineManager(Context context) {

    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * 获得mac地址，取不到时返回空字符串
     */
    public String getMacAddress() {
        // 通过Wifi相关 API去读取
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String macStr = wi.getMacAddress();

        // A null MAC from WifiInfo becomes an empty string, so a caller gets "" rather than null
        // from a completed call.
        macStr = macStr == null ? "" : macStr;
        return macStr;
    }
}
