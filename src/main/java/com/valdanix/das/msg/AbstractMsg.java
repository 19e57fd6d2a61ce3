/*
 * Base message holding source and target device type and identifier, a command code and a
 * parameter map, read through IMsg. Each device pair is set together by setSourceDevice or
 * setTargetDevice; toString joins all fields for logging.
 */
package com.valdanix.das.msg;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 消息的源设备、目标设备、命令码和参数
 */
public abstract class AbstractMsg implements IMsg {

    private String sourceDeviceType;
    private String sourceDeviceId;
    private String targetDeviceType;
    private String targetDeviceId;
    private String msgCode;
    /**
     * Starts as an empty map so params can be added without a null check; setParams replaces it
     * with the caller's map.
     */
    private Map<String, Object> params = Maps.newHashMap();

    public void setSourceDevice(String deviceType, String deviceId) {
        this.sourceDeviceType = deviceType;
        this.sourceDeviceId = deviceId;
    }

    /**
     * Only targetDeviceId is exposed through IMsg; targetDeviceType appears only in toString.
     */
    public void setTargetDevice(String deviceType, String deviceId) {
        this.targetDeviceType = deviceType;
        this.targetDeviceId = deviceId;
    }

    @Override
    public String getSourceDeviceType() {
        return sourceDeviceType;
    }

    @Override
    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    @Override
    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    @Override
    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Uses the runtime class name; e.g. a fresh DeviceMsg.newMsgFromCloud() prints "DeviceMsg
        // CLOUD/0 -> null/null msgCode=null params={}" before the subclass suffix.
        return getClass().getSimpleName() + " " + sourceDeviceType + "/" + sourceDeviceId + " -> "
                + targetDeviceType + "/" + targetDeviceId + " msgCode=" + msgCode + " params=" + params;
    }

}
