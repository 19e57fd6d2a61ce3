/*
 * Reads heart rate, high pressure and low pressure from fixed character offsets of an ASCII
 * message into the parameter map, tagged as heart-rate and pressure data; pack returns only the
 * packet id bytes.
 */
package com.valdanix.packet;

import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上传动态血压
 * */
public class PacketAPHP extends AbstractPacket {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PacketAPHP.class);
	
	public PacketAPHP() {
		super("APHP");
	}
	
	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}

	@Override
	public void unpack(byte[] bytes) {
		
		String string = ByteUtil.getAsciiString(bytes);
		
		// The offsets skip characters 0, 3 and 7, so ",72,120,80" yields "72", "120" and "80", all
		// kept as strings. A string shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		String heartRate = string.substring(1, 3);			//心率
		String highPressure = string.substring(4, 7);		//高压
		String lowPressure = string.substring(8, 10);		//低压
		
		super.put("heartRate", heartRate);
		super.put("highPressure", highPressure);
		super.put("lowPressure", lowPressure);
		setBusinessDataType();
	}
	
	/**
	 * Builds the type set fresh on each call, so the stored businessDataType always covers heart
	 * rate and pressure only.
	 */
	private void setBusinessDataType() {
		Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
		businessDataSet.add(BusinessDataEnum.STAFF_HEART_RATE);
		businessDataSet.add(BusinessDataEnum.STAFF_PRESSURE);
		super.put("businessDataType", getBusinessDataType(businessDataSet));
	}

}
