// Stand-in for a network receipt printer: a raw-socket listener (as on port 9100) that keeps the ESC/POS bytes sent.
package cn.raldaro.stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/** Listens on 127.0.0.1 (port 0 = a free one) and records every byte each connection sends. */
public class PrinterStandIn {
    private final ServerSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterStandIn(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "printer-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // closed, or the client went away: keep what came
            }
        }
    }

    /** What the printer received so far, read as the GBK text ESC/POS printers take. */
    public String text() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GBK"));
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
