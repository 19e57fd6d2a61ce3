/*
 * Spring component holding the listening port and this node's identifier, injected from the
 * das.port and das.node-id properties.
 */
package com.valdanix.das;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * DAS配置
 */
@Component
public class DasConfig {

    @Value("${das.port}")
    private int port;

    @Value("${das.node-id}")
    private String dasNodeId;

    public int getPort() {
        return port;
    }

    public String getDasNodeId() {
        return dasNodeId;
    }

}
