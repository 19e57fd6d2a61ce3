/*
 * Parses one cell station from comma fields 1 to 4 of an ASCII message. LAC and CID go into a
 * station list, while MCC and MNC are stored as separate map entries, and the data is tagged as
 * LBS/Wi-Fi. pack returns only the packet id bytes, and the constructor sits at the end of the
 * class.
 */
package com.valdanix.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.staff.common.StationParamDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上传指定的基站定位
 * */
public class PacketAPTM extends AbstractPacket {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PacketAPTM.class);
	
	/**
	 * Created once per instance and never cleared, so repeated unpack calls keep adding to it.
	 */
	private List<StationParamDto>		stationParams				= Lists.newArrayList();
	
	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(getPacketId().getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}

	/**
	 * A single DTO per instance: each unpack overwrites its fields and adds the same object to
	 * stationParams again.
	 */
	StationParamDto stationParam = new StationParamDto();

	@Override
	public void unpack(byte[] bytes) {
		
		String string = ByteUtil.getAsciiString(bytes);

		String[] tmSplit = string.split("\\,");
		// Fields 1 to 4 are taken in order, so a message with fewer than five comma fields throws
		// ArrayIndexOutOfBoundsException.
		String MCC = tmSplit[1];
		String MNC = tmSplit[2];
		String LAC = tmSplit[3];
		String CID = tmSplit[4];

		this.stationParam.setCid(CID);
		this.stationParam.setLac(LAC);
		// rx is set to the constant "0", and only LAC and CID come from the message.
		this.stationParam.setRx("0");
		this.stationParams.add(stationParam);
			
		super.put("stationParams", this.stationParams);
		super.put("mcc", MCC);
		super.put("mnc", MNC);
		setBusinessDataType();
	}
	
	private void setBusinessDataType() {
		Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
		businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
		super.put("businessDataType", getBusinessDataType(businessDataSet));
	}
	
	public PacketAPTM() {
		super("APTM");
	}

}
