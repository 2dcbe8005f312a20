package ntp;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * Stand-in NTP server for the tests (stubs/): the machines have no network, so this answers
 * NetTimeClient on 127.0.0.1, port 123, as a server does. Each answer is computed from the request
 * and this server's clock, which runs the given offset ahead of the machine's.
 */
public class NtpServer implements Closeable {
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private static final int MODE_SERVER = 4;
    private final DatagramSocket socket;
    private final long offsetMillis;

    public NtpServer(long offsetMillis) throws IOException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "ntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] request = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                socket.receive(packet);
                long received = now();
                // Unlike a real NTP server, this reply leaves root delay, dispersion, reference ID
                // and reference timestamp at zero.
                byte[] reply = new byte[48];
                reply[0] = (byte) ((request[0] & 0x38) | MODE_SERVER); // the request's version
                reply[1] = 1; // stratum: a primary server
                System.arraycopy(request, 40, reply, 24, 8); // originate = the request's transmit
                writeTimeStamp(reply, 32, received);
                writeTimeStamp(reply, 40, now());
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        ByteBuffer.wrap(buffer, offset, 8).putInt((int) seconds).putInt((int) fraction);
    }

    @Override
    public void close() {
        socket.close();
    }
}
