/*
 * Persists login, user-profile, location, version-check and server-address settings in one private
 * SharedPreferences file named "login", through paired get/set methods. Each setter opens its own
 * editor, writes a single value and commits synchronously, so every call is a separate disk write
 * on the calling thread. Getters fall back to a per-method default when a key was never written:
 * null for most strings, an empty string for company and department id, false for most flags, true
 * for the first-run flag and 0 for the version numbers. Any instance built from a Context reads
 * and writes the same file.
 */
package com.garnovik.app.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 
 * 登录操作类，保存登录状态数据
 *
 */
public class LoginUT {

	protected final String TAG = LoginUT.class.getSimpleName();
	/**
	 * Name of the preferences file; changing it would leave every previously saved value
	 * unreachable under the new name.
	 */
	private final String xmlFile = "login";
	public final String KEY_ACC = "acc";
	public final String KEY_PWD = "pwd";
	public final String KEY_DEPTID = "deptid";
	public final String KEY_COMPANYID = "companyid"; // 公司Code
	public final String KEY_IS_LOGINED = "logined";
	public final String KEY_AUTO_LOGIN = "auto_login";
	/**
	 * The stored key string is what persists, so renaming this value would drop every
	 * remember-password flag already saved on devices.
	 */
	public final String KEY_REMEMBER_LOGIN = "remenber_pwd";
	public final String KEY_FIRST_IN_APP = "first_in_app";
	// 是否有新版本APP
	public final String KEY_HAS_VER_APP = "n_ver_app";
	/**
	 * Same string as KEY_STR_UserName, so both constants address one stored entry; a write through
	 * either replaces what the other reads.
	 */
	public final String KEY_USERNAME = "userName";
	
	//channel版本号
	public final String KEY_CHANNEL_VER = "channel_ver";
	public final String KEY_PARAM_VER = "param_ver";
	public final String KEY_NEED_UPDATE_APP = "updateApp";
	public final String KEY_N_VER_APP_URL = "n_app_url";
	//ini文件信息
	public final String KEY_STR_FILEPATH = "filePath";

	
	//登录信息
	public final String KEY_STR_UserID = "userID";
	public final String KEY_STR_UserName = "userName";
	public final String KEY_STR_LoginID = "loginID";
	public final String KEY_STR_Mobile = "mobile";
	public final String KEY_STR_UserRole = "userRole";
	/**
	 * Differs from KEY_DEPTID only in letter case; SharedPreferences keys are case-sensitive, so
	 * setDeptID/getDeptID and setDeptId/getDeptId keep two independent values.
	 */
	public final String KEY_STR_DeptID = "deptID";
	//地理位置信息
	public final String KEY_STR_ProvinceNum = "ProvinceNum";
	public final String KEY_STR_CityNum = "CityNum";
	public final String KEY_STR_CountyNum = "CountyNum";
	
	
	
	
	/**
	 * web服务地址
	 */
	public final String KEY_WEBS_ADDRESS = "webs_address";
	private SharedPreferences preference;

	public LoginUT(Context mContext) {
		// MODE_PRIVATE limits the file to this app; the preferences object is fetched once here
		// and reused by every accessor below.
		preference = mContext.getSharedPreferences(xmlFile,
				mContext.MODE_PRIVATE);
	}
	
	// ************************************************************************************
	//用户信息账号操作
	/**
	 * 设置用户ID
	 * @param userID
	 */
	public void setUserID(String userID){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_UserID, userID);
		// commit() blocks until the value is written and returns a success flag that is not
		// checked; every setter below follows the same edit-put-commit pattern.
		editor.commit();
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public  String getUserID(){
		// Returns null until setUserID has been called at least once.
		return preference.getString(KEY_STR_UserID, null);
	}
	
