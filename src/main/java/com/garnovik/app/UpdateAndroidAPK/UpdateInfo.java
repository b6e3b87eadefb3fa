/*
 * Plain holder of version and download strings. Values are stored as given, and appName can be set
 * but not read back through this class.
 */
package com.garnovik.app.UpdateAndroidAPK;

/**
 * 版本信息：当前版本、服务器最新版本、APK 名称和地址
 */
public class UpdateInfo {

	private String nowVersion;
	private String version;
	private String appName;
	private String apkurl;

	public String getNowVersion() {
		return nowVersion;
	}

	public void setNowVersion(String nowVersion) {
		this.nowVersion = nowVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
