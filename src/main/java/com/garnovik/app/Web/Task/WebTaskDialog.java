/*
 * Contract for the progress dialog that WebTaskHelper shows, links to itself and dismisses.
 */
package com.garnovik.app.Web.Task;

/**
 * 请求进行中显示的对话框
 */
public interface WebTaskDialog {

	void setWebHelper(WebTaskHelper webTaskHelper);

	void show(String msg);

	void dismiss();
}
