// Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback):
// the status callback with its nested Status enum.
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {

    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION
    }

    /** Called on the player's thread, not the UI thread. */
    void onPlayerStatus(Status status, int errorCode);
}
