/*
 * Heart-rate and blood-pressure packet: unpack stores comma field 1 under "heartRate" and tags the
 * packet with both the heart-rate and pressure types.
 */
package com.valdanix.packet;

import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 血压心跳数据包
 */
public class PacketAP49 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP49.class);

    public PacketAP49() {
        super("AP49");
    }

    public byte[] pack() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(getPacketId().getBytes());

        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);
        return result;
    }

    public void unpack(byte[] body) {
        String packet = ByteUtil.getAsciiString(body);
        String[] sp = packet.split("\\,");

        // The value is stored as text with no numeric parsing. Only field 1 is read, so other
        // comma fields have no effect, and a body without a comma throws.
        put("heartRate", sp[1]);

        setBusinessDataType();
    }

    /**
     * The tag set is fixed at heart rate plus pressure and is passed to the inherited
     * getBusinessDataType.
     */
    private void setBusinessDataType() {
        Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();

        businessDataSet.add(BusinessDataEnum.STAFF_HEART_RATE);
        businessDataSet.add(BusinessDataEnum.STAFF_PRESSURE);
        put("businessDataType", getBusinessDataType(businessDataSet));
    }

}
