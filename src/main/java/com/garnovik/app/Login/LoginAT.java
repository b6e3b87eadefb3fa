/*
 * Checks a user's account and password against a web service and, on success, stores the session
 * and the app's menu setup locally before opening the main tab screen. submitLogin rejects an
 * empty account or password; otherwise checkLogin sends a GET request on a new thread and passes
 * the parsed flag and JSON to setRequestResoult. A flag of 0 shows a toast for the reason code. A
 * flag of 1 saves the token, user fields, login id, the app config row and the menu table through
 * Query, then stores the entered credentials and check-box choices through loginUT. A failed
 * request shows a blocking error dialog from the worker thread.
 */
package com.garnovik.app.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.SQLite.SQLiteClass;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAT extends BaseLoginActivity {
	
	private Cursor  mAppConfig;
	private SQLiteDatabase mBZB_Db;
	/**
	 * Created anew on each successful login; SaveMenuData writes through mQuery, so it must be set
	 * before the menu is saved.
	 */
	private Query mQuery;//Instantiation of query
	private SQLiteClass mSQLite;//Database operation class
	@Override
	protected  void  submitLogin(String  acc, String pwd){
		// Both fields must be non-empty; if either is empty, a toast is shown and no request is
		// sent.
		if(!"".equals(acc) && !"".equals(pwd)){
			checkLogin(acc,pwd);
		}else{
			Toast.makeText(mContext, R.string.acc_or_pwd_can_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	protected void setOtherBtnOnlick() {
		// Opens the system wireless settings screen so the user can turn on a network.
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	@Override
	protected String setOtherBtnText() {
		// Label for the extra button, meaning "set up network".
		return "设置网络";
	}

	@Override
	protected boolean setOtherBtnShow() {
		return true;
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result){
		// Does the same work as setRequestResoult, but here "data" is a single object rather than
		// an array, and the toasts are shown directly.
		if(flag==0){
			int reasonCode = -1;
			try {
				// If data or reasonCode is missing, the value stays -1, which matches none of the
				// cases below, so no message is shown.
				reasonCode = ((JSONObject) result.get("data")).getInt("reasonCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(reasonCode==0){
				Toast.makeText(this, R.string.login_check_acc_not_exist, Toast.LENGTH_LONG).show();
			}else if(reasonCode==1){
				Toast.makeText(this, R.string.login_check_pwd_err, Toast.LENGTH_LONG).show();
			}else if(reasonCode==2){
				Toast.makeText(this, R.string.login_check_acc_not_active, Toast.LENGTH_LONG).show();
			}

		}
		if(flag==1){
			try {
				JSONObject  userData = result.getJSONObject("data");
				saveUserData(userData);	//保存用户登录信息
				loginUT.setLoginID(result.getString("UK"));	//保存登录编号

				String mAppNameTitle=result.getString("appNameTitle");//从传过来的字符串取得值
				String mBackImageName=result.getString("backImageName");//从传过来的字符串取得值
				String mWebServiceName=result.getString("webServiceName");//从传过来的字符串取得值

				ContentValues values = new ContentValues();
				values.put("appNameTitle",mAppNameTitle);
				values.put("backImageName", mBackImageName);
				values.put("webServiceName", mWebServiceName);
				mSQLite=new SQLiteClass(mContext);
				mBZB_Db = mSQLite.getWritableDatabase();
				mQuery=new Query(mBZB_Db);//Instantiation of query
				// The cursor is used only for its row count: an empty table gets an insert, and an
				// existing row gets an update.
				mAppConfig =mQuery.select("Sys_AppConfigInfo");
				int AppConfigtRowCount=mAppConfig.getCount();
				if (AppConfigtRowCount==0)
					mQuery.insert("Sys_AppConfigInfo", values);
				else
					mQuery.update("Sys_AppConfigInfo", values, "");
				//手机Android	 app菜单和Module

				String mMenuData=result.getString("MobileMenu");
				// The menu table is cleared before it is refilled, so each login replaces the
				// stored menu instead of adding duplicates.
				mQuery.DelTabInfo("Sys_MobileApp");
				SaveMenuData(mMenuData);	//保存菜单

				loginUT.setAcc(getAccText());
				loginUT.setPwd(getPwdText());
				if(getCbRememberPwd().isChecked()) loginUT.setRememBerPwd(true);
				else loginUT.setRememBerPwd(false);
				if(getCbAutoLogin().isChecked()) loginUT.setAutoLogin(true);
				else loginUT.setAutoLogin(false);
				Intent mIntent = new Intent(mContext,MainTabActivity.class);
				mContext. startActivity(mIntent);
				((Activity)mContext).finish();
			}catch(Exception e) {
				// Any missing key or database error ends here with a failure toast, and whatever
				// was saved before the failure stays saved.
				e.printStackTrace();
				showToast("登录失败...");
			}
		}
	}
	//保存手机菜单数据
	public void SaveMenuData(String mMenuData) {
		try {
			JSONObject jsonObject = new JSONObject(mMenuData);
			JSONArray nameList = jsonObject.getJSONArray("data");
			int length=nameList.length();
			// Thirteen column names, each of which must also be a key in every menu object,
			// because getString throws when a key is missing.
			String[] mField_list ="appCode,parentApp,appTitle,appIcon,menuType,sortIndex,isFirstOpen,isHideBottom,applicationType,moduleName,dataType,appUrl,WebServiceFunName"
					.split(",");
			for (int i = 0; i < length; i++) {
				JSONObject oj = nameList.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (int j=0;j<mField_list.length;j++){
					String mField =mField_list[j];
					values.put(mField, oj.getString(mField));
				}

				// One row per array element, holding exactly the listed fields.
				mQuery.insert("Sys_MobileApp", values);
			}

		}catch(JSONException e) {
			// A bad object stops the loop, so earlier objects stay inserted and later ones are
			// skipped.
			e.printStackTrace();

		}
	}

	@Override
	public void onRequestFail(String taskKey) {
		// Adds no handling of its own beyond the base class.
		super.onRequestFail(taskKey);
	}

	private void checkLogin(final String acc,final String pwd) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// 参数编码，避免特殊字符破坏请求地址
					String encodedAcc = acc == null ? null : URLEncoder.encode(acc, "UTF-8");
					String encodedPwd = pwd == null ? null : URLEncoder.encode(pwd, "UTF-8");
					// The parameters are appended starting with &, so they extend whatever query
					// the base URL from AppConfig already carries.
					URL url = new URL( AppConfig.getWebsURL(mContext) + "&userid="+encodedAcc+"&pwd=" + encodedPwd+
							"&appCode=" + AppConfig.getAppCode());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					// Lines are joined without separators, which does not affect JSON parsing.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					conn.disconnect();
					String responseText = sb.toString();
					// An empty body ends the thread without any toast or dialog.
					if(!responseText.isEmpty()) {
						JSONObject jsonResult = new JSONObject(responseText);
						int flag = jsonResult.getInt("flag");
						setRequestResoult(flag, jsonResult);
					}
				}catch(Exception ee){
					ee.printStackTrace();
					// Network and JSON parsing errors from this thread end here.
					showConnectErrorDialog();
				}

			}
		}).start();
	}

	public void showConnectErrorDialog(){
		// Runs on the worker thread, which has no Looper; prepare and loop let the dialog be built
		// here, and loop blocks until the button quits it.
		Looper.prepare();
		new AlertDialog.Builder(this)
				.setMessage("后台服务连接失败！")
				.setPositiveButton("知道", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Quits the loop started below, which lets the worker thread finish.
						Looper.myLooper().quit();
					}
				}).setCancelable(false).show();
		Looper.loop();
	}

	public void setRequestResoult(int flag,JSONObject result){
		if(flag==0){
			int reasonCode = -1;
			try {
				reasonCode = ((JSONObject) result.get("data")).getInt("reasonCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A final copy is needed because the inner Runnable can only capture final locals.
			final int reason = reasonCode;
			// Toasts are posted to the UI thread because this method runs on the request thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(reason==0){
						Toast.makeText(LoginAT.this, R.string.login_check_acc_not_exist, Toast.LENGTH_LONG).show();
					}else if(reason==1){
						Toast.makeText(LoginAT.this, R.string.login_check_pwd_err, Toast.LENGTH_LONG).show();
					}else if(reason==2){
						Toast.makeText(LoginAT.this, R.string.login_check_acc_not_active, Toast.LENGTH_LONG).show();
					}
				}
			});

		}
		if(flag==1){
			try {
			// Here "data" is an array whose first element holds the user fields, unlike in
			// onRequest.
			org.json.JSONArray userData = (JSONArray) result.get("data");
				String token_str= result.getString("t");
				String tk_str= result.getString("tk");
				// Local time saved along with the token; for example, 14:05:09 on a given day
				// gives the date digits followed by 140509.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date tokenUUID = new Date(System.currentTimeMillis());
				String tokenUUID_str = sdf.format(tokenUUID);
				AppConfig.setToken(getApplicationContext(),token_str,tokenUUID_str,tk_str);
			saveUserData((JSONObject) userData.get(0));	//保存用户登录信息
			loginUT.setLoginID(result.getString("UK"));	//保存登录编号

			String mAppNameTitle=result.getString("appNameTitle");//从传过来的字符串取得值
			String mBackImageName=result.getString("backImageName");//从传过来的字符串取得值
			String mWebServiceName=result.getString("webServiceName");//从传过来的字符串取得值

			ContentValues values = new ContentValues();
			values.put("appNameTitle",mAppNameTitle);
			values.put("backImageName", mBackImageName);
			values.put("webServiceName", mWebServiceName);
			mSQLite=new SQLiteClass(mContext);
			mBZB_Db = mSQLite.getWritableDatabase();
			mQuery=new Query(mBZB_Db);//Instantiation of query
			mAppConfig =mQuery.select("Sys_AppConfigInfo");
			int AppConfigtRowCount=mAppConfig.getCount();
			// The cursor is closed as soon as it has been counted, since only the row count is
			// needed.
			mAppConfig.close();
			if (AppConfigtRowCount==0)
				mQuery.insert("Sys_AppConfigInfo", values);
			else
				mQuery.update("Sys_AppConfigInfo", values, "");
			//手机Android	 app菜单和Module

			String mMenuData=result.getString("MobileMenu");
			mQuery.DelTabInfo("Sys_MobileApp");
			SaveMenuData(mMenuData);	//保存菜单
			// Closed only after SaveMenuData, which writes through mQuery on this same database.
			mBZB_Db.close();

			// Credentials are taken from the current input fields, not from the server reply.
			loginUT.setAcc(getAccText());
			loginUT.setPwd(getPwdText());
			if(getCbRememberPwd().isChecked()) loginUT.setRememBerPwd(true);
			else loginUT.setRememBerPwd(false);
			if(getCbAutoLogin().isChecked()) loginUT.setAutoLogin(true);
			else loginUT.setAutoLogin(false);
			Intent mIntent = new Intent(mContext,MainTabActivity.class);
			mContext. startActivity(mIntent);
			((Activity)mContext).finish();
		}catch(Exception e) {
			e.printStackTrace();
			showToast("登录失败...");
		}
	}

	}

	/**
	 * Throws if userID, userName or deptID is missing, which sends either caller to its failure
	 * toast.
	 */
	private void saveUserData(JSONObject userData) throws JSONException {
		//保存用户登录信息
		loginUT.setUserID(userData.getString("userID"));
		loginUT.setUserName(userData.getString("userName"));
		loginUT.setDeptID(userData.getString("deptID"));
	}
}
