package com.valrevik.barrerycore;

import android.content.Context;

/**
 * 电池状态提供者接口
 * 定义电池状态数据访问和监听的抽象接口
 */
public interface BatteryStatusProvider {

    /**
     * 获取当前设备的电池状态
     * 由实现类提供具体的数据获取逻辑
     *
     * @return 包含当前电池状态信息的BatteryStatus对象
     */
    BatteryStatus getBatteryStatus();

    /**
     * 添加电池状态变化监听器
     * 用于注册监听器接收电池状态更新
     *
     * @param listener 要添加的电池状态监听器
     */
    void addListener(BatteryListener listener);

    /**
     * 获取上下文对象
     * 用于访问系统服务和资源
     *
     * @return 应用的Context对象
     */
    Context getContext();
}
