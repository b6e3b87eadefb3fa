/*
 * Lists a project's cameras and plays a chosen camera's live RTSP stream on a TextureView through
 * HikVideoPlayer, with press-and-hold pan, tilt and zoom controls. onCreate asks the server for
 * the camera list under the key getspjkd. onRequest then fills videoList, sizes the ListView and
 * requests the first camera's stream under getspbf, whose returned URL goes to PlayVideo. Tapping
 * a row does the same for that camera, and while a stream plays the eight direction buttons and
 * two zoom buttons send getspytcz requests. mPlayerStatus is the shared state: LOADING before each
 * start, the player's result after onPlayerStatus runs on the UI thread, and STOPPING when the
 * surface goes away, so that onSurfaceTextureAvailable can restart the same mUri.
 */
package com.hikvision.open.app;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;
import com.garnovik.app.Web.Task.WebTaskListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for button clicks, player status, TextureView surface events
 * and web task results, so all four feed the same fields.
 */
public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener, HikVideoPlayerCallback, TextureView.SurfaceTextureListener, WebTaskListener {

    private static final String TAG = "PlayVideoActivity";
    private static final String previewUri = "";

    private HikVideoPlayer mPlayer;
    private boolean mSoundOpen = false;
    private boolean mRecording = false;
    /**
     * Moves from IDLE to LOADING when a start begins, then to SUCCESS, FAILED or EXCEPTION from
     * onPlayerStatus, back to IDLE on a user stop, and to STOPPING when the surface is torn down
     * mid-play; most controls act only in SUCCESS.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    /**
     * Address handed to startRealPlay; it stays null until getPreviewUri, PlayVideo or a getspbf
     * result first assigns it, and onWindowFocusChanged relies on that null.
     */
    private String mUri;
    /**
     * Static, so the selected camera code outlives this activity instance and is seen by a later
     * one until overwritten; every PTZ button and the centre button send whatever it holds.
     */
    private static String new_cameraIndexCode = "";

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private Calendar mSeekCalendar = Calendar.getInstance();

    private TextView txt_projName;
        
    private TextView txt_video_title;
    private TextView txt_video_Code;

    private Button frametitle_left_btn;
    private Button frametitle_right_btn;

    TextView frametitle_title = null;

    protected TextureView textureView;
    protected ProgressBar progressBar;
    protected TextView playHintText;

    private ImageView img_btn_play;//播放
    private ImageView img_btn_stop;//停止
    private ImageView img_btn_paizhao;//拍照
    private ImageView img_btn_fangda;//放大
    private ImageView img_btn_suoxiao;//缩小 

    private ImageView img_btn_top_left;
    private ImageView img_btn_top;
    private ImageView img_btn_top_right;
    private ImageView img_btn_mid_left;
    private ImageView img_btn_mid;
    private ImageView img_btn_mid_right;
    private ImageView img_btn_bot_left;
    private ImageView img_btn_bot;
    private ImageView img_btn_bot_right;


    private ScrollView scrollview;
    private ListView list_videojkd;
    private BaseAdapter adapter;
    /**
     * Backing list for the adapter and for setListViewHeight; onRequest clears and refills it.
     */
    private List<videoItem> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the layout holds the URI edit box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.app_video_play);
        // initView must run first: it looks up every view used below and puts previewUri in the
        // edit box, which the rtspUri extra then overwrites.
        initView();

        Intent intent = getIntent();
        String xhtProjID = intent.getStringExtra("xhtProjID");
        String projName = intent.getStringExtra("projName");
        txt_projName.setText(projName);
        // 网页 BFLJ=rtsp: 链接打开时，获得焦点后播放该地址
        reviewUriEdit.setText(intent.getStringExtra("rtspUri"));

        // The reply arrives later in onRequest under the key getspjkd, where the first camera is
        // played automatically.
        LoadVideoList(xhtProjID);

        // Focus and click callbacks only arrive after onCreate returns, so the player exists by
        // the time any of them use it.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
    }

    /**
     * The first argument to request is the taskKey that onRequest switches on; the t parameter
     * repeats it for the server.
     */
    private void LoadVideoList(String xhtProjID)
    {
        TaskParams params = new TaskParams();
        WebTaskHelper taskHelper = new WebTaskHelper(this);
        params.addParam("xhtProjID", xhtProjID);
        params.addParam("t", "getspjkd");                     
        taskHelper.request("getspjkd", params);       
    }


    /**
     * Asks for a stream address for one camera; the reply goes to the getspbf case of onRequest,
     * which plays it.
     */
    private void Request_Video(String cameraIndexCode)
    {
        TaskParams params = new TaskParams();
        WebTaskHelper taskHelper = new WebTaskHelper(this);
        params.addParam("cameraIndexCode", cameraIndexCode);
        params.addParam("t", "getspbf");
        taskHelper.request("getspbf", params);
    }

    /**
     * Sends one PTZ step: the touch listeners pass action "0" on press and "1" on release with a
     * command such as UP or ZOOM_IN. Nothing is sent unless a stream is in SUCCESS, so a press
     * while loading only shows a toast.
     */
    private void Request_Video_Ctr(String cameraIndexCode,String action,String command)
    {
        if(mPlayerStatus != PlayerStatus.SUCCESS)
        {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        
        TaskParams params = new TaskParams();
        WebTaskHelper taskHelper = new WebTaskHelper(this);
        params.addParam("cameraIndexCode", cameraIndexCode);
        params.addParam("action", action);
        params.addParam("command", command);
        params.addParam("t", "getspytcz");
        taskHelper.request("getspytcz", params);
    }


    /**
     * Stops any current stream, then puts the new URI in the edit box. Later play-button presses
     * read it back through getPreviewUri. Like startRealPlay, this sets mPlayerStatus to LOADING
     * and gives the player the view's surface texture before the stream starts.
     */
    private void PlayVideo(String rtspUri)
    {
        mPlayer.stopPlay();
        mUri = rtspUri;
        reviewUriEdit.setText(rtspUri);
        // Unlike startRealPlay, the progress bar and hint text are left as they are here.
        mPlayerStatus = PlayerStatus.LOADING;
        mPlayer.setSurfaceTexture(textureView.getSurfaceTexture());
        new Thread(() -> {
            if (!mPlayer.startRealPlay(mUri, PlayVideoActivity.this)) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    /**
     * The URI box is the single source for the play button and first-focus playback; onCreate and
     * PlayVideo write into it.
     */
    protected EditText reviewUriEdit;

    /**
     * 初始化页面
     */
    private void initView() {

        scrollview = (ScrollView)findViewById(R.id.scrollview);

        frametitle_title = (TextView) findViewById(R.id.frametitle_title);
        frametitle_title.setText("视频实时预览");

        frametitle_left_btn = (Button) findViewById(R.id.frametitle_left_btn);
        frametitle_left_btn.setBackgroundResource(R.drawable.btn_back_bg_unpress);
        frametitle_left_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            } 
        });

        frametitle_right_btn = (Button) findViewById(R.id.frametitle_right_btn);
        frametitle_right_btn.setVisibility(View.INVISIBLE);//执行隐藏  

        txt_projName = (TextView) findViewById(R.id.txt_projName);

        textureView = findViewById(R.id.texture_view);
        progressBar = findViewById(R.id.progress_bar);
        playHintText = findViewById(R.id.result_hint_text);

        //播放待播放RTSP串
        reviewUriEdit = findViewById(R.id.review_uri_edit);
        // Only a starting value; onCreate replaces it with the rtspUri extra right after initView
        // returns.
        reviewUriEdit.setText(previewUri);

        //TextureView, 使用它可以像View一样对预览界面做移动、动画等变换操作.
        textureView.setSurfaceTextureListener(this);

        
        // The play, stop and capture buttons route through the activity's onClick, which tells
        // them apart by view id.
        img_btn_play = (ImageView) findViewById(R.id.img_btn_play);
        img_btn_play.setOnClickListener(this);

        img_btn_stop = (ImageView) findViewById(R.id.img_btn_stop);
        img_btn_stop.setOnClickListener(this);

        img_btn_paizhao = (ImageView) findViewById(R.id.img_btn_paizhao);
        img_btn_paizhao.setOnClickListener(this);

        img_btn_fangda = (ImageView) findViewById(R.id.img_btn_fangda);
        // Each PTZ button uses a touch listener rather than a click so that pressing starts the
        // motion ("0") and lifting stops it ("1"), as long as the finger stays down.
        img_btn_fangda.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","ZOOM_IN");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","ZOOM_IN");
                }
                // Returning true claims the gesture at ACTION_DOWN, which is what lets the
                // matching ACTION_UP reach this listener.
                return true;
            }
        });

        img_btn_suoxiao = (ImageView) findViewById(R.id.img_btn_suoxiao);
        img_btn_suoxiao.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","ZOOM_OUT");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","ZOOM_OUT");
                }
                return true;
            }
        });

        img_btn_top_left = (ImageView) findViewById(R.id.img_btn_top_left);
        // Same press and release pattern as the zoom buttons, with the LEFT_UP command; the other
        // seven direction buttons differ only in their command.
        img_btn_top_left.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","LEFT_UP");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","LEFT_UP");
                }
                return true;
            }
        });

        img_btn_top = (ImageView) findViewById(R.id.img_btn_top);
        img_btn_top.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","UP");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","UP");
                }
                return true;
            }
        });

        img_btn_top_right = (ImageView) findViewById(R.id.img_btn_top_right);
        img_btn_top_right.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","RIGHT_UP");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","RIGHT_UP");
                }
                return true;
            }
        });

        img_btn_mid_left = (ImageView) findViewById(R.id.img_btn_mid_left);
        img_btn_mid_left.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","LEFT");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","LEFT");
                }
                return true;
            }
        });

        // The centre button is a plain click that asks again for the stream of the camera
        // currently in new_cameraIndexCode.
        img_btn_mid = (ImageView) findViewById(R.id.img_btn_mid);
        img_btn_mid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Request_Video(new_cameraIndexCode);
            }
        });


        img_btn_mid_right = (ImageView) findViewById(R.id.img_btn_mid_right);
        img_btn_mid_right.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","RIGHT");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","RIGHT");
                }
                return true;
            }
        });
                
        img_btn_bot_left = (ImageView) findViewById(R.id.img_btn_bot_left);
        img_btn_bot_left.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","LEFT_DOWN");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","LEFT_DOWN");
                }
                return true;
            }
        });
                    
        img_btn_bot = (ImageView) findViewById(R.id.img_btn_bot);
        img_btn_bot.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","DOWN");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","DOWN");
                }
                return true;
            }
        });

        img_btn_bot_right = (ImageView) findViewById(R.id.img_btn_bot_right);
        img_btn_bot_right.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction () == MotionEvent.ACTION_DOWN) {
                    Request_Video_Ctr(new_cameraIndexCode,"0","RIGHT_DOWN");
                }
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    Request_Video_Ctr(new_cameraIndexCode,"1","RIGHT_DOWN");
                }
                return true;
            }
        });

        

        //list_videojkd
        list_videojkd = (ListView) findViewById(R.id.list_videojkd);        
        // Rows are bound straight from videoList by position; getItem and getItemId return
        // placeholders, so the item click handler reads the code from the row's view instead.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return videoList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View v ;
                // Reuses a recycled row when the ListView offers one and inflates only when
                // convertView is null.
                if (convertView == null) {
                    v = inflater.inflate(R.layout.app_video_listitem,null);
                } else {
                    v      = convertView;
                    Log.i("info","有缓存，不需要重新生成"+position);
                }
                
                // The two TextView fields are overwritten for every row bound, so after a pass
                // they point at whichever row was bound last.
                txt_video_title = (TextView) v.findViewById(R.id.txt_video_title);
                txt_video_title.setText(videoList.get(position).getName());

                txt_video_Code = (TextView) v.findViewById(R.id.txt_video_Code);
                txt_video_Code.setText(videoList.get(position).getIndexcode()); 

                return v;
            }
        };
        list_videojkd.setAdapter(adapter);

        list_videojkd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                
                // The camera code comes from the clicked row's text, because getItem supplies no
                // data object.
                txt_video_Code = (TextView) view.findViewById(R.id.txt_video_Code);
                new_cameraIndexCode = txt_video_Code.getText().toString();
                Request_Video(new_cameraIndexCode);
                // Scrolls the outer ScrollView back to its top after starting the request.
                scrollview.smoothScrollTo(0, 0);
            }
        });
        
    }

    /**
     * Sets the list's height to the sum of all its rows, so the ListView shows every row at once
     * instead of scrolling on its own.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0 , 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: for 3 rows of 120 px and a 2 px divider, 360 + 2 × 2 =
        // 364 px.
        params.height = totalHeight
                + ( listView.getDividerHeight()  * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //启动播放: only the first focus plays the box's URI (mUri stays unset until a play is
        // tried), so a later focus after a dialog, the shade or a user stop starts no stream
        if (hasFocus && mUri == null) {
            // getPreviewUri assigns mUri before validating it, so even a failed check here stops
            // later focus events from retrying.
            if (getPreviewUri()) {
                startRealPlay(textureView.getSurfaceTexture());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The box is read again on each press, so an edited URI takes effect the next time play is
        // pressed.
        if (view.getId() == R.id.img_btn_play) {
            if (mPlayerStatus != PlayerStatus.SUCCESS) {
                if (getPreviewUri()) {
                    startRealPlay(textureView.getSurfaceTexture());
                }
            }
            
        } else if (view.getId() == R.id.img_btn_stop) {
            // Stopping sets IDLE rather than STOPPING, so a later onSurfaceTextureAvailable does
            // not restart a stream the user stopped.
            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                mPlayerStatus = PlayerStatus.IDLE;
                progressBar.setVisibility(View.GONE);
                playHintText.setVisibility(View.VISIBLE);
                playHintText.setText("");
                textureView.setKeepScreenOn(false);
                mPlayer.stopPlay();
            }
        } else if (view.getId() == R.id.exit) {
            //推出前判断是否有正在进行的流
            if (mPlayerStatus == PlayerStatus.SUCCESS || mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.STOPPING) {
                // The three in-progress states block leaving; only IDLE, FAILED and EXCEPTION
                // reach finish.
                ToastUtils.showShort("请先停止视频预览");
            } else {
                finish();
            }
        } else if (view.getId() == R.id.img_btn_paizhao) {
            executeCaptureEvent();
        } else if (view.getId() == R.id.record_button) {
            executeRecordEvent();
        } else if (view.getId() == R.id.sound_button) {
            executeSoundEvent();
        }
    }


    private void Video_to_MaxFrom()
    {
        if(mPlayerStatus != PlayerStatus.SUCCESS)
        {
            ToastUtils.showShort("没有视频在播放");
        }
        
    }

    /**
     * Saves a still frame to the path from MyUtils; there is a toast on success, a toast when
     * nothing is playing, and no message if the capture returns false.
     */
    private void executeCaptureEvent() 
    {
        if(mPlayerStatus != PlayerStatus.SUCCESS)
        {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (mPlayer.capturePicture(MyUtils.getCaptureImagePath(this))) {
            ToastUtils.showShort("抓图成功");
        }
    }

    private void executeRecordEvent() {
        if(mPlayerStatus != PlayerStatus.SUCCESS)
        {
            ToastUtils.showShort("没有视频在播放");
        }
        // mRecording flips to true only when startRecord returns true, while stopping always
        // clears it, so a failed start leaves the next press trying to start again.
        if (!mRecording) {
            String path = MyUtils.getLocalRecordPath(this);
            if (mPlayer.startRecord(path)) {
                ToastUtils.showShort("开始录像");
                mRecording = true;
            }
        } else {
            mPlayer.stopRecord();
            ToastUtils.showShort("关闭录像");
            mRecording = false;
        }
    }

    private void executeSoundEvent() {
        if(mPlayerStatus != PlayerStatus.SUCCESS)
        {
            ToastUtils.showShort("没有视频在播放");
        }
        // The sound flag flips only when enableSound reports success, so it tracks the player's
        // last accepted setting.
        if (!mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                ToastUtils.showShort("声音开");
                mSoundOpen = true;
            }
        } else {
            if (mPlayer.enableSound(false)) {
                ToastUtils.showShort("声音关");
                mSoundOpen = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling the surface callback by hand routes resume through the same STOPPING check as a
        // real surface return, restarting a stream that onPause stopped.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: a playing stream is stopped and marked STOPPING so onResume can
        // restart the same mUri.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    /**
     * Shows the progress bar, hands the surface to the player and starts mUri; success arrives
     * later through onPlayerStatus.
     */
    private void startRealPlay(SurfaceTexture surface) {
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(surface);
        // startRealPlay runs on its own thread, and a false return is sent through onPlayerStatus,
        // so failures reach the UI thread by the same path as the player's own callbacks.
        new Thread(() -> {
            if (!mPlayer.startRealPlay(mUri,PlayVideoActivity.this)) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    /**
     * 播放状态回调
     * 播放器回调将在子线程被调用，需要用户自己切换到主线程刷新UI
     */
    @WorkerThread
    @Override
    public void onPlayerStatus(@NonNull Status status, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading has ended whatever the outcome, so the progress bar is hidden for every
                // status.
                progressBar.setVisibility(View.GONE);
                switch (status) {
                    case SUCCESS:
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        //使播放过程中保持屏幕常亮
                        textureView.setKeepScreenOn(true);
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        textureView.setKeepScreenOn(false);
                        playHintText.setVisibility(View.VISIBLE);
                        // The code is shown in hex, for example errorCode 255 becomes "ff", and a
                        // negative code such as -1 becomes "ffffffff".
                        String mtext = MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode));
                        Toast.makeText(PlayVideoActivity.this, mtext, Toast.LENGTH_LONG).show();
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        // Only the EXCEPTION case calls stopPlay here; FAILED just records the
                        // state and shows the code.
                        mPlayer.stopPlay();
                        textureView.setKeepScreenOn(false);
                        playHintText.setVisibility(View.VISIBLE);
                        String mtext2 = "取流发生异常";
                        Toast.makeText(PlayVideoActivity.this, mtext2, Toast.LENGTH_LONG).show();
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                }
            }
        });
    }

    /**
     * 获取预览URL,用于播放
     * 从输入框读取并校验RTSP地址
     * @return 地址是否可用
     */
    private boolean getPreviewUri() 
    {
        // mUri is set before validation, so a rejected entry still leaves its text in mUri.
        mUri = reviewUriEdit.getText().toString();
        if (TextUtils.isEmpty(mUri)) {
            reviewUriEdit.setError("URI不能为空");
            return false;
        }
        if( !mUri.contains("rtsp") )
        {
            reviewUriEdit.setError("非法URI");
            return false;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Acts only after onSurfaceTextureDestroyed marked a playing stream STOPPING; the first
        // playback comes from window focus, not from here.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only a stream in SUCCESS is stopped and marked for restart; other states are left as
        // they are.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onRequestFail(String taskKey) {

    }
    
    @Override
    public void onRequest(int flag, String taskKey,JSONObject result) {   
        // taskKey is the first argument given to WebTaskHelper.request, which selects the case
        // below.
        if (taskKey == null) {
            return;
        }
        switch(taskKey)
        {
            // "data" holds a JSON object encoded as a string, with the stream address under "url".
            // Any parse error ends the handling with a toast and no playback.
            case "getspbf":
            {            
                try
                {
                    String data = result.getString("data");
                    JSONObject data_obj = new JSONObject(data);
                    String videopath = data_obj.getString("url");
                    mUri = videopath;
                    PlayVideo(videopath);
                }
                catch(Exception e)
                {
                    ToastUtils.showShort("获取视频地址失败");
                }
            }
            break;

            case "getspjkd":
            {
                try
                {
                    // The list is cleared before the flag is checked, so a reply whose flag is not
                    // "1" leaves videoList empty without redrawing the adapter.
                    videoList.clear();
                    String retval = result.getString("flag");
                    if(retval.trim().equals("1") || retval.trim() == "1")
                    {
                        String data = result.getString("data");
                        // data holds a JSON array encoded as a string, with one object per camera
                        // carrying name and indexCode.
                        JSONArray lnames_array = new JSONArray(data);

                        for (int li=0; li < lnames_array.length(); li++)
                        {
                            // A non-object element throws here, outside the per-item try, and
                            // lands in the outer catch, which ends handling before the list is
                            // resized or redrawn.
                            JSONObject jo_inside  = (JSONObject) lnames_array.get(li);
                            // The first camera becomes the current one and its stream is requested
                            // at once; if it has no indexCode, nothing plays automatically but the
                            // loop still adds the other entries.
                            if(li == 0)
                            {
                                try
                                {
                                    new_cameraIndexCode = jo_inside.getString("indexCode");

                                    Request_Video(new_cameraIndexCode);
                                    
                                }
                                catch(Exception ee)
                                {
                                    
                                }
                            }

                            // An entry missing name or indexCode is skipped and never added to the
                            // list.
                            try
                            {
                                videoItem items_r = new videoItem();
                                items_r.name = jo_inside.getString("name");
                                items_r.indexcode = jo_inside.getString("indexCode");
                                videoList.add(items_r);
                            }
                            catch(Exception e)
                            {
                                // 条目解析失败时跳过该条目
                                continue;
                            }
                        }

                        //让高度自适应
                        setListViewHeight(list_videojkd);                        
                        // setListViewHeight calls getView directly against the refilled videoList,
                        // so the height already matches the new rows before the adapter is told to
                        // redraw.
                        adapter.notifyDataSetChanged();

                        scrollview.smoothScrollTo(0, 0);
                        
                    }
                }
                catch(Exception e)
                {
                    return;
                }     
            }
            break;
        } 
    }

    /**
     * Inner row model with the camera's display name and its index code; onRequest fills the
     * fields directly.
     */
    public class videoItem {
        private String name;
        private String indexcode;

        public String getIndexcode() {
            return indexcode;
        }

        public void setIndexcode(String indexcode) {
            this.indexcode = indexcode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
