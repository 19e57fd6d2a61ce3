/*
 * Holds CDMA base station identifiers sid, nid and bid as strings, with getters, setters and a
 * toString for logging.
 */
package com.valdanix.staff.common;

/**
 * CDMA基站参数
 */
public class CdmaStationParamDto {

    private String sid;
    private String nid;
    private String bid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. CdmaStationParamDto{sid=null, nid=null, bid=null}.
        return "CdmaStationParamDto{sid=" + sid + ", nid=" + nid + ", bid=" + bid + "}";
    }

}
