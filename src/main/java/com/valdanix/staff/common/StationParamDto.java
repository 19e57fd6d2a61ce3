/*
 * Holds base station values cid, lac and rx as strings, with getters, setters and a toString for
 * logging.
 */
package com.valdanix.staff.common;

/**
 * 基站参数
 */
public class StationParamDto {

    private String cid;
    private String lac;
    private String rx;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getRx() {
        return rx;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. StationParamDto{cid=null, lac=null, rx=null}.
        return "StationParamDto{cid=" + cid + ", lac=" + lac + ", rx=" + rx + "}";
    }

}
