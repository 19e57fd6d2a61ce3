/*
 * STAND-IN: the cloud platform is another server, which commands the watches; it is not rebuilt here.
 * This stand-in only listens for the messages that the DAS throws up and logs each one; it sends nothing.
 */
package com.valdanix.cloud;

import com.valdanix.das.msg.IMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 云平台替身：记录DAS抛上来的每条消息
 */
@Component
public class CloudPlatformStub {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloudPlatformStub.class);

    @EventListener
    public void onMsg(IMsg msg) {
        LOGGER.info("云平台收到:{}", msg);
    }

}
