// Stand-in for the NTP server (loopback UDP only): a minimal SNTP responder whose clock runs offsetMillis
// ahead of this machine's. Point the app at it with -Dntp.host=127.0.0.1 -Dntp.port=<port()>.
package com.calvofen.stub.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SntpServer {

    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private final DatagramSocket socket;
    private final long offsetMillis;

    public SntpServer(long offsetMillis) throws IOException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "SntpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long receive = System.currentTimeMillis() + offsetMillis;
                byte[] answer = new byte[48];
                // Mode 4 is sent whatever the request's mode; SNTP replies in mode 2 to a
                // symmetric-active (mode 1) request and in mode 4 to a client (mode 3) one.
                answer[0] = (byte) ((buffer[0] & 0x38) | 4); // client's version, mode 4 (server)
                // Stratum 1 is claimed with the reference identifier, root delay and dispersion
                // left zero; a real stratum-1 server names its reference clock.
                answer[1] = 1;                                 // stratum 1
                System.arraycopy(buffer, 40, answer, 24, 8);  // originate = client's transmit
                writeTime(answer, 16, receive);
                writeTime(answer, 32, receive);
                writeTime(answer, 40, System.currentTimeMillis() + offsetMillis);
                socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a bad packet: go on until closed
            }
        }
    }

    private static void writeTime(byte[] b, int offset, long millis) {
        long seconds = millis / 1000L + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (seconds >> (24 - 8 * i));
            b[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
