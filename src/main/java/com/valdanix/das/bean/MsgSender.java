/*
 * Keeps a map from device identifier to live Netty channel and writes each encoded message to the
 * channel of its target device. bind must run for a device before sendMsg can reach it; messages
 * to unbound or closed devices are logged and dropped.
 */
package com.valdanix.das.bean;

import com.google.common.collect.Maps;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.nio.ByteBuffer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按目标设备编号把消息发给终端
 */
@Component
public class MsgSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgSender.class);

    /**
     * A concurrent map, so bind, close listeners and sendMsg can run on different threads.
     */
    private final Map<String, Channel> channels = Maps.newConcurrentMap();

    @Autowired
    private ISimpleMsgResolver msgResolver;

    /**
     * 把设备编号绑定到通道，通道关闭时解绑
     */
    public void bind(String deviceId, Channel channel) {
        NettyUtil.setClientId(channel, deviceId);
        // A later bind for the same device replaces the earlier channel.
        channels.put(deviceId, channel);
        // The two-argument remove deletes the entry only if it still maps to this channel, so a
        // newer connection for the same device stays bound when the old one closes.
        channel.closeFuture().addListener(future -> channels.remove(deviceId, channel));
    }

    public void sendMsg(IMsg msg) {
        Channel channel = channels.get(msg.getTargetDeviceId());
        if (channel == null) {
            LOGGER.warn("设备[{}]未连接,消息[{}]未发送", msg.getTargetDeviceId(), msg.getMsgCode());
            return;
        }
        // msgToBuf写入后未flip
        ByteBuffer buf = msgResolver.msgToBuf(msg);
        // Flip sets the limit to the written position and the position to zero, so the wrapped
        // buffer holds only the encoded bytes.
        buf.flip();
        channel.writeAndFlush(Unpooled.wrappedBuffer(buf));
    }

}
