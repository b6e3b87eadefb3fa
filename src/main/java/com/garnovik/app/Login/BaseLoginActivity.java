/*
 * Login screen skeleton: passing the login layout to BaseActivity runs findViews, setListeners and
 * loadData in turn, so loginUT exists before loadData reads the saved settings. Subclasses supply
 * the submit action and the second button's visibility, caption and click action. Both the button
 * and auto-login read the fields through getAccText and getPwdText.
 */
package com.garnovik.app.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Web.Task.WebTaskListener;

/**
 * 登录界面：登录按钮提交账号和密码，另一个按钮由子类决定文字和动作。
 * 记住的账号密码从 LoginUT 填入，设置了自动登录时立即提交。
 */
public abstract class BaseLoginActivity extends BaseActivity implements WebTaskListener {

	protected LoginUT loginUT;

	private EditText mAccText;
	private EditText mPwdText;
	private CheckBox mCbRememberPwd;
	private CheckBox mCbAutoLogin;
	private Button mBtnSubmit;
	private Button mBtnOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.login);
	}

	protected abstract void submitLogin(String acc, String pwd);

	protected abstract void setOtherBtnOnlick();

	protected abstract String setOtherBtnText();

	protected abstract boolean setOtherBtnShow();

	@Override
	protected void findViews() {
		loginUT = new LoginUT(this);
		mAccText = (EditText) findViewById(R.id.login_acc);
		mPwdText = (EditText) findViewById(R.id.login_pwd);
		mCbRememberPwd = (CheckBox) findViewById(R.id.login_cb_remember_pwd);
		mCbAutoLogin = (CheckBox) findViewById(R.id.login_cb_auto_login);
		mBtnSubmit = (Button) findViewById(R.id.login_btn_submit);
		mBtnOther = (Button) findViewById(R.id.login_btn_other);
	}

	@Override
	protected void setListeners() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLogin(getAccText(), getPwdText());
			}
		});
		// When the subclass returns false, the button keeps whatever visibility the layout gives
		// it and gets no listener.
		if (setOtherBtnShow()) {
			mBtnOther.setVisibility(View.VISIBLE);
			mBtnOther.setText(setOtherBtnText());
			mBtnOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOtherBtnOnlick();
				}
			});
		}
	}

	@Override
	protected void loadData() {
		mCbRememberPwd.setChecked(loginUT.isRememberPwd());
		mCbAutoLogin.setChecked(loginUT.isAutoLogin());
		if (loginUT.getAcc() != null) {
			mAccText.setText(loginUT.getAcc());
		}
		// The saved password is filled in only when one of the two options is on; otherwise the
		// field stays empty even if a password is stored.
		if ((loginUT.isRememberPwd() || loginUT.isAutoLogin()) && loginUT.getPwd() != null) {
			mPwdText.setText(loginUT.getPwd());
		}
		// Runs after the fields are filled, so the automatic submit sends the remembered account
		// and password.
		if (loginUT.isAutoLogin()) {
			submitLogin(getAccText(), getPwdText());
		}
	}

	public String getAccText() {
		// The account is trimmed but the password is not, so spaces around a password are kept.
		return mAccText.getText().toString().trim();
	}

	public String getPwdText() {
		return mPwdText.getText().toString();
	}

	public CheckBox getCbRememberPwd() {
		return mCbRememberPwd;
	}

	public CheckBox getCbAutoLogin() {
		return mCbAutoLogin;
	}

	/**
	 * 可在任意线程调用
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRequestFail(String taskKey) {
		// Every request that returns no JSON ends here, whatever its taskKey.
		showToast("连接服务器失败");
	}
}
