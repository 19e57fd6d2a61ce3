/*
 * Stores a device identifier on a Netty channel as an attribute, reads it back, and reads the
 * channel's remote IP.
 */
package com.valdanix.das;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;

/**
 * Netty通道工具
 */
public class NettyUtil {

    /**
     * AttributeKey.valueOf returns the same key for the same name, so every channel uses this one
     * key.
     */
    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");

    /**
     * 通道绑定的设备编号，绑定前为null
     */
    public static String getClientId(Channel channel) {
        return channel.attr(CLIENT_ID).get();
    }

    public static void setClientId(Channel channel, String clientId) {
        channel.attr(CLIENT_ID).set(clientId);
    }

    public static String getChannelRemoteIP(Channel channel) {
        // Casts to InetSocketAddress, so it suits socket channels; returns the textual IP without
        // the port.
        return ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
    }

}
