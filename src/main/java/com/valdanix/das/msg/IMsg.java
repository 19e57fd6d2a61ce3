/*
 * Read-only view of a message: command code, parameters, source device and target device
 * identifier.
 */
package com.valdanix.das.msg;

import java.util.Map;

/**
 * 设备与云平台之间的消息
 */
public interface IMsg {

    String getMsgCode();

    Map<String, Object> getParams();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceId();

}
