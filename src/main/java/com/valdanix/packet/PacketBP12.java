/*
 * Builds a comma-separated reply of the packet id, imei, serial number and three SOS values read
 * from the parameter map; unpack decodes and discards its input.
 */
package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBP12 extends AbstractPacket {

	private static final Logger LOGGER = LoggerFactory.getLogger(PacketBP12.class);

	public PacketBP12() {
		super("BP12");
	}

	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		// String.valueOf writes a missing value as the text "null", so the reply always has six
		// fields, in the shape BP12,imei,num,a,b,c.
		String imei = String.valueOf(this.get("imei"));
		String num = String.valueOf(this.get("serialNum"));
		String sos1 = String.valueOf(this.get("sos1"));
		String sos2 = String.valueOf(this.get("sos2"));
		String sos3 = String.valueOf(this.get("sos3"));
		// Every value is preceded by a comma, so the id is never followed directly by the imei.
		buf.writeBytes(",".getBytes());
		buf.writeBytes(imei.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(num.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(sos1.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(sos2.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(sos3.getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}
	@Override
	public void unpack(byte[] bytes) {
		ByteUtil.getAsciiString(bytes);
	}
}
