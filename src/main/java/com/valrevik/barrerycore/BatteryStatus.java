/*
 * Reads one battery broadcast Intent into immutable public fields, once, at construction, and maps
 * the health code to a short label; an Intent with no extras yields the default reading.
 */
package com.valrevik.barrerycore;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电池状态信息类
 * 封装电池的各项状态参数
 */
public class BatteryStatus {

    /**
     * 充电状态
     * 取值：BATTERY_STATUS_CHARGING(充电中)、BATTERY_STATUS_DISCHARGING(放电中)、
     *      BATTERY_STATUS_NOT_CHARGING(未充电)、BATTERY_STATUS_FULL(充满)、BATTERY_STATUS_UNKNOWN(未知)
     */
    public final int status;

    /**
     * 电池健康状态
     * 取值：BATTERY_HEALTH_GOOD(良好)、BATTERY_HEALTH_OVERHEAT(过热)、BATTERY_HEALTH_OVER_VOLTAGE(过压)、
     *      BATTERY_HEALTH_COLD(低温)、BATTERY_HEALTH_DEAD(损坏)、BATTERY_HEALTH_UNKNOWN(未知)
     */
    public final int health;

    /**
     * 电池是否存在
     * true表示电池存在，false表示电池缺失
     */
    public final boolean present;

    /**
     * 当前电量（实际电量）
     * 与scale配合计算电量百分比
     */
    public final int level;

    /**
     * 电池最大电量（量程）
     * 与level配合计算电量百分比
     */
    public final int scale;

    /**
     * 小图标资源ID
     * 用于在状态栏显示的小图标
     */
    public final int iconSmall;

    /**
     * 充电方式
     * 取值：BATTERY_PLUGGED_AC(交流充电)、BATTERY_PLUGGED_USB(USB充电)、
     *      BATTERY_PLUGGED_WIRELESS(无线充电)
     */
    public final int plugged;

    /**
     * 电池电压
     */
    public final int voltage;

    /**
     * 电池温度
     */
    public final int temperature;

    /**
     * 电池技术类型
     * 例如："Li-ion"（锂离子）、"Li-poly"（锂聚合物）等
     */
    public final String technology;

    /**
     * 构造BatteryStatus实例
     * 从电池广播Intent中提取所有状态信息
     *
     * @param batteryStatus 包含电池状态信息的Intent对象
     */
    public BatteryStatus(Intent batteryStatus) {
        // Each missing extra falls back to a fixed default, so an empty Intent gives status
        // not-charging, health good, present false, level and scale 100, zero icon, plug and
        // voltage, and temperature 300.
        status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        // Level and scale are kept raw; the charge fraction is level divided by scale, e.g. 45 of
        // 100 gives 0.45, and the shared default of 100 reads as full.
        level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        iconSmall = batteryStatus.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        // Unlike the int extras this has no default, so it stays null when the extra is absent.
        technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * 获取电池健康状态的文本描述
     * 将健康状态码转换为可读的英文描述
     *
     * @return 电池健康状态的文本描述，如果状态未知则返回"未知状态"
     */
    public String getHealthText() {
        // The fallback text is returned for UNKNOWN, UNSPECIFIED_FAILURE and any code not listed,
        // since those cases leave it unchanged.
        String healthText = "未知状态";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText = "COLD";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = "GOOD";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = "OVERHEAT";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = "OVER VOLTAGE";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                break;
            // The DEAD code is reported with the label "LOW BATTERY".
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = "LOW BATTERY";
                break;
        }
        return healthText;
    }
}
