// Stand-in for a network receipt printer: a raw-socket listener (as on port 9100) that keeps the ESC/POS bytes sent.
package cn.raldaro.stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Listens on 127.0.0.1 (port 0 = a free one) and records every byte each connection sends. */
public class PrinterStandIn {
    private static final Charset GBK = Charset.forName("GBK");
    private final ServerSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<String> jobs = new ArrayList<>();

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
                s.setSoTimeout(5000);
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        job.write(buf, 0, n);
                        synchronized (received) {
                            received.write(buf, 0, n);
                        }
                    }
                } catch (SocketTimeoutException stalled) {
                    // a job that stops half way is kept as far as it came
                }
                synchronized (received) {
                    jobs.add(new String(job.toByteArray(), GBK));
                }
            } catch (IOException e) {
                // closed, or the client went away: keep what came
            }
        }
    }

    /** What the printer received so far, read as the GBK text ESC/POS printers take. */
    public String text() {
        synchronized (received) {
            return new String(received.toByteArray(), GBK);
        }
    }

    /** The text of each connection that has ended, in order. */
    public List<String> jobs() {
        synchronized (received) {
            return new ArrayList<>(jobs);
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
