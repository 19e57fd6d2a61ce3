/*
 * Reply packet for serial numbers: unpack stores comma field 1 as "serialNum" and reads nothing
 * else, and pack returns only the id.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应答包，解析流水号
 */
public class PacketAP34 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP34.class);

    public PacketAP34() {
        super("AP34");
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
        // For "x,0012" the stored value is the string "0012", kept unparsed; a body with no comma
        // throws here.
        put("serialNum", sp[1]);
    }

}
