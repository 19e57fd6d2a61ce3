/*
 * Device-information packet: unpack stores the body's text under "imei", and pack emits only the
 * packet id.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备信息包<br/>
 * 解析设备IMEI<br/>
 */
public class PacketAP00 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP00.class);

    public PacketAP00() {
        super("AP00");
    }

    /**
     * Only the id is written, e.g. the bytes of "AP00" in the platform default charset.
     */
    public byte[] pack() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(getPacketId().getBytes());

        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);
        return result;
    }

    public void unpack(byte[] body) {
        // Nothing checks the length or format of the text before it is stored.
        String imei = ByteUtil.getAsciiString(body);
        put("imei", imei);

    }

}
