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
		Object oimei = this.get("imei");
		Object onum = this.get("serialNum");
		Object osos1 = this.get("sos1");
		Object osos2 = this.get("sos2");
		Object osos3 = this.get("sos3");
		String imei = String.valueOf(oimei);
		String num = String.valueOf(onum);
		String sos1 = String.valueOf(osos1);
		String sos2 = String.valueOf(osos2);
		String sos3 = String.valueOf(osos3);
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
