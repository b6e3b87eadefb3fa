package com.hikvision.open.app;

/**
 * 播放状态
 */
public enum PlayerStatus {
    IDLE,       // 闲置
    LOADING,    // 加载中
    SUCCESS,    // 播放成功
    STOPPING,   // 暂时停止（界面不可见）
    FAILED,     // 失败
    EXCEPTION   // 取流异常
}
