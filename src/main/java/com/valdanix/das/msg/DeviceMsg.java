/*
 * Business message between a device and the cloud platform, carrying an opaque tag; the factories
 * preset the cloud as source or target.
 */
package com.valdanix.das.msg;

import com.valdanix.das.pojo.DeviceGuid;

/**
 * 设备业务消息
 */
public class DeviceMsg extends AbstractMsg {

    private Object tag;

    /**
     * 云平台发给设备的消息
     */
    public static DeviceMsg newMsgFromCloud() {
        DeviceMsg msg = new DeviceMsg();
        // Only the source is set; the caller must set the target device and msgCode.
        msg.setSourceDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        return msg;
    }

    /**
     * 设备发给云平台的消息
     */
    public static DeviceMsg newMsgToCloud(String msgCode) {
        DeviceMsg msg = new DeviceMsg();
        // The target is the cloud; the caller sets the source device.
        msg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        msg.setMsgCode(msgCode);
        return msg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return super.toString() + " tag=" + tag;
    }

}
