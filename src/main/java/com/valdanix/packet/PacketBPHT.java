/*
 * Encodes the BPHT command as its id alone, with no parameters, so pack returns just the id's
 * bytes: four bytes for "BPHT" under the default charset.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBPHT extends AbstractPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(PacketBPHT.class);

    public PacketBPHT() {
        super("BPHT");
    }

    @Override
    public byte[] pack() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeBytes(this.getPacketId().getBytes());
        // readableBytes counts only the id written above, so the returned array is the bare id.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @Override
    public void unpack(byte[] bytes) {
        ByteUtil.getAsciiString(bytes);
    }
}
