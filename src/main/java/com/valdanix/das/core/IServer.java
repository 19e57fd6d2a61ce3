/*
 * Contract for an access server that begins listening when start is called.
 */
package com.valdanix.das.core;

/**
 * 接入服务
 */
public interface IServer {

    void start();

}
