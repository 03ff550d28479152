/*
 * Robolectric tests for the push path, from GCM registration through what the player sees. Before
 * each test, a loopback BrataroServer starts on a free port with a one-line reserves file, and its
 * address is published in the system properties brataro.server.ip and brataro.server.port.
 * runService drives GCMIntentService synchronously with a REGISTRATION or RECEIVE intent. device
 * fakes the screen and process state, and push reduces the resulting toast, notifications and
 * started activity to one comparable string. The popup and notification tests then follow the
 * intents those pushes leave behind into PopupActivity and ICarusActivity.
 */
package game.livezen.awkakao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;
import android.widget.Toast;
import brataro.gcm.server.BrataroServer;
import com.google.android.gcm.GCMRegistrar;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Intent action of a GCM registration reply; runService hands it to GCMIntentService as if it
     * came from GCM.
     */
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /**
     * Intent action of an incoming GCM message; push builds its intents with it, adding
     * URL-encoded title and msg extras.
     */
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * One application for the whole test; shared preferences, system services and the shadow's
     * queues of started services and activities are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BrataroServer server;

    @Before
    public void startServer() throws Exception {
        // The server answers /RecvReserve with one reserve message per line of this file, so one
        // line gives exactly one reserve, which the popup test later finds in the log.
        File reserves = File.createTempFile("reserves", ".txt");
        reserves.deleteOnExit();
        // Written as UTF-8 because the server reads the file with readAllLines in UTF-8; any other
        // charset would garble the Korean text.
        Files.write(reserves.toPath(), "오늘의 보너스 지급".getBytes("UTF-8"));
        // Port 0 lets the OS pick a free port; getPort reads back the real one for the property
        // below.
        server = new BrataroServer(0, reserves);
        System.setProperty("brataro.server.ip", "127.0.0.1");
        System.setProperty("brataro.server.port", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        // Stopping after each test means the next test gets a new server with an empty member
        // table, so the first token registered in a test is always given member id 1.
        server.stop();
    }

    /** Runs GCMIntentService on the intent and waits for its worker thread. */
    static void runService(Intent intent) {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // Idling the looper stored in the service's mServiceLooper field runs its queued work on
        // this thread, so whatever the service does with the intent is finished when runService
        // returns.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    static Intent nextStartedService(Application app) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, because the service may be started
        // from another thread; returning null makes the caller fail on getComponent.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        return null;
    }

    private String gcmId() {
        // null when the registration never stored a member id.
        return app.getSharedPreferences("ICarusGCMID", Context.MODE_PRIVATE).getString("gcmid", null);
    }

    @Test
    public void startRegistersWithGcmAndTheServerAndSavesTheMemberId() throws Exception {
        // setup runs the activity through create, start and resume; starting GCM registration
        // shows up as a started service.
        Robolectric.buildActivity(ICarusActivity.class).setup();
        Intent registration = nextStartedService(app);
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        runService(registration);
        assertEquals(registration.getStringExtra("registration_id"), GCMRegistrar.getRegistrationId(app));
        // "1" because this is the first token the fresh server has seen (its member ids are given
        // 1, 2, … in order).
        assertEquals("1", gcmId());
        assertTrue(app.getSharedPreferences("ICarusGCM", Context.MODE_PRIVATE).getBoolean("gcm", false));
    }

    @Test
    public void registerReplyWithNonZeroResultCodeSavesNothing() {
        // The server's /Register answers result code 1 for a missing or empty token, so nothing is
        // saved.
        runService(new Intent(REGISTRATION).putExtra("registration_id", "")); // the server refuses an empty token
        assertNull(gcmId());
        // Checks contains rather than the value, so even a saved false would fail the test.
        assertFalse(app.getSharedPreferences("ICarusGCM", Context.MODE_PRIVATE).contains("gcm"));
    }

    /**
     * Fakes the two inputs the push display depends on: whether the screen is interactive, and
     * whether the app's own process, the only one listed, is at foreground importance or only
     * service importance.
     */
    static void device(Application app, boolean screenOn, boolean gameRunning) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = gameRunning ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Delivers a push and tells what the player sees: toast, notification, popup. */
    private String push(String msg) throws Exception {
        // Clears the last toast and every notification so the result reflects only this push.
        ShadowToast.reset();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        runService(new Intent(RECEIVE).putExtra("title", URLEncoder.encode("이벤트", "UTF-8")).putExtra("msg", URLEncoder.encode(msg, "UTF-8")));
        String seen = "";
        // Waits up to 50 × 10 ms, idling the main looper each time, until a toast appears; when
        // none is shown the loop just runs out.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) { // the toast is posted from a thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the Custom_Message_TextView
        // inside it rather than from the toast itself.
        if (toast != null) seen += " toast:" + ((TextView) toast.getView().findViewById(R.id.Custom_Message_TextView)).getText();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            seen += " noti:" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        // The popup appears as the next started activity; getShortClassName gives ".PopupActivity"
        // relative to the package.
        Intent popup = shadowOf(app).getNextStartedActivity();
        if (popup != null) seen += " popup:" + popup.getComponent().getShortClassName() + "/" + popup.getStringExtra("title") + "/" + popup.getStringExtra("msg");
        // trim drops the leading space of the first part, so "" means nothing was shown; for
        // example a plain push with the screen on gives "toast:골드 2배 noti:이벤트/골드 2배".
        return seen.trim();
    }

    @Test
    public void aPlainPushShowsAToastWhileSomeoneLooksElseAPopupAndAlwaysANotification() throws Exception {
        // Screen on, game not running: toast plus notification.
        device(app, true, false);
        assertEquals("toast:골드 2배 noti:이벤트/골드 2배", push("골드 2배"));
        // Screen off but game in the foreground: still toast plus notification.
        device(app, false, true);
        assertEquals("toast:골드 2배 noti:이벤트/골드 2배", push("골드 2배"));
        // Screen off and game not running: notification plus popup, with no toast.
        device(app, false, false);
        assertEquals("noti:이벤트/골드 2배 popup:.PopupActivity/이벤트/골드 2배", push("골드 2배"));
    }

    @Test
    public void aBuffPushShowsOnlyWhileTheGameIsNotRunningAndSwitchedOffPushesShowNothing() throws Exception {
        // A message with ";3" carries a buff; with the game running and the screen on it shows
        // nothing at all.
        device(app, true, true);
        assertEquals("", push("보너스;3"));
        device(app, true, false);
        // The toast and notification show only the text before ";", while the popup below still
        // receives the raw "보너스;3".
        assertEquals("toast:보너스 noti:이벤트/보너스", push("보너스;3"));
        device(app, false, false);
        assertEquals("popup:.PopupActivity/이벤트/보너스;3", push("보너스;3"));
        // Setting noti to true in ICarusNotification switches pushes off, so even a plain push
        // then shows nothing.
        app.getSharedPreferences("ICarusNotification", Context.MODE_PRIVATE).edit().putBoolean("noti", true).commit();
        assertEquals("", push("골드 2배"));
    }

    @Test
    public void tappingTheNotificationOpensTheGameWithTheBuffAndTheMessage() throws Exception {
        device(app, true, false);
        push("보너스;3");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent is unwrapped through its shadow to reach the intent it
        // would fire when tapped.
        Intent target = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ICarusActivity.class.getName(), target.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP makes a running ICarusActivity receive the intent through
        // onNewIntent instead of stacking a new instance.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, target.getFlags());
        ActivityController<ICarusActivity> game = Robolectric.buildActivity(ICarusActivity.class, target).setup();
        // The buff 3 comes from the ";3" suffix, and the message keeps only the part before it.
        assertEquals(3, game.get().mPushBuff);
        assertEquals("msg", game.get().mPushType);
        assertEquals("보너스", game.get().mPushMsg);
        // Delivering a changed intent to the existing activity must replace the buff and the
        // message, so the fields are read again on every new intent.
        game.newIntent(new Intent(target).putExtra("PushBuff", 5).putExtra("msg", "새 소식"));
        assertEquals(5, game.get().mPushBuff);
        assertEquals("새 소식", game.get().mPushMsg);
    }

    private PopupActivity popup() throws Exception {
        // Registers token-1 with the server; on a fresh server, or on the second call with the
        // same token, it gets member id 1, the id /RecvReserve accepts.
        BrataroUtil.registerBrataro("token-1", "01012345678", 1, "2");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class)
                .putExtra("result", "0").putExtra("title", "이벤트").putExtra("msg", "보너스;3")).setup().get();
        // Polls up to 500 × 10 ms, idling the main looper so the task's result can be delivered,
        // until mNetworkTask is cleared.
        for (int i = 0; i < 500 && popup.mNetworkTask != null; i++) { // the reserves are fetched off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return popup;
    }

    @Test
    public void thePopupFetchesReservesAndItsButtonsStartTheGameOrClose() throws Exception {
        ShadowLog.clear();
        PopupActivity popup = popup();
        // The first PushMSG log entry carries the reserve line written by startServer, showing the
        // popup reached /RecvReserve.
        assertTrue(ShadowLog.getLogsForTag("PushMSG").get(0).msg.contains("오늘의 보너스 지급"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the title and the message, without the ";3" buff, on two lines.
        assertEquals("이벤트\n보너스", shadowOf(dialog).getMessage().toString());
        // The positive button must start the game with the buff from the message and finish the
        // popup.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(popup).getNextStartedActivity();
        assertEquals(ICarusActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("PushBuff", 0));
        assertTrue(popup.isFinishing());

        popup = popup();
        // The negative button only finishes the popup and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void twoPushesLeaveTwoNotifications() throws Exception {
        device(app, true, false);
        push("골드 2배");
        // Sent straight through runService, without push's reset, so the first notification is
        // still there.
        runService(new Intent(RECEIVE).putExtra("title", "이벤트").putExtra("msg", URLEncoder.encode("루비 할인", "UTF-8")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two entries mean the second push does not replace the first notification.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }
}
