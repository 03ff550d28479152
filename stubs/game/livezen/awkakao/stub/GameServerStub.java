// Stand-in for the game's server, which cannot be had here; it is not that server.
package game.livezen.awkakao.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A plain TCP server on 127.0.0.1 that reads each request (int32 length + int16 id, little-endian, then the
 * payload) and answers with the request id + 1 in the layout SocketManager's Pid_*_ACK parses:
 * success 1, no log, events, gifts or invites, the player alone in friend lists, and the player's
 * id, ruby, gold, wing, score, items and time as last sent. An unknown id gets ERROR_ACK (100).
 * Run: java -cp target/classes game.livezen.awkakao.stub.GameServerStub PORT
 */
public class GameServerStub {
    private final ServerSocket _Server;

    private byte[] _UserId = new byte[20];
    private short _Ruby, _Wing;
    private int _Gold, _Score;
    private byte[] _Items = new byte[13]; // ship flags 1, weapon 4, sub-weapon 8
    private byte[] _Time = new byte[14]; // last game time 12, charging time 2

    private GameServerStub(int port) throws IOException {
        _Server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Listens on 127.0.0.1 at port (0 takes a free one) and serves in the background. */
    public static GameServerStub start(int port) throws IOException {
        final GameServerStub stub = new GameServerStub(port);
        background(new Runnable() { public void run() { stub.accept(); } });
        return stub;
    }

    public int getPort() {
        return _Server.getLocalPort();
    }

    public void stop() throws IOException {
        _Server.close();
    }

    public static void main(String[] args) throws IOException {
        GameServerStub stub = new GameServerStub(Integer.parseInt(args[0]));
        System.out.println("Game server stand-in on 127.0.0.1:" + stub.getPort());
        stub.accept();
    }

    private static void background(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!_Server.isClosed()) {
            try {
                final Socket s = _Server.accept();
                background(new Runnable() { public void run() { serve(s); } });
            } catch (IOException e) {
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[6];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                byte[] data = new byte[h.getInt()];
                short id = h.getShort();
                in.readFully(data);

                ByteBuffer ack = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
                short ackId = answer(id, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), ack);
                ByteBuffer packet = ByteBuffer.allocate(6 + ack.position()).order(ByteOrder.LITTLE_ENDIAN);
                packet.putInt(ack.position()).putShort(ackId).put(ack.array(), 0, ack.position());
                out.write(packet.array());
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** Keeps what the request carries for the player, writes the reply's payload, returns its id. */
    private synchronized short answer(short id, ByteBuffer req, ByteBuffer ack) {
        switch (id) {
        case 140: case 142: case 144: case 146: // connection
            req.position(6);
            req.get(_UserId);
            ack.put((byte) 1).putShort((short) 0).putShort((short) 0); // no log, no events
            friends(ack);
            ack.putShort((short) 0).put(_Time).putShort(_Ruby).putInt(_Gold).putShort(_Wing).putShort((short) 0);
            ack.put(_Items);
            break;
        case 26: // game end: score, ruby, gold, wing
            _Score = req.getInt();
            _Ruby = req.getShort();
            _Gold = req.getInt();
            _Wing = req.getShort();
            ack.put((byte) 1);
            friends(ack);
            ack.putShort((short) 0).put(_Time, 12, 2);
            break;
        case 54: case 60: // RGW set and pay (after the item type): ruby, gold, wing
            if (id == 60)
                req.getShort();
            _Ruby = req.getShort();
            _Gold = req.getInt();
            _Wing = req.getShort();
            ack.put((byte) 1);
            break;
        case 56:
            ack.put((byte) 1).putShort(_Ruby).putInt(_Gold).putShort(_Wing);
            break;
        case 24: case 50:
            req.get(_Items);
            ack.put((byte) 1);
            break;
        case 52:
            ack.put((byte) 1).put(_Items);
            break;
        case 40:
            req.get(_Time);
            ack.put((byte) 1);
            break;
        case 42:
            ack.put((byte) 1).put(_Time);
            break;
        case 34:
            ack.put((byte) 1);
            friends(ack);
            break;
        case 36: case 84: // invite wing already sent, gifts received: 0
            ack.put((byte) 1).put((byte) 0);
            break;
        case 72: // gift box: none
            ack.put((byte) 1).putShort((short) 0);
            break;
        case 18: case 30: case 32: case 70: case 74: case 76: case 80: case 82:
            ack.put((byte) 1);
            break;
        default:
            byte[] text = ("unknown request " + id).getBytes();
            ack.putShort((short) text.length).put(text);
            return 100;
        }
        return (short) (id + 1);
    }

    /** The friend list: the player alone (id, score, no gifts) once its id is known. */
    private void friends(ByteBuffer ack) {
        boolean known = _UserId[0] != 0;
        ack.putShort((short) (known ? 1 : 0));
        if (known)
            ack.put(_UserId).putInt(_Score).put((byte) 0).put((byte) 0);
    }
}
