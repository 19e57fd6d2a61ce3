/*
 * Builds a comma-separated reply of the packet id, imei, serial number, pattern, locationSecond
 * and the gps_switch value from the parameter map; unpack decodes and discards its input.
 */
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
		// toString needs all five values to be non-null. The gps_switch key uses an underscore,
		// unlike the camel-case keys beside it.
		String pattern = this.get("pattern").toString();
		String imei = this.get("imei").toString();
		String serialNum = this.get("serialNum").toString();
		String locationSecond = this.get("locationSecond").toString();
		String gpsSwitch = this.get("gps_switch").toString();
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		// Written order is imei, serialNum, pattern, locationSecond, gps_switch, whatever order
		// they were read in above, giving six fields in all.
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
