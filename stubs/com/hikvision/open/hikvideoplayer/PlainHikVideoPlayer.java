// Stand-in for the Hikvision video player SDK: the plain player HikVideoPlayerFactory hands out.
// An rtsp:// URI "plays"; capture and record write small placeholder files.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class PlainHikVideoPlayer implements HikVideoPlayer {

    // Error codes (getLastError); 0 after a call that succeeded
    public static final int ERROR_NONE = 0;
    public static final int ERROR_EMPTY_URI = 0x00100001;
    public static final int ERROR_UNSUPPORTED_URI = 0x00100002;
    public static final int ERROR_NOT_PLAYING = 0x00100003;

    private static final String RTSP_PREFIX = "rtsp://";

    private String mUri;
    private boolean mPlaying = false;
    private int mLastError = ERROR_NONE;

    PlainHikVideoPlayer() {
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // nothing is drawn here
    }

    @Override
    public boolean startRealPlay(String uri, HikVideoPlayerCallback callback) {
        if (uri == null || uri.trim().isEmpty()) {
            return fail(ERROR_EMPTY_URI);
        }
        String u = uri.trim();
        if (!u.regionMatches(true, 0, RTSP_PREFIX, 0, RTSP_PREFIX.length())
                || u.length() == RTSP_PREFIX.length()) {
            return fail(ERROR_UNSUPPORTED_URI);
        }
        // A new stream replaces the old one
        mUri = u;
        mPlaying = true;
        mLastError = ERROR_NONE;
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, ERROR_NONE);
        return true;
    }

    @Override
    public boolean stopPlay() {
        mPlaying = false;
        mLastError = ERROR_NONE;
        return true;
    }

    @Override
    public int getLastError() {
        return mLastError;
    }

    @Override
    public boolean capturePicture(String path) {
        if (!mPlaying) {
            return fail(ERROR_NOT_PLAYING);
        }
        // A tiny solid-colour frame
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean startRecord(String path) {
        if (!mPlaying) {
            return fail(ERROR_NOT_PLAYING);
        }
        // Placeholder bytes naming the stream
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(("placeholder recording of " + mUri + "\n").getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean stopRecord() {
        return true;
    }

    @Override
    public boolean enableSound(boolean enable) {
        return mPlaying || fail(ERROR_NOT_PLAYING);
    }

    private boolean fail(int code) {
        mLastError = code;
        return false;
    }
}
