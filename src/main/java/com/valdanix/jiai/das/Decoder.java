/*
 * Netty frame decoder that cuts the inbound stream into text frames running from an "IW" head
 * through the next "#" tail, and emits each frame as a new buffer; bytes after the tail stay
 * unread for the next call, and a frame without its tail rewinds the reader to wait for more data.
 */
package com.valdanix.jiai.das;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.CharsetUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Decoder extends ByteToMessageDecoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(Decoder.class);
    private static final String HEAD = "IW";
    private static final String END = "#";

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
            throws Exception {
        String back = "";
        final int readStart = in.readerIndex();
        final byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        String body = new String(bytes, "UTF-8");
        if (body.contains(HEAD) || body.contains(END)) {
            int beginIndex = body.indexOf(HEAD);
            // Reached when only "#" is present; the bytes already read are not put back, so they
            // are dropped.
            if (beginIndex < 0) {
                LOGGER.error("包头错误-IW位置:[{}]", beginIndex);
                return;
            }
            int endIndex = body.indexOf(END, beginIndex);
            if (endIndex < 0) {
                // 帧尾未到：退回已读字节，等下次读取
                in.readerIndex(readStart);
                return;
            }
            // Text before "IW" is skipped, so "xxIWAP00#IW" yields "IWAP00#" and leaves "IW"
            // unread.
            back = body.substring(beginIndex, endIndex + 1);
            // 只消费到本帧帧尾，其后的帧留待下次解码
            in.readerIndex(readStart + body.substring(0, endIndex + 1).getBytes("UTF-8").length);
            LOGGER.info("报文为:[{}]", back);
            ByteBuf frame = Unpooled.copiedBuffer(back, CharsetUtil.UTF_8);
            out.add(frame);
        } else {
            LOGGER.error("报文错误:[{}]", body);
            return;
        }

    }

}
