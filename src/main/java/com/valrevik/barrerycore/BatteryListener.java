package com.valrevik.barrerycore;

/**
 * 电池状态变化监听器
 * 用于接收电池状态更新的回调接口
 */
public interface BatteryListener {
    
    /**
     * 监听器是否活跃
     *
     * @return true表示监听器活跃，false表示监听器不活跃
     */
    boolean isActive();
    
    /**
     * 电池状态变化时的回调
     *
     * @param status 包含最新电池状态信息的BatteryStatus对象
     */
    void onStatusChanged(BatteryStatus status);
}
