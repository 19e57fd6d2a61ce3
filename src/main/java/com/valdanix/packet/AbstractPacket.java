/*
 * Base for protocol packets: subclasses encode outgoing content in pack and decode incoming bytes
 * in unpack into a parameter map keyed by name. getBusinessDataType builds the flag in which each
 * BusinessDataEnum sets one bit.
 */
package com.valdanix.packet;

import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;

import java.util.Map;
import java.util.Set;

/**
 * 协议包基类，pack编码下发内容，unpack解析上传内容到paramMap
 */
public abstract class AbstractPacket {

    private final String packetId;

    /**
     * Starts empty; once setParamMap replaces it, put and get act on the caller's map.
     */
    private Map<String, Object> paramMap = Maps.newHashMap();

    public AbstractPacket(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public void put(String key, Object value) {
        paramMap.put(key, value);
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    public abstract byte[] pack();

    public abstract void unpack(byte[] bytes);

    /**
     * 业务数据标识：每种业务数据类型占一位
     */
    protected int getBusinessDataType(Set<BusinessDataEnum> businessDataSet) {
        int businessDataType = 0;
        for (BusinessDataEnum businessData : businessDataSet) {
            // The bit position is the ordinal; e.g. {STAFF_GPS, STAFF_SOS} gives 1 | 32 = 33, and
            // an empty set gives 0.
            businessDataType |= 1 << businessData.ordinal();
        }
        return businessDataType;
    }

}
