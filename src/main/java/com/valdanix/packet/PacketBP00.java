/*
 * Builds a reply of the packet id, worldSeconds from the parameter map and the constant "8",
 * joined by commas; unpack decodes the bytes and discards the result.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBP00 extends AbstractPacket {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PacketBP00.class);

	public PacketBP00() {
		super("BP00");
	}

	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		buf.writeBytes(",".getBytes());
		// String.valueOf turns a missing worldSeconds into the text "null" rather than failing, so
		// the reply always has three comma-separated parts.
		buf.writeBytes(String.valueOf(this.getParamMap().get("worldSeconds")).getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes("8".getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}

	@Override
	public void unpack(byte[] bytes) {
		ByteUtil.getAsciiString(bytes);
	}

}
