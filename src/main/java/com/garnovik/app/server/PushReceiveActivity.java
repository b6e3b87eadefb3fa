/*
 * Shows a pushed-message page in a WebView and links the page's script to native features: QR
 * scanning, GPS, photos, file upload and video playback. onCreate reads the "url" extra and wires
 * the title bar. loadUrl either hands special "xhtIos::" links to the video player or loads the
 * page with login parameters added by checkUrl. Each loaded instance pushes itself onto the shared
 * AppConfig.webList stack, which GoBackActivity pops and unwinds. Results from the scanner, the
 * camera and the picker all return through onActivityResult, which routes them by request code
 * back into page callbacks or JavaScript functions.
 */
package com.garnovik.app.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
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
import com.garnovik.app.UI.CustomCameraView;
import com.garnovik.app.UI.MainHtmlActivity;
import com.garnovik.app.UI.MyWebViewClient;
import com.garnovik.app.Util.GPSUtils;
import com.garnovik.app.Util.ProgressWebView;
import com.garnovik.app.Web.Task.NetUT;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class PushReceiveActivity extends BaseActivity {

    //标题控件
    private Button frametitle_left_btn;
    private Button frametitle_right_btn;
    private Button frametitle_right_add;
    TextView frametitle_title = null;
    // Stack position to return to when going back; -1 means no target, so only the page just below
    // this one is reloaded.
    private int goBackIndex = -1;
    private String url;
    // Fixed title shown until the page reports its own title through onReceivedTitle.
    private String name;
    private String rtspUri;
    // Public so that another instance unwinding webList in GoBackActivity can reload this page.
    public ProgressWebView webview;
    // The request codes 17, 1 and 0 must stay distinct because onActivityResult tells results
    // apart by request code alone.
    private static final int REQUEST_XP = 17;
    // Extra key under which CustomCameraView returns the saved photo path.
    private static final String imagePath_XP = "XpImagePath";


    /*******内容选择功能******/
    private static final int FILECHOOSER_RESULTCODE = 1;
    // Single-Uri upload callback, filled by the openFileChooser variants.
    private ValueCallback<Uri> mUploadMessage;
    // Uri-array upload callback, filled by onShowFileChooser; at most one of the two is served per
    // result.
    private ValueCallback<Uri[]> mUploadMessages;
    // Target file for the camera shot, and the fallback answer when the picker result carries no
    // Uri.
    private Uri imageUri;
    // Single-Uri callback completed by chooseBelow.
    private ValueCallback<Uri> mUploadCallbackBelow;
    // Uri-array callback completed by chooseAbove.
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /******内容选择功能******/

    /*******二维码解码功能*******/
    private static final int REQUEST_CODE_SCAN = 0;  //定义一个请求码常量
    // Extra key that holds the decoded text in the CaptureActivity result.
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /*******二维码解码功能*******/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commom_web);
        // Requires the "url" extra; the code after this dereferences it at once.
        url = getIntent().getStringExtra("url");
        name = "消息推送详情";
        // Reads only the single character after "goBackIndex=", so the index is limited to 0..9:
        // "a.aspx?goBackIndex=2&b=1" gives 2, and "goBackIndex=12" gives 1.
        if(url.indexOf("goBackIndex=")>=0){
            int index0 = url.indexOf("goBackIndex=");
            int index1 = index0 + "goBackIndex=".length();
            String numstr = url.substring(index1,index1+1);
            try {
                goBackIndex = Integer.parseInt(numstr);
            }catch (Exception e){
                // A non-digit character after the key leaves the default of -1.
                goBackIndex = -1;
            }
        }

        //标题
        frametitle_title = (TextView) findViewById(R.id.frametitle_title);
        frametitle_left_btn = (Button) this.findViewById(R.id.frametitle_left_btn);
        frametitle_left_btn.setBackgroundResource(R.drawable.btn_back_bg_unpress);
        frametitle_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The back button unwinds webList instead of only finishing this activity.
                GoBackActivity();
            }
        });
        frametitle_right_add = (Button) this.findViewById(R.id.frametitle_right_add);
        frametitle_right_add.setBackgroundResource(R.drawable.btn_add_unpress);
        frametitle_right_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intpage = new Intent(PushReceiveActivity.this,PushReceiveActivity.class);
                // Opens the matching detail page: everything from "userID" on is dropped, then the
                // list page name is turned into an info page. Example:
                // "h/A_List.aspx?userID=5&UK=x" becomes "h/A_List.aspx?" and then
                // "h/A_Info.aspx?".
                String mOpenUrl = url.split("userID")[0];
                if(mOpenUrl.toUpperCase().contains("_LIST")){
                    mOpenUrl = mOpenUrl.replace("_List", "_Info").replace("_list","_Info").replace("_LIST","_Info");
                }
                // Makes sure the parameters added below start with a separator: "?" when the URL
                // has no query yet, otherwise "&".
                if(!mOpenUrl.endsWith("?") && !mOpenUrl.endsWith("&")){
                    mOpenUrl += mOpenUrl.contains("?") ? "&" : "?";
                }
                String mUserID = "";
                String mUK = "";
                String mTk = "";
                String mTokenUUId = "";
                LoginUT ut = new LoginUT(PushReceiveActivity.this);
                // If a lookup throws, the values read so far are kept and the rest stay empty
                // strings.
                try {
                    mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
                    mTk = AppConfig.getTk(getApplicationContext());
                    mUserID = ut.getUserID();
                    mUK = ut.getLoginID();
                }catch (Exception e){

                }
                // Login parameters go only to URLs that AppConfig.isSerUrl accepts. Other URLs are
                // passed on exactly as built above.
                intpage.putExtra("url",AppConfig.isSerUrl(getApplicationContext(), mOpenUrl) ? mOpenUrl+"userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId : mOpenUrl).putExtra("name",name);
                startActivity(intpage);
            }
        });
        frametitle_right_btn = (Button) this.findViewById(R.id.frametitle_right_btn);
        frametitle_right_btn.setBackgroundResource(R.drawable.ibtn_reflesh_unpress);
        frametitle_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reloads the current page in place.
                webview.reload();
            }
        });

        // On add-capable list pages (JDXC or ADDTYPE=1 together with _LIST.ASPX), the refresh
        // button gives way to the add button.
        if((url.toUpperCase().contains("JDXC") && url.toUpperCase().contains("_LIST.ASPX")) || (url.toUpperCase().contains("ADDTYPE=1") && url.toUpperCase().contains("_LIST.ASPX"))){
            frametitle_right_btn.setVisibility(View.INVISIBLE);
            frametitle_right_add.setVisibility(View.VISIBLE);
        }

        //初始化webView
        webview = (ProgressWebView) findViewById(R.id.webview);
        //基本设置
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
        frametitle_title.setText(name);
        webSettings.setJavaScriptEnabled(true);
        //下载文件监听
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are handed to an external viewer; other schemes
                // are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        };
        webview.setDownloadListener(downloadListener);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the fixed name in the title bar.
                frametitle_title.setText(title);
            }

            // The openFileChooser overloads are not overrides. Older WebView versions find them by
            // name, so their signatures must stay as they are.
            public void openFileChooser(ValueCallback<Uri> uploadMsg){
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // Goes to the combined camera and gallery chooser; the answer returns through
                // onActivityResult under FILECHOOSER_RESULTCODE.
                takePhoto();
            }

            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT);
                i.addCategory( Intent.CATEGORY_OPENABLE);
                i.setType( "*/*" );
                // This variant offers any file type through the system file browser instead of the
                // camera chooser.
                PushReceiveActivity.this.startActivityForResult(Intent.createChooser(i,"File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessages = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                takePhoto();
                // Returning true means this activity takes on the duty of calling
                // filePathCallback; onActivityResult does so, with null when nothing was picked.
                return true;
            }

        });

        //WebViewClient继承类，进行页面渲染处理
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link navigation inside this WebView. loadUrl later swaps this client for
                // MyWebViewClient when a page is loaded.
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
        // Loads the page only after all clients and listeners above are attached.
        if (webview != null) {
            loadUrl(url);
            System.out.println("加载前的URL:"+url);
        }
    }

    public void GoBackActivity(){
        // The stack size is taken before anything is removed; the index math below works from this
        // value and from this activity being the top entry.
        int lists = AppConfig.webList.size();
        this.finish();//关闭当前页面
        if(!AppConfig.webList.contains(this)){
            return;//没有加入列表（无网络或视频），只关闭自己
        }
        // Pops this activity, which loadUrl added last. Example with lists = 4 and goBackIndex =
        // 1: entry 3 is removed, entry 2 is finished and removed, and entry 1 is reloaded.
        AppConfig.webList.remove(lists - 1);
        if(goBackIndex>=0 && goBackIndex<lists){
            if(goBackIndex<=lists -2) {
                for (int i = lists - 2; i >= goBackIndex; i--) {
                    if(goBackIndex<i){
                        // Entries above index 0 are cast to PushReceiveActivity; only index 0 is
                        // treated as MainHtmlActivity.
                        PushReceiveActivity mywebActivity = (PushReceiveActivity)AppConfig.webList.get(i);
                        mywebActivity.finish();//关闭当前页面
                        AppConfig.webList.remove(i);
                    }else if(goBackIndex==i){
                        //刷新被激活的Activity
                        if(i==0){
                            MainHtmlActivity mainHtmlactivity = (MainHtmlActivity)AppConfig.webList.get(i);
                            try{
                                mainHtmlactivity.webview.reload();
                            }catch (Exception e){
                            }
                        }else {
                            PushReceiveActivity mywebActivity = (PushReceiveActivity) AppConfig.webList.get(i);
                            mywebActivity.webview.reload();
                        }
                        // Stops after refreshing the target, so nothing below it is touched.
                        return;
                    }
                }
            }
        }else {
            // With no valid target (goBackIndex is -1 or at least lists), the page just below is
            // reloaded: the main page when that is index 0, otherwise another detail page.
            if (lists - 2 == 0) {
                MainHtmlActivity mainHtmlactivity = (MainHtmlActivity) AppConfig.webList.get(lists - 2);
                mainHtmlactivity.webview.reload();
            } else if (lists - 2 > 0) {
                PushReceiveActivity mywebActivity = (PushReceiveActivity) AppConfig.webList.get(lists - 2);
                try {
                    mywebActivity.webview.reload();
                } catch (Exception e) {
                    alert("错误：" + e.getMessage());
                }
            }
        }
    }

    private void takePhoto() {
        // The shot goes into the public Pictures directory, named IMG_ plus a yyyyMMdd_HHmmss time
        // stamp, so each shot gets a new file.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // imageUri is stored before launching so that onActivityResult can look for the camera
        // file if the result carries no Uri.
        imageUri = Uri.fromFile(new File(filePath+fileName));
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片");
        // Adds the camera capture as an extra choice next to the gallery picker in the same
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }


    /******扫描二维码功能******/
    @JavascriptInterface
    public void RunXhtEWM(){
        // The decoded text comes back under REQUEST_CODE_SCAN and is passed to the page's
        // ReturnEwm function.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
    /******扫描二维码功能******/

    /******读取GPS功能******/
    @JavascriptInterface
    public String RunXhtGPS(){
        // Returns the location string straight to the calling script, so the call blocks the
        // script until GPSUtils answers.
        GPSUtils gpsUtile = GPSUtils.getInstance();
        return gpsUtile.getLngAndLatWithNetwork(this);
    }
    /******读取GPS功能******/

    /******拍照功能******/
    @JavascriptInterface
    public void RunXhtPhoto(){
        // The saved path returns under REQUEST_XP and is passed to the page's returnPhoto
        // function.
        Intent intent = new Intent(this, CustomCameraView.class);
        startActivityForResult(intent, REQUEST_XP);
    }
    /******拍照功能******/



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        /*内容选择功能*/
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled or empty result gives null here, which leads to the camera-file check
            // below.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // Nothing is waiting for an answer, so the result is dropped.
            if (mUploadMessage == null && mUploadMessages == null)
                return;
            if (mUploadMessage != null){
                if (result != null){
                    mUploadMessage.onReceiveValue(result);
                }else {
                    // A camera shot saved to EXTRA_OUTPUT often comes back without a data Uri, so
                    // the file at imageUri is used when it exists.
                    if (imageUri != null && fileIsExists(imageUri.toString())){
                        mUploadMessage.onReceiveValue(imageUri);
                    }else {
                        mUploadMessage.onReceiveValue(null);
                        Toast.makeText(this, "没有选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
                // Clearing the callback keeps a stale one from being answered a second time by a
                // later result.
                mUploadMessage = null;
            }else if (mUploadMessages != null){
                if (result != null){
                    mUploadMessages.onReceiveValue(new Uri[]{result});
                }else {
                    if (fileIsExists(imageUri.toString())){
                        mUploadMessages.onReceiveValue(new Uri[]{imageUri});
                    }else {
                        mUploadMessages.onReceiveValue(null);
                        Toast.makeText(this, "没有选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
                mUploadMessages = null;
            }
        }
        /*内容选择功能*/

        /*二维码解码功能*/
        else if( requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK ) {
            if( data!=null ) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (content != null && !content.isEmpty()){
                    // 转义后再拼入JS字符串，防止扫码内容注入脚本
                    String safeContent = content.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    webview.loadUrl("javascript:ReturnEwm('"+ safeContent+"')");
                }else {
                    Toast.makeText(this, "解码结果为空!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        else if( requestCode == REQUEST_XP && resultCode == RESULT_OK ) {
            if( data!=null ) {
                String photoPath = "file://"+data.getStringExtra(imagePath_XP);
                if(true == fileIsExists(photoPath)) {
                    Log.i("photoPath", "photoPath: " + photoPath);
                    webview.loadUrl("javascript:returnPhoto('" + photoPath + "')");
                }else {
                    Log.i("二唯码芯片拍照", "文件不存在！ " );
                }
            }
        }

    }
    /*二维码解码功能，文件是否存在*/
    public boolean  fileIsExists(String strFile)
    {
        strFile = strFile.replace("file://","");
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            // Any error while checking counts as a missing file.
            return false;
        }

        return true;
    }
    /*二维码解码功能*/


    private void chooseBelow(int resultCode, Intent data) {
        Log.e("ChooseLog", "返回调用方法--chooseBelow");
        // On success the media library is told about the shot first, then the callback gets either
        // the returned Uri or, when no data came back, the camera file at imageUri.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.e("ChooseLog", "系统返回URI：" + uri.toString());
                    mUploadCallbackBelow.onReceiveValue(uri);

                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("ChooseLog", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            // Cancel still calls the callback with null so that the page is not left waiting.
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Cleared after use so that the same callback is never answered twice.
        mUploadCallbackBelow = null;
    }

    private void chooseAbove(int resultCode, Intent data) {
        Log.e("ChooseLog", "返回调用方法--chooseAbove");
        // Same flow as chooseBelow, but the answer is wrapped in a one-element array for the
        // Uri-array callback.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri uriData = data.getData();
                if (uriData != null) {
                    Uri [] results = new Uri[]{uriData};
                    for (Uri uri : results) {
                        Log.e("ChooseLog", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);

                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("ChooseLog", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    // Asks the media scanner to index the file at imageUri so that it shows up in galleries.
    private void updatePhotos() {
        // 通知媒体库扫描拍照文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }



    public void loadUrl(String url){
        if(webview!=null ){
            // When offline nothing is loaded and this activity is not added to webList. "设置" opens
            // wireless settings; "取消" exits the whole application through SysApplication.
            if(!NetUT.isConnected(this)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("连接失败").setMessage("网络连接失败").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent serverIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(serverIntent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SysApplication.getInstance().exit();
                    }
                }).show();
            }else {
                // Links with "xhtIos::" open native video instead of a page. Example:
                // "xhtIos::CallModule:5?appcode=AB&x=1" gives the app code "AB".
                if(url.indexOf("xhtIos::") >= 0){
                    String[] mAppCode_list = url.replace("xhtIos::CallModule:5?appcode=","").split("&");
                    String mAppCode = mAppCode_list[0];
                    Intent intpage = new Intent(this, PlayVideoActivity.class)
                            .putExtra("appCode", mAppCode);
                    startActivity(intpage);
                    // Finishes without joining webList, which is why GoBackActivity first checks
                    // membership.
                    this.finish();
                }else {
                    //执行webview加载url
                    String newUrl = checkUrl(url);
                    webview.loadUrl(newUrl);
                    //将js引入java
                    webview.addJavascriptInterface(this, "xhtjs");
                    // Replaces the client set in onCreate, so later navigation is handled by
                    // MyWebViewClient.
                    webview.setWebViewClient(new MyWebViewClient(this, webview));
                    webview.setVisibility(View.VISIBLE);
                    //将当前的Activity加入webList
                    AppConfig.webList.add(this);
                }
            }
        }

    }

    private String checkUrl(String targetUrl){
        String reqStr = targetUrl;
        // 用户参数只附加给本应用服务器上的地址
        if(!AppConfig.isSerUrl(getApplicationContext(), targetUrl) || (targetUrl.contains("?") && targetUrl.contains("userID=") && targetUrl.contains("&UK="))){
            return reqStr;
        }else {
            LoginUT ut = new LoginUT(PushReceiveActivity.this);
            String mUserID = "";
            String mUK = "";
            String mTk="";
            String mTokenUUId = "";
            try {
                mUserID = ut.getUserID();
                mUK = ut.getLoginID();
                mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
                mTk  = AppConfig.getTk(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mParam = "userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId;
            if(targetUrl.contains("?")){
                reqStr = targetUrl + "&" + mParam;
            }else {
                reqStr = targetUrl + "?" + mParam;
            }
        }
        return reqStr;
    }

    // Setup happens in onCreate, so the BaseActivity hooks are left empty.
    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
    }

    @JavascriptInterface
    public void RunXhtAppGoBackButton(final int index){
        // Bridge calls arrive on a WebView background thread, so the stack handling moves to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's index overrides the one parsed from the URL before unwinding.
                goBackIndex = index;
                GoBackActivity();
            }
        });
    }

    @JavascriptInterface
    public void RunXhtReLogin(){
        // Opens login and closes this page; the webList entry is left in place.
        Intent intent = new Intent(PushReceiveActivity.this, LoginAT.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void RunXhtAppJS(final String requestUrl){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Only a "BFLJ=rtsp:" parameter after the first character counts; a match at
               // position 0 falls through to opening a page.
               int rtspStartindex = requestUrl.indexOf("BFLJ=rtsp:");
               if(rtspStartindex > 0){
                   String tmprtspStr = requestUrl.substring(rtspStartindex).replace("BFLJ=","");
                   String[] rtspStrs = tmprtspStr.split("&");
                   if (rtspStrs.length > 0){
                       Log.i("rtsp", "rtspUrl: "+rtspStrs[0]);
                       rtspUri = rtspStrs[0];
                       Intent rtspIntent = new Intent(PushReceiveActivity.this, PlayVideoActivity.class)
                               .putExtra("rtspUri", rtspUri);
                       startActivity(rtspIntent);
                   }
               }else {
                   String mUserID = "";
                   String mUK = "";
                   String mTk="";
                   String mTokenUUId = "";
                   LoginUT ut = new LoginUT(PushReceiveActivity.this);
                   try {
                       mUserID = ut.getUserID();
                       mUK = ut.getLoginID();
                       mTokenUUId = AppConfig.getTokenUUID(getApplicationContext());
                       mTk  = AppConfig.getTk(getApplicationContext());
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   // Built the same way as in checkUrl, but without checking for existing
                   // parameters. The new instance's checkUrl then leaves the URL alone because it
                   // already has "userID=" and "&UK=".
                   String mParam = "userID="+mUserID+"&UK="+mUK+"&tk="+mTk+"&t="+mTokenUUId;
                   String reqStr = "";
                   if(!AppConfig.isSerUrl(getApplicationContext(), requestUrl)){
                       reqStr = requestUrl;// 别的站点的页面不带用户参数
                   }else if(requestUrl.contains("?")){
                       reqStr = requestUrl + "&" + mParam;
                   }else {
                       reqStr = requestUrl + "?" + mParam;
                   }
                   Log.i("主页的请求路径:", reqStr);
                   // Each script request opens a new stacked instance, which adds itself to
                   // webList when it loads.
                   Intent intpage = new Intent(PushReceiveActivity.this,PushReceiveActivity.class);
                   intpage.putExtra("url",reqStr);
                   intpage.putExtra("name","详情");
                   startActivity(intpage);
               }

            }
        });
    }


    @JavascriptInterface
    public void RunXhtVideoPlay(String xhtProjID,String projName){
        // The project id and name are passed to the video player unchanged.
        Intent intent = new Intent(PushReceiveActivity.this, PlayVideoActivity.class)
                .putExtra("xhtProjID", xhtProjID)
                .putExtra("projName", projName);
        startActivity(intent);
    }
}
