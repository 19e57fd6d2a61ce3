/*
 * Parses a comma-separated ASCII message that carries one station and a list of Wi-Fi readings
 * into the parameter map; pack returns only the packet id bytes. unpack stores the station list,
 * the converted Wi-Fi list, comma field 2 as back and the Wi-Fi count under wifiNum, then tags the
 * data as LBS/Wi-Fi plus signal.
 */
package com.valdanix.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.staff.common.CdmaStationParamDto;
import com.valdanix.staff.common.WifiParamDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketAP92 extends AbstractPacket {

	private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP92.class);

	public PacketAP92() {
		super("AP92");
	}

	/**
	 * Created once per instance, and each unpack call appends to them.
	 */
	private List<WifiParamDto>			wifiParams					= Lists.newArrayList();
	private List<CdmaStationParamDto>	stationParams				= Lists.newArrayList();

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
		
		String ap92 = ByteUtil.getAsciiString(bytes);

		String[] split92 = ap92.split("\\,");

		CdmaStationParamDto stationParam = new CdmaStationParamDto();

		// Comma fields 3, 4 and 5 become sid, nid and bid, so a message with fewer than six fields
		// throws ArrayIndexOutOfBoundsException.
		stationParam.setSid(split92[3]);
		stationParam.setNid(split92[4]);
		stationParam.setBid(split92[5]);
		this.stationParams.add(stationParam);

		super.put("stationParams", this.stationParams);

		// The last comma field is split on "&", and each entry is SSID|MAC|reading.
		String[] splitWifi = split92[split92.length - 1].split("\\&");
		int wifiNumber = splitWifi.length;

		for (int i = 0; i < wifiNumber; i++) {
			String[] wifi = splitWifi[i].split("\\|");
			WifiParamDto wifiParam = new WifiParamDto();
			wifiParam.setSsid(wifi[0]);
			wifiParam.setMac(wifi[1]);
			// Intensity is 150 minus the absolute reading: "-60" gives 150 - 60 = 90, and "60"
			// gives the same 90. A non-integer reading throws NumberFormatException.
			wifiParam.setSignalIntensity(150 - Math.abs(Integer.valueOf(wifi[2])) + "");
			this.wifiParams.add(wifiParam);
		}

		super.put("wifiParams", this.wifiParams);
		super.put("back", split92[2]);
		super.put("wifiNum", wifiNumber);
		
		setBusinessDataType();
		
	}

	private void setBusinessDataType() {
		Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
		businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
		businessDataSet.add(BusinessDataEnum.STAFF_SIGNAL);
		super.put("businessDataType", getBusinessDataType(businessDataSet));
	}
}
