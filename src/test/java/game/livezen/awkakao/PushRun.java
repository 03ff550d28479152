/*
 * Runs one push delivery end to end and prints what the user would see, with no assertions. It
 * starts BrataroServer on a free port, builds ICarusActivity and runs the service the activity
 * started so the device registers, then sets the screen and game state with PushTest.device and
 * runs the receive intent with URL-encoded title and msg. Output comes from the toast, the posted
 * notifications and, when the push started PopupActivity, that activity's AlertDialog once its
 * network task has finished.
 */
package game.livezen.awkakao;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;
import brataro.gcm.server.BrataroServer;
import com.google.android.gcm.GCMRegistrar;
import java.io.File;
import java.net.URLEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The push start (see README): brings up the registration stand-in on 127.0.0.1, starts ICarusActivity,
 * registers, delivers the push given by -Dpush.title, -Dpush.msg, -Dpush.screen=on|off and
 * -Dpush.game=running|stopped, and prints the toast, notification and popup shown.
 * Not a test: run it with mvn -q test -Dtest=PushRun.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRun {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // -Dpush.reserves replaces the default reserves file given to the server.
        BrataroServer server = new BrataroServer(0, new File(System.getProperty("push.reserves", "stubs/push-reserves.txt")));
        System.setProperty("brataro.server.ip", "127.0.0.1");
        System.setProperty("brataro.server.port", String.valueOf(server.getPort()));
        System.out.println("registration stand-in on 127.0.0.1:" + server.getPort());

        ActivityController<ICarusActivity> game = Robolectric.buildActivity(ICarusActivity.class).setup();
        // Takes the service the activity started during setup and runs it, which registers with
        // the server.
        PushTest.runService(PushTest.nextStartedService(app));
        System.out.println("registered: id " + GCMRegistrar.getRegistrationId(app) + ", member id "
                + app.getSharedPreferences("ICarusGCMID", Context.MODE_PRIVATE).getString("gcmid", "(none)"));

        String title = System.getProperty("push.title", "이벤트"), msg = System.getProperty("push.msg", "골드 2배 이벤트 진행 중");
        // Any value other than "off" or "stopped" counts as screen on and game running.
        boolean screenOn = !"off".equals(System.getProperty("push.screen")), running = !"stopped".equals(System.getProperty("push.game"));
        // A stopped game is paused, stopped and destroyed before the push arrives.
        if (!running) game.pause().stop().destroy();
        PushTest.device(app, screenOn, running);
        System.out.println("push: title=" + title + " msg=" + msg + ", screen " + (screenOn ? "on" : "off") + ", game " + (running ? "running" : "stopped"));
        // Title and msg are URL-encoded as UTF-8 before being put in the receive intent.
        PushTest.runService(new Intent(PushTest.RECEIVE).putExtra("title", URLEncoder.encode(title, "UTF-8")).putExtra("msg", URLEncoder.encode(msg, "UTF-8")));
        // Up to 50 tries of 10 ms while the main looper runs the posted toast.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) { // the toast is posted from a thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from that view's TextView.
        if (toast != null) System.out.println("toast: " + ((TextView) toast.getView().findViewById(R.id.Custom_Message_TextView)).getText());
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // The saved intent is what tapping the notification would start.
            Intent target = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " -> " + target.getComponent().getShortClassName() + " PushBuff=" + target.getIntExtra("PushBuff", 0)
                    + " type=" + target.getStringExtra("type") + " msg=" + target.getStringExtra("msg"));
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only a started PopupActivity is built; any other started activity just counts as
        // something shown.
        if (started != null && started.getComponent().getClassName().equals(PopupActivity.class.getName())) {
            PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, started).setup().get();
            // mNetworkTask is polled until it is null, for up to 500 tries of 10 ms.
            for (int i = 0; i < 500 && popup.mNetworkTask != null; i++) { // the reserves are fetched off the main thread
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("popup: " + shadowOf(dialog).getMessage().toString().replace("\n", " | ")
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        if (toast == null && started == null) System.out.println("nothing shown");
        server.stop();
    }
}
