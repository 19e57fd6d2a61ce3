/*
 * Location packet parser: unpack reads a fixed-column ASCII record for time, coordinates, speed,
 * direction, signal, satellites and battery, plus comma-separated cell and Wi-Fi fields. The
 * letter at column 6 picks the mode: "A" stores coordinates, "V" stores the cell station and Wi-Fi
 * lists, and any other letter keeps only the common fields. Each known branch sets flag before
 * setBusinessDataType reads it to choose tags.
 */
package com.valdanix.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.staff.common.StationParamDto;
import com.valdanix.staff.common.WifiParamDto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定位包
 * 标志位A为GPS定位，V为基站+wifi定位
 */
public class PacketAP01 extends AbstractPacket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketAP01.class);

    public PacketAP01() {
        super("AP01");
    }

    public byte[] pack() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(getPacketId().getBytes());

        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);
        return result;
    }
    //GPS时间
    private Date gpsTime;
    /**
     * The "V" branch appends to these lists and nothing clears them, so a reused instance keeps
     * entries from earlier calls.
     */
    List<StationParamDto> stationParams = Lists.newArrayList();
    List<WifiParamDto> wifiParams = Lists.newArrayList();
    public boolean flag;//LBS和GPS标志位

    public void unpack(byte[] body) {
        String packet = ByteUtil.getAsciiString(body);
        String businessDataTypeFlag = packet.substring(6, 7);// 标志位
        LOGGER.info("解包内容:[{}],标示位:[{}]", packet, businessDataTypeFlag);
        // yyMMdd at columns 0–5 plus HHmmss at 33–38 form the twelve-digit text parsed below.
        String dateHHMMSS = packet.substring(0, 6) + packet.substring(33, 39);
        String[] sp = packet.split("\\,");
        try {
            gpsTime = DateUtil.parse(dateHHMMSS, "yyMMddHHmmss");
            // Adds 480 minutes, which is eight hours. Only a failure in this try returns early
            // with nothing stored; the column and number parsing below throws on short or
            // non-numeric input.
            gpsTime = DateUtil.addMinute(gpsTime, 480);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Degrees plus minutes over 60: "22" at 7–8 and "32.7650" at 9–15 give 22 + 32.765/60 ≈
        // 22.5461. The hemisphere letters at 16 and 27 are stored separately, not applied as
        // signs.
        Double latitude = Double.valueOf(packet.substring(7, 9)) + Double.valueOf(packet.substring(9, 16)) / 60;
        Double longitude = Double.valueOf(packet.substring(17, 20)) + Double.valueOf(packet.substring(20, 27)) / 60;
        String latLocation = packet.substring(16, 17);
        String lngLocation = packet.substring(27, 28);
        String gpsSpeed = packet.substring(28, 33);
        String gpsDirection = packet.substring(39, 45);
        Integer signalLevel = Integer.valueOf(packet.substring(45, 48));
        Integer gpsNum = Integer.valueOf(packet.substring(48, 51));
        Integer battery = Integer.valueOf(packet.substring(51, 54));
        // Comma fields 1–4 are read in GPS mode too, so a record with fewer than five comma fields
        // throws here.
        String MCC = sp[1];
        String MNC = sp[2];
        String LAC = sp[3];
        String CID = sp[4];

        LOGGER.info("[时间:{},纬度:{},经度:{},速度:{},方向:{},信号强度:{},gps数:{},电池:{},MCC:{},MNC:{},LAC:{},CID:{}]", gpsTime, latitude, longitude, gpsSpeed, gpsDirection, signalLevel, gpsNum, battery, MCC, MNC, LAC, CID);
        put("worldSeconds", gpsTime);
        put("gpsSpeed", gpsSpeed);
        put("gpsDirection", gpsDirection);
        put("signalLevel", signalLevel);
        put("gpsNum", gpsNum);
        put("battery", battery);
        if ("A".equals(businessDataTypeFlag)) {
            flag = true;
            put("locationMode", "1");
            put("lat", latitude);
            put("lng", longitude);
            put("latLocation", latLocation);
            put("lngLocation", lngLocation);
            setBusinessDataType();
        } else if ("V".equals(businessDataTypeFlag)) {
            flag = false;
            put("locationMode", "2");
            StationParamDto dto = new StationParamDto();
            dto.setCid(CID);
            dto.setLac(LAC);
            stationParams.add(dto);
            put("mcc", MCC);
            put("mnc", MNC);
            put("stationParams", stationParams);
            // The last comma field lists hotspots joined by "&", each as ssid|mac|signal; an entry
            // with fewer than three "|" parts throws ArrayIndexOutOfBoundsException.
            String ssidFS = sp[sp.length - 1];
            String[] split = ssidFS.split("\\&");
            int wifiNum = split.length;
            for (int i=0; i< split.length; i++){
                String s = split[i];
                String[] wifi = s.split("\\|");
                WifiParamDto wifiParamDto = new WifiParamDto();
                wifiParamDto.setSsid(wifi[0]);
                wifiParamDto.setMac(wifi[1]);
                wifiParamDto.setSignalIntensity(wifi[2]);
                wifiParams.add(wifiParamDto);
            }
            put("wifiNum", wifiNum);
            put("wifiParams", wifiParams);
            setBusinessDataType();
        } else {
            LOGGER.info("AP01-标识无法确定是否有效[{}]", businessDataTypeFlag);
        }

    }

    /**
     * Signal and battery are always tagged, with GPS or LBS/Wi-Fi chosen by flag; the inherited
     * getBusinessDataType encodes the set.
     */
    private void setBusinessDataType() {
        Set<BusinessDataEnum> businessDataSet = Sets.newHashSet();
        if (flag == true) {
            businessDataSet.add(BusinessDataEnum.STAFF_GPS);
        } else {
            businessDataSet.add(BusinessDataEnum.STAFF_LBS_WIFI);
        }
        businessDataSet.add(BusinessDataEnum.STAFF_SIGNAL);
        businessDataSet.add(BusinessDataEnum.STAFF_BATTERY);

        put("businessDataType", getBusinessDataType(businessDataSet));
    }

}
