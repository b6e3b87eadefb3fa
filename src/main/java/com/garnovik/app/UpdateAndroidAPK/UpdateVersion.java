package com.garnovik.app.UpdateAndroidAPK;

/**
 * 菜单项“检查更新”的标记类，AppListViewAP 以它区分更新菜单。
 */
public class UpdateVersion {
}
