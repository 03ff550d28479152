// Stand-in for the notice server ICNetwork connects to, which cannot be had here; it is not that server.
package game.livezen.awkakao.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A plain TCP server on 127.0.0.1 that reads each 132-byte request (the 108-byte billing header
 * with network name at 34 and phone at 44, then data size, protocol id and four ints, little-endian) and
 * answers a connect request (100) with a blank 56-byte prefix and the CONNECT_ACK (101) packet in the layout
 * ICNetwork's PacketReceiver parses: data size, id, success 1, no log, one event: the notice text it was
 * started with, in EUC-KR ("title|text  next line http://link"). One request a connection.
 * Run: java -cp target/classes game.livezen.awkakao.stub.NoticeServerStub PORT NOTICE
 */
public class NoticeServerStub {
    private final ServerSocket _Server;
    private final byte[] _Notice;

    private NoticeServerStub(int port, String notice) throws IOException {
        _Notice = notice.getBytes("EUC-KR");
        _Server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Listens on 127.0.0.1 at port (0 takes a free one) and serves in the background. */
    public static NoticeServerStub start(int port, String notice) throws IOException {
        final NoticeServerStub stub = new NoticeServerStub(port, notice);
        Thread t = new Thread(new Runnable() { public void run() { stub.accept(); } });
        t.setDaemon(true);
        t.start();
        return stub;
    }

    public int getPort() {
        return _Server.getLocalPort();
    }

    public void stop() throws IOException {
        _Server.close();
    }

    public static void main(String[] args) throws IOException {
        NoticeServerStub stub = new NoticeServerStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("Notice server stand-in on 127.0.0.1:" + stub.getPort());
        stub.accept();
    }

    private void accept() {
        while (!_Server.isClosed()) {
            try (Socket s = _Server.accept()) {
                byte[] request = new byte[132];
                new DataInputStream(s.getInputStream()).readFully(request);
                ByteBuffer req = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
                System.out.println("NoticeServerStub: request " + req.getInt(112) + " network=" + text(request, 34, 10)
                        + " phone=" + text(request, 44, 16) + " sms type=" + req.getInt(128));
                if (req.getInt(112) != 100)
                    continue;
                s.getOutputStream().write(connectAck(_Notice));
                s.getOutputStream().flush();
            } catch (IOException e) {
                // closed, or the client left early
            }
        }
    }

    /** The answer to a connect request: a blank 56-byte prefix, then the CONNECT_ACK packet carrying the notice. */
    public static byte[] connectAck(byte[] notice) {
        ByteBuffer ack = ByteBuffer.allocate(56 + 28 + notice.length).order(ByteOrder.LITTLE_ENDIAN);
        ack.position(56);
        ack.putInt(20 + notice.length).putInt(101).putInt(1) // data size, CONNECT_ACK, success
                .putInt(0).putInt(0) // log size, log number
                .putInt(notice.length).putInt(1).put(notice); // event size, number, text
        return ack.array();
    }

    private static String text(byte[] b, int from, int len) throws UnsupportedEncodingException {
        return new String(b, from, len, "UTF-8").replace("\0", "");
    }
}
