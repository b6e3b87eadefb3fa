/*
 * Hosts a web page in a WebView and exposes this activity to the page's scripts as the "xhtjs"
 * bridge, through which the page can start QR scanning, read a network location, force a relogin,
 * play video, open detail pages with login parameters and a cookie, and take photos. Each native
 * action that needs a reply starts another activity, and onActivityResult routes the reply by
 * request code. A file-chooser reply goes to whichever WebView upload callback is pending, while
 * scan text and photo data are pushed back into the page by loading javascript: URLs. Between
 * calls, takePhoto's imageUri and RunXhtPhoto's PhotoPath carry the expected output file to
 * onActivityResult. The back key walks web history first and exits the app only on a second press
 * within five seconds.
 */
package com.garnovik.app.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.open.app.PlayVideoActivity;
import com.karics.library.zxing.android.CaptureActivity;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Util.GPSUtils;
import com.garnovik.app.Web.Task.NetUT;
import com.garnovik.app.server.MyDownLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *@Description 登陆的主业务界面
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MainHtmlActivity extends BaseActivity {
	private Button frametitle_left_btn,frametitle_right_btn;
	private TextView frametitle_title;
	// Assigned in InitViews and used afterwards by the bridge methods, the result handler and the
	// back-key logic, so none of them may run before onCreate has finished.
	public WebView webview = null;
	private String pageUrl ;
	private String title ;
	// Last stream address parsed out of a page link by RunXhtAppJS and passed to the video player.
	private String rtspUri;

	// Request code 0 marks the scanner's reply in onActivityResult.
	private static final int REQUEST_CODE_SCAN = 0x0000;
	// Has the same value, 17, as SELECT_PHOTO, so the camera started by RunXhtPhoto is answered in
	// the REQUEST_XP branches.
	private static final int REQUEST_XP = 17;
    private String PhototempTxt = "";//拍照传入的附加文本
	// Target file for the PNG that onActivityResult writes after a RunXhtPhoto capture; it stays
	// empty until RunXhtPhoto has run.
	private String PhotoPath = "";// 返回的图片文件路径
	private static final String DECODED_CONTENT_KEY = "codedContent";//二维码扫描过来的内容
	private static final String DECODED_BITMAP_KEY = "codedBitmap";//二维码的Bitmap

	// xp照相  获取的图片路径
	private static final String imagePath_XP = "XpImagePath";
	// Folder under the external storage root where RunXhtPhoto places its photos; it is computed
	// once, when the class loads.
	public static String imageFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XHTPhoto" + File.separator;

	// Value 1, shared by takePhoto and the any-file chooser, so both replies land in the same
	// branch of onActivityResult.
	private static final int FILECHOOSER_RESULTCODE = 1;
	// Pending single-Uri callback from the openFileChooser variants; it is set to null once
	// answered so that no callback is answered twice.
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri> mUploadCallbackBelow;
	// Pending Uri-array callback from onShowFileChooser, answered and cleared the same way.
	private ValueCallback<Uri[]> mUploadMessages;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	// Where the camera option of takePhoto writes its picture; it serves as the answer when the
	// chooser returns no data Uri.
	private  Uri imageUri;
	private int REQUEST_CODE = 1234;
	private final int SELECT_PHOTO = 17;

	// Builds a gallery picker and adds the camera as an extra initial option, so one chooser
	// offers both. The file name has one-second resolution (IMG_yyyyMMdd_HHmmss.jpg), so two calls
	// within the same second target the same file.
	private void takePhoto() {
		// 这样存储的图片是原图
		String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
		String fileName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		imageUri = Uri.fromFile(new File(filePath + fileName));
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 获取文件列表
		Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent intentChooser = Intent.createChooser(intentGallery, "选择图片");
		//设置额外的参数

		Parcelable[] intentArray = {intentCamera};
		intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(intentChooser, FILECHOOSER_RESULTCODE);

	}
	public boolean fileIsExists(String strFile) {
		String filePath = strFile.replace("file://","");
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}


	// Answers mUploadCallbackBelow, which must be non-null on entry. A returned data Uri wins; an
	// OK result with no intent means the camera was used, so imageUri is sent; a cancel sends
	// null. The field is then cleared so the callback gets a single answer.
	private void chooseBelow(int resultCode, Intent intent) {
		Log.e("WangJ", "返回调用方法--chooseBelow");
		if (RESULT_OK == resultCode) {
			updatePhotos();
			Uri result;
			if (intent != null) {
				result = intent.getData();
				if (null != result) {
					Log.e("WangJ", "系统返回URI：" + result.toString());
					mUploadCallbackBelow.onReceiveValue(result);
				} else {
					mUploadCallbackBelow.onReceiveValue(null);
				}
			} else {
				Log.e("WangJ", "自定义结果：" + imageUri.toString());
				mUploadCallbackBelow.onReceiveValue(imageUri);
			}
		} else {
			mUploadCallbackBelow.onReceiveValue(null);
		}
		mUploadCallbackBelow = null;
	}

	/**
	 * 将选择结果以Uri数组返回给回调.
	 * @param resultCode
	 * @param intent
	 */
	private void chooseAbove(int resultCode, Intent intent) {
		// A null intent on an OK result is taken as the camera path, so imageUri is wrapped as the
		// only element of the array.
		Log.e("WangJ", "返回调用方法--chooseAbove");
		if (RESULT_OK == resultCode) {
			updatePhotos();
			if (intent != null) {
				Uri result = intent.getData();

				if (null != result) {
					Uri[] results = new Uri[] { result };
					for (Uri uri : results) {
						Log.e("WangJ", "系统返回URI：" + uri.toString());
					}
					mUploadCallbackAboveL.onReceiveValue(results);
				} else {
					mUploadCallbackAboveL.onReceiveValue(null);
				}
			} else {
				Log.e("WangJ", "自定义结果：" + imageUri.toString());
				mUploadCallbackAboveL.onReceiveValue(new Uri[] { imageUri });
			}
		} else {
			mUploadCallbackAboveL.onReceiveValue(null);
		}
		mUploadCallbackAboveL = null;
	}

	/**
	 * 更新照片
	 */
	private void updatePhotos() {
		// 该广播即使多发(即选取照片成功时也发送)也没有关系，只是唤醒系统刷新媒体文件
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Asks the media scanner to index imageUri so that a new camera shot appears in gallery
		// apps.
		intent.setData(imageUri);
		sendBroadcast(intent);
	}
	/**
	 * init views of layout
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before InitViews, because InitViews looks up its views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_word_at);
		InitViews();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void InitViews() {

		// Reads the page address and title from the launching intent's "pageUrl" and "title"
		// extras; the left title button is hidden and the right one reloads the page.
		frametitle_title = (TextView) findViewById(R.id.frametitle_title);
		frametitle_left_btn = (Button) findViewById(R.id.frametitle_left_btn);
		frametitle_left_btn.setVisibility(View.GONE);
		frametitle_right_btn = (Button) findViewById(R.id.frametitle_right_btn);
		frametitle_right_btn.setBackgroundResource(R.drawable.ibtn_reflesh_unpress);
		frametitle_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});
		Intent intent = this.getIntent();
		pageUrl = intent.getStringExtra("pageUrl");
		title = intent.getStringExtra("title");
		frametitle_title.setText(title);
		//1.WebSetting属性设置;
		//2.Cookie设置
		webview = (WebView) findViewById(R.id.showword);
		//废除缓存，使用最新的，即最新的，在线的
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 启用支持javascript
		webview.getSettings().setJavaScriptEnabled(true);

		// The CookieSyncManager instance must be created before getInstance() is called, or
		// getInstance() throws.
		CookieSyncManager.createInstance(MainHtmlActivity.this);
		CookieSyncManager.getInstance().startSync();
		// 解决cookie 同步问题
		CookieManager.getInstance().setAcceptCookie(true);

		// Downloads started by the page are handed to MyDownLoadListener.
		webview.setDownloadListener(new MyDownLoadListener(this));

		webview.setWebChromeClient(new WebChromeClient() {
			//显示警告框
			@Override
			public boolean onJsAlert(WebView view, String url , String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// The openFileChooser variants are not overrides; older WebView versions find them by
			// name. This variant and the three-argument one both go to takePhoto, and the reply
			// arrives under FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
			}

			// Unlike the other variants, this one opens a generic chooser for any file type
			// instead of offering the camera.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
			}

			// Returning true tells WebView that the app will invoke filePathCallback itself, which
			// onActivityResult does for the chooser opened by takePhoto.
			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
				return true;
			}
		});

		// Keeps link navigation inside this WebView; loadUrl later replaces this client with
		// MyWebViewClient.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});

		if (null != webview) {
			loadUrl(pageUrl);
		}
	}
	/**
	 * load this url onto the webview
	 */
	public void loadUrl(String url) {
		// When online, this loads the page, registers the bridge, installs MyWebViewClient and
		// makes this activity the single entry of AppConfig.webList. When offline, it instead
		// offers the wireless settings or exits the whole app.
		if (null != webview) {
			// 有网络的情况下，直接加了（包含第一次）
			if (NetUT.isConnected(this) == true) {
				webview.loadUrl(url);
				// JS调用原生Java代码
				webview.addJavascriptInterface(this, "xhtjs");
				webview.setWebViewClient(new MyWebViewClient(this, webview));
				webview.setVisibility(View.VISIBLE);
				// 加当前的进来，保持主界面为一个
				AppConfig.webList.clear();
				AppConfig.webList.add(this);
			} else
			// 无网络的情况下，提示到设置-提示到网络没连接
			{
				new AlertDialog.Builder(this).setTitle("连接失败")
				.setMessage("网络连接失败")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SysApplication.getInstance().exit();
					}
				}).show();
			}
		}
	}
	
	// ====================WEB JS=====================
	// Run 二维码扫描
	@JavascriptInterface
	public void RunXhtEWM() {
		// The decoded text comes back under REQUEST_CODE_SCAN and is handed to the page's
		// ReturnEwm function.
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}
	// Run GPS信息
	@JavascriptInterface
	public String RunXhtGPS() {
		// Hands the page whatever string GPSUtils builds from the network location.
		GPSUtils gpsUtile = GPSUtils.getInstance();
		return gpsUtile.getLngAndLatWithNetwork(this);
	}
	// Run 重新登录
	@JavascriptInterface
	public void RunXhtReLogin() {
		// Starts the login screen and finishes this activity, so back does not return here.
		Intent intent = new Intent(this, LoginAT.class);
		startActivity(intent);
		this.finish();//销毁主Activity
	}

	//预览视屏，或带登录参数打开详情页
	@JavascriptInterface
	public void RunXhtAppJS(final String appUrl){
			// Bridge methods are called on a WebView-owned background thread, so this work, which
			// starts activities and touches CookieManager, is moved to the UI thread.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int rtspStartindex = appUrl.indexOf("BFLJ=rtsp:");
					if(rtspStartindex > 0){
						String[] rtspStrs = appUrl.substring(rtspStartindex).replace("BFLJ=","").split("&");
						if(rtspStrs.length > 0){
							Log.i("rtsp","rtspUrl: " + rtspStrs[0]);
							rtspUri = rtspStrs[0];
							Intent intent = new Intent(MainHtmlActivity.this, PlayVideoActivity.class)
									.putExtra("rtspUri", rtspUri);
							startActivity(intent);
						}
					}else {
						// Any failure while reading login values leaves the remaining ones as
						// empty strings, so the parameters are still appended, with blank values.
						LoginUT ut = new LoginUT(MainHtmlActivity.this);
						String mUserID = "";
						String mUK = "";
						String mTokenUUId = "";
						String mTk = "";
						try {
							mUserID = ut.getUserID();
							mUK = ut.getLoginID();
							mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
							mTk = AppConfig.getTk(getApplicationContext());
							AppConfig.getToken(getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
						String mParam = "userID=" + mUserID + "&UK=" + mUK + "&t=" + mTokenUUId + "&tk=" + mTk;
						String reqStr ;
						// Only links to the app's own server get the login parameters and cookie,
						// e.g. "h/p" becomes "h/p?userID=u&UK=k&t=T&tk=K", and "h/p?a=1" gets
						// "&userID=..." instead.
						boolean ownServer = AppConfig.isSerUrl(getApplicationContext(), appUrl);
						if(!ownServer){
							reqStr = appUrl;// 别的站点的页面不带用户参数和登录Cookie
						}else if(appUrl.contains("?")){
							reqStr = appUrl + "&" + mParam;
						}else{
							reqStr = appUrl + "?" + mParam;
						}
						//加上Cookie
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.setAcceptCookie(true);
						// The cookie is named by the token UUID and carries tk as its value, and
						// it is set against the exact request URL.
						String cookieString = mTokenUUId+"="+mTk+";";
						if(ownServer){
							cookieManager.setCookie(reqStr, cookieString);
						}

						getIntent();
						Log.i("主页的请求路径:",reqStr);
						// The detail page opens in WebActivity, with the built URL and "详情" as its
						// title.
						Intent intpage = new Intent(MainHtmlActivity.this, WebActivity.class);
						intpage.putExtra("url", reqStr);
						intpage.putExtra("name", "详情");
						startActivity(intpage);
					}




				}
			});

	}

	//播放项目视频
	@JavascriptInterface
	public void RunXhtVideoPlay(String xhtProjID,String projName){
		// Passes the project id and name to the video player instead of a stream address.
		Intent intent = new Intent(this, PlayVideoActivity.class)
		.putExtra("xhtProjID", xhtProjID)
		.putExtra("projName", projName);
		startActivity(intent);
	}

	// 点击返回按钮关闭APP
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Empty until the first back press at the root page; after that it holds that press's time as
	// formatted text.
	private String oldTime = "";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through web history, and only at the root page does it start the
		// two-press exit check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 网页是否可以返回JS
			if (webview.canGoBack()) {
				// 返回
				webview.goBack();
			} else {
				// 取得当前时间
				if (oldTime.isEmpty()) {
					oldTime = formatter.format(new Date());
					Toast.makeText(this, "再按一次返回键就退出系统！", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					// -----判断时间是否在5秒之内
					String currTime = formatter.format(new Date());
					Date d1 = null, d2 = null;
					try {
						d1 = formatter.parse(currTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						d2 = formatter.parse(oldTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Both times pass through the second-resolution format, so the difference is
					// whole seconds. With a first press at 10:00:00, a press at 10:00:04 (4) or
					// 10:00:05 (5) exits, while one at 10:00:06 (6) re-arms the timer and shows
					// the hint again.
					long diff = (d1.getTime() - d2.getTime()) / 1000;
					if (diff > 5) {
						oldTime = formatter.format(new Date());
						Toast.makeText(this, "再按一次返回键就退出系统！", Toast.LENGTH_SHORT).show();
						return true;
					} else {
						// -----退出系统
						System.exit(0);
					}
				}
			}
			// Consumes the back key in every path, so the activity is never finished by the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// =========================================
	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void loadData() {
		// WebView must be touched on the UI thread, so the reload is posted there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webview.reload();
			}
		});
	}
	// Seconds since the epoch as text, e.g. 1700000000123 ms gives "1700000000".
	public String getTime() {
	    long time = System.currentTimeMillis();
		return String.valueOf(time/1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Uri result = null;
		// A data Uri is taken only from an OK result, so a cancel leaves result null and falls
		// through to the camera-file check below.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			// With no pending upload callback there is nothing to answer.
			if (null == mUploadMessage && null == mUploadMessages) {
				return;
			}
			// The single-Uri callback takes precedence. The order is the returned Uri, then the
			// camera file if it exists on disk, else null with a toast; answering null still lets
			// the page open a chooser again.
			if (mUploadMessage != null) {
				if (result !=null) {
					mUploadMessage.onReceiveValue(result);
				} else {
					if (imageUri != null && fileIsExists(imageUri.toString())) {
						mUploadMessage.onReceiveValue(imageUri);
					} else {
						mUploadMessage.onReceiveValue(null);
						Toast.makeText(this, "没有选择图片",Toast.LENGTH_SHORT).show();
					}
				}
				mUploadMessage = null;
			} else if (mUploadMessages != null) {
				if (result !=null) {
					mUploadMessages.onReceiveValue(new Uri[] { result });
				} else {
					if (fileIsExists(imageUri.toString())) {
						mUploadMessages.onReceiveValue(new Uri[] { imageUri });
					} else {
						mUploadMessages.onReceiveValue(null);
						Toast.makeText(this, "没有选择图片",Toast.LENGTH_SHORT).show();
					}
				}
				mUploadMessages = null;
			}


		} else {
			if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && intent != null ) {
				String content = intent.getStringExtra(DECODED_CONTENT_KEY);
				if(content != null && !content.isEmpty()){
					// 转义后再拼入JS字符串
					String safeContent = content.replace("\\", "\\\\").replace("'", "\\'");
					webview.loadUrl("javascript:ReturnEwm('" + safeContent + "')");
				}else{
					Toast.makeText(this, "解码结果为空!", Toast.LENGTH_SHORT).show();
				}
			}
			// 拍照返回结果
			if (requestCode == REQUEST_XP && resultCode == RESULT_OK && intent != null) {
				// 获取到url，通过Js来获取图片
				String photoPath = "file://" + intent.getStringExtra(imagePath_XP);
				// 文件存在才回传给页面
				if (fileIsExists(photoPath)) {
					Log.i("photoPath", "photoPath: " + photoPath);
					webview.loadUrl("javascript:returnPhoto('" + photoPath + "')");
				} else {
					Log.i("二唯码芯片拍照", "文件不存在！ ");
				}
			}
		}

		// This REQUEST_XP check runs after the branch above, so one OK camera result can trigger
		// both returnPhoto and pushImage. Here the bitmap comes from the data Uri's file or,
		// failing that, from the "data" extra.
		if (requestCode == REQUEST_XP && resultCode == RESULT_OK) {

			if (intent != null) {
				Bitmap bitmap = null;
				Uri uri = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
				if(uri!=null) {
					bitmap = BitmapFactory.decodeFile(uri.getPath());
				}
				/*二次判空*/
				if (bitmap == null) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						bitmap = extras.get("data") == null ? null : (Bitmap) extras.get("data");
					}else{
						Log.i("checkfile","照片文件、图像数据都为空");
					}
				}
				if (bitmap == null) {
					return;
				}
				// Writes the bitmap as a PNG to PhotoPath from RunXhtPhoto, then reloads it
				// through encodeBase64File to build a data URL for the page's j.pushImage.
				File file = new File(PhotoPath);
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
				String mBase64 = "data:image/png;base64,"+
						encodeBase64File(file.getPath());
				webview.loadUrl("javascript:j.pushImage('" + mBase64 + "')");
			} else{
				Log.i("checkfile","intent对象为空");
			}

		}
	}

	// Creates the photo folder if needed and replaces path separators in the name, e.g. "a/b"
	// becomes "XHTPhoto/a_b.jpg". It stores the extra text and path, then starts the camera with
	// code 17, which onActivityResult treats as REQUEST_XP.
	@JavascriptInterface
	public void RunXhtPhoto(String mPhotoName, String tempTxt) throws IOException {
		// 创建文件夹
		File destDir = new File(MainHtmlActivity.imageFilePath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// 存储的路径（名字里的分隔符换掉，照片留在文件夹里）
		String mPath = MainHtmlActivity.imageFilePath + mPhotoName.replace(File.separator, "_") + ".jpg";
		File suImg = new File(mPath);
		Uri.fromFile(suImg);
		PhototempTxt = tempTxt;
		PhotoPath = mPath;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, suImg);
		startActivityForResult(intent, SELECT_PHOTO);
	}

	// Decodes the file to a bitmap, re-encodes it as PNG in memory and returns the bytes as Base64
	// text with Base64.DEFAULT flags; a file that cannot be decoded makes the compress call fail.
	public String encodeBase64File(String path) {
		Bitmap mSignBitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mSignBitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
