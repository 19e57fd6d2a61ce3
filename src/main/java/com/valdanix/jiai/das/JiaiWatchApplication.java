/*
 * Boot entry point that starts a Spring context scanning everything under com.valdanix, then looks
 * up the Server bean and calls start on it.
 */
package com.valdanix.jiai.das;

import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan("com.valdanix")
public class JiaiWatchApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(JiaiWatchApplication.class, args);
        IServer server = ctx.getBean(Server.class);
        server.start();
    }

}
