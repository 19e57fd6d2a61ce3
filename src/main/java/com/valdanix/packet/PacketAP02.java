package com.valdanix.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.staff.common.StationParamDto;
import com.valdanix.staff.common.WifiParamDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基站+wifi定位包
 */
public class PacketAP02 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP02.class);
    private List<WifiParamDto> wifiParams = Lists.newArrayList();
    private List<StationParamDto> stationParams = Lists.newArrayList();

    public PacketAP02() {
        super("AP02");
    }

    public byte[] pack() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(getPacketId().getBytes());
        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);
        return result;
    }

    /**
     * Comma fields: 2 back, 3 station count, 4 MCC, 5 MNC, then that many station fields from 6.
     * The last field holds the WiFi list.
     */
    public void unpack(byte[] body) {
        String packet = ByteUtil.getAsciiString(body);
        String[] sp = packet.split("\\,");
        String back = sp[2];
        String stationNumber = sp[3];
        String MCC = sp[4];
        String MNC = sp[5];
        String wifiNumber = sp[sp.length - 2];


        put("locationMode", "2");
        // Time comes from the server clock at parse time, not from the packet.
        put("worldSeconds", System.currentTimeMillis());
        put("back", back);
        put("stationNumber", stationNumber);
        put("mcc", MCC);
        put("mnc", MNC);


        //基站信息解析
        for (int i = 6; i < 6 + Integer.valueOf(stationNumber); i++) {
            String s = sp[i];
            String[] strings = s.split("\\|");
            //lac|cid|rssi
            StationParamDto dto = new StationParamDto();
            dto.setLac(strings[0]);
            dto.setCid(strings[1]);
            // Strength becomes 150 minus its absolute value, e.g. -85 gives 65.
            dto.setRx((150 - Math.abs(Integer.valueOf(strings[2]))) + "");
            stationParams.add(dto);

        }

        put("stationParams", stationParams);
        //WIFI包解析
        String ssidFS = sp[sp.length - 1];
        String[] split = ssidFS.split("\\&");
        int length = split.length;
        for (int i=0; i<split.length; i++) {
            //SSID|MAC地址|信号强度
            String s = split[i];
            String[] wifi = s.split("\\|");
            WifiParamDto wifiParamDto = new WifiParamDto();
            wifiParamDto.setSsid(wifi[0]);
            wifiParamDto.setMac(wifi[1]);
            // Same 150 - |rssi| rule as stations. A non-numeric strength throws
            // NumberFormatException.
            wifiParamDto.setSignalIntensity((150 - Math.abs(Integer.valueOf(wifi[2]))) + "");
            wifiParams.add(wifiParamDto);
        }

        put("wifiParams", wifiParams);
        // The count is the number of & separated entries parsed.
        put("wifiNumber", length);
        setBusinessDataType();

    }

    private void setBusinessDataType() {
        Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
        businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
        put("businessDataType", getBusinessDataType(businessDataSet));
    }

}
