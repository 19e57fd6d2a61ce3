/*
 * Business data kinds; each constant's ordinal is its bit in the business data flag, from
 * STAFF_GPS at bit 0 to STAFF_PRESSURE at bit 7.
 */
package com.valdanix.common.protocol;

/**
 * 业务数据类型，每种占业务数据标识的一位
 */
public enum BusinessDataEnum {
    STAFF_GPS,
    STAFF_LBS_WIFI,
    STAFF_SIGNAL,
    STAFF_BATTERY,
    STAFF_STEPS,
    STAFF_SOS,
    STAFF_HEART_RATE,
    STAFF_PRESSURE
}
