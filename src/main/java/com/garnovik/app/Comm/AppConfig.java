/*
 * Keeps the app's connection settings and login tokens in the private SharedPreferences file
 * "appConfigXml", behind static getters and setters. Every accessor first calls initInstance,
 * whose one-time construction assigns the static preference handle that all later reads and writes
 * go through. Setters stage values on an Editor and commit them in one write, so keys set
 * together, such as the three token values, are saved together. The public static fields Ser_Url,
 * Business_Url and Parent_App are plain in-memory values that other classes assign and read; they
 * are not saved to preferences.
 */
package com.garnovik.app.Comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import java.util.ArrayList;

public class AppConfig {
	
	final static String SOCKTIMEOUT_KEY = "APPCONFIG_SOCKTIMEOUT_KEY";
	
	static final String CONNECTTIMEOUT_KEY = "APPCONFIG_CONNECTTIMEOUT_KEY";
	
	static final String WEBSURL_KEY = "APPCONFIG_WEBSURL_KEY";//系统访问地址
	
	static final String WEBHTMLVIEW = "APPCONFIG_WEBHTMLVIEW_KEY";//系统访问地址
	
	static final String JCBGYZADDRESS="APPCONFIG_JCBGYZ_ADDRESS";//后台业务地址
	
	static final String App_Code = "02ec9d45-9ed1-4b6e-95d3-d5576f8e894f";
	
	private static AppConfig appConfig;
	
	private static SharedPreferences preference;
	
	/**
	 * 服务器地址
	 */
	public static String Ser_Url = "";
	
	/**
	 * 业务处理地址
	 */
	public static String Business_Url = "";
	
	/**
	 * 父APPCODE
	 */
	public static String Parent_App = "";
	
	public static ArrayList  webList=new ArrayList();

	/**
	 * @param mContext
	 */
	public AppConfig(Context mContext) {
		// Assigns the shared static handle, so constructing another AppConfig replaces the one the
		// static methods use.
		preference = mContext.getSharedPreferences("appConfigXml",
				Context.MODE_PRIVATE);
	}

	/**
	 * 初始化实例
	 * 
	 * @param mContext
	 */
	public static void initInstance(Context mContext) {
		if (null == appConfig) {
			appConfig = new AppConfig(mContext);
		}
	}

	/**
	 * 返回APP应用Code码
	 * 
	 * @return
	 */
	public static String getAppCode() {
		return App_Code ;
	}
	