	/**
	 * 设置用户姓名
	 * @param userName
	 */
	public void setUserName(String userName){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_UserName, userName);
		editor.commit();
	}
	
	/**
	 * 获取用户姓名
	 * @return
	 */
	public  String getUserName(){
		return preference.getString(KEY_STR_UserName, null);
	}
	
	/**
	 * 设置登录账号
	 * @param loginId
	 */
	public void setLoginID(String loginId){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_LoginID, loginId);
		editor.commit();
	}
	
	/**
	 * 获取登录账号
	 * @return
	 */
	public  String getLoginID(){
		return preference.getString(KEY_STR_LoginID, null);
	}
	
	/**
	 * 设置手机号
	 * @param mobile
	 */
	public void setMobile(String mobile){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_Mobile, mobile);
		editor.commit();
	}
	
	/**
	 * 获取手机号
	 * @return
	 */
	public  String getMobile(){
		return preference.getString(KEY_STR_Mobile, null);
	}
	
	/**
	 * 设置用户角色
	 * @param userRole
	 */
	public void setUserRole(String userRole){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_UserRole, userRole);
		editor.commit();
	}
	
	/**
	 * 获取用户角色
	 * @return
	 */
	public  String getUserRole(){
		return preference.getString(KEY_STR_UserRole, null);
	}
	
	/**
	 * 设置公司编号
	 * @param deptID
	 */
	public void setDeptID(String deptID){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_DeptID, deptID);
		editor.commit();
	}
	
	/**
	 * 获取公司编号
	 * @return
	 */
	public  String getDeptID(){
		// Returns null when unset, whereas getDeptId reads its separate key and returns an empty
		// string instead.
		return preference.getString(KEY_STR_DeptID, null);
	}
	
	public void setProvinceNum(String ProvinceNum){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_ProvinceNum, ProvinceNum);
		editor.commit();
	}
	
	public  String getProvinceNum(){
		return preference.getString(KEY_STR_ProvinceNum, null);
	}
	
	public void setCityNum(String CityNum){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_CityNum, CityNum);
		editor.commit();
	}
	
	public  String getCityNum(){
		return preference.getString(KEY_STR_CityNum, null);
	}
	
	public void setCountyNum(String CountyNum){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_CountyNum, CountyNum);
		editor.commit();
	}
	
	public  String getCountyNum(){
		return preference.getString(KEY_STR_CountyNum, null);
	}
	
	/**
	 * 获取ini地址
	 * @return
	 */
	public  String getfilePath(){
		// Returns null until setfilePath has stored a path.
		return preference.getString(KEY_STR_FILEPATH, null);  
	}
	
	/**
	 * 设置ini地址
	 * @param filePath
	 */
	public void setfilePath(String filePath){
		Editor editor = preference.edit();
		editor.putString(KEY_STR_FILEPATH, filePath);
		editor.commit();
	}
	
	/**
	 * 设置APP是否需要更新
	 * 
	 * @param update
	 *            ,true--需更新 , false --不需更新
	 */
	public void setAppNeedUpdate(boolean update) {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_NEED_UPDATE_APP, update);
		editor.commit();
	}

	/**
	 * 获取APP是否需要更新
	 * 
	 * @return true--需更新 , false --不需更新
	 */
	public boolean isNeedUpdateApp() {
		// Defaults to false, so a device that never received a version check reports that no
		// update is needed.
		return preference.getBoolean(KEY_NEED_UPDATE_APP, false);
	}

	/**
	 * 获取APP是否有新版本
	 * 
	 * @return true--有新版本 , false --没有新版本
	 */
	public boolean hasNewVerApp() {
		return preference.getBoolean(KEY_HAS_VER_APP, false);
	}

	/**
	 * 设置APP是否有新版本
	 * 
	 * @param has true--有新版本 , false --没有新版本
	 */
	public void setHasNewVerApp(boolean has) {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_HAS_VER_APP, has);
		editor.commit();
	}

	/**
	 * 获取新版本文件在服务器的地址
	 * 
	 * @return
	 */
	public String getNewVerAppUrl() {
		return preference.getString(KEY_N_VER_APP_URL, null);
	}

	/**
	 * 设置新版本文件在服务器的地址
	 * 
	 * @param url
	 */
	public void setNewVerAppUrl(String url) {
		Editor editor = preference.edit();
		editor.putString(KEY_N_VER_APP_URL, url);
		editor.commit();
	}

	/**
	 * 当前channel版本号
	 * 单机版本中默认为0
	 */
	public void setChannelVer(int ver){
		Editor editor = preference.edit();
		editor.putInt(KEY_CHANNEL_VER, ver);
		editor.commit();
	}
	/**
	 * 当前channel版本号
	 * 单机版本中默认为0
	 */
	public int getChannelVer(){
		// Returns 0 when the key was never stored; after setChannelVer(3) it returns 3.
		if(preference.contains(KEY_CHANNEL_VER)){
			return preference.getInt(KEY_CHANNEL_VER,0);
		}
		return 0;
	}
	
	
	/**
	 * 当前param版本号
	 */
	public void setParamVer(int ver){
		Editor editor = preference.edit();
		editor.putInt(KEY_PARAM_VER, ver);
		editor.commit();
	}
	
	/**
	 * 当前param版本号
	 */
	public int getParamVer(){
		if(preference.contains(KEY_PARAM_VER)){
			return preference.getInt(KEY_PARAM_VER, 0);
		}
		return 0;
	}
	

	
	public boolean isLogined() {
		// A fresh install reports not logged in until setLogined(true) has been committed.
		return preference.getBoolean(KEY_IS_LOGINED, false);
	}

	public String getPwd() {
		return preference.getString(KEY_PWD, null);
	}

	public void setLogined(boolean logined) {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_IS_LOGINED, logined);
		editor.commit();
	}

	public String getAcc() {
		return preference.getString(KEY_ACC, null);
	}

	public void setAcc(String acc) {
		Editor editor = preference.edit();
		editor.putString(KEY_ACC, acc);
		editor.commit();
	}

	public void setPwd(String pwd) {
		Editor editor = preference.edit();
		editor.putString(KEY_PWD, pwd);
		editor.commit();
	}

	public void setAutoLogin(boolean autoFlag) {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_AUTO_LOGIN, autoFlag);
		editor.commit();
	}

	public boolean isAutoLogin() {
		return preference.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setRememBerPwd(boolean rememberFlag) {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_REMEMBER_LOGIN, rememberFlag);
		editor.commit();
	}

	public boolean isRememberPwd() {
		return preference.getBoolean(KEY_REMEMBER_LOGIN, false);
	}

	/**
	 * 设置公司id（临时）
	 * 
	 * @param idStr
	 */
	public void setCompanyId(String idStr) {
		Editor editor = preference.edit();
		editor.putString(KEY_COMPANYID, idStr);
		editor.commit();
	}

	/**
	 * 获取公司ID（临时）
	 * 
	 * @return
	 */
	public String getCompanyId() {
		// Defaults to an empty string rather than null, so callers get a non-null value even
		// before setCompanyId runs.
		return preference.getString(KEY_COMPANYID, "");
	}

	/**
	 * 设置部门编号。
	 * 
	 * @param idStr
	 *            登录人的部门编号。
	 */
	public void setDeptId(String idStr) {
		Editor editor = preference.edit();
		editor.putString(KEY_DEPTID, idStr);
		editor.commit();
	}

	/**
	 * 获取部门编号。
	 * 
	 * @return 登录人的部门编号
	 */
	public String getDeptId() {
		return preference.getString(KEY_DEPTID, "");
	}

	/**
	 * 设置web服务地址
	 * 
	 * @param address
	 */
	public void setWebsAddress(String address) {
		Editor editor = preference.edit();
		editor.putString(KEY_WEBS_ADDRESS, address);
		editor.commit();
	}

	/**
	 * 是否首次进入APP
	 */
	public boolean isFisrtInApp() {
		// Reads true until setNotFirstInApp has run; no method here writes true back, so once that
		// call is made the first-run state ends for good.
		return preference.getBoolean(KEY_FIRST_IN_APP, true);
	}

	public void setNotFirstInApp() {
		Editor editor = preference.edit();
		editor.putBoolean(KEY_FIRST_IN_APP, false);
		editor.commit();
	}

	/**
	 * 获取web服务地址
	 * 
	 * @return
	 */
	public String getWebsAddress() {
		// Falls back to a fixed built-in service address when nothing has been saved through
		// setWebsAddress.
		return preference.getString(KEY_WEBS_ADDRESS,
				"http://192.168.1.21:8081/WebService/IConnect.ashx");
	}
}
