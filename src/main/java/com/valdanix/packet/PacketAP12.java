/*
 * SOS packet: unpack splits the body on commas and stores field 0 as "imei", field 1 as
 * "serialNum" and fields 2–4 as "sos1" to "sos3". It then tags the packet as SOS.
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
 * SOS数据包
 */
public class PacketAP12 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP12.class);

    public PacketAP12() {
        super("AP12");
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

        // A body with fewer than five comma fields throws ArrayIndexOutOfBoundsException before
        // any field is stored.
        put("serialNum", sp[1]);
        put("sos1", sp[2]);
        put("sos2", sp[3]);
        put("sos3", sp[4]);
        put("imei", sp[0]);

        setBusinessDataType();
    }

    /**
     * The single tag STAFF_SOS is encoded by the inherited getBusinessDataType.
     */
    private void setBusinessDataType() {
        Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
        businessDataSet.add(BusinessDataEnum.STAFF_SOS);
        put("businessDataType", getBusinessDataType(businessDataSet));
    }

}
