/*
 * Builds a reply of the packet id, followed by the address hex string converted to raw bytes only
 * when back is 1; unpack decodes and discards its input.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBP02 extends AbstractPacket {

	private static final Logger LOGGER = LoggerFactory.getLogger(PacketBP02.class);

	public PacketBP02() {
		super("BP02");
	}

	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		String address = String.valueOf(this.get("address"));
		// back must be present and numeric, because a missing value becomes "null" and
		// Integer.valueOf throws NumberFormatException. No separator is written between the id and
		// the address.
		int back = Integer.valueOf(String.valueOf(this.get("back")));
		if(back == 1){
			buf.writeBytes(ByteUtil.hexStringToBytes(address));
		}
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}
	@Override
	public void unpack(byte[] bytes) {
		ByteUtil.getAsciiString(bytes);
	}
}
