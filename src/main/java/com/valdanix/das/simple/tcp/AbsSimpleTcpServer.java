/*
 * Netty TCP server: each accepted connection gets a subclass-supplied frame decoder followed by
 * FrameHandler, which turns frames into messages through the resolver. Connection messages bind
 * the channel to their device in MsgSender and are published as Spring application events; other
 * messages go to the inbound processor and are published only when it returns true. start must run
 * after the Spring fields are injected.
 */
package com.valdanix.das.simple.tcp;

import com.valdanix.das.DasConfig;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.IServer;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

/**
 * TCP接入服务：每帧交给消息解析器，连接消息绑定通道，其余消息交给处理器，需要时抛给云平台
 */
public abstract class AbsSimpleTcpServer implements IServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbsSimpleTcpServer.class);

    @Autowired
    private DasConfig dasConfig;

    @Autowired
    private ISimpleMsgResolver msgResolver;

    @Autowired
    private InboundMsgProcessor inboundMsgProcessor;

    @Autowired
    private MsgSender msgSender;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * 帧解码器，每个通道一个
     */
    protected abstract ByteToMessageDecoder getFrameDecoder();

    @Override
    public void start() {
        // One boss thread accepts connections; the worker group uses Netty's default thread count
        // for channel I/O.
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // getFrameDecoder is called per channel because a ByteToMessageDecoder
                        // keeps per-connection state and cannot be shared; the decoder comes first
                        // so FrameHandler receives whole frames.
                        ch.pipeline().addLast(getFrameDecoder(), new FrameHandler());
                    }
                });
        // Blocks until the port is bound without reacting to interrupts; a bind failure is
        // rethrown here.
        bootstrap.bind(dasConfig.getPort()).syncUninterruptibly();
        LOGGER.info("DAS[{}]监听端口:[{}]", dasConfig.getDasNodeId(), dasConfig.getPort());
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            // SimpleChannelInboundHandler releases the frame after this method returns, so the
            // nioBuffer view must be consumed within the call.
            for (IMsg msg : msgResolver.bufToMsg(ctx, frame.nioBuffer())) {
                if (msg instanceof DeviceConnectionMsg) {
                    // The connection message's source device becomes the key that later
                    // MsgSender.sendMsg calls use to find this channel.
                    msgSender.bind(msg.getSourceDeviceId(), ctx.channel());
                    eventPublisher.publishEvent(msg);
                } else if (inboundMsgProcessor.processInboundMsg(msg, false)) {
                    eventPublisher.publishEvent(msg);
                }
            }
        }

    }

}
