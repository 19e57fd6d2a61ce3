/*
 * Drives a running DAS over a real TCP socket as if it were a watch: each test writes
 * '#'-terminated text frames, reads answer frames byte by byte, and checks the messages published
 * as Spring events, which HandedUp collects in a queue. The server is started once on a free port
 * passed in as das.port. Before each test a fresh socket connects and the queue is cleared, and
 * the socket is closed after it. Most tests first call login, so later frames belong to that IMEI.
 * Cloud commands go in through MsgSender and are read back from the same socket.
 */
package com.valdanix.jiai.das;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;
import static org.assertj.core.api.InstanceOfAssertFactories.list;
import static org.assertj.core.groups.Tuple.tuple;
import static org.awaitility.Awaitility.await;

import com.google.common.collect.ImmutableMap;
import com.valdanix.das.DasConfig;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.staff.common.CdmaStationParamDto;
import com.valdanix.staff.common.StationParamDto;
import com.valdanix.staff.common.WifiParamDto;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * 以手表的身份连接运行中的DAS：发帧、读应答、看抛给云平台的消息
 */
@SpringBootTest
@Import(WatchServerTest.HandedUp.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@ExtendWith(OutputCaptureExtension.class)
class WatchServerTest {

    /**
     * Chosen at class load, so the value already exists when the das.port supplier is read while
     * the context is built.
     */
    private static final int PORT = freePort();
    private static final String IMEI = "353456789012345";
    /**
     * Two hotspots joined by '&', each split by '|' into the name, MAC and signal values that the
     * AP91 test expects in that order.
     */
    private static final String WIFI = "Home|74-DE-2B-44-88-8C|97&Home1|74-DE-2B-44-88-8D|95";

    /** 抛给云平台的消息 */
    static class HandedUp {
        /**
         * Unbounded and thread-safe, so the listener can add from whichever thread publishes while
         * the test thread polls with timeouts.
         */
        final BlockingQueue<IMsg> msgs = new LinkedBlockingQueue<>();

        /**
         * Receives every published IMsg, so connection messages arrive mixed in with device
         * messages; next() skips the former.
         */
        @EventListener
        public void onMsg(IMsg msg) {
            msgs.add(msg);
        }
    }

    @DynamicPropertySource
    static void port(DynamicPropertyRegistry registry) {
        registry.add("das.port", () -> PORT);
    }

    @Autowired
    private Server server;

    @Autowired
    private MsgSender msgSender;

    @Autowired
    private DasConfig dasConfig;

    @Autowired
    private HandedUp handedUp;

    private Socket watch;

    @BeforeAll
    void startServer() {
        server.start();
    }

    @BeforeEach
    void connect() throws IOException {
        watch = new Socket(InetAddress.getLoopbackAddress(), PORT);
        // Without this read timeout, read() would block forever when no answer comes; with it, a
        // missing answer fails after five seconds.
        watch.setSoTimeout(5000);
        // Drops messages left over from the previous test so next() sees only this test's traffic.
        handedUp.msgs.clear();
    }

    @AfterEach
    void disconnect() throws IOException {
        watch.close();
    }

    @Test
    void watchIsAnsweredWithWorldTimeAndHandedUp() throws Exception {
        // The regex pins only the shape, a 14-digit field followed by 8, not the time value
        // itself.
        assertThat(send("IWAP00" + IMEI + "#")).matches("IWBP00,\\d{14},8#");

        // The connection message must come before the AP00 message, which next() fetches
        // afterwards.
        DeviceConnectionMsg connection = (DeviceConnectionMsg) handedUp.msgs.poll(5, TimeUnit.SECONDS);
        assertThat(connection.getSourceDeviceType()).isEqualTo("JIAIW");
        assertThat(connection.getSourceDeviceId()).isEqualTo(IMEI);
        assertThat(connection.isConnected()).isTrue();
        assertThat(connection.getDasNodeId()).isEqualTo(dasConfig.getDasNodeId());
        // The socket connects from loopback, so that address is the terminal IP expected here.
        assertThat(connection.getTerminalIp()).isEqualTo(InetAddress.getLoopbackAddress().getHostAddress());
        assertThat(next("AP00").getParams()).containsEntry("imei", IMEI);
    }

    @Test
    void locationIsAnsweredAndHandedUpByItsFlag() throws Exception {
        login();
        assertThat(send(ap01("A"))).isEqualTo("IWBP01#");
        DeviceMsg gps = next("AP01");
        // The expected values equal 22 + 32.9806/60 and 114 + 4.9355/60 within the 1e-4 tolerance.
        assertThat((Double) gps.getParams().get("lat")).isCloseTo(22.5496, within(1e-4));
        assertThat((Double) gps.getParams().get("lng")).isCloseTo(114.0822, within(1e-4));
        assertThat(gps.getParams()).containsEntry("battery", 80).doesNotContainKey("mcc");

        // Same frame with flag V: cell and WiFi fields replace the coordinates.
        assertThat(send(ap01("V"))).isEqualTo("IWBP01#");
        DeviceMsg lbs = next("AP01");
        assertThat(lbs.getParams()).containsEntry("mcc", "460").containsEntry("mnc", "0").doesNotContainKey("lat");
        assertThat(lbs.getParams().get("stationParams")).asInstanceOf(list(StationParamDto.class))
                .extracting(StationParamDto::getLac, StationParamDto::getCid).containsExactly(
                        tuple("9520", "3671"));
        assertThat(lbs.getParams().get("wifiParams")).asInstanceOf(list(WifiParamDto.class))
                .extracting(WifiParamDto::getMac).containsExactly("74-DE-2B-44-88-8C", "74-DE-2B-44-88-8D");
        // Each flag carries its own non-null tag, which is why the two must differ.
        assertThat(gps.getTag()).isNotNull().isNotEqualTo(lbs.getTag());

        // Any other flag is still answered, but yields neither GPS nor cell fields and no tag.
        assertThat(send(ap01("X"))).isEqualTo("IWBP01#");
        DeviceMsg unknown = next("AP01");
        assertThat(unknown.getParams()).containsEntry("battery", 80).doesNotContainKeys("lat", "mcc");
        assertThat(unknown.getTag()).isNull();
    }

    @Test
    void statusAndHeartRateAreAnswered() throws Exception {
        login();
        assertThat(send("IWAP03,06000908000102,5555,30#")).isEqualTo("IWBP03#");
        assertThat(next("AP03").getParams()).containsEntry("steps", 5555).containsEntry("battery", 80);
        assertThat(send("IWAP49,68#")).isEqualTo("IWBP49#");
        assertThat(next("AP49").getParams()).containsEntry("heartRate", "68");

        // 一次读到两帧半，余下半帧下次读到
        write("IWAP49,70#IWAP49,71#IWAP49,7");
        // Both complete frames are answered at once; the trailing "IWAP49,7" stays unanswered
        // until its '#' arrives.
        assertThat(read() + read()).isEqualTo("IWBP49#IWBP49#");
        // Gives the server time to take in the partial tail alone, so "2#" arrives separately and
        // has to be joined to it.
        TimeUnit.MILLISECONDS.sleep(300);
        assertThat(send("2#")).isEqualTo("IWBP49#");
        // Messages come up in frame order, the joined frame giving 72.
        for (String heartRate : new String[] {"70", "71", "72"}) {
            assertThat(next("AP49").getParams()).containsEntry("heartRate", heartRate);
        }
    }

    @Test
    void otherUploadsAreHandedUpWithoutAnswer() throws Exception {
        login();
        // assertHandedUp only writes and never reads, since these codes get no answer.
        assertHandedUp("IWAP02,zh_cn,1,2,460,0,9520|3671|-60,9520|3672|-70,2," + WIFI + "#",
                "AP02", "stationNumber", "2");
        assertHandedUp("IWAP10080524A2232.9806N11404.9355E000.1061830323.8706000908000102,460,0,9520,3671,00,zh-cn,1,"
                + WIFI + "#", "AP10", "back", "1");
        // containsEntry uses equals, so wifiNum must be the Integer 2, while stationNumber above
        // is the String "2".
        assertHandedUp("IWAP92,zh_cn,1,13824,1,2345," + WIFI + "#", "AP92", "wifiNum", 2);
        assertHandedUp("IWAPTM,460,0,9520,3671#", "APTM", "mcc", "460");
        assertHandedUp("IWAP15,123456#", "AP15", "serialNum", "123456");
        assertHandedUp("IWAP34,654321#", "AP34", "serialNum", "654321");
        // 以上均无应答：读到的第一个应答属于下一帧
        assertThat(send("IWAP49,68#")).isEqualTo("IWBP49#");
    }

    @Test
    void cloudCommandsReachTheWatch() throws Exception {
        login();
        // This command targets an id no socket logged in with, so nothing reaches this watch; the
        // next read getting BP12 proves no frame was sent for it.
        msgSender.sendMsg(command("000000000000000", "BP15", ImmutableMap.of()));
        msgSender.sendMsg(command(IMEI, "BP12",
                ImmutableMap.of("imei", IMEI, "serialNum", "7", "sos1", "111", "sos2", "222", "sos3", "333")));
        // The parameter values follow the code, comma-separated and ended by '#'.
        assertThat(read()).isEqualTo("IWBP12," + IMEI + ",7,111,222,333#");
        msgSender.sendMsg(command(IMEI, "BP15", ImmutableMap.of("imei", IMEI, "serialNum", "8", "frequency", "300")));
        assertThat(read()).isEqualTo("IWBP15," + IMEI + ",8,300#");
        msgSender.sendMsg(command(IMEI, "BP34", ImmutableMap.of("imei", IMEI, "serialNum", "9", "pattern", "1",
                "locationSecond", "60", "gps_switch", "0")));
        assertThat(read()).isEqualTo("IWBP34," + IMEI + ",9,1,60,0#");
    }

    @Test
    void malformedFramesAreLoggedAndTheConnectionStays(CapturedOutput output) throws Exception {
        login();
        // No '#' here, yet the text still shows up in the log in brackets.
        write("hello");
        await().until(() -> output.getOut().contains("[hello]"));
        write("hello#");
        await().until(() -> output.getOut().contains("[-1]"));
        // An unknown code 99 is expected to log "packet instance is null".
        write("IWAP99,1#");
        await().until(() -> output.getOut().contains("packet instance is null"));

        // The connection survived all three bad inputs: a valid frame afterwards is still
        // answered.
        assertThat(send("IWAP49,68#")).isEqualTo("IWBP49#");
        next("AP49");
        // None of the bad inputs produced a message; after the AP49 one the queue is empty.
        assertThat(handedUp.msgs).isEmpty();
    }

    @Test
    void sosNumbersAreHandedUp() throws Exception {
        login();
        // Sent with write because no answer is read for AP12.
        write("IWAP12,123456,13800000001,13800000002,13800000003#");
        // The frame itself carries no IMEI, so the imei parameter is expected to be an empty
        // string even after login.
        assertThat(next("AP12").getParams()).containsEntry("serialNum", "123456").containsEntry("sos1", "13800000001")
                .containsEntry("sos2", "13800000002").containsEntry("sos3", "13800000003").containsEntry("imei", "");
    }

    @Test
    void heartRateAndPressureAreAnsweredWithTheirBpCodes() throws Exception {
        login();
        // HT and HP share one body and are answered with BP followed by the same two letters.
        for (String code : new String[] {"HT", "HP"}) {
            assertThat(send("IWAP" + code + ",60,130,85#")).isEqualTo("IWBP" + code + "#");
            assertThat(next("AP" + code).getParams()).containsEntry("heartRate", "60")
                    .containsEntry("highPressure", "130").containsEntry("lowPressure", "85");
        }
    }

    @Test
    void ap91HandsUpEachHotspot() throws Exception {
        login();
        assertThat(send("IWAP91080524V2232.9806N11404.9355E000.1061830323.87009080,13824,1,2345,60," + WIFI + "#"))
                .isEqualTo("IWBP91#");
        Map<String, Object> params = next("AP91").getParams();
        // Both counts are compared as Integers, unlike most fields here, which stay Strings.
        assertThat(params).containsEntry("wifiNumber", 2).containsEntry("signalLevel", 60);
        assertThat(params.get("wifiParams")).asInstanceOf(list(WifiParamDto.class))
                .extracting(WifiParamDto::getSsid, WifiParamDto::getMac, WifiParamDto::getSignalIntensity)
                .containsExactly(tuple("Home", "74-DE-2B-44-88-8C", "97"),
                        tuple("Home1", "74-DE-2B-44-88-8D", "95"));
        // Here the station list holds CDMA sid, nid and bid values taken from the "13824,1,2345"
        // fields.
        assertThat(params.get("stationParams")).asInstanceOf(list(CdmaStationParamDto.class))
                .extracting(CdmaStationParamDto::getSid, CdmaStationParamDto::getNid, CdmaStationParamDto::getBid)
                .containsExactly(tuple("13824", "1", "2345"));
    }

    /**
     * Only the flag character differs between the frames this builds.
     */
    private static String ap01(String flag) {
        return "IWAP01080524" + flag + "2232.9806N11404.9355E000.1061830323.8706000908000102,460,0,9520,3671," + WIFI + "#";
    }

    /**
     * Addresses a cloud-originated message to device type JIAIW and the given id.
     */
    private static DeviceMsg command(String imei, String msgCode, Map<String, Object> params) {
        DeviceMsg msg = DeviceMsg.newMsgFromCloud();
        msg.setTargetDevice("JIAIW", imei);
        msg.setMsgCode(msgCode);
        msg.setParams(params);
        return msg;
    }

    /** 发AP00绑定手表，丢弃其连接消息和AP00消息 */
    private void login() throws Exception {
        send("IWAP00" + IMEI + "#");
        next("AP00");
        // After next() returns, the connection message is already consumed; this clear drops
        // anything else that arrived.
        handedUp.msgs.clear();
    }

    /**
     * Fails if no message with msgCode arrives within five seconds or it lacks the exact key and
     * value.
     */
    private void assertHandedUp(String frame, String msgCode, String key, Object value) throws Exception {
        write(frame);
        assertThat(next(msgCode).getParams()).containsEntry(key, value);
    }

    /** 下一条抛给云平台的消息 */
    private DeviceMsg next(String msgCode) throws InterruptedException {
        IMsg msg;
        do {
            // Each poll waits up to five seconds; a null means nothing came up and fails the
            // assertion.
            msg = handedUp.msgs.poll(5, TimeUnit.SECONDS);
            assertThat(msg).as("handed-up %s", msgCode).isNotNull();
        } while (msg instanceof DeviceConnectionMsg);
        // Connection messages are skipped, but any other message with a different code fails here
        // instead of being skipped.
        assertThat(msg.getMsgCode()).isEqualTo(msgCode);
        return (DeviceMsg) msg;
    }

    /**
     * Assumes the frame gets exactly one answer; a frame with no answer would make read() time
     * out.
     */
    private String send(String frame) throws IOException {
        write(frame);
        return read();
    }

    private void write(String frame) throws IOException {
        // The frames are ASCII, so UTF-8 gives one byte per character.
        watch.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
        watch.getOutputStream().flush();
    }

    /** 读一帧应答，到#为止 */
    private String read() throws IOException {
        InputStream in = watch.getInputStream();
        StringBuilder frame = new StringBuilder();
        int c;
        do {
            c = in.read();
            // read() returns -1 when the server closes the socket, which fails here rather than
            // looping.
            assertThat(c).as("connection open").isNotNegative();
            // Casting each byte to a char is correct only for ASCII answers.
            frame.append((char) c);
        } while (c != '#');
        return frame.toString();
    }

    private static int freePort() {
        // Binding port 0 lets the OS pick a free port, which is released when try-with-resources
        // closes the socket.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
