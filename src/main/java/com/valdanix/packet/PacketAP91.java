/*
 * Parses an uplink ASCII message into the inherited parameter map and builds a reply that holds
 * only the packet id. unpack reads some fields by fixed character offset: date, time, position,
 * speed, direction, satellite count and battery. It reads others by comma index: signal level,
 * station ids and Wi-Fi entries. The character at offset 6 picks the branch: "A" stores
 * coordinates and sets flag true, while "V" stores the Wi-Fi and station lists and sets flag
 * false. setBusinessDataType reads flag, so it runs only after a branch has set it.
 */
package com.valdanix.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.staff.common.CdmaStationParamDto;
import com.valdanix.staff.common.WifiParamDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketAP91 extends AbstractPacket {

	private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP91.class);

	public PacketAP91() {
		super("AP91");
	}

	/**
	 * True after an "A" message and false after a "V" message; any other tag leaves it unchanged.
	 */
	public boolean			flag;
	/**
	 * Created once per instance; unpack appends to these lists and never clears them.
	 */
	private List<WifiParamDto>			wifiParams					= Lists.newArrayList();
	private List<CdmaStationParamDto>	stationParams				= Lists.newArrayList();
	private Date						gpsTime;

	/**
	 * The reply is just the packet id bytes in the platform default charset, copied out of the
	 * ByteBuf into an array sized by readableBytes.
	 */
	@Override
	public byte[] pack() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeBytes(this.getPacketId().getBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}

	@Override
	public void unpack(byte[] bytes) {
		
		String ap91 = ByteUtil.getAsciiString(bytes);

		String tag = ap91.substring(6, 7);
		
		// A six-digit date at offsets 0-6 is joined to a six-digit time at offsets 33-39, giving
		// the 12-character string the yyMMddHHmmss pattern expects.
		String dateTime = ap91.substring(0,6) + ap91.substring(33, 39);
		try{
			this.gpsTime = DateUtil.parse(dateTime, "yyMMddHHmmss");
			// shift the parsed time by 8 hours
			this.gpsTime = DateUtil.addMinute(gpsTime, 480);
		} catch(Exception e){
			// If parsing fails, the trace is printed and gpsTime keeps its earlier value (null on
			// a fresh instance), which is still stored as worldSeconds below.
			e.printStackTrace();
		}

		String[] split91 = ap91.split("\\,");

		// Whole degrees plus minutes over 60: "22" at offsets 7-9 and "30.0000" at 9-16 give 22 +
		// 30/60 = 22.5. These parses run before the tag check, so a non-numeric field throws
		// NumberFormatException even for a "V" message.
		Double lat = Double.valueOf(ap91.substring(7, 9)) + Double.valueOf(ap91.substring(9, 16)) / 60;
		Double lng = Double.valueOf(ap91.substring(17, 20)) + Double.valueOf(ap91.substring(20, 27)) / 60;
		String latCode = ap91.substring(16, 17);
		String lngCode = ap91.substring(27, 28);
		String gpsSpeed = ap91.substring(28, 33);
		String gpsDirection = ap91.substring(39, 45);
		// Signal level is the fifth comma field. The last comma field holds the Wi-Fi entries
		// separated by "&", and a last field with no "&" still counts as one entry.
		Integer gsmSignalLevel = Integer.valueOf(split91[4]);
		Integer gpsNum = Integer.valueOf(ap91.substring(45, 48));
		Integer battery = Integer.valueOf(ap91.substring(48, 51));
		String[] splitWifi = split91[split91.length - 1].split("\\&");
		int wifiNumber = splitWifi.length;

		super.put("battery", battery);
		super.put("gpsNum", gpsNum);
		super.put("worldSeconds", this.gpsTime);
		super.put("gpsSpeed", gpsSpeed);
		super.put("gpsDirection", gpsDirection);

		if ("A".equals(tag)) {
			super.put("locationMode", "1");
			this.flag = true;
			super.put("lat", lat);
			super.put("lng", lng);
			super.put("latLocation", latCode);
			super.put("lngLocation", lngCode);

			setBusinessDataType();
		} else if ("V".equals(tag)) {
			this.flag = false;
			super.put("locationMode", "2");
			// Each entry is split on "|" into SSID, MAC and intensity, with intensity kept as
			// sent; an entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < wifiNumber; i++) {
				String[] wifi = splitWifi[i].split("\\|");
				WifiParamDto wifiParam = new WifiParamDto();
				wifiParam.setSsid(wifi[0]);
				wifiParam.setMac(wifi[1]);
				wifiParam.setSignalIntensity(wifi[2]);
				this.wifiParams.add(wifiParam);
			}

			// Comma fields 1, 2 and 3 become the station's sid, nid and bid.
			CdmaStationParamDto stationParam = new CdmaStationParamDto();
			stationParam.setSid(split91[1]);
			stationParam.setNid(split91[2]);
			stationParam.setBid(split91[3]);
			this.stationParams.add(stationParam);

			super.put("wifiParams", this.wifiParams);
			super.put("wifiNumber", wifiNumber);
			super.put("stationParams", this.stationParams);
			super.put("signalLevel", gsmSignalLevel);

			setBusinessDataType();
		} else {
			// With neither tag, only the common fields stored above remain, and no coordinates,
			// lists or businessDataType are added.
			LOGGER.info("AP91-标识无法确定是否有效:[{}]", tag);
		}
	}

	/**
	 * Always adds the signal and battery types, plus GPS when flag is true or LBS/Wi-Fi when it is
	 * false, and stores whatever getBusinessDataType returns for the set.
	 */
	private void setBusinessDataType() {
		Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
		if(this.flag){
			businessDataSet.add(BusinessDataEnum.STAFF_GPS);
		} else {
			businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
		}
		businessDataSet.add(BusinessDataEnum.STAFF_SIGNAL);
		businessDataSet.add(BusinessDataEnum.STAFF_BATTERY);
		super.put("businessDataType", getBusinessDataType(businessDataSet));
	}
}
