package brataro.gcm.data;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on while a push is shown and lets it go again.
 */
public class AlarmWakeLock {
	private static PowerManager.WakeLock sWakeLock;

	public static void wakeLock(Context context) {
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "ICarus:AlarmWakeLock");
		sWakeLock.acquire();
	}

	public static void releaseWakeLock() {
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
		}
		sWakeLock = null;
	}
}
