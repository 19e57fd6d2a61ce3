/*
 * Reply packet: pack emits only the packet id, and unpack converts the body to a string but stores
 * no fields.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应答包，内容不做解析
 */
public class PacketAP09 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP09.class);

    public PacketAP09() {
        super("AP09");
    }

    /**
     * The bytes come from getPacketId() in the platform default charset.
     */
    public byte[] pack() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(getPacketId().getBytes());
        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);
        return result;
    }

    public void unpack(byte[] body) {
        String packet = ByteUtil.getAsciiString(body);

    }

}
