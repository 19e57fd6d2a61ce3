/*
 * Builds a comma-separated reply of the packet id, imei, serial number and frequency from the
 * parameter map; unpack decodes and discards its input.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBP15 extends AbstractPacket {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PacketBP15.class);
	
	public PacketBP15() {
		super("BP15");
	}
	
	@Override
	public byte[] pack() {
		// The values are read in a different order from the one they are written in. Unlike the
		// String.valueOf used by BP12, toString needs each value to be non-null.
		String frequency = this.get("frequency").toString();
		String imei	= this.get("imei").toString();
		String serialNum = this.get("serialNum").toString();
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		// Written order is imei, serialNum, frequency, giving four fields in all.
		buf.writeBytes(",".getBytes());
		buf.writeBytes(imei.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(serialNum.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(frequency.getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}
	@Override
	public void unpack(byte[] bytes) {
		ByteUtil.getAsciiString(bytes);
	}

}
