/*
 * Hosts one page of the app's web content in a WebView and bridges it to native features: camera
 * and gallery picks for file inputs, QR scanning, GPS, video playback, photo capture and relogin,
 * all exposed to page scripts under the name "xhtjs". URLs on the app's own server get the current
 * user's ID, login name, tk and token UUID appended before loading. Each loaded instance adds
 * itself to the shared AppConfig.webList, and GoBackActivity uses that list's order to close pages
 * above a target index and refresh the one it returns to. Results of started activities arrive in
 * onActivityResult, where the request code decides whether a pending WebView file callback is
 * answered or a script function on the page is called.
 */
package com.garnovik.app.UI;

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
import android.view.Window;
import android.webkit.CookieManager;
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
import com.garnovik.app.Util.ProgressWebView;
import com.garnovik.app.Web.Task.NetUT;
import com.garnovik.app.server.MyDownLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * One instance per opened page; several can be stacked, and AppConfig.webList holds them in
 * opening order, with a MainHtmlActivity at index 0.
 */
public class WebActivity extends BaseActivity {

	private Button frametitle_left_btn,frametitle_right_add;
	private Button frametitle_right_btn; // 刷新
	/**
	 * Public so GoBackActivity on another instance in webList can reach it.
	 */
	public ProgressWebView webview;
	private String url;
	private String name;
	/**
	 * Last RTSP address pulled from a RunXhtAppJS call, passed to PlayVideoActivity.
	 */
	private String rtspUri;

	TextView frametitle_title = null;

	/** 解码结果 **/
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	/**
	 * Request code for CaptureActivity; its result is handed to the page's ReturnEwm function.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;

	/** 文件选择回调 **/
	private ValueCallback<Uri> mUploadMessage;

	/* 5.0以上js调用本地 */
	private ValueCallback<Uri[]> mUploadMessages;

	/* 5.0以下 */
	private ValueCallback<Uri> mUploadCallbackBelow;

	/* 5.0以上 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	/**
	 * Target of the camera shot started by takePhoto; onActivityResult falls back to it when the
	 * picker returns no data URI, because the camera writes to this file instead.
	 */
	private Uri imageUri;
	private static final int FILECHOOSER_RESULTCODE = 1;
	
	private static final int REQUEST_XP = 0x0011;

	private final int SELECT_PHOTO = 0x0011;
	/**
	 * Folder for photos taken through RunXhtPhoto(String,String); that method creates it on first
	 * use.
	 */
	public static String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator +"XHTPhoto"+ File.separator;
	private String PhototempTxt = "";
	/**
	 * Set by RunXhtPhoto(String,String) before the camera starts; the SELECT_PHOTO result writes
	 * the returned bitmap to this path.
	 */
	private String PhotoPath = "";
	private static final String imagePath_XP  = "XpImagePath";
	
	/* 设备的返回键最多可以返回到哪一个url目录 */
	private int goBackIndex = -1;

