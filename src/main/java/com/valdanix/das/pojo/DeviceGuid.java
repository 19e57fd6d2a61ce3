/*
 * Constants identifying the cloud platform itself as a device, used as source or target by the
 * DeviceMsg factories.
 */
package com.valdanix.das.pojo;

/**
 * 设备标识：设备类型和设备编号
 */
public class DeviceGuid {

    private static final String CLOUD_TYPE = "CLOUD";
    private static final String CLOUD_NUM = "0";

    /**
     * 云平台自身的设备类型
     */
    public static String getCloudType() {
        return CLOUD_TYPE;
    }

    /**
     * 云平台自身的设备编号
     */
    public static String getCloudNum() {
        return CLOUD_NUM;
    }

}
