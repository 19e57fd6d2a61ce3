/*
 * Connection message carrying whether the device is connected, the access node identifier and the
 * terminal IP. The TCP server binds the channel to the message's source device and then publishes
 * it as an application event.
 */
package com.valdanix.das.msg;

/**
 * 设备连接消息
 */
public class DeviceConnectionMsg extends AbstractMsg {

    private boolean connected;
    private String dasNodeId;
    private String terminalIp;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getDasNodeId() {
        return dasNodeId;
    }

    public void setDasNodeId(String dasNodeId) {
        this.dasNodeId = dasNodeId;
    }

    public String getTerminalIp() {
        return terminalIp;
    }

    public void setTerminalIp(String terminalIp) {
        this.terminalIp = terminalIp;
    }

    @Override
    public String toString() {
        return super.toString() + " connected=" + connected + " dasNodeId=" + dasNodeId + " terminalIp=" + terminalIp;
    }

}
