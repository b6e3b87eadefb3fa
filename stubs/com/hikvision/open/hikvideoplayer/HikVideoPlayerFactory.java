// Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory):
// library set-up and a factory that hands out plain players.
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {

    // Read by the plain player to decide whether to log
    static volatile boolean sPrintLog = false;

    private HikVideoPlayerFactory() {
    }

    /** Nothing to load here; only remembers whether to log. */
    public static void initLib(String appKey, boolean printLog) {
        sPrintLog = printLog;
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new PlainHikVideoPlayer();
    }
}
