/*
 * Tests ICarusActivity under Robolectric; each test gets a new activity started from a push intent
 * and connected to a GameServerStub on a free port. Engine calls go through engine(), which plays
 * one line with NativeEngineStub and runs the main looper. Server replies are seen as TAG log
 * lines, which answer() returns in order using the answers counter. Tests check popup type and
 * text, visible buttons, started intents, saved files and sounds. tearDown destroys the activity,
 * gives its network executor time to finish and only then stops the server.
 */
package game.livezen.awkakao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import game.livezen.awkakao.etc.DataManager;
import game.livezen.awkakao.etc.Define;
import game.livezen.awkakao.stub.GameServerStub;
import game.livezen.awkakao.stub.NativeEngineStub;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ICarusActivityTest {
    private GameServerStub server;
    private ActivityController<ICarusActivity> controller;
    private ICarusActivity game;
    /**
     * Index of the next TAG log line answer() will return; each reply is read exactly once within
     * a test.
     */
    private int answers;

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start(0);
        System.setProperty("icarus.server.port", String.valueOf(server.getPort()));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "player01");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The extras show the message popup and set mPushBuff at start, which the first test
        // checks.
        controller = Robolectric.buildActivity(ICarusActivity.class,
                new Intent().putExtra("PushBuff", 3).putExtra("type", "msg").putExtra("msg", "버프 도착")).setup();
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // Waits up to 5 s for mNetwork to terminate before the server stops.
        game.mNetwork.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        server.stop();
    }

    /** One engine line through Native, then the main thread runs what was posted. */
    private Object engine(String line) throws Exception {
        Object value = NativeEngineStub.play(line, game.mDialog);
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /** Waits for SocketManager's next message to the Handler; returns its log line. */
    private String answer() throws Exception {
        // 250 tries of 20 ms give about 5 s; the looper runs before each check so replies posted
        // to the Handler are logged.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag(ICarusActivity.TAG).size() > answers)
                return ShadowLog.getLogsForTag(ICarusActivity.TAG).get(answers++).msg;
            Thread.sleep(20);
        }
        fail("no answer from the server");
        return null;
    }

    /** Connects as the engine does; the first connection and a reconnection answer alike. */
    private void connect() throws Exception {
        // The pattern accepts either 0 or 1 as the reply's third word.
        engine("OnCommand 0 0 0");
        assertTrue(answer().matches("server reply [01] 0"));
    }

    private String shown() {
        assertTrue("no popup", game.mDialog.isShowing());
        // Gives, for example, "30 " followed by the push message for the start-up popup.
        return game.mDialog.getType() + " " + ((TextView) game.mDialog.findViewById(R.id.textView1)).getText();
    }

    private String buttons() {
        String visible = "";
        // Collects the numbers of the visible buttons in order, so buttons 1 and 2 give "12"; ids
        // are looked up by their "imageButton" resource names.
        for (int i = 1; i <= 7; i++)
            if (game.mDialog.findViewById(game.getResources().getIdentifier("imageButton" + i, "id", game.getPackageName()))
                    .getVisibility() == View.VISIBLE)
                visible += i;
        return visible;
    }

    @Test
    public void startJoinsTheEngineAndShowsThePushMessage() throws Exception {
        assertEquals(game.getResources().getDisplayMetrics().heightPixels,
                game.getSharedPreferences("Icarus", Context.MODE_PRIVATE).getInt("DevHeight", -1));
        assertEquals("player01", DataManager.getInstance().get_UserId());
        assertNotEquals(-1, engine("NGetRuby")); // Native answers -1 without its listener
        assertEquals("30 버프 도착", shown());
        assertEquals(3, game.mPushBuff);

        // A second push delivered to the running activity replaces the popup text.
        controller.newIntent(new Intent().putExtra("type", "msg").putExtra("msg", "두번째"));
        assertEquals("30 두번째", shown());
    }

    @Test
    public void eachButtonGroupDoesWhatItSays() throws Exception {
        // type: visible buttons (1 cancel/close/del, 2 OK, 3 single OK, 4 help, 5 continue, 6 stop, 7 exit)
        String[][] groups = { { "0", "12" }, { "2", "3" }, { "4", "12" }, { "10", "12" }, { "13", "12" },
                { "33", "12" }, { "36", "456" }, { "31", "17" }, { "32", "12" }, { "39", "12" }, { "1042", "12" } };
        // Each pair is a dialog type and the buttons expected to be visible; the first listed
        // button is tapped and must close the dialog, so type 36 taps button 4.
        for (String[] g : groups) {
            engine("OnDialog " + g[0] + " 5");
            assertEquals(g[0], g[1], buttons());
            engine("tap " + g[1].charAt(0));
            assertFalse(game.mDialog.isShowing());
        }
        // The second argument, 300, appears in the message as the gold needed.
        engine("OnDialog 15 300");
        assertEquals("15 골드가 부족합니다.(필요골드:300)", shown());
        engine("tap 2"); // buy: only closes, nothing bought
        assertNull(shadowOf(game).getNextStartedActivity());
        // No log line means no request reached the server.
        assertEquals(0, ShadowLog.getLogsForTag(ICarusActivity.TAG).size());

        engine("OnDialog 1044 0");
        engine("tap 2");
        assertEquals("market://details?id=game.livezen.awkakao",
                shadowOf(game).getNextStartedActivity().getData().toString());

        // Set before the backup so the server stores 700.
        game.mSocketManager.setGoldCnt(700);
        engine("OnDialog 8 0"); // backup: not yet connected, so it connects, then the three SET requests
        engine("tap 2");
        assertTrue(answer().matches("server reply [01] 0"));
        for (int ack : new int[] { Define.PID_RGW_SET_ACK, Define.PID_ITEM_SET_ACK, Define.PID_TIME_SET_ACK })
            assertEquals("server reply " + ack + " 0", answer());
        game.mSocketManager.setGoldCnt(0);
        // Gold is zeroed first, so reading 700 afterwards can only come from the server's reply.
        engine("OnDialog 9 0"); // restore: the three GET requests bring the server's counts back
        engine("tap 2");
        for (int ack : new int[] { Define.PID_RGW_GET_ACK, Define.PID_ITEM_GET_ACK, Define.PID_TIME_GET_ACK })
            assertEquals("server reply " + ack + " 0", answer());
        assertEquals(700, engine("NGetGold"));
        engine("OnDialog 24 0");
        engine("tap 2");
        assertEquals("server reply " + Define.PID_GIFTGET_SETUP_SET_OFF_ACK + " 0", answer());
        java.util.List<Throwable> thrown = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions thrown on any thread, such as a network worker, while indexes outside
        // the lists are used; the previous handler is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        engine("OnDialog 0 3"); // friend and gift indexes outside their lists send nothing
        engine("tap 2");
        engine("OnCommand 41 0 0");
        engine("OnCommand 36 0 0");
        // Blocks until an empty task submitted after these requests has run on mNetwork.
        game.mNetwork.submit(() -> { }).get();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", thrown.toString());
        engine("OnDialog 10 0");
        engine("tap 2");
        // Type 10's OK leads to the logout popup 37; the pause and the extra engine call give that
        // work time and a looper pass before the check.
        Thread.sleep(300);
        engine("NGetGold");
        assertEquals("37 로그아웃 되었습니다.", shown());

        engine("OnDialog 34 0");
        engine("tap 2");
        assertTrue(game.isFinishing());
    }

    @Test
    public void aCommandThroughTheServerUpdatesNGetGoldAndSavesTheData() throws Exception {
        connect();
        game.mSocketManager.setGoldCnt(700);
        // With gold at 700 the command is answered with packet 55; zeroing gold and sending
        // command 20 then gets CONNECTION_NONE2_ACK, after which NGetGold returns 700 again.
        engine("OnCommand 42 0 0");
        assertEquals("server reply 55 0", answer());
        game.mSocketManager.setGoldCnt(0);
        engine("OnCommand 20 0 0");
        assertEquals("server reply " + Define.PID_CONNECTION_NONE2_ACK + " 0", answer());
        assertEquals(700, engine("NGetGold"));

        engine("OnCallOF 1 4321");
        // The score 12000 in the command comes back from getMyScore after GAMEEND2_ACK, and
        // setting.dat must have been written.
        engine("OnCommand 25 12000 0");
        assertEquals("server reply " + Define.PID_GAMEEND2_ACK + " 0", answer());
        assertEquals(12000, game.mSocketManager.getMyScore());
        assertTrue(new File(game.getFilesDir(), "setting.dat").length() > 0);
    }

    @Test
    public void errorsShowTheirPopups() throws Exception {
        // Binding port 0 and closing it again gives a port with no listener, so every connect is
        // refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0); // a port where nothing listens
        System.setProperty("icarus.server.port", String.valueOf(closed.getLocalPort()));
        closed.close();
        engine("OnCommand 0 0 0");
        // Errors are logged as "server error 0 0" followed by the exception message, and popup 39
        // is shown.
        assertEquals("server error 0 0 Connection refused", answer());
        assertEquals(39, game.mDialog.getType());
        engine("OnCommand 11 0 0"); // login: a refused connect sends no request after it
        assertEquals("server error 0 0 Connection refused", answer());
        engine("tap 2"); // retry connects again
        assertEquals("server error 0 0 Connection refused", answer());
        assertTrue(game.mDialog.isShowing());

        DataManager.getInstance().set_Data_ErrorMsg("DB 연결 실패");
        // Each row is what, arg1, arg2 and the popup type expected; for example {1, 100, 2, 38}
        // must show popup 38.
        int[][] messages = { { 1, 100, 1, 33 }, { 1, 100, 2, 38 }, { 0, 4, 0, 22 }, { 0, 1, 0, 22 }, { 1, 100, 3, 21 } };
        for (int[] m : messages) {
            game.mHandler.handleMessage(Message.obtain(null, m[0], m[1], m[2]));
            assertEquals(m[3], game.mDialog.getType());
        }
        // The last row shows popup 21, whose text ends with the DataManager error message after a
        // newline.
        assertTrue(shown().endsWith("\nDB 연결 실패"));
        // When the message carries an object, its text is appended instead.
        game.mHandler.handleMessage(Message.obtain(null, 0, 3, 0, "bad reply"));
        assertTrue(shown().startsWith("21 ") && shown().endsWith("\nbad reply"));
    }

    @Test
    public void soundsPlayThroughMediaPlayerAndSoundPool() throws Exception {
        engine("OnEffect 24");
        assertTrue(shadowOf(game.mEffects).wasResourcePlayed(R.raw.fx_game_coin));
        // Effects turned off: the next OnEffect must not play its sound.
        engine("OnConfEffect 0");
        engine("OnEffect 23");
        assertFalse(shadowOf(game.mEffects).wasResourcePlayed(R.raw.fx_error));

        engine("OnSound 10");
        assertEquals(R.raw.bgm_stageboss, shadowOf(game.mMusic).getSourceResId());
        assertTrue(game.mMusic.isPlaying());
        // Sound off pauses the music, and OnResumeSound does not restart it while sound stays off.
        engine("OnConfSound 0");
        assertFalse(game.mMusic.isPlaying());
        engine("OnResumeSound 10");
        assertFalse(game.mMusic.isPlaying());
    }

    @Test
    public void theOtherUpCallsReachTheirClasses() throws Exception {
        engine("OnCommandFloat 0 1.5 2.5");
        // The third argument of OnCommandFloat becomes WindownY.
        assertEquals(2.5, DataManager.getInstance().get_WindownY(), 0);
        engine("OnConfXML <conf sound=\"1\"/>");
        // The XML is saved to conf.xml exactly as given, read back as UTF-8.
        assertEquals("<conf sound=\"1\"/>", new String(java.nio.file.Files.readAllBytes(
                new File(game.getFilesDir(), "conf.xml").toPath()), "UTF-8"));
        engine("OnMessage 안녕");
        assertEquals("안녕", ShadowToast.getTextOfLatestToast());
        engine("OnCafe 0");
        assertEquals(game.getString(R.string.cafe_url), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void dataManagerIsSavedAndLoadedWithItsXorKeptCounts() throws Exception {
        DataManager dm = DataManager.getInstance();
        dm.set_Data_GoldCnt(1234);
        dm.saveInstanceData(game);
        // loadInstanceData is not public, so it is reached by reflection and invoked statically
        // with a null target.
        Method load = DataManager.class.getDeclaredMethod("loadInstanceData", Context.class);
        load.setAccessible(true);
        DataManager loaded = (DataManager) load.invoke(null, game);
        assertEquals(0, loaded.get_Data_GoldCnt()); // counts are not written, only their keys
    }
}
