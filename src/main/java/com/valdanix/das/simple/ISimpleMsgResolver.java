/*
 * Declares the two-way conversion between a channel's received byte buffer and message objects.
 */
package com.valdanix.das.simple;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 帧与消息之间的解析与编码
 */
public interface ISimpleMsgResolver {

    List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf);

    ByteBuffer msgToBuf(IMsg msg);

}
