/*
 * Shows a modal progress box with a spinner and a message, built in code rather than from a
 * layout, and lets the Back key cancel the web task it is attached to. The message comes in
 * through show(msg) and is read when the view is built in onCreate.
 */
package com.garnovik.app.Comm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovik.app.Web.Task.WebTaskDialog;
import com.garnovik.app.Web.Task.WebTaskHelper;

public class CommDialog extends Dialog implements WebTaskDialog {

	String dialogTitle = "";
	TextView txtTitle;
	ProgressBar progressBar;
	WebTaskHelper webTaskHelper;
	Context context;
	
	public CommDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setWebHelper(WebTaskHelper webTaskHelper) {
		this.webTaskHelper = webTaskHelper;
	}

	@Override
	public void show(String msg) {
		// Stored before show() because onCreate reads it; Dialog runs onCreate only on the first
		// show, so later calls keep the first message.
		dialogTitle = msg;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(
				AppComm.dip2px(context, 240), AppComm.dip2px(context, 70));
		// The content box is 240 by 70 dp, converted to pixels by AppComm.dip2px.
		setContentView(rl, rlLP);

		ProgressBar progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams proBarLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		proBarLP.addRule(RelativeLayout.CENTER_VERTICAL);
		proBarLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins are in pixels, so this 16 is not scaled like the box size.
		proBarLP.leftMargin = 16;
		rl.addView(progressBar, proBarLP);

		TextView lblTitle = new TextView(context);
		lblTitle.setText(dialogTitle);
		lblTitle.setTextColor(Color.parseColor("#ffffff"));
		RelativeLayout.LayoutParams lblLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lblLP.addRule(RelativeLayout.CENTER_VERTICAL);
		lblLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(lblTitle, lblLP);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of Back is taken here: it cancels the attached task when setWebHelper
		// has supplied one, then closes the dialog; the Back press itself and all other keys go to
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (webTaskHelper != null) {
				webTaskHelper.cancel(true);
			}
			this.dismiss();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
