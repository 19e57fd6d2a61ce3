package com.valdanix.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketBP34 extends AbstractPacket {

	private static final Logger LOGGER = LoggerFactory.getLogger(PacketBP34.class);

	public PacketBP34() {
		super("BP34");
	}
	
	@Override
	public byte[] pack() {
		Object oIMEI = this.get("imei");
		Object oSerialNum = this.get("serialNum");
		Object oLocaltion_S = this.get("locationSecond");
		Object oGPSSwitch = this.get("gps_switch");
		Object oPattern = this.get("pattern");
		String pattern = oPattern.toString();
		String imei = oIMEI.toString();
		String serialNum = oSerialNum.toString();
		String locationSecond = oLocaltion_S.toString();
		String gpsSwitch = oGPSSwitch.toString();
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(imei.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(serialNum.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(pattern.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(locationSecond.getBytes());
		buf.writeBytes(",".getBytes());
		buf.writeBytes(gpsSwitch.getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}
	@Override
	public void unpack(byte[] bytes) {
		ByteUtil.getAsciiString(bytes);
	}
}
