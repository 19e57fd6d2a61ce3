/*
 * Answers decoded terminal messages. For each inbound message it builds a reply addressed back to
 * the sending device and picks a reply code from the request code. The reply goes out through
 * MsgSender only when a code was set. Every path returns true, so the message is always passed on
 * after handling.
 */
package com.valdanix.jiai.das;

import com.google.common.base.Strings;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {

    @Autowired
    private ApplicationContext ctx;

    @Autowired
    private MsgSender msgSender;

    /**
     * Instance field replaced on each AP00 call rather than a local, so it is shared by all calls
     * on this bean.
     */
    Map<String, Object> paramMap;

    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        DeviceMsg res = DeviceMsg.newMsgFromCloud();
        res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        boolean needThrowUp = true;
        // 根据当前message的不同，进行相应不同的处理
        // 如果需要接处理完后丢给下面的队列进行处理，则返回true，否则，返回false
        switch (msg.getMsgCode()) {
            case "AP00":
                Date date = new Date();
                // Moves the current instant eight hours back before formatting, so a 20:00 clock
                // reading becomes 12:00.
                date.setTime(System.currentTimeMillis() - 8 * 3600 * 1000);
                String dateTime = DateUtil.format(date, "yyyyMMddHHmmss");
                paramMap = new HashMap<>();
                paramMap.put("worldSeconds", dateTime);
                res.setParams(paramMap);
                res.setMsgCode("BP00");// 获取世界时间
                break;
            case "AP01":
                res.setParams(msg.getParams());
                res.setMsgCode("BP01");
                break;
            case "AP03":
                res.setMsgCode("BP03");
                break;
            // AP10, AP02, AP92, APTM and unknown codes leave the reply code unset, so no reply is
            // sent for them.
            case "AP10":
                break;
            case "AP02":
                break;
            case "AP49":
                res.setMsgCode("BP49");
                break;
            case "AP92":
                break;
            case "AP91":
                res.setMsgCode("BP91");
                break;
            case "APHT":
                res.setMsgCode("BPHT");
                break;
            case "APHP":
                res.setMsgCode("BPHP");
                break;
            case "APTM":
                break;
            default:
                break;
        }
        // 只有设置了应答码才回复终端
        if (!Strings.isNullOrEmpty(res.getMsgCode())) {
            // 让云端TCP框架处理完成后返回给终端
            msgSender.sendMsg(res);
        }
        return needThrowUp;
    }

}
