/*
 * Shows a live preview from camera 0 on a SurfaceView, takes one JPEG photo and returns its path
 * to the caller. onCreate wires the buttons and registers a surface callback, which opens the
 * camera and starts the preview once the surface exists. Taking a photo stops the preview, decodes
 * the picture into tempBitmap and writes it to tempFile. That file's timestamped name is chosen
 * once in onCreate, so every shot in one session goes to the same file. The finish button returns
 * that path in the XpImagePath extra with RESULT_OK, and the cancel button reopens the camera for
 * a new shot.
 */
package com.garnovik.app.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garnovik.app.KFFHYS.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomCameraView extends Activity {
    private Camera camera = null;
    private Button btnFinish;
    private Button btnTakePhoto;
    private Button btnCancle;
    private SurfaceView surfaceview = null;
    private SurfaceHolder holder;

    private Bitmap tempBitmap;

    //定义文件路径
    private File mImageFile;
    private File tempFile;
    private File mediaStorageDir;

    /**
     * Read by the touch handler to skip autofocus while a taken photo is on screen; cleared
     * whenever the preview is restarted.
     */
    private boolean status; //true 为照相 false 为取消
    private RelativeLayout layouButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        surfaceview = (SurfaceView) this.findViewById(R.id.surfaceView);
        btnFinish = (Button) this.findViewById(R.id.btn_finish);
        btnTakePhoto = (Button) this.findViewById(R.id.btn_take_photo);
        btnCancle = (Button) this.findViewById(R.id.btn_cancel);

        // Stores the holder and registers the surface callback; the camera itself is opened later,
        // once that callback reports the surface.
        initCamera();

        // The target file is fixed here, once per activity instance, before any photo is taken.
        getFileSavePath();
        btnTakePhoto.setOnClickListener(new View.OnClickListener() { // 绑定监听器
            @Override
            public void onClick(View v) {
                // takePicture is asynchronous: the buttons switch to finish at once, while
                // tempBitmap and the file are filled later in myPictureCallback. With no open
                // camera, the click tries to open it again and keeps the take-photo button
                // showing.
                if (camera != null) {
                    camera.takePicture(null, null, myPictureCallback);
                    status = true;
                    btnTakePhoto.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    status = false;
                    btnTakePhoto.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);

                    camera = null;
                    initCameraParamsAndOpen();
                }
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() { // 绑定监听器
            @Override
            public void onClick(View v) {

                // tempBitmap is set by the picture callback and cleared when saving it fails; without
                // a saved photo, the preview is restarted instead of finishing.
                if (tempBitmap != null && tempFile != null) {

                    Intent intent = getIntent();
                    // The caller's own launch intent is reused as the result, so it comes back
                    // with its original extras plus the image path.
                    intent.putExtra("XpImagePath", tempFile.toString());
                    CustomCameraView.this.setResult(RESULT_OK, intent);

                    CustomCameraView.this.finish();
                } else {
                    status = false;
                    btnFinish.setVisibility(View.GONE);
                    btnTakePhoto.setVisibility(View.VISIBLE);
                    camera.release();
                    camera = null;
                    initCameraParamsAndOpen();
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() { // 绑定监听器
            @Override
            public void onClick(View v) {
                // The camera is released before reopening because initCameraParamsAndOpen opens
                // camera 0 again, and Camera.open fails while this activity still holds it.
                status = false;
                btnTakePhoto.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.GONE);
                if (camera != null) camera.release();
                camera = null;
                initCameraParamsAndOpen();
            }
        });
    }

    public boolean fileIsExists(String strFile) {
        String newFile = strFile.replace("file://", "");

        try {
            File f = new File(newFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }


        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            layouButton = (RelativeLayout) findViewById(R.id.layout_button_btn);
            WindowManager wm = getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            ViewGroup.LayoutParams para = layouButton.getLayoutParams();
            para = layouButton.getLayoutParams();
            // Recomputed each time the window gains focus: screen height minus screen width minus
            // 30 and 100 pixels, so a 1080 by 1920 screen gives 1920 - 1080 - 30 - 100 = 710.
            para.height = height - width - 30 - 100;

            layouButton.setLayoutParams(para);
        }
    }

    private void initCamera() {
        // 监听自动对焦事件
        Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                Log.i("tag", "this ran");
            }
        };
        // 点击屏幕时自动对焦
        surfaceview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Autofocus runs only while the preview is live and a camera is open; its callback
                // just logs. Returning false leaves the touch unconsumed.
                if (!status && camera != null) {
                    camera.autoFocus(autoFocusCallback);
                }
                return false;
            }
        });
        // The callback, not this method, opens the camera, because setPreviewDisplay needs a
        // surface that exists only once surfaceCreated has run.
        MySurfaceCallback mySurfaceCallback = new MySurfaceCallback();
        holder = surfaceview.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(mySurfaceCallback);
        holder.lockCanvas();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
    }

    class MySurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            initCameraParamsAndOpen();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            status = false;
            btnTakePhoto.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.GONE);
            if (camera != null) camera.release();
            camera = null;
            initCameraParamsAndOpen();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Releasing on destroy frees the camera, and surfaceCreated opens it again when the
            // surface comes back.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    } //SurfaceHolder.Callback end

    /**
     * 初始化 Camera 并 open() 打开摄像头
     */
    private void initCameraParamsAndOpen() {
        try {
            camera = getCameraInstance();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            updateCameraParameters();
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, including a null camera from getCameraInstance, ends here: the camera is
            // released and dropped, and the failure printed.
            if (camera != null) camera.release();
            camera = null;
            e.printStackTrace();
        }
    } //initCameraParamsAndOpen end

    /**
     * 更新 Camera 相关参数
     */
    private void updateCameraParameters() {
        // Writes the current preview size back unchanged and sets rotation 90 for the captured
        // picture, matching setDisplayOrientation(90) on the preview.
        if (camera != null) {
            Camera.Parameters mParameters = camera.getParameters();
            Camera.Size picSize = mParameters.getPreviewSize();
            mParameters.setPreviewSize(picSize.width, picSize.height);
            picSize = mParameters.getPictureSize();
            mParameters.setRotation(90);
            camera.setParameters(mParameters);
        }
    } //updateCameraParamters end

    /**
     * 获取摄像头实例对象
     *
     * @return Camera对象或者null
     */
    public static Camera getCameraInstance() {
        // Returns null instead of throwing when Camera.open fails, for example while the camera is
        // held elsewhere.
        Camera c = null;
        try {
            c = Camera.open(0);
        } catch (Exception e) {
            // 摄像头不可用
        }
        return c;
    } //getCameraInstance end


    /**
     * 获取文件保存路径
     *
     */
    private void getFileSavePath() {
        //根据路径创建文件存储目录
        try {
            // Photos go to a test folder under the shared Pictures directory, created if absent; a
            // failed mkdirs is only logged. The file name is IMG_ plus eight date digits, an
            // underscore and six time digits, then .jpg.
            mediaStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("camlog", "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.w("camlog", "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
            }
        }

        //时间拼接文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        //显示的文件名
        tempFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Repeats the take-photo and restart logic of the button listeners, keyed by view id. Its
     * finish branch only logs the file path and, unlike btnFinish's listener, neither sets a
     * result nor finishes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take_photo:
                if (camera != null) {
                    camera.takePicture(null, null, myPictureCallback);
                    status = true;
                    btnTakePhoto.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    status = false;
                    btnTakePhoto.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    camera = null;
                    initCameraParamsAndOpen();
                }
                break;

            case R.id.btn_finish:
                if (tempBitmap != null && tempFile != null) {
                    Log.w("camlog", "tempFile path = " + tempFile.getPath());
                } else {
                    status = false;
                    btnFinish.setVisibility(View.GONE);
                    btnTakePhoto.setVisibility(View.VISIBLE);
                    camera.release();
                    camera = null;
                    initCameraParamsAndOpen();
                }
                break;
        }
    }

    //当拍照后回调此方法

    Camera.PictureCallback myPictureCallback = new Camera.PictureCallback() {
        // data holds the JPEG bytes. The preview is stopped so the captured frame stays on screen,
        // and the bytes are decoded into a full Bitmap that saveBitmap encodes again.
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.w("camlog", " onPictureTaken");
            camera.stopPreview();
            tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            saveBitmap(tempBitmap);
        }
    };

    //压缩后文件大小小于2MB 改用此方法！！
    private void compressImageUtilbelow2MB(String filePath, String newFilePath) {
        ImageFactory imageFactory = new ImageFactory();
        try {
            imageFactory.compressAndGenImage(filePath, newFilePath, 1024, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //保存bitmap到文件
    public void saveBitmap(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100 into tempFile, overwriting any earlier shot.
        // On a write failure tempBitmap is cleared, so the finish button restarts the preview
        // instead of returning the path. With no tempFile nothing is written and tempBitmap stays
        // as it is.
        if (tempFile != null) {
            try {
                FileOutputStream out = new FileOutputStream(tempFile);
                //压缩bitmap到文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                Log.w("camlog", "saveBitmap e = " + e);
                e.printStackTrace();
                tempBitmap = null;
            } catch (IOException e) {
                Log.w("camlog", "saveBitmap e = " + e);
                e.printStackTrace();
                tempBitmap = null;
            }
        } else {
            Log.w("camlog", "tempFile == null");
        }
    }
}
