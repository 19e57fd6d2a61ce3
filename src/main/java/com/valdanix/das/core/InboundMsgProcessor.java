package com.valdanix.das.core;

import com.valdanix.das.msg.IMsg;

/**
 * 设备上传消息的处理
 */
public interface InboundMsgProcessor {

    /**
     * @return true则将消息抛给云平台
     */
    boolean processInboundMsg(IMsg msg, boolean hasThrow);

}