	private int REQUEST_CODE = 1234;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commom_web);
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");	
		
		// Reads a single digit after "goBackIndex=", e.g. "a.aspx?goBackIndex=2&x=1" gives 2; a
		// non-digit there leaves -1, and "goBackIndex=12" reads only 1.
		if(url.indexOf("goBackIndex=")>=0){
			int start = url.indexOf("goBackIndex=")+"goBackIndex=".length();
			String numstr = url.substring(start, start+1);
			try{
				goBackIndex = Integer.parseInt(numstr);
			}catch(Exception e){
				goBackIndex = -1;
			}
		}
		
		frametitle_title = (TextView) findViewById(R.id.frametitle_title);

		frametitle_left_btn = (Button) findViewById(R.id.frametitle_left_btn);
		frametitle_left_btn.setBackgroundResource(R.drawable.btn_back_bg_unpress);
		// Back button goes through GoBackActivity, not WebView history, so webList stays in step
		// with open pages.
		frametitle_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoBackActivity(false);
			}
		});

		frametitle_right_add = (Button) findViewById(R.id.frametitle_right_add);
		frametitle_right_add.setBackgroundResource(R.drawable.btn_add_unpress);
		frametitle_right_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 由列表页地址得到对应的详情页地址
				String reqStr ="";
				// Drops the old user parameters so fresh ones from the current login can be
				// appended.
				String mOpenUrl = url.split("userID")[0];
				if(mOpenUrl.toUpperCase().contains("_LIST")){
		        	mOpenUrl = mOpenUrl.replace("_List", "_Info").replace("_list", "_Info").replace("_LIST", "_Info");
		        }
				// Adds "?" when there is no query yet, otherwise "&", so the appended parameters
				// form a valid query.
				if(!mOpenUrl.endsWith("?") && !mOpenUrl.endsWith("&")){
					mOpenUrl += mOpenUrl.contains("?") ? "&" : "?";
				}

				String mUserID="";
				String mUK="";
				String mTk="";
				String mTokenUUId="";
				
				LoginUT ut=new LoginUT(WebActivity.this);
				// If reading the login data throws, the values read so far are kept and the rest
				// stay empty strings.
				try {
					mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
					mTk = AppConfig.getTk(getApplicationContext());
					mUserID = ut.getUserID();
					mUK = ut.getLoginID();
				} catch (Exception e) {
				}

				// Only own-server URLs get the user parameters and the cookie; other sites get the
				// bare URL.
				boolean ownServer = AppConfig.isSerUrl(getApplicationContext(), mOpenUrl);
				reqStr = ownServer ? mOpenUrl+"userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId : mOpenUrl;

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);

				// Cookie is named by the token UUID with tk as its value, e.g. UUID "k" and tk "v"
				// give "k=v;".
				String cookieString = mTokenUUId+"="+mTk+";";
				if(ownServer){
					cookieManager.setCookie(reqStr, cookieString);
				}

				Intent intpage = new Intent(WebActivity.this, WebActivity.class);
				intpage.putExtra("url", reqStr).putExtra("name", name);
				startActivity(intpage);
			}
		});

		frametitle_right_btn = (Button) findViewById(R.id.frametitle_right_btn);
		frametitle_right_btn.setBackgroundResource(R.drawable.ibtn_reflesh_unpress);
		frametitle_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webview.reload();
			}
		});

		//打开JDXC时，界面显示设置
		if((url.toUpperCase().contains("JDXC") && url.toUpperCase().contains("_LIST.ASPX") )
			|| (url.toUpperCase().contains("ADDTYPE=1") && url.toUpperCase().contains("_LIST.ASPX") )){
			frametitle_right_btn.setVisibility(View.INVISIBLE);//隐藏刷新按钮
			frametitle_right_add.setVisibility(View.VISIBLE);//显示添加按钮
		}

		webview = (ProgressWebView) findViewById(R.id.webview);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDomStorageEnabled(true);
		frametitle_title.setText(name);

		webview.getSettings().setJavaScriptEnabled(true);

		webview.setDownloadListener(new MyDownLoadListener(this));

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(title.toLowerCase().indexOf("www.")<0 && title.toLowerCase().indexOf("/")<0){
					frametitle_title.setText(title);
				}
			}

			// For Android  > 4.1.1
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
			}

			// Android 3.0 + 4.0
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			// 3.0--
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells WebView the callback will be answered; onActivityResult
				// answers it once and clears it.
				mUploadMessages = filePathCallback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				takePhoto();
				return true;
			}

		});
		// Only in effect until loadUrl runs, which replaces this client with MyWebViewClient.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link navigation inside this WebView instead of handing it to an external
				// browser.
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

		if (webview != null) {
			loadUrl(url);
			System.out.println("加载前的URL:"+url);
		}
	}


	/**
	 * Closes this page and, guided by goBackIndex, the pages above the target, then refreshes the
	 * page returned to. Example with 5 entries and goBackIndex 1: entry 4 (this page) is removed,
	 * entries 3 and 2 are finished and removed, and entry 1 is reloaded if the call came from
	 * script. When goBackIndex is out of range, only the entry just below this page is refreshed.
	 */
	public void GoBackActivity(boolean isJavascript){
		// Size is read before removal, so lists-1 is this page and lists-2 the one below it.
		int lists = AppConfig.webList.size();
		finish();
		// loadUrl adds a page only when online, so a page opened offline is not in the list and
		// only closes itself.
		if(!AppConfig.webList.contains(this)){
			return;// 打开时没有网络，没有加入列表，只关闭自己
		}
		AppConfig.webList.remove(lists-1);
		
		if(goBackIndex>=0 && goBackIndex<lists){
			// goBackIndex equal to lists-1 points at this page itself, so nothing is refreshed.
			if(goBackIndex<=lists-2){
				// 关闭goBackIndex以上的页面，并刷新goBackIndex处的页面
				for(int i=lists-2;i>=goBackIndex;i-- ){
					// Iterates from the top down so each remove(i) leaves the lower indices
					// unchanged.
					if( goBackIndex<i ){
						WebActivity webActivity = (WebActivity) AppConfig.webList.get(i);
						webActivity.finish(); 
						AppConfig.webList.remove(i);
					}else if(goBackIndex==i){
						// Index 0 is the main page; it reloads from script via loadData, or
						// directly on a button or key press.
						if(i==0){
							MainHtmlActivity mainHtmlactivity = (MainHtmlActivity) AppConfig.webList.get(i);
							
							if(isJavascript){
								mainHtmlactivity.loadData();
							}else{
								mainHtmlactivity.webview.reload();
							}
						}else{
							WebActivity webActivity = (WebActivity) AppConfig.webList.get(i);
							if(isJavascript){
								webActivity.loadData();
							}
						}
						
						return;
					}
				}
			}
		}else{
			// Exactly one page below this one means it is the main page at index 0.
			if((lists-2)==0){
				MainHtmlActivity mainHtmlactivity = (MainHtmlActivity) AppConfig.webList.get(lists-2);
				if(isJavascript){
					mainHtmlactivity.loadData();
				}else{
					mainHtmlactivity.webview.reload();
				}
			}else if(lists-2>0){
				WebActivity webActivity = (WebActivity) AppConfig.webList.get(lists-2);
				if(isJavascript){
					webActivity.loadData();
				}
			}		
		}
	}



	/** 拍照选择 **/
	private void takePhoto() {
		// 以下是使用拍照功能的代码===================================
		// 指定存放拍照照片的位置
		String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
		// Names the file by the time of the call, as "IMG_yyyyMMdd_HHmmss.jpg".
		String fileName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File out = new File(filePath + fileName);
		imageUri = Uri.fromFile(out);
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		// 以下是关键，主要创建一个额外的Intent供用户选择，这里重点是ACTION_PICK，不是ACTION_GET_CONTENT
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The chooser lists gallery apps from ACTION_PICK, and EXTRA_INITIAL_INTENTS adds the
		// camera as another choice in the same dialog.
		Intent chooserIntent = Intent.createChooser(i, "选择图片");
		// 这里把以上两个Intent方入一个数组，来标明可以使用的手机自带程序来处理
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

	}
	
	/**
	 * Called by page script through the "xhtjs" interface to start QR code scanning.
	 */
	@JavascriptInterface
	public void RunXhtEWM() {
		/* PC安全发现调用手机XHT二唯码 */
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}
	
	/* 获取当前坐标 */
	@JavascriptInterface
	public String RunXhtGPS(){
		GPSUtils gpsUtile = GPSUtils.getInstance();
    	return gpsUtile.getLngAndLatWithNetwork(this);
	}
	
	
	/* 调用手机挎斗二唯码二次拍照 */
	@JavascriptInterface
	public void RunXhtPhoto() {
		Intent intent = new Intent(this, CustomCameraView.class);
		startActivityForResult(intent,REQUEST_XP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answers whichever file callback is pending: a picked URI first, else the camera file if
		// it exists, else null, which tells WebView nothing was chosen.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			if (this.mUploadMessage == null && this.mUploadMessages == null) {
				return;
			}
			if (mUploadMessage != null) {
				if (result != null) {
					mUploadMessage.onReceiveValue(result);
				} else {
					if (imageUri != null && fileIsExists(imageUri.toString())) {
						mUploadMessage.onReceiveValue(imageUri);
					} else {
						mUploadMessage.onReceiveValue(null);
						Toast.makeText(WebActivity.this, "没有选择图片", Toast.LENGTH_SHORT).show();
					}

				}

				// Cleared after answering so the next file input click can start a fresh request.
				mUploadMessage = null;
			} else if (mUploadMessages != null) {
				if (result != null) {
					mUploadMessages.onReceiveValue(new Uri[] { result });
				} else {
					if (fileIsExists(imageUri.toString())) {
						mUploadMessages.onReceiveValue(new Uri[] { imageUri });
					} else {
						mUploadMessages.onReceiveValue(null);
						Toast.makeText(WebActivity.this, "没有选择图片", Toast.LENGTH_SHORT).show();
					}
				}
				mUploadMessages = null;
			}
		} else {
			if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			
				/* PC安全发现调用手机XHT二唯码 */
				if (data != null) {
					String content  = data.getStringExtra(DECODED_CONTENT_KEY);
					if(content != null && !content.isEmpty()){
						// 转义后作为js字符串参数传入
						String safeContent = content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
						webview.loadUrl("javascript:ReturnEwm('"+safeContent+"')");
					}
					else{
						Toast.makeText(this, "解码结果为空!", Toast.LENGTH_SHORT).show();
					}
				}

			}
			if (requestCode == REQUEST_XP && resultCode == RESULT_OK) {
			
				/* 调用手机挎斗二唯码二次拍照 */
				if (data != null) {
					String photoPath = "file://" + data.getStringExtra(imagePath_XP);
					if (fileIsExists(photoPath)) {
						Log.i("photoPath", "photoPath: " + photoPath);
						webview.loadUrl("javascript:returnPhoto('"+photoPath+"')");
					} else {
						Log.i("二唯码芯片拍照", "文件不存在！ ");
					}
				}

			}
			if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
				if (data != null) {
					Uri result = null;
					if (data != null && resultCode == RESULT_OK) {
						result = data.getData();
					}			

					// 开始拍照保存图片
					Bitmap photo = null;
					if (result != null) {
						photo = BitmapFactory.decodeFile(result.getPath());
					}
					if (photo == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							photo = (Bitmap) bundle.get("data");
						} else {
							Log.i("checkfile", "照片文件、图像数据都为空");
						}
					}
					if (photo == null) {
						return;
					}
					// Saves the photo as PNG under PhotoPath, set by RunXhtPhoto(String,String)
					// before the camera started.
					File file = new File(PhotoPath);
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 100,
								fileOutputStream);
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					// Re-reads the saved file and sends it as a data URI to the page's j.pushImage
					// function.
					String mBase64 = "data:image/png;base64," + encodeBase64File(file.getPath());
					webview.loadUrl("javascript:j.pushImage('" + mBase64 + "')");

				} else {
					Log.i("checkfile", "intent对象为空");
				}
			}
		}
	}

	/** 判断文件是否存在 **/
	public boolean fileIsExists(String strFile) {
		strFile = strFile.replace("file://", "");
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}


	// 5.0以下
	private void chooseBelow(int resultCode, Intent data) {
		Log.e("PhotoChooser", "返回调用方法--chooseBelow");
		if (RESULT_OK == resultCode) {
			updatePhotos();
			if (data != null) {
				Uri result = data.getData();
				if (result != null) {
					Log.e("PhotoChooser", "系统返回URI：" + result.toString());
					mUploadCallbackBelow.onReceiveValue(result);
				} else {
					mUploadCallbackBelow.onReceiveValue(null);
				}
			} else {
				Log.e("PhotoChooser", "自定义结果：" + imageUri.toString());
				mUploadCallbackBelow.onReceiveValue(imageUri);
			}
		} else {
			mUploadCallbackBelow.onReceiveValue(null);
		}
		mUploadCallbackBelow = null;
	}

	// 5.0以上
	private void chooseAbove(int resultCode, Intent data) {
		Log.e("PhotoChooser", "返回调用方法--chooseAbove");
		if (RESULT_OK == resultCode) {
			updatePhotos();

			if (data != null) {
				Uri result = data.getData();
				if (result != null) {
					Uri[] results = new Uri[] { result };
					for (Uri uri : results) {
						Log.e("PhotoChooser", "系统返回URI：" + uri.toString());
					}
					mUploadCallbackAboveL.onReceiveValue(results);
				} else {
					mUploadCallbackAboveL.onReceiveValue(null);
				}
			} else {
				Log.e("PhotoChooser", "自定义结果：" + imageUri.toString());
				mUploadCallbackAboveL.onReceiveValue(new Uri[] { imageUri });
			}
		} else {
			mUploadCallbackAboveL.onReceiveValue(null);
		}
		mUploadCallbackAboveL = null;
	}

	/**
	 * Broadcasts imageUri so the media library picks up the new camera shot.
	 */
	private void updatePhotos() {
		// 通知媒体库扫描拍摄的照片
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(imageUri);
		sendBroadcast(intent);
	}

	/** 加载所需的网页 **/
	public void loadUrl(String url) {
		if(webview != null){

			// Offline, the user may open wireless settings or cancel, which exits the whole app
			// through SysApplication; no page is loaded or added to webList.
			if(!NetUT.isConnected(this)){
				new AlertDialog.Builder(this)
				.setTitle("连接失败")
				.setMessage("网络连接失败")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SysApplication.getInstance().exit();
					}
				}).show();
			}else{
				
				// Module links open video instead of a page, e.g.
				// "xhtIos::CallModule:5?appcode=12&x=1" gives appcode "12"; this page then closes.
				if(url.indexOf("xhtIos::")>=0){
					String[] mAppCode_list = url.replace("xhtIos::CallModule:5?appcode=", "").split("&");
					String mAppCode = mAppCode_list[0];
					Intent intpage = new Intent(this, PlayVideoActivity.class).putExtra("appCode", mAppCode);
					startActivity(intpage);
					this.finish();			
					
				}else{
					String newUrl = checkUrl(url);
					webview.loadUrl(newUrl);
				
					// Exposes this activity's @JavascriptInterface methods to page scripts as
					// "xhtjs".
					webview.addJavascriptInterface(this, "xhtjs") ;
				
					webview.setWebViewClient(new MyWebViewClient(this,webview) );
					webview.setVisibility(View.VISIBLE);
					// Added only after a successful load, so list indices follow the order pages
					// were opened.
					AppConfig.webList.add(this);
				}
			}
		}
	}


	/* 检查下url的完整性，附加当前用户信息（只给本应用服务器上的地址） */
	private String checkUrl(String rawUrl){
		String reqStr = rawUrl;
		if(!AppConfig.isSerUrl(getApplicationContext(), rawUrl) || (rawUrl.contains("?") && rawUrl.contains("userID=") && rawUrl.contains("&UK="))){
			return reqStr;
		}else{
			LoginUT ut=new LoginUT(WebActivity.this);
			String mUserID = ""; 	//当前用户
			String mUK = ""; 		//当前用户登录名
			String mTk = ""; 		//特殊的简单用户密码
			String mTokenUUId=""; 	//UUID KEY

			// Values that fail to load stay empty strings, so the parameters are still appended,
			// just blank.
			try {
				mUserID = ut.getUserID();
				mUK = ut.getLoginID();
				mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
				mTk = AppConfig.getTk(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String mParam = "userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId;
			if(rawUrl.contains("?")){
				reqStr = rawUrl + "&" + mParam;
			}else{
				reqStr = rawUrl+"?"+mParam;
			}
		}
		return reqStr;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void loadData() {

		// WebView must be used on the UI thread; this lets GoBackActivity refresh other pages from
		// any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webview.reload();
			}
		});
	}
	
	/* 提供给js调用的接口，4.2以上的版本需在方法前加@JavascriptInterface */
	@JavascriptInterface
	public void RunXhtAppGoBackButton(final int index){
		/* 安全发现.或者任务督办，进入具体任务时，为了直接返回到列表页, 
		大于零时，将goBackIndex处以上的页面全部关闭，且重新加载这个页面 */
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				goBackIndex = index;
				GoBackActivity(true);
			}
		});
	}
	
	@JavascriptInterface
	public void RunXhtAppJS(final String js) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
				
				// Only a match past index 0 counts. For "a?BFLJ=rtsp:cam1&b=2", the text after
				// "BFLJ=" up to the next "&" gives "rtsp:cam1".
				int rtspStartindex = js.indexOf("BFLJ=rtsp:");
				if(rtspStartindex >0 ){
					String[] rtspStrs=js.substring(rtspStartindex).replace("BFLJ=","").split("&");
					if(rtspStrs.length>0){
						Log.i("rtsp","rtspUrl: " + rtspStrs[0]);
						rtspUri=rtspStrs[0];
						
						Intent rtspIntent=new Intent(WebActivity.this,PlayVideoActivity.class).putExtra("rtspUri", rtspUri);
						startActivity(rtspIntent);
						
					}				
					
				}
								
				//根据点击执行相应操作
				else
				{
					// Any other argument is treated as a URL and opened in a new instance with the
					// fixed title "详情".
					LoginUT ut=new LoginUT(WebActivity.this);
					String mUserID = ""; 	//当前用户
					String mUK = ""; 		//当前用户登录名
					String mTk = ""; 		//特殊的简单用户密码
					String mTokenUUId=""; 	//UUID KEY

					try {
						mUserID = ut.getUserID();
						mUK = ut.getLoginID();
						mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
						mTk = AppConfig.getTk(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

					String mParam = "userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId;

					String reqStr = "";
					// The parameters added here include "userID=" and "&UK=", so checkUrl in the
					// new instance does not add them again.
					if(!AppConfig.isSerUrl(getApplicationContext(), js)){
						reqStr = js;// 别的站点的页面不带用户参数
					}else if(js.contains("?")){
						reqStr = js + "&" + mParam;
					}else{
						reqStr = js+"?"+mParam;
					}

					Log.i("主页的请求路径:", reqStr);

					Intent intpage = new Intent(WebActivity.this, WebActivity.class);
					intpage.putExtra("url", reqStr);				
					intpage.putExtra("name", "详情");
					startActivity(intpage);
				}

			}
		});
	
	}
	@JavascriptInterface
	public void RunXhtReLogin() {
		/* 调用手机重新登录 */
		Intent intent = new Intent(this, LoginAT.class);
		startActivity(intent);
		this.finish();
	}
	
	@JavascriptInterface
	public void RunXhtVideoPlay(String xhtProjID, String projName) {
		/* PC安全发现调用手机XHT视频监控 */
		Intent intent = new Intent(this,PlayVideoActivity.class)
        .putExtra("xhtProjID",xhtProjID).putExtra("projName", projName);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void RunXhtPhoto(String mPhotoName,String tempTxt) throws IOException{
		/* 安全发现提交页面调用手机XHT拍照存储照片*/		
		
		File destDir = new File(imageFilePath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		String mPath = imageFilePath+mPhotoName.replace(File.separator, "_")+".jpg";// 名字里的分隔符换掉，照片留在文件夹里
		
		// 把文件地址转换成Uri格式
		File imageFile= new File(mPath);
		Uri.fromFile(imageFile);
		
		// Stored in fields because the camera returns later through onActivityResult, not to this
		// call.
		PhototempTxt = tempTxt;
		PhotoPath = mPath;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
		startActivityForResult(intent, SELECT_PHOTO);		
		
	}
	
	/**
	 * Decodes the image at path, compresses it to PNG and returns it as Base64 with the DEFAULT
	 * flags.
	 */
	public String encodeBase64File(String path) {  
	     Bitmap mSignBitmap = BitmapFactory.decodeFile(path);  
	     //将Bitmap转换成字符串  
	     ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	     mSignBitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);  
	     byte[] bytes = baos.toByteArray();  
	     return Base64.encodeToString(bytes, Base64.DEFAULT);  
	}  
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 返回键处理 **/
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			GoBackActivity(false);			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
