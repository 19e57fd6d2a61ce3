/*
 * Converts between terminal frames and platform messages. Inbound, bufToMsg strips the "IW" head
 * and "#" tail from a frame the Decoder produced and reads the four-character command code. It
 * unpacks the rest through a Packet class found by reflection from that code and turns the
 * resulting parameters into messages for the cloud. Outbound, msgToBuf packs a message's
 * parameters with the matching Packet class and wraps the bytes in the same head and tail. A code
 * without a loadable Packet class yields no inbound messages and an empty outbound body.
 */
package com.valdanix.jiai.das;

import com.google.common.collect.Lists;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.packet.AbstractPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 终端协议消息解析与编码
 */
@Component
public class MsgResolver implements ISimpleMsgResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);

    @Autowired
    private DasConfig dasConfig;

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
        List<IMsg> msgList = Lists.newArrayList();
        // 读取帧解码后的字节数组
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        String str = new String(bytes, StandardCharsets.UTF_8);
        // 解析包的头部
        String msgCode = str.substring(2, 6);
        // 解析包的Values
        String body=str.substring(6,str.length()-1);
        // Uses the platform default charset, unlike the UTF-8 decode above.
        AbstractPacket bPacket = unPackByMsgCode(msgCode, body.getBytes());
        if (bPacket == null) {
            return msgList;
        }
        Map<String, Object> paramMap = bPacket.getParamMap();
        String deviceCode = NettyUtil.getClientId(ctx.channel());//imei
        LOGGER.info("指令码为:[{}],设备码:[{}],截取body:[{}]",msgCode,deviceCode,body);
        // When the channel has no client id yet, the imei parameter becomes the device id and a
        // connection message is queued ahead of the data message; a missing imei becomes the text
        // "null".
        if ("".equals(deviceCode)||StringUtils.isBlank(deviceCode)||"null".equals(deviceCode)) {
             deviceCode = String.valueOf(paramMap.get("imei"));
             addDeviceConnectionMsg(ctx, msgList, deviceCode);
        }
        // 将所有满足条件的消息全部放入到List中
        chooseSend(msgList,deviceCode,msgCode,paramMap);
        return msgList;
    }
    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        try {
            return encode(msg);
        } catch (Exception e) {
            LOGGER.error(e.toString());
            // encode throws no checked exceptions, so this rethrow passes on only unchecked ones
            // and the caller still sees the failure.
            throw e;
        }
    }

    /**
     * Only the listed codes add a data message; any other code adds nothing, which leaves at most
     * the connection message from bufToMsg.
     */
    public void chooseSend(List<IMsg> msgList, String deviceCode, String msgCode, Map<String, Object> paramMap) {

        switch (msgCode) {
            case "AP00":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP01":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP91":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP02":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP15":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP34":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP92":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP03":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP10":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP12":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "AP49":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "APHT":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "APHP":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "APTM":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "BP12":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "BP15":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            case "BP34":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap);
                break;
            default:
                break;
        }

    }


    protected ByteBuffer encode(IMsg msg) {
        // This is only the starting capacity; the buffer grows as the head, body and tail are
        // written.
        int MIN_FRAME_LENGTH = 7;
        byte[] content = onEncodeMsg(msg);
        final ByteBuf byteBuf = Unpooled.buffer(MIN_FRAME_LENGTH);
        //添加包头
        byteBuf.writeBytes("IW".getBytes());
        //计算内容长度，进行字节翻转
        byte[] lengthBytes = ByteUtil.getBytes((short) content.length);
        ArrayUtils.reverse(lengthBytes);
        // 这里可以得到长度HexString
        ByteUtil.bytesToHexString(lengthBytes);
        // The frame is "IW" plus the packed body plus "#", with no length field, so a body "abc"
        // is sent as "IWabc#".
        byteBuf.writeBytes(content);
        //添加结束包
        byteBuf.writeBytes("#".getBytes());
        // 获取byteBuf字节流
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        // 获取b buffer
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);

        return byteBuffer;

    }

    /**
     * 编码各平台消息对象的方法
     */
    protected byte[] onEncodeMsg(IMsg msg) {
        // 得到各平台消息对象
        AbstractPacket bPacket = null;
        String packageName = AbstractPacket.class.getPackage().getName();
        // The class name is the AbstractPacket package plus "Packet" and the code, so code "BP00"
        // loads PacketBP00; that class needs a public no-argument constructor.
        String className = packageName + ".Packet" + msg.getMsgCode();
        try {
            bPacket = (AbstractPacket) Class.forName(className).newInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (bPacket == null) {
            // An unknown code or a failed instantiation gives an empty body, so the frame becomes
            // just "IW#".
            return ByteUtil.EMPTY_BYTE;
        }
        // 得到item map
        bPacket.setParamMap(msg.getParams());
        // 得到编码后的信息
        return bPacket.pack();
    }

    /**
     * 根据命令码得到相应平台的实体对象
     */
    private AbstractPacket getPacketInstance(String msgCode) {
        AbstractPacket bPacket = null;
        String packageName = AbstractPacket.class.getPackage().getName();
        String className = packageName + ".Packet" + msgCode;
        try {
            // Same lookup as onEncodeMsg; any failure is logged and returns null instead of
            // throwing.
            bPacket = (AbstractPacket) Class.forName(className).newInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return bPacket;
    }

    /**
     * 接收终端消息并解析
     *
     * @param msgCode 协议的命令码
     * @param bytes   解码后得到的byte数组
     * @return 返回各平台消息体
     */
    private AbstractPacket unPackByMsgCode(String msgCode, byte[] bytes) {

        // Returns null when no packet class loads or unpack throws; bufToMsg then returns an empty
        // list.
        AbstractPacket bPacket = getPacketInstance(msgCode);
        if (bPacket == null) {
            LOGGER.error("packet instance is null");
            return null;
        }

        // 接收终端的消息进行解码
        try {
            bPacket.unpack(bytes);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }

        return bPacket;

    }

    private void addDeviceConnectionMsg(ChannelHandlerContext ctx, List<IMsg> msgList, String deviceId) {

        // Built whenever bufToMsg finds the channel's client id blank.
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        // 设置源地址
        dcMsg.setSourceDevice("JIAIW", deviceId);
        // 设置目标地址
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        // 设置是否连接
        dcMsg.setConnected(true);
        // 设置DAS编号
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        // 获取设备的地址
        String terminalIP = NettyUtil.getChannelRemoteIP(ctx.channel());
        dcMsg.setTerminalIp(terminalIP);
        msgList.add(dcMsg);
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceId, String msgCode, Map<String, Object> paramMap) {
        DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud(msgCode);
        // 设置发送地址
        deviceMsg.setSourceDevice("JIAIW", deviceId);
        // 设置接受地址
        deviceMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        // 设置消息的命令码
        deviceMsg.setMsgCode(msgCode);
        // 设置参数
        deviceMsg.getParams().putAll(paramMap);
        // The tag copies businessDataType from the unpacked parameters and is null when the packet
        // gives none.
        deviceMsg.setTag(paramMap.get("businessDataType"));
        msgList.add(deviceMsg);
    }
}
