package cn.raldaro.lib.printer.template;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a network printer on 127.0.0.1 receives from the first commit's print template. */
@RunWith(RobolectricTestRunner.class)
public class NetPrintTemplateTest {

    /** The ESC/POS commands PrintPos sends: ESC @, GS V A n, and ESC/GS with a letter and one byte. */
    private static final String COMMANDS = "\u001b@|\u001dVA.|[\u001b\u001d]..";

    private static final String RULE_80 = "------------------------------------------------";

    @Test
    public void testTicketReachesThePrinterAsGbkLines() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            printer.setSoTimeout(5000);
            new NetPrintTemplate("127.0.0.1", printer.getLocalPort(), 80).testTicket();
            try (Socket job = printer.accept()) {
                job.setSoTimeout(5000);
                InputStream in = job.getInputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    received.write(buffer, 0, n);
                }
            } catch (SocketTimeoutException stalled) {
                // A job that never comes or stops half way is judged by what arrived.
            }
        }
        List<String> lines = new ArrayList<>();
        for (String line : new String(received.toByteArray(), "GBK").split("\n")) {
            String text = line.replaceAll(COMMANDS, "");
            if (!text.isEmpty()) {
                lines.add(text);
            }
        }
        assertEquals(Arrays.asList("测试小票", RULE_80, "连接成功", RULE_80), lines);
    }
}