	/**
	 * 地址是否在本应用的服务器（保存的访问地址的主机）上；只有这样的地址才附加用户参数和登录Cookie
	 */
	public static boolean isSerUrl(Context mContext, String url) {
		initInstance(mContext);
		String host = Uri.parse(preference.getString(WEBSURL_KEY, "")).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * 返回数据请求地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getWebsURL(Context mContext) {
		initInstance(mContext);

		   // The page address is read only to log whether it is still unset; only the access
		   // address is returned, and it is null until setWebsUrl has stored one.
		   String websUrl = preference.getString(WEBSURL_KEY, null);
		   String webHtml=preference.getString(WEBHTMLVIEW, null);
		
		if (websUrl == null) {
			LogHelper
					.e(LogHelper.COMMLIBERROR,
							"From:AppConfig.getWebsURL(Context mContext) Info:WebsURL尚未初始化");
		}
		if (webHtml == null) {
			LogHelper
					.e(LogHelper.COMMLIBERROR,
							"From:AppConfig.getWebsURL(Context mContext) Info:webHtml尚未初始化");
		}
		return websUrl;
	}

	/**
	 * 获取Socket通信超时时间
	 */
	public static int getSockTimeOut(Context mContext) {
		initInstance(mContext);
		// Falls back to 30 * 1000 = 30000 when nothing has been set, the 30 seconds named on
		// setSockTimeOut.
		return preference.getInt(SOCKTIMEOUT_KEY, 30 * 1000);
	}
	
	/**
	 * 获取应用连接超时时间
	 */
	public static int getConnectTimeOut(Context mContext) {
		initInstance(mContext);
		return preference.getInt(CONNECTTIMEOUT_KEY, 30 * 1000);
	}
	

	
	/**
	 * 登录界面设置
	 * @param mContext
	 * @param mySeraddr
	 * @param myip
	 * @param myport
	 * @param mServerName
	 */
	public static void setWebsUrl(Context mContext, String mySeraddr,
			String myip, String myport,String mServerName) {
		initInstance(mContext);
		Editor editor = preference.edit();
		//自定义服务器
		if(myport.equals("")){
			// Reached when myport is empty: myip is taken as the whole access address, and the
			// page and business addresses keep whatever was stored before. myport must be
			// non-null, since equals is called on it.
			editor.putString(WEBSURL_KEY, myip);
			editor.putString("serverIP", myip);
			editor.putString("serverPort", "");
			editor.putString("serverName", "");
			
			editor.putString("serverIP", "10.10.1.205");
			editor.putString("serverPort", "80");
		    editor.putString("serverName", "CZPT");
		}else{
		  if(mServerName.equals(""))
		  {
			String     WEBHTML = "http://"+myip+":"+myport+"/App_Web/Channel/channelViewMsg.aspx";
			String     JCBGYZ = "http://"+myip+":"+myport+"/SysBGFW/BGFW.aspx";
			editor.putString(JCBGYZADDRESS, JCBGYZ);
			editor.putString(WEBHTMLVIEW, WEBHTML);
			editor.putString(WEBSURL_KEY, mySeraddr);
		   }
		  else{
		     String  WEBHTML="http://"+myip+":"+myport+"/"+mServerName+"/App_Web/Channel/channelViewMsg.aspx";
		     String JCBGYZ = "http://"+myip+":"+myport+"/"+mServerName+"/SysBGFW/BGFW.aspx";
		     editor.putString(JCBGYZADDRESS, JCBGYZ);
		     editor.putString(WEBHTMLVIEW, WEBHTML);
		     editor.putString(WEBSURL_KEY, mySeraddr);
		   }
		}
		// commit writes synchronously, so getWebsURL and isSerUrl see the new values as soon as
		// this returns.
		editor.commit();
	}
	
	
	
	/**
	 * 设置Socket超时时间默认30秒
	 * 
	 * @param mContext
	 * @param sockTimeOut
	 */
	public static void setSockTimeOut(Context mContext, int sockTimeOut) {
		initInstance(mContext);
		Editor editor = preference.edit();
		editor.putInt(SOCKTIMEOUT_KEY, sockTimeOut);
		editor.commit();
	}
	
	/**
	 * 设置应用连接超时时间
	 * 
	 * @param mContext
	 * @param connectTimeOut
	 */
	public static void setConnectTimeOut(Context mContext, int connectTimeOut) {
		initInstance(mContext);
		Editor editor = preference.edit();
		editor.putInt(CONNECTTIMEOUT_KEY, connectTimeOut);
		editor.commit();
	}

	/**
	 * 返回登录密钥
	 * 
	 * @param mContext
	 */
	public static String getToken(Context mContext) {
		initInstance(mContext);
		return preference.getString("token", "");
	}

	/**
	 * 返回登录密钥标记
	 * 
	 * @param mContext
	 */
	public static String getTokenUUID(Context mContext) {
		initInstance(mContext);
		return preference.getString("tokenuuid", "");
	}
	public static String getTk(Context mContext) {
		initInstance(mContext);
		return preference.getString("tk", "");
	}
	
	/**
	 * 设置登录密钥
	 * 
	 * @param mContext
	 */
	public static void setToken(Context mContext, String mToken,String tokenuuid,String tk) {
		// All three values go into one commit, so getToken, getTokenUUID and getTk read a matching
		// set; each returns "" before the first call.
		initInstance(mContext);
		Editor editor = preference.edit();
		editor.putString("token", mToken);
		editor.putString("tokenuuid", tokenuuid);
		editor.putString("tk", tk);
		editor.commit();
	}
	
	
}
