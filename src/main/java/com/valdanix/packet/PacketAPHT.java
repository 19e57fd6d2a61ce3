/*
 * Reads heart rate, high pressure and low pressure from comma fields 1 to 3 of an ASCII message
 * into the parameter map, tagged as heart-rate and pressure data; pack returns only the packet id
 * bytes.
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
 * 上传心率高压低压
 * */
public class PacketAPHT extends AbstractPacket {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PacketAPHT.class);
	
	public PacketAPHT() {
		super("APHT");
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
		
		String apht = ByteUtil.getAsciiString(bytes);
		
		String[] splitht = apht.split("\\,");
		
		// Field 0 is skipped, so "x,72,120,80" gives "72", "120" and "80" as strings. Field widths
		// may vary, unlike the fixed offsets in APHP, but fewer than four fields throws
		// ArrayIndexOutOfBoundsException.
		String heartRate = splitht[1];						//心率
		String highPressure = splitht[2];					//高压
		String lowPressure = splitht[3];					//低压
		
		super.put("heartRate", heartRate);
		super.put("highPressure", highPressure);
		super.put("lowPressure", lowPressure);
		setBusinessDataType();
	}
	
	/**
	 * Uses the same two types as APHP, so both packets are classified alike.
	 */
	private void setBusinessDataType() {
		Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
		businessDataSet.add(BusinessDataEnum.STAFF_HEART_RATE);
		businessDataSet.add(BusinessDataEnum.STAFF_PRESSURE);
		super.put("businessDataType", getBusinessDataType(businessDataSet));
	}

}
