/*
 * Status packet: unpack reads signal level, satellite count and battery from fixed three-digit
 * columns and the step count from the third comma field, stores them, then tags the packet through
 * setBusinessDataType.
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
 * 状态包(信号强度、GPS数、电量、步数)
 */
public class PacketAP03 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP03.class);

    public PacketAP03() {
        super("AP03");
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

        // Columns 1–3, 4–6 and 7–9 are read and column 0 is skipped; "x085012090,..." gives 85, 12
        // and 90.
        Integer signalLevel = Integer.valueOf(packet.substring(1, 4));
        Integer gpsNum = Integer.valueOf(packet.substring(4, 7));
        Integer battery = Integer.valueOf(packet.substring(7, 10));
        // Comma field 2, so at least three comma fields are needed; a non-numeric value throws
        // NumberFormatException.
        Integer steps = Integer.valueOf(sp[2]);

        put("signalLevel", signalLevel);
        put("gpsNum", gpsNum);
        put("battery", battery);
        put("steps", steps);

        setBusinessDataType();
    }

    /**
     * The tag set is fixed: LBS/Wi-Fi, steps and battery.
     */
    private void setBusinessDataType() {
        Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
        businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
        businessDataSet.add(BusinessDataEnum.STAFF_STEPS);
        businessDataSet.add(BusinessDataEnum.STAFF_BATTERY);

        put("businessDataType", getBusinessDataType(businessDataSet));
    }

}
