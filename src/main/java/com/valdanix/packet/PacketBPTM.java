/*
 * Encodes BPTM as comma-separated text in a fixed order: id, worldSeconds, lat, lng. For example,
 * worldSeconds 120, lat 1.5 and lng 2.5 give "BPTM,120,1.5,2.5".
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBPTM extends AbstractPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(PacketBPTM.class);

    public PacketBPTM() {
        super("BPTM");
    }

    @Override
    public byte[] pack() {
        // String.valueOf turns a missing lat or lng into the text "null" instead of failing.
        String lat = String.valueOf(this.get("lat"));
        String lng = String.valueOf(this.get("lng"));
        ByteBuf buf = Unpooled.buffer();
        buf.writeBytes(this.getPacketId().getBytes());
        buf.writeBytes(",".getBytes());
        // worldSeconds is read from the parameter map, and a missing key is likewise written as
        // "null".
        buf.writeBytes(String.valueOf(this.getParamMap().get("worldSeconds")).getBytes());
        buf.writeBytes(",".getBytes());
        buf.writeBytes(lat.getBytes());
        buf.writeBytes(",".getBytes());
        buf.writeBytes(lng.getBytes());

        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @Override
    public void unpack(byte[] bytes) {
        ByteUtil.getAsciiString(bytes);
    }
}
