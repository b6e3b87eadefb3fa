// Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer.HikVideoPlayer):
// the player interface, with only the calls PlayVideoActivity makes.
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

public interface HikVideoPlayer {

    /** Surface the picture is drawn on. */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /** Starts a live stream; the result also comes through the callback. */
    boolean startRealPlay(String uri, HikVideoPlayerCallback callback);

    boolean stopPlay();

    /** Error code of the last call that failed. */
    int getLastError();

    /** Saves a snapshot of the playing stream to the given path. */
    boolean capturePicture(String path);

    /** Starts recording the playing stream to the given path. */
    boolean startRecord(String path);

    boolean stopRecord();

    boolean enableSound(boolean enable);
}
