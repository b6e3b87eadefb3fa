// Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory):
// library set-up and a factory that hands out plain players.
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {

    private HikVideoPlayerFactory() {
    }

    /** Nothing to load here. */
    public static void initLib(String appKey, boolean printLog) {
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new PlainHikVideoPlayer();
    }
}
