/*
 * Holds a WIFI hotspot's ssid, mac and signalIntensity, all kept as strings, with getters, setters
 * and a toString for logging.
 */
package com.valdanix.staff.common;

/**
 * WIFI热点参数
 */
public class WifiParamDto {

    private String ssid;
    private String mac;
    private String signalIntensity;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(String signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. WifiParamDto{ssid=null, mac=null, signalIntensity=null}.
        return "WifiParamDto{ssid=" + ssid + ", mac=" + mac + ", signalIntensity=" + signalIntensity + "}";
    }

}
