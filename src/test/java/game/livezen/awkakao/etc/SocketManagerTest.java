/*
 * Robolectric tests of SocketManager's binary protocol. Requests are built into a test subclass
 * that records each packet in sent instead of writing to a socket. Each one is compared with bytes
 * assembled from a little-endian ByteBuffer and fixed-width EUC-KR strings. Replies are fed as
 * byte arrays to the Pid_..._ACK parsers, and the test checks where their fields land in the
 * DataManager singleton. setUp clears that singleton's shared lists and counters, because its
 * state survives from test to test. A real SocketManager is used against a closed port, a loopback
 * game server and a raw ServerSocket, with every Handler message captured in a queue that the test
 * thread can wait on.
 */
package game.livezen.awkakao.etc;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import game.livezen.awkakao.stub.GameServerStub;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    /**
     * Obtained through getInstance, so it is the same object in every test; setUp resets what the
     * tests depend on.
     */
    private DataManager dm;
    private SocketManager sm;
    /**
     * Every packet passed to SendData, in call order, so sent.get(i) is the i-th request of the
     * test.
     */
    private final List<byte[]> sent = new ArrayList<byte[]>();
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
    /**
     * sendMessage and sendEmptyMessage end in sendMessageAtTime, so overriding it captures every
     * such message. The copy made by Message.obtain survives recycling of the original, and the
     * blocking queue lets the test thread wait for messages posted from SocketManager's threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
        dm.set_UserId("kim");
        dm.get_FriendInfoRank().clear();
        dm.get_FriendInfoAdd().clear();
        dm.get_EventInfo().clear();
        dm.set_EventNum(0);
        dm.set_LogNum(0);
        // Overrides only SendData, so request building runs unchanged, nothing touches a socket,
        // and every send reports success.
        sm = new SocketManager() {
            @Override
            public boolean SendData(byte[] data) {
                sent.add(data);
                return true;
            }
        };
    }

    /**
     * 512 bytes is more than any packet built here; little-endian is the byte order every expected
     * packet is written in.
     */
    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Encodes as EUC-KR and pads with zero bytes or cuts to the fixed field size; text("kim", 20)
     * is 'k', 'i', 'm' followed by 17 zeros.
     */
    private static byte[] text(String s, int size) {
        return Arrays.copyOf(s.getBytes(java.nio.charset.Charset.forName("EUC-KR")), size);
    }

    private static byte[] bytes(ByteBuffer b) {
        // Copies only the bytes written so far, up to position, not the whole 512-byte array.
        return Arrays.copyOf(b.array(), b.position());
    }

    private Message next() throws InterruptedException {
        // Waits up to ten seconds, since messages from the socket threads arrive asynchronously.
        Message m = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no Handler message", m);
        return m;
    }

    private void assertMessage(int what, int arg1) throws InterruptedException {
        Message m = next();
        assertEquals(what, m.what);
        assertEquals(arg1, m.arg1);
    }

    @Test
    public void requestsOfEachLayoutAreLittleEndian() {
        dm.set_Version(3);
        dm.set_EventNum(9);
        // Header: int length, then short packet id 10. The length counts the bytes after the
        // six-byte header: three shorts (version 3, 0, event number 9), the 20-byte id and a final
        // short, 2+2+2+20+2 = 28.
        sm.Pid_CONNECTION_NONE_REQ();
        assertArrayEquals(bytes(buffer().putInt(28).putShort((short) 10).putShort((short) 3).putShort((short) 0)
                .putShort((short) 9).put(text("kim", 20)).putShort((short) 0)), sent.get(0));

        sm.setRubyCnt((short) 30);
        sm.setGoldCnt(70000);
        sm.setWingCnt((short) 4);
        dm.set_Data_nScore(sm.setMyScore(123456));
        sm.Pid_GAMEEND_REQ();
        // Id 22 with 12 bytes after the header: int score, short ruby, int gold, short wing
        // (4+2+4+2). The score arrives at 123456 after passing through setMyScore and
        // set_Data_nScore.
        assertArrayEquals(bytes(buffer().putInt(12).putShort((short) 22).putInt(123456).putShort((short) 30)
                .putInt(70000).putShort((short) 4)), sent.get(1));

        dm.set_Data_Ship(new byte[] { 1, 0, 1, 1, 0, 0, 0, 1 });
        dm.set_Data_Weapon(new byte[] { 2, 3, 4, 5 });
        dm.set_Data_SubWeapon(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        sm.Pid_ITEM_SET_REQ();
        // Length 13 = 1 packed ship byte + 4 weapon bytes + 8 sub-weapon bytes, id 50. Ship flag i
        // sets bit i, so flags 1,0,1,1,0,0,0,1 set bits 0, 2, 3 and 7, which is
        // 0x01+0x04+0x08+0x80 = 0x8D.
        assertArrayEquals(new byte[] { 13, 0, 0, 0, 50, 0, (byte) 0x8D, 2, 3, 4, 5, 1, 2, 3, 4, 5, 6, 7, 8 },
                sent.get(2));

        dm.set_GiftId("lee");
        dm.set_GiftType(Define.SendGift_Ruby);
        dm.set_GiftNum(300);
        sm.Pid_SENDGIFT_REQ();
        // Id 70, then a 20-byte receiver id, short gift type (2 for SendGift_Ruby) and short
        // amount 300: 20+2+2 = 24.
        assertArrayEquals(bytes(buffer().putInt(24).putShort((short) 70).put(text("lee", 20)).putShort((short) 2)
                .putShort((short) 300)), sent.get(3));
    }

    @Test
    public void connectionReplyIsParsedIntoDataManager() {
        // lee is already in the ranking list, so the score entries in the reply update this object
        // rather than add one.
        dm.get_FriendInfoRank().add(new DataManagerStructure.FriendInfo("lee", "Lee", true, "leenick", "img", false, "h", 1));
        // Success byte, then short log text length 5, short log number 7, and the 5-byte log text.
        ByteBuffer b = buffer().put((byte) 1).putShort((short) 5).putShort((short) 7).put(text("hello", 5));
        // Event count 2, then for each event a short number, a short text length and the text;
        // "이벤트" is 6 bytes in EUC-KR. The last event number, 4, becomes get_EventNum.
        b.putShort((short) 2).putShort((short) 3).putShort((short) 3).put(text("ev3", 3));
        b.putShort((short) 4).putShort((short) 6).put(text("이벤트", 6));
        // Score count 2, each entry a 20-byte id, int score and two flag bytes. The entry matching
        // the user id kim sets the own score, and lee's flags 0 and 1 become gift-received false
        // and gift-sent true.
        b.putShort((short) 2).put(text("kim", 20)).putInt(500).put((byte) 1).put((byte) 0);
        b.put(text("lee", 20)).putInt(300).put((byte) 0).put((byte) 1);
        // Gift count 2, each entry a 20-byte id, short type, short amount and 12-byte date. lee
        // takes the nickname from the friend list, while park, who is not in it, gets "".
        b.putShort((short) 2).put(text("lee", 20)).putShort((short) 1).putShort((short) 5).put(text("130102090909", 12));
        b.put(text("park", 20)).putShort((short) 2).putShort((short) 10).put(text("130103", 12));
        // Then a 12-byte last game time, short charging time 600, short ruby, int gold, short
        // wing, and a short whose value 1 sets first-game to true.
        b.put(text("130102090909", 12)).putShort((short) 600).putShort((short) 30).putInt(70000).putShort((short) 8)
                .putShort((short) 1);
        sm.Pid_CONNECTION_NONE_ACK(bytes(b));

        assertTrue(dm.is_Data_Suc());
        assertEquals("hello", dm.get_Data_LogContents());
        assertEquals(2, dm.get_EventInfo().size());
        assertEquals("ev3", dm.get_EventInfo().get(0).getEvent_Contents());
        assertEquals(4, dm.get_EventInfo().get(1).getEvent_Num());
        assertEquals("이벤트", dm.get_EventInfo().get(1).getEvent_Contents());
        assertEquals(4, dm.get_EventNum());

        assertEquals(500, sm.getMyScore());
        DataManagerStructure.FriendInfo lee = dm.get_FriendInfoRank().get(0);
        // A friend's score is stored in the form setMyScore produces, so it is compared with
        // setMyScore(300) rather than 300.
        assertEquals(sm.setMyScore(300), lee.getScore());
        assertFalse(lee.isGiftRecv());
        assertTrue(lee.isGiftSent());

        assertEquals(2, dm.get_GiftBoxInfo().size());
        DataManagerStructure.GiftBoxInfo gift = dm.get_GiftBoxInfo().get(0);
        assertEquals("lee", gift.getUser_id());
        assertEquals("leenick", gift.getNickname());
        assertEquals(5, gift.getGift_num());
        assertEquals("130102090909", gift.getGift_date());
        assertEquals("", dm.get_GiftBoxInfo().get(1).getNickname());
        assertEquals(2, dm.get_GiftBoxInfo().get(1).getGift_type());

        assertEquals("130102090909", dm.get_Data_LastGameTime());
        assertEquals(600f, dm.get_Data_ChargingTime(), 0f);
        assertEquals(30, sm.getRubyCnt());
        assertEquals(70000, sm.getGoldCnt());
        assertEquals(8, sm.getWingCnt());
        assertTrue(dm.is_Data_FirstGame());
    }

    @Test
    public void shipFlagsRoundTrip() {
        // Mixed, all-set and only-first patterns, so every bit position is covered in both states.
        byte[][] flags = { { 1, 0, 1, 1, 0, 0, 0, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 0, 0, 0, 0 } };
        for (byte[] f : flags) {
            dm.set_Data_Ship(f.clone());
            sm.Pid_ITEM_SET_REQ();
            // Byte 6 is the packed ship byte, just after the six-byte header.
            byte packed = sent.get(sent.size() - 1)[6];
            dm.set_Data_Ship(new byte[8]);
            // ITEM_GET_ACK takes a success byte, the packed ship byte and 12 bytes for the 4
            // weapon and 8 sub-weapon slots; unpacking must restore the exact flags packed above.
            sm.Pid_ITEM_GET_ACK(bytes(buffer().put((byte) 1).put(packed).put(new byte[12])));
            assertArrayEquals(f, dm.get_Data_Ship());
        }
    }

    @Test
    public void errorsReachTheHandler() throws Exception {
        // Binding to a free port and closing it again leaves a port on which a connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        SocketManager real = new SocketManager();
        // The failed connect returns false and also reports Socket_Connection_Error through the
        // handler as message 0.
        assertFalse(real.connect("127.0.0.1", port, 1000, handler));
        assertMessage(0, Define.Socket_Connection_Error);

        // two friends announced, none sent
        real.Pid_CONNECTION_NONE_ACK(new byte[] { 1, 0, 0, 0, 0, 2, 0 });
        // The reply ends right after the count of 2, so the parser must report an ACK error rather
        // than throw.
        assertMessage(0, Define.Socket_Connection_ACK_Error);

        // Without a connection the request is not sent, and NotConnected is posted instead.
        real.Pid_RGW_GET_REQ();
        assertMessage(0, Define.Socket_Connection_NotConnected);
    }

    @Test
    public void wingFiveLogNumberAndOwnIdComeOutRight() {
        sm.setWingCnt((short) 5);
        assertEquals(5, sm.getWingCnt());

        // A log of length 1 with number 7 and text 'x', then zero events, zero scores and zero
        // gifts, followed by 24 zero bytes for the trailing fields: 12-byte time + 2 + 2 + 4 + 2 +
        // 2.
        sm.Pid_CONNECTION_NONE_ACK(bytes(buffer().put((byte) 1).putShort((short) 1).putShort((short) 7).put((byte) 'x')
                .putShort((short) 0).putShort((short) 0).putShort((short) 0).put(new byte[24])));
        sm.Pid_CONNECTION_ADD_REQ();
        // Offset 8 is the first short after the six-byte header, and it must carry log number 7
        // from the reply.
        assertEquals(7, ByteBuffer.wrap(sent.get(0)).order(ByteOrder.LITTLE_ENDIAN).getShort(8));

        // An equal but distinct String, so the own id is only found if ids are compared by
        // content.
        dm.set_UserId(new String("kim"));
        DataManagerStructure.FriendInfo me = new DataManagerStructure.FriendInfo("kim", "", true, "", "", false, "", 1);
        dm.get_FriendInfoRank().add(me);
        dm.get_FriendInfoRank().add(new DataManagerStructure.FriendInfo("lee", "", true, "", "", false, "", 1));
        sm.Pid_FRIEND_ADD_REQ();
        // Id 30, short length 4, then the other friends' ids each followed by ';'; the own entry
        // kim is left out, giving "lee;" and 2+4 = 6.
        assertArrayEquals(bytes(buffer().putInt(6).putShort((short) 30).putShort((short) 4).put(text("lee;", 4))),
                sent.get(1));

        ByteBuffer b = buffer().put((byte) 1).putShort((short) 0).putShort((short) 0);
        b.putShort((short) 1).put(text("kim", 20)).putInt(10).put((byte) 0).put((byte) 0);
        // The score entry names kim, the user id, and must mark the own ranking entry with message
        // type 1 even though its id is a different String object.
        sm.Pid_CONNECTION_ADD2_ACK(bytes(b.putShort((short) 0).put(new byte[37])));
        assertEquals(1, me.getMessage_type());
    }

    @Test
    public void requestAndReplyThroughALoopbackServer() throws Exception {
        // A game server on a free loopback port.
        GameServerStub server = GameServerStub.start(0);
        SocketManager real = new SocketManager();
        try {
            assertTrue(real.connect("127.0.0.1", server.getPort(), 5000, handler));
            // A successful connect first posts a message with what 1.
            assertEquals(1, next().what);

            real.setRubyCnt((short) 30);
            real.setGoldCnt(70000);
            real.setWingCnt((short) 5);
            real.Pid_RGW_SET_REQ();
            assertMessage(1, Define.PID_RGW_SET_ACK);

            // Zeroing the local counts means the values checked below can only come back from the
            // server.
            real.setRubyCnt((short) 0);
            real.setGoldCnt(0);
            real.setWingCnt((short) 0);
            real.Pid_RGW_GET_REQ();
            assertMessage(1, Define.PID_RGW_GET_ACK);
            assertEquals(30, real.getRubyCnt());
            assertEquals(70000, real.getGoldCnt());
            assertEquals(5, real.getWingCnt());
        } finally {
            // Runs even after a failed assertion, so no socket or server thread is left over for
            // the next test.
            real.disConnect();
            server.stop();
        }
    }

    @Test
    public void aHeaderSplitAcrossReadsIsReadWhole() throws Exception {
        // Nine bytes: length 3, packet id 11, payload 1, 2, 3.
        byte[] packet = bytes(buffer().putInt(3).putShort((short) 11).put(new byte[] { 1, 2, 3 }));
        // Hands out at most 4 bytes per read, so the six-byte header arrives as 4 + 2 and getByte
        // must keep reading until it has all of it.
        FilterInputStream fourAtATime = new FilterInputStream(new ByteArrayInputStream(packet)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 4));
            }
        };
        // getByte returns only the payload, without the header.
        assertArrayEquals(new byte[] { 1, 2, 3 }, SocketManager.getByte(fourAtATime));
    }

    @Test
    public void aReplyCutOffByTheServerLeavesTheReceiverRunning() throws Exception {
        ServerSocket server = new ServerSocket(0);
        SocketManager real = new SocketManager();
        LinkedBlockingQueue<Throwable> crashes = new LinkedBlockingQueue<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception escaping a thread, such as SocketManager's receiver, is queued here
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            assertTrue(real.connect("127.0.0.1", server.getLocalPort(), 5000, handler));
            Socket peer = server.accept();
            // The header announces 10 payload bytes but only 2 follow before the peer closes.
            peer.getOutputStream().write(bytes(buffer().putInt(10).putShort((short) 11).put(new byte[] { 1, 2 })));
            peer.close();
            // Passes when no thread dies with an uncaught exception within two seconds of the
            // cut-off reply.
            assertNull(crashes.poll(2, TimeUnit.SECONDS));
        } finally {
            // Restores the previous default handler so other tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(old);
            real.disConnect();
            server.close();
        }
    }
}
