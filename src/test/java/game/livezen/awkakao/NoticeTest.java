/*
 * Tests ICNetwork's notice path: the connect request it writes to a socket, the CONNECT_ACK it
 * reads back and the AlertDialog it posts to the main looper. Some tests go through a
 * NoticeServerStub and the activity; others accept one connection on a loopback ServerSocket and
 * write the reply by hand, or call ConfirmNoti directly. ICNetwork is reached through
 * sharedNetwork(), so each test sets the port property or calls Init itself before connecting.
 */
package game.livezen.awkakao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import game.livezen.awkakao.stub.NoticeServerStub;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * The text before "|" is expected as the dialog title and the rest as the message and link.
     */
    static final String NOTICE = "제목|본문  둘째줄 http://127.0.0.1/notice";

    /** Waits for the notice: read on ICNetwork's thread, shown through the main looper. */
    static AlertDialog notice() throws InterruptedException {
        // Up to 500 tries of 10 ms, about 5 s; returns null if no dialog appeared.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void engineConnectShowsANewNoticeWithTitleLinesAndLinkThenTheSameNoticeShowsNothing() throws Exception {
        NoticeServerStub server = NoticeServerStub.start(0, NOTICE);
        System.setProperty("icnetwork.server.port", String.valueOf(server.getPort()));
        ICarusActivity game = Robolectric.buildActivity(ICarusActivity.class).setup().get();
        game.OnConnectNetwork(1);
        AlertDialog dialog = notice();
        assertEquals("제목", shadowOf(dialog).getTitle());
        // The double space is expected to become a newline and the link to be cut off, leaving the
        // trailing space.
        assertEquals("본문\n둘째줄 ", shadowOf(dialog).getMessage());
        assertEquals("닫기", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("자세한 내용보기", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The positive button must open the link as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/notice", link.getDataString());
        server.stop();

        // Clearing the latest dialog makes a null afterwards mean the repeated notice showed
        // nothing.
        ShadowAlertDialog.reset();
        ICNetwork.sharedNetwork().ConfirmNoti(NOTICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void connectRequestCarriesNetworkPhoneAndSmsType() throws Exception {
        // Backlog 1 on loopback; exactly one connection is accepted for each type.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("icnetwork.server.port", String.valueOf(server.getLocalPort()));
        ICNetwork.sharedNetwork().Init(RuntimeEnvironment.getApplication(), "01012345678", "SKT");
        // Both a positive and a negative type must be written unchanged in the request's last int.
        for (int type : new int[] {1, -1}) {
            assertTrue(ICNetwork.sharedNetwork().StartConnect(100, 0, type));
            byte[] request = new byte[132];
            try (Socket s = server.accept()) {
                new DataInputStream(s.getInputStream()).readFully(request);
                // A one-byte reply is too short for a CONNECT_ACK, so the test does not wait for
                // any notice.
                s.getOutputStream().write(0); // a reply too short: the receiver stops
            }
            // The expected 132 bytes are little-endian: "108" at 0, the operator at 34, the phone
            // number at 44, ints 16 and 100 at 108 and 112, and the type at 128; every byte in
            // between stays zero.
            ByteBuffer expected = ByteBuffer.allocate(132).order(ByteOrder.LITTLE_ENDIAN);
            expected.put("108".getBytes()).position(34);
            expected.put("SKT".getBytes()).position(44);
            expected.put("01012345678".getBytes()).position(108);
            expected.putInt(16).putInt(100).position(128);
            expected.putInt(type);
            assertArrayEquals(expected.array(), request);
        }
        server.close();
    }

    /** Answers one connect with the CONNECT_ACK for text, written in two pieces cut at cut, and waits for the notice. */
    static AlertDialog noticeSentInTwo(String text, int cut) throws Exception {
        // The notice text is encoded as EUC-KR before it is wrapped in the reply.
        byte[] ack = NoticeServerStub.connectAck(text.getBytes("EUC-KR"));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("icnetwork.server.port", String.valueOf(server.getLocalPort()));
            ICNetwork.sharedNetwork().Init(RuntimeEnvironment.getApplication(), "01012345678", "SKT");
            assertTrue(ICNetwork.sharedNetwork().StartConnect(100, 0, 1));
            try (Socket s = server.accept()) {
                new DataInputStream(s.getInputStream()).readFully(new byte[132]);
                // Writes the first cut bytes and flushes; with cut 0 nothing goes out first and
                // the whole reply follows in the second write.
                s.getOutputStream().write(ack, 0, cut);
                s.getOutputStream().flush();
                // The pause makes the two pieces likely to arrive in separate reads.
                Thread.sleep(200);
                s.getOutputStream().write(ack, cut, ack.length - cut);
                return notice();
            }
        }
    }

    @Test
    public void aReplyArrivingInTwoPiecesStillShowsTheNotice() throws Exception {
        // A cut at 40 splits the reply in its middle.
        AlertDialog dialog = noticeSentInTwo("제목|본문", 40);
        assertNotNull(dialog);
        assertEquals("본문", shadowOf(dialog).getMessage());
    }

    @Test
    public void aNoticeOf128BytesOrMoreShowsWhole() throws Exception {
        // 100 characters of 2 bytes each make 200 bytes, past 128.
        String text = new String(new char[100]).replace('\0', '가'); // 200 bytes in EUC-KR
        AlertDialog dialog = noticeSentInTwo("제목|" + text, 0);
        assertNotNull(dialog);
        assertEquals(text, shadowOf(dialog).getMessage());
    }

    @Test
    public void anEmptyNoticeOnRepeatedConnectionsShowsNothing() throws Exception {
        ICNetwork.sharedNetwork().Init(RuntimeEnvironment.getApplication(), "01012345678", "SKT");
        // Three empty notices in a row must still show no dialog.
        for (int i = 0; i < 3; i++) ICNetwork.sharedNetwork().ConfirmNoti("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNoticeWithoutALinkAfterOneWithALinkShowsOnlyOk() throws Exception {
        ICNetwork.sharedNetwork().Init(RuntimeEnvironment.getApplication(), "01012345678", "SKT");
        // After a notice with a link, the later one without a link must have OK as its positive
        // button and a hidden negative button.
        ICNetwork.sharedNetwork().ConfirmNoti(NOTICE);
        ICNetwork.sharedNetwork().ConfirmNoti("점검|오늘 밤 점검");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("오늘 밤 점검", shadowOf(dialog).getMessage());
        assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
