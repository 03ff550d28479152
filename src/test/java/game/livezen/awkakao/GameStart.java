/*
 * Replays an engine script against a running ICarusActivity and prints, after each script line,
 * what changed for the player: log lines, popup text and buttons, notice dialogs, toasts, sound
 * effects, music state, opened links and the game closing. play() points the activity at two local
 * servers through system properties, then gives each non-blank line not starting with # to
 * NativeEngineStub.play and calls settle. settle keeps what it last printed in the instance
 * fields, so each pass prints only the changes since the previous script line. Lines that reach a
 * server get a longer wait for replies.
 */
package game.livezen.awkakao;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import game.livezen.awkakao.etc.Define;
import game.livezen.awkakao.stub.GameServerStub;
import game.livezen.awkakao.stub.NativeEngineStub;
import game.livezen.awkakao.stub.NoticeServerStub;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README), not part of the normal test run:
 * mvn -q test -Dtest=GameStart [-Dscript=FILE]   (default stubs/game-start.txt)
 * Starts the game server stand-in on 127.0.0.1, ICarusActivity under Robolectric, plays the engine
 * script through NativeEngineStub and prints what a player would see after each line.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Checked in this order, so a popup's buttons are always printed from 1 to 7.
     */
    private static final int[] BUTTONS = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
            R.id.imageButton5, R.id.imageButton6, R.id.imageButton7 };
    private ICarusActivity game;
    private String popup = "";
    /**
     * How many toasts and TAG log lines have been printed so far; settle prints only the entries
     * past these counts.
     */
    private int toasts, logs;
    private boolean closed;
    /**
     * Starts as "stopped", so nothing is printed until music first plays.
     */
    private String music = "stopped";
    /**
     * The last notice dialog printed; when a different AlertDialog is the latest, it is a new
     * notice.
     */
    private AlertDialog notice;

    @Test
    public void play() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        GameServerStub server = GameServerStub.start(0);
        // The connection settings are passed as system properties, and all of them are set before
        // the activity is built.
        System.setProperty("icarus.server.ip", "127.0.0.1");
        System.setProperty("icarus.server.port", String.valueOf(server.getPort()));
        // -Dnotice replaces the default notice text sent by the notice server.
        NoticeServerStub notices = NoticeServerStub.start(0, System.getProperty("notice", "제목|본문  둘째줄 http://127.0.0.1/notice"));
        System.setProperty("icnetwork.server.port", String.valueOf(notices.getPort()));
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("SKT");
        // Gives the activity a fixed ANDROID_ID, which ICarusActivityTest expects back as the user
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "player01");
        // ShadowMediaPlayer needs media info for each source it plays; this answers every source
        // with a default so the game's music can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        game = Robolectric.buildActivity(ICarusActivity.class).setup().get();
        System.out.println("ICarusActivity started; game server stand-in on 127.0.0.1:" + server.getPort()
                + ", notice server stand-in on 127.0.0.1:" + notices.getPort());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/game-start.txt")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
                continue;
            System.out.println("> " + line.trim());
            // Only non-null results are printed.
            Object value = NativeEngineStub.play(line, game.mDialog);
            if (value != null)
                System.out.println("  returns " + value);
            // Lines with these words reach a server, so settle waits up to 3 s for replies; for
            // example "tap 2" matches "tap", while "NGetGold" only drains the looper.
            settle(line.contains("OnCommand") || line.contains("tap") || line.contains("OnRequestLoad")
                    || line.contains("OnConnectNetwork"));
        }
        server.stop();
        notices.stop();
    }

    /** Lets the main thread run; a command waits (up to 3 s) for the server's answers. */
    private void settle(boolean answer) throws Exception {
        // With answer false the deadline is already reached, so the first loop runs exactly once.
        long end = System.currentTimeMillis() + (answer ? 3000 : 0);
        // Runs until the deadline passes, a new TAG log line appears or the latest AlertDialog
        // changes, whichever comes first.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && ShadowLog.getLogsForTag(ICarusActivity.TAG).size() == logs
                && ShadowAlertDialog.getLatestAlertDialog() == notice);
        int seen;
        do { // one tap may bring several answers: wait until none comes for 200 ms
            seen = ShadowLog.getLogsForTag(ICarusActivity.TAG).size();
            // Without answer the sleep is 0, and the loop repeats only while idling keeps adding
            // log lines.
            Thread.sleep(answer ? 200 : 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ShadowLog.getLogsForTag(ICarusActivity.TAG).size() > seen);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag(ICarusActivity.TAG);
        // Prints each new log line, with the packet constant's name from pid appended when it is a
        // reply.
        for (; logs < log.size(); logs++)
            System.out.println("  " + log.get(logs).msg + pid(log.get(logs).msg));
        String shown = "";
        if (game.mDialog.isShowing()) {
            // Newlines in the popup text are replaced by spaces so the popup fits on one output
            // line.
            shown = "popup " + game.mDialog.getType() + ": "
                    + ((TextView) game.mDialog.findViewById(R.id.textView1)).getText().toString().replace("\n", " ") + " [";
            for (int id : BUTTONS) {
                ImageButton b = (ImageButton) game.mDialog.findViewById(id);
                if (b.getVisibility() == View.VISIBLE)
                    shown += " " + name(shadowOf(b.getDrawable()).getCreatedFromResId());
            }
            shown += " ]";
        }
        // Prints only on change, so a popup left open across several script lines is reported
        // once, and "popup closed" when it goes.
        if (!shown.equals(popup))
            System.out.println("  " + (shown.isEmpty() ? "popup closed" : shown));
        popup = shown;
        // Compares object identity, not content.
        if (ShadowAlertDialog.getLatestAlertDialog() != notice) { // ICNetwork's notice
            notice = ShadowAlertDialog.getLatestAlertDialog();
            shown = "notice " + shadowOf(notice).getTitle() + ": " + shadowOf(notice).getMessage().toString().replace("\n", " | ") + " [";
            // Negative before positive; hidden buttons are left out.
            for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE })
                if (notice.getButton(which).getVisibility() == View.VISIBLE)
                    shown += " " + notice.getButton(which).getText();
            System.out.println("  " + shown + " ]");
        }
        // One output line for each toast shown since the last pass.
        for (; toasts < ShadowToast.shownToastCount(); toasts++)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        for (int id : ICarusActivity.SOUNDS)
            if (shadowOf(game.mEffects).wasResourcePlayed(id))
                System.out.println("  effect: " + name(id));
        // Clearing the played list means each effect is reported only in the pass in which it
        // played.
        shadowOf(game.mEffects).clearPlayed();
        String now = game.mMusic == null ? "stopped" : name(shadowOf(game.mMusic).getSourceResId())
                + (game.mMusic.isPlaying() ? " playing" : " not playing");
        if (!now.equals(music))
            System.out.println("  music: " + now);
        music = now;
        // getNextStartedActivity removes the intent, so each opened link prints once.
        Intent opened = shadowOf(game).getNextStartedActivity();
        if (opened != null)
            System.out.println("  opens " + opened.getData());
        // Prints only when the activity starts finishing, not on every later pass.
        if (game.isFinishing() && !closed)
            System.out.println("  the game closes");
        closed = game.isFinishing();
    }

    /** The Define name of a reply's packet id. */
    private static String pid(String message) throws Exception {
        // Only messages whose second word is "reply" are matched, taking the third word as the
        // packet id; for example "server reply 55 0" looks up the PID_ field of Define whose value
        // is 55, while "server error 0 0 ..." gives an empty string.
        String[] w = message.split(" ");
        for (java.lang.reflect.Field f : Define.class.getFields())
            if (w[1].equals("reply") && f.getName().startsWith("PID_") && f.get(null).equals(Integer.valueOf(w[2])))
                return " (" + f.getName() + ")";
        return "";
    }

    private String name(int id) {
        // Id 0 means there is no resource, printed as "?".
        return id == 0 ? "?" : game.getResources().getResourceEntryName(id);
    }
}
