// Stand-in for the Hikvision video player SDK: the plain player HikVideoPlayerFactory hands out.
// An rtsp:// URI "plays"; capture and record write small placeholder files.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class PlainHikVideoPlayer implements HikVideoPlayer {

    private static final String TAG = "PlainHikVideoPlayer";

    // Error codes (getLastError); 0 after a call that succeeded
    public static final int ERROR_NONE = 0;
    public static final int ERROR_EMPTY_URI = 0x00100001;
    public static final int ERROR_UNSUPPORTED_URI = 0x00100002;
    public static final int ERROR_NOT_PLAYING = 0x00100003;
    public static final int ERROR_EMPTY_PATH = 0x00100004;
    public static final int ERROR_WRITE_FILE = 0x00100005;
    public static final int ERROR_ALREADY_RECORDING = 0x00100006;
    public static final int ERROR_NOT_RECORDING = 0x00100007;

    private static final String RTSP_PREFIX = "rtsp://";

    private SurfaceTexture mSurfaceTexture;
    private String mUri;
    private boolean mPlaying = false;
    private boolean mRecording = false;
    private boolean mSoundOn = false;
    private int mLastError = ERROR_NONE;

    PlainHikVideoPlayer() {
    }

    @Override
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public boolean startRealPlay(String uri, HikVideoPlayerCallback callback) {
        synchronized (this) {
            if (uri == null || uri.trim().isEmpty()) {
                return fail(ERROR_EMPTY_URI, "startRealPlay: empty uri");
            }
            String u = uri.trim();
            if (!u.regionMatches(true, 0, RTSP_PREFIX, 0, RTSP_PREFIX.length())
                    || u.length() == RTSP_PREFIX.length()) {
                return fail(ERROR_UNSUPPORTED_URI, "startRealPlay: unsupported uri " + uri);
            }
            // A new stream replaces the old one
            endPlay();
            mUri = u;
            mPlaying = true;
            mLastError = ERROR_NONE;
            log("startRealPlay: playing " + u);
        }
        // Reported outside the lock, on the caller's thread
        if (callback != null) {
            callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, ERROR_NONE);
        }
        return true;
    }

    @Override
    public synchronized boolean stopPlay() {
        if (mPlaying) {
            log("stopPlay: " + mUri);
        }
        endPlay();
        mLastError = ERROR_NONE;
        return true;
    }

    @Override
    public synchronized int getLastError() {
        return mLastError;
    }

    @Override
    public synchronized boolean capturePicture(String path) {
        if (!mPlaying) {
            return fail(ERROR_NOT_PLAYING, "capturePicture: nothing playing");
        }
        if (path == null || path.isEmpty()) {
            return fail(ERROR_EMPTY_PATH, "capturePicture: empty path");
        }
        Bitmap bitmap = null;
        OutputStream out = null;
        try {
            makeParentDirs(path);
            // A tiny solid-colour frame
            bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            out = new FileOutputStream(path);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return fail(ERROR_WRITE_FILE, "capturePicture: compress failed");
            }
        } catch (IOException | RuntimeException e) {
            return fail(ERROR_WRITE_FILE, "capturePicture: " + e);
        } finally {
            closeQuietly(out);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mLastError = ERROR_NONE;
        log("capturePicture: " + path);
        return true;
    }

    @Override
    public synchronized boolean startRecord(String path) {
        if (!mPlaying) {
            return fail(ERROR_NOT_PLAYING, "startRecord: nothing playing");
        }
        if (mRecording) {
            return fail(ERROR_ALREADY_RECORDING, "startRecord: already recording");
        }
        if (path == null || path.isEmpty()) {
            return fail(ERROR_EMPTY_PATH, "startRecord: empty path");
        }
        OutputStream out = null;
        try {
            makeParentDirs(path);
            out = new FileOutputStream(path);
            // Placeholder bytes naming the stream
            out.write(("placeholder recording of " + mUri + "\n").getBytes(Charset.forName("UTF-8")));
        } catch (IOException | RuntimeException e) {
            return fail(ERROR_WRITE_FILE, "startRecord: " + e);
        } finally {
            closeQuietly(out);
        }
        mRecording = true;
        mLastError = ERROR_NONE;
        log("startRecord: " + path);
        return true;
    }

    @Override
    public synchronized boolean stopRecord() {
        if (!mRecording) {
            return fail(ERROR_NOT_RECORDING, "stopRecord: not recording");
        }
        mRecording = false;
        mLastError = ERROR_NONE;
        log("stopRecord");
        return true;
    }

    @Override
    public synchronized boolean enableSound(boolean enable) {
        if (!mPlaying) {
            return fail(ERROR_NOT_PLAYING, "enableSound: nothing playing");
        }
        mSoundOn = enable;
        mLastError = ERROR_NONE;
        return true;
    }

    // Ends the stream with its recording and sound
    private void endPlay() {
        mPlaying = false;
        mRecording = false;
        mSoundOn = false;
    }

    private boolean fail(int code, String msg) {
        mLastError = code;
        log(msg + " (error 0x" + Integer.toHexString(code) + ")");
        return false;
    }

    private static void makeParentDirs(String path) throws IOException {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void log(String msg) {
        if (HikVideoPlayerFactory.sPrintLog) {
            Log.d(TAG, msg);
        }
    }
}
