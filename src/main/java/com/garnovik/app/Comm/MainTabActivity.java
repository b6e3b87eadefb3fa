/*
 * Builds the bottom tab bar from the local SQLite table Sys_MobileApp: rows whose parentApp is
 * this app's code, in sortIndex order, become at most five tabs, each bound to one radio button.
 * Each row's URL gets the user's login parameters appended, and its menuType picks the tab's
 * screen: a web page, PlayVideoActivity, or a sub-menu screen fed with the row's child rows.
 * Checking a radio button switches the TabHost to the matching tag and restyles every button's
 * icon and text color. The database opened in initiView is closed once the tabs are built, so
 * every child-row query must happen inside that build loop.
 */
package com.garnovik.app.Comm;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.hikvision.open.app.PlayVideoActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UI.MainHtmlActivity;

import java.lang.reflect.Field;

public class MainTabActivity extends TabActivity implements
		OnCheckedChangeListener {

	private static final int REQ_CODE_INIT_APIKEY = 0;

	private Context mContext;

	/**
	 * Five radio buttons from the layout; mImgName and mAppTitle hold the icon name and title for
	 * the same index, filled in row order.
	 */
	private RadioButton[] mButton_List;

	private TabHost mTabHost;

	private Cursor mTabVal;

	private SQLiteClass mSQLite;

	private SQLiteDatabase mBZB_Db;

	private Query mQuery;

	private String rtspUri = "";

	/**
	 * Count of top-level rows; it may exceed five, so loops over buttons also stop at five.
	 */
	private int mTabRows = 0;

	private String[] mImgName;

	private String[] mAppTitle;

	/**
	 * 初始化Layout
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mButton_List = new RadioButton[5];
		mImgName = new String[5];
		mAppTitle = new String[5];

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.app_maintabs);

		mContext = this;

		initiView();
	}

	/**
	 * 初始化Layout
	 */
	private void initiView() {
		mSQLite = new SQLiteClass(mContext);
		mBZB_Db = mSQLite.getWritableDatabase();
		mSQLite.onCreate(mBZB_Db);
		mQuery = new Query(mBZB_Db);

		String mSelection = "parentApp=?", mTableName = "Sys_MobileApp";
		// Top-level tabs are the rows whose parentApp is this app's code, ordered by sortIndex.
		String[] mSelectionArgs = new String[] { AppConfig.getAppCode() };
		mTabVal = mQuery.select(mTableName, mSelection, mSelectionArgs,
				"sortIndex");
		mTabRows = mTabVal.getCount();

		mButton_List[0] = (RadioButton) findViewById(R.id.radio_button0);
		mButton_List[1] = (RadioButton) findViewById(R.id.radio_button1);
		mButton_List[2] = (RadioButton) findViewById(R.id.radio_button2);
		mButton_List[3] = (RadioButton) findViewById(R.id.radio_button3);
		mButton_List[4] = (RadioButton) findViewById(R.id.radio_button4);

		// All five start hidden and only buttons that receive a row are shown again, so with three
		// rows buttons 3 and 4 stay gone.
		for (int i = 0; i < 5; i++) {
			mButton_List[i].setVisibility(View.GONE);
		}

		// 获取登录信息
		LoginUT ut = new LoginUT(this);
		String t = "", mUserID = "", mUK = "", tk = "";
		// If reading any value throws, the values not yet read stay "", and the parameter string
		// is still built. Example: userID "u1", UK "k1" and empty tokens give
		// "userID=u1&UK=k1&tk=&t=".
		try {
			t = AppConfig.getTokenUUID(getApplicationContext());
			tk = AppConfig.getTk(getApplicationContext());
			mUserID = ut.getUserID();
			mUK = ut.getLoginID();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mUser_Param = "userID=" + mUserID + "&UK=" + mUK + "&tk=" + tk
				+ "&t=" + t;

		int mXH = 0;
		if (mTabRows > 0) {
			// moveToNext runs before the count test, so a sixth row advances the cursor and then
			// ends the loop; rows after the fifth are never used.
			while (mTabVal.moveToNext() && mXH < 5) {
				String apptitle = mTabVal
						.getString(mTabVal.getColumnIndex("appTitle"));
				String appUrl = mTabVal
						.getString(mTabVal.getColumnIndex("appUrl"));
				int menuType = mTabVal
						.getInt(mTabVal.getColumnIndex("menuType"));
				String parentApp = mTabVal
						.getString(mTabVal.getColumnIndex("parentApp"));
				String appCode = mTabVal
						.getString(mTabVal.getColumnIndex("appCode"));

				// Example: "page.aspx?id=3" becomes "page.aspx?id=3&userID=...", while "page.aspx"
				// becomes "page.aspx?userID=...".
				if (appUrl.contains("?")) {// appurl存在"?"
					appUrl += "&" + mUser_Param;
				} else {
					appUrl += "?" + mUser_Param;
				}

				Intent mIntent = null;
				String appIcon = mTabVal.getString(mTabVal
						.getColumnIndex("appIcon"));
				// Example: appIcon "img/My-Task.png" gives "my_task", later looked up as drawable
				// tab_my_task_unpress or tab_my_task_pressed.
				String appIcon1 = GetImgName(appIcon);
				mImgName[mXH] = appIcon1;
				mAppTitle[mXH] = apptitle;
				mButton_List[mXH].setVisibility(View.VISIBLE);
				// mXH++ switches on the old value, so each case works on index mXH - 1; the cases
				// differ only in the tag, A_TAB to E_TAB, which onCheckedChanged uses to find the
				// tab.
				switch (mXH++) {
				case 0:
					mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
					initiTab_XHT("A_TAB", apptitle, mIntent, appIcon1,
							parentApp);
					mButton_List[mXH - 1].setText(apptitle);
					mButton_List[mXH - 1].setOnCheckedChangeListener(this);
					break;
				case 1:
					mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
					initiTab_XHT("B_TAB", apptitle, mIntent, appIcon1,
							parentApp);
					mButton_List[mXH - 1].setText(apptitle);
					mButton_List[mXH - 1].setOnCheckedChangeListener(this);
					break;
				case 2:
					mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
					initiTab_XHT("C_TAB", apptitle, mIntent, appIcon1,
							parentApp);
					mButton_List[mXH - 1].setText(apptitle);
					mButton_List[mXH - 1].setOnCheckedChangeListener(this);
					break;
				case 3:
					mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
					initiTab_XHT("D_TAB", apptitle, mIntent, appIcon1,
							parentApp);
					mButton_List[mXH - 1].setText(apptitle);
					mButton_List[mXH - 1].setOnCheckedChangeListener(this);

					break;
				case 4:
					mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
					initiTab_XHT("E_TAB", apptitle, mIntent, appIcon1,
							parentApp);
					mButton_List[mXH - 1].setText(apptitle);
					mButton_List[mXH - 1].setOnCheckedChangeListener(this);
					break;
				}
			}

		}
		// Both are closed only after the loop, because GetIntent queries child rows through mQuery
		// for sub-menu tabs.
		mTabVal.close();
		mBZB_Db.close();
		// Calling the listener directly styles and selects the first tab on start; with no rows
		// there is no tab to select.
		mTabHost = getTabHost();
		onCheckedChanged(mButton_List[0], true);
	}

	// 根据menutype获取不同的Intent
	private Intent GetIntent(int menuType, String appUrl, String apptitle,
			String appCode) {
		// Read on each call, so every tab's cookie uses the token values stored at the time the
		// tabs are built.
		String mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
		String mToken = AppConfig.getToken(getApplicationContext());

		// A URL without "http" gets Ser_Url in front of it.
		String mUrl = appUrl;
		if (appUrl.indexOf("http") < 0) {
			mUrl = AppConfig.Ser_Url + appUrl;
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie is named by the token UUID and holds the token. It is set for the page's full
		// URL before the page is opened.
		String cookieString = mTokenUUId + "=" + mToken + ";";
		cookieManager.setCookie(mUrl, cookieString);

		// This default is replaced in each branch below.
		Intent mIntent = new Intent(MainTabActivity.this,
				MainHtmlActivity.class);

		// menuType 1 opens a web page at the full URL.
		// menuType 0 opens the preview. Any other value builds a sub-menu from the child rows.
		if (menuType == 1) {
			mIntent = new Intent(MainTabActivity.this, MainHtmlActivity.class)
					.putExtra("pageUrl", mUrl).putExtra("title", apptitle);
		} else if (menuType == 0) {
			mIntent = new Intent(MainTabActivity.this, PlayVideoActivity.class);
		} else {
			// Queries through mQuery, so mBZB_Db must still be open here. Example: children a and
			// b give "a,b,@TitleA,TitleB,@icon_a,icon_b,@urlA,urlB,".
			String mList = GetAppCode(appCode);
			// GetAppCode joins four comma lists with "@". The limit -1 keeps empty parts, so a row
			// with no child rows still gives four (empty) lists.
			String[] mSubArray = mList.split("@", -1);
			String mAppCode = mSubArray[0];
			String mAppName = mSubArray[1];
			String mAppIcon = mSubArray[2];
			String mAppUrl = "";
			if (mSubArray.length == 4) {
				mAppUrl = mSubArray[3];
			}

			// Each sub-menu extra is a comma list ending in a comma, in the children's sortIndex
			// order; apptitle is the parent row's title.
			mIntent = new Intent(MainTabActivity.this, AppMainAT.class)
					.putExtra("SubMenuId", mAppCode)
					.putExtra("SubMenuName", mAppName)
					.putExtra("apptitle", apptitle)
					.putExtra("SubAppIcon", mAppIcon)
					.putExtra("SubAppUrl", mAppUrl);
		}

		return mIntent;
	}

	private void initiTab_XHT(String tag, String mAppTitle, Intent intent,
			String mAppIcon, String mParentApp) {
		// The unpressed icon is used for the indicator; 0, when no drawable matches, shows the tab
		// without one.
		Integer value = GetImgId(false, mAppIcon);
		// Every top-level row matched parentApp equal to the app code, so each tab stores the same
		// value here.
		AppConfig.Parent_App = mParentApp;
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(tag, mAppTitle, value, intent));
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean value) {

		// Only a button turning checked acts; the call for a button turning unchecked does
		// nothing.
		if (value) {
			int id = btn.getId();
			switch (id) {
			case R.id.radio_button0:
				SetRadio(0);
				mTabHost.setCurrentTabByTag("A_TAB");
				mTabHost.getCurrentTabView();
				break;

			case R.id.radio_button1:
				SetRadio(1);
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				SetRadio(2);
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button3:
				SetRadio(3);
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			case R.id.radio_button4:
				SetRadio(4);
				mTabHost.setCurrentTabByTag("E_TAB");
				break;
			}
		}
	}

	private void SetRadio(int butnum) {
		// Styles buttons 0 up to the lesser of mTabRows and five: the chosen one gets the pressed
		// icon and color, the rest the unpressed ones.
		for (int i = 0; i < mTabRows && i < 5; i++) {
			if (i == butnum) {
				mButton_List[i].setCompoundDrawablesWithIntrinsicBounds(null,
						GetDrawable(true, mImgName[i]), null, null);
				mButton_List[i].setTextColor(getResources().getColor(
						R.color.tab_radio_pressed));
			} else {
				mButton_List[i].setCompoundDrawablesWithIntrinsicBounds(null,
						GetDrawable(false, mImgName[i]), null, null);
				mButton_List[i].setTextColor(getResources().getColor(
						R.color.tab_radio_unpress));
			}
		}
	}

	private TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
			final Intent content) {
		// FLAG_ACTIVITY_CLEAR_TOP is added to the content intent; an icon id of 0 gives a label
		// with no icon.
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(resLabel,
						resIcon == 0 ? null : getResources().getDrawable(resIcon)).setContent(
						content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}

	private Drawable GetDrawable(boolean isSel, String mImgName) {
		int id = GetImgId(isSel, mImgName);
		return id == 0 ? null : getResources().getDrawable(id);
	}

	/**
	 * Finds drawable "tab_<name>_pressed" or "tab_<name>_unpress" by reflection on R.drawable.
	 * Returns 0 when no such field exists; the tab then shows no icon.
	 */
	private int GetImgId(boolean isSel, String mImgName) {
		Integer value = 0;
		try {
			String mName = "tab_" + mImgName + "_unpress";
			if (isSel) {
				mName = "tab_" + mImgName + "_pressed";
			}
			Field field = R.drawable.class.getDeclaredField(mName);
			// The fields of R.drawable are static, so getInt takes null as its object.
			value = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	private String GetImgName(String appIcon) {
		String[] mImg_Urls = appIcon.split("/");
		// Keeps the part after the last "/", drops ".png", turns "-" into "_" and lowercases, so
		// the name fits a resource field name.
		return mImg_Urls[mImg_Urls.length - 1].replace(".png", "")
				.replace("-", "_").toLowerCase();
	}

	// 取子菜单的信息
	private String GetAppCode(String mParentApp) {
		// Each list gets a trailing comma per child; with no children the result is "@@@", which
		// splits into four empty strings.
		String mAppCodes = "";
		String mAppNames = "";
		String mAppIcon = "";
		String mAppUrl = "";

		String mSelection = "parentApp=?", mTableName = "Sys_MobileApp";
		String[] mSelectionArgs = new String[] { mParentApp };
		Cursor mTabApp = mQuery.select(mTableName, mSelection, mSelectionArgs,
				"sortIndex");
		// This local count shadows the field, so the mTabRows used by SetRadio is left as it was.
		int mTabRows = mTabApp.getCount();
		if (mTabRows > 0) {
			while (mTabApp.moveToNext()) {
				mAppCodes += mTabApp.getString(mTabApp
						.getColumnIndex("appCode")) + ",";
				mAppNames += mTabApp.getString(mTabApp
						.getColumnIndex("appTitle")) + ",";
				mAppIcon += GetImgName(mTabApp.getString(mTabApp
						.getColumnIndex("appIcon"))) + ",";
				mAppUrl += mTabApp.getString(mTabApp
						.getColumnIndex("appUrl")) + ",";
			}
		}
		mTabApp.close();
		return mAppCodes + "@" + mAppNames + "@" + mAppIcon + "@" + mAppUrl;
	}

}
