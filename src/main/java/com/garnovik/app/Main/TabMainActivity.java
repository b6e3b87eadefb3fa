/*
 * Builds the main tab screen from rows of the local MobileApp table. It reads the rows whose
 * parentApp equals AppConfig.getAppCode(), in sortIndex order, and adds one tab per row. A row of
 * menuType 1 becomes a web page in MainHtmlActivity; a row of menuType 3 becomes a native menu in
 * AppMainAT, with its child rows packed into extras; any other type gets no tab. onCreate reads
 * the optional "fromWhere" extra, builds the tabs, selects the first, then offers a newer app
 * version if LoginUT reports one. The back key asks for confirmation before the shared
 * SysApplication exits.
 */
package com.garnovik.app.Main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UI.MainHtmlActivity;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TabMainActivity extends TabActivity {

	private TabHost tabHost;
    private Context mContext;
    TabHost.TabSpec tabSpec;
    private SQLiteClass mSQLite;
    private SQLiteDatabase mBZB_Db;
    private Query mQuery; //查询类

    private Cursor mTabVal; //主栏目
    private String fromWhere = null; // 来自页面

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature must run before any content is set, and setContentView happens
        // later in initiView, so this call has to stay ahead of initiView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //取得参数
        initiData();
		//初始化界面
		initiView();
        //检测更新
        checkAppUpdate();
	}
    /**
     * Shows the dialog only when LoginUT reports a newer version; confirming opens the URL from
     * getNewVerAppUrl() with a VIEW intent, and cancelling just closes the dialog.
     */
    private void checkAppUpdate() {
        LoginUT loginUT = new LoginUT(this);
        if (loginUT.hasNewVerApp()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.waring_tips)
                    .setMessage(R.string.has_more_new_app)
                    .setPositiveButton(R.string.sure,//设置确定按钮
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(loginUT.getNewVerAppUrl()));
                                    startActivity(intent);
                                }

                            }).setNegativeButton(R.string.cancel, null)//设置取消按钮
                    .create().show();
        }
    }

    /**
     * 取得参数
     */
    private void initiData() {
        // fromWhere stays null when the intent has no extras or no "fromWhere" key.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            if(extras.containsKey("fromWhere")) {
                fromWhere = extras.getString("fromWhere");
            }
        }
    }

	private void initiView() {

		setContentView(R.layout.main);
		tabHost = getTabHost();

        mSQLite = new SQLiteClass(mContext);
        mBZB_Db = mSQLite.getWritableDatabase();
        mSQLite.onCreate(mBZB_Db);
        mQuery = new Query(mBZB_Db);

        String mSelection = "parentApp=?";
        String[] mSelectionArgs = {AppConfig.getAppCode()};
        // Tab order follows sortIndex, because tabs are added in cursor order.
        mTabVal = mQuery.select(mSQLite.Table_MobileApp, mSelection, mSelectionArgs, "sortIndex");

        Intent mIntent = null;
        String apptitle; // 标题
        String appUrl; // 页面地址
        int menuType; // 栏目类型
        String parentApp; // 父栏目
        String appCode; //栏目ID
        String appIcon; // 图片

        // With zero rows no tab is added, and the cursor is still closed below.
        int mTabRows = mTabVal.getCount(); //行总数

        if (mTabRows > 0) {

            while (mTabVal.moveToNext()) {

                //栏目标题
                apptitle = mTabVal.getString(mTabVal.getColumnIndex("appTitle"));
                //栏目Url
                appUrl = mTabVal.getString(mTabVal.getColumnIndex("appUrl"));
                //栏目类型
                menuType = mTabVal.getInt(mTabVal.getColumnIndex("menuType"));
                //父栏目
                parentApp = mTabVal.getString(mTabVal.getColumnIndex("parentApp"));
                //栏目ID
                appCode = mTabVal.getString(mTabVal.getColumnIndex("appCode"));
                //图片
                appIcon = mTabVal.getString(mTabVal.getColumnIndex("appIcon"));
                //图片
                appIcon = GetImgName(appIcon);

                switch (menuType) {
                case 1: // 网页
                    String mUrl = appUrl;
                    // Any URL that has no "http" anywhere in it is treated as relative to the
                    // server; for example, "page/a.html" becomes AppConfig.Ser_Url +
                    // "page/a.html".
                    if (appUrl.indexOf("http") < 0) {
                        mUrl = AppConfig.Ser_Url + appUrl;
                    }
                    mIntent = new Intent(this, MainHtmlActivity.class).putExtra("pageUrl",mUrl).putExtra("title",apptitle);
                    initiTab_XHT(apptitle, mIntent, appIcon, parentApp);
                    break;
                case 3: // 原生功能页面
                    //取得子栏目列表
                    String[] mList = GetAppCode(appCode).split("@", -1);
                    String appCodes = mList[0];
                    String appName = mList[1];
                    String SubAppIcon = mList[2];
                    String SubAppUrl = "";
                    if(mList.length==4) {
                        SubAppUrl= mList[3];
                    }

                    mIntent = new Intent(this, AppMainAT.class).putExtra("SubMenuId",appCodes).putExtra("SubMenuName",appName).putExtra("apptitle",apptitle).putExtra("SubAppIcon",SubAppIcon).putExtra("SubAppUrl",SubAppUrl);
                    initiTab_XHT(apptitle, mIntent, appIcon,parentApp);
                    break;
                default:
                    break;
                }
            }
        }
        mTabVal.close();

		// Selects the first tab added, which is the row with the lowest sortIndex among menuType 1
		// and 3 rows.
		tabHost.setCurrentTab(0);
	}

    /**
     * 取得图片名
     * @param appIcon
     * @return
     */
    private String GetImgName(String appIcon) {
        // Example: "img/icon/Home-Page.png" keeps its last path segment "Home-Page.png", drops
        // ".png", swaps "-" for "_" and lowercases the result to "home_page", a valid Android
        // resource name.
        String[] mImg_Urls = appIcon.split("/");
        return mImg_Urls[mImg_Urls.length - 1].replace(".png","").replace("-","_").toLowerCase();
    }

    /**
     * 取得子栏目列表
     * @param mParentApp
     * @return
     */
    private String GetAppCode(String mParentApp) {
        // Collects every child row of mParentApp in sortIndex order. Each field gets its own list,
        // and every entry is followed by a comma; the four lists are joined with "@". A parent
        // with no children yields "@@@".
        String mAppCodes = "";
        String mAppNames = "";
        String mAppIcon = "";
        String mAppUrl = "";

        String mSelection = "parentApp=?";
        String[] mSelectionArgs = {mParentApp};
        Cursor mTabApp = mQuery.select(mSQLite.Table_MobileApp, mSelection, mSelectionArgs, "sortIndex");

        int mTabRows = mTabApp.getCount(); //行总数

        if (mTabRows > 0) {

            while (mTabApp.moveToNext()) {

                mAppCodes += mTabApp.getString(mTabApp.getColumnIndex("appCode")) + ",";
                mAppNames += mTabApp.getString(mTabApp.getColumnIndex("appTitle")) + ",";
                mAppIcon += GetImgName(mTabApp.getString(mTabApp.getColumnIndex("appIcon"))) + ",";
                 mAppUrl     += mTabApp.getString(mTabApp.getColumnIndex("appUrl"))+ ",";

            }
        }
        mTabApp.close();

        return mAppCodes + "@" + mAppNames +"@"+mAppIcon+"@"+mAppUrl;
    }

    /**
     * Finds R.drawable.tab_<icon>_selector by reflection, so every icon name needs a matching
     * selector drawable. If the field is missing, the exception is printed, value stays 0 and the
     * tab gets no icon.
     */
    private void initiTab_XHT(String mAppTitle, Intent intent, String mAppIcon,String mParentApp) {
		Integer value = 0;
		try {
            // 按图标名反射取得对应的 tab 选择器资源
            Class<?> clazz = R.drawable.class;
			Field drawable = clazz.getDeclaredField("tab_"+mAppIcon+"_selector");
			value = drawable.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable mDrawable = value != 0 ? getResources().getDrawable(value) : null;

		// Inflating with a null root gives each tab its own indicator view, which becomes the
		// tab's indicator below.
		View mTabView = LayoutInflater.from(this).inflate(R.layout.tab_widget_msg, null);

        ImageView mImageView = (ImageView)mTabView.findViewById(R.id.tab_widget_iv);
        mImageView.setBackground(mDrawable);
        // Parent_App is overwritten for each tab, so after initiView it holds the parentApp of the
        // last tab added. Because of the query filter, that value equals AppConfig.getAppCode().
        AppConfig.Parent_App = mParentApp;

        tabHost.addTab(tabHost.newTabSpec(mAppTitle).setIndicator(mTabView).setContent(intent));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super.onKeyDown is never called and false is returned for every key. The only handling
        // here is the back-key dialog, whose confirm button calls the shared SysApplication's
        // exit().
        if(keyCode == KeyEvent.KEYCODE_BACK){
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.waring)
                    .setMessage(R.string.exit_app)
                    .setPositiveButton(R.string.sure,//设置确定按钮
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SysApplication.getInstance().exit();
                                }

                            })
                    .setNegativeButton(R.string.cancel, null)//设置取消按钮
                    .show();
        }
        return false;
    }

}
