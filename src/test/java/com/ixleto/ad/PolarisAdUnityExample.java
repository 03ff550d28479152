/*
 * Calls each PolarisAdUnityActivity bridge method in the order a Unity game would, against an
 * AdSdkHost created in the same test, with the Robolectric activity as the game. Calls that answer
 * asynchronously are each followed by answer(), so the next call only starts once that callback
 * has reached UnityPlayer.messages, which keeps the whole run sequential. Results that come back
 * as started activities, layout padding or return values are printed rather than asserted.
 */
package com.ixleto.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example: a Unity game's part with the ad SDK's Unity bridge, against the server stand-ins, under
 * Robolectric. The game's activity is UnityPlayer.currentActivity; each answer comes back through
 * UnityPlayer.UnitySendMessage, which prints it. Run: mvn -q test -Dtest=PolarisAdUnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class PolarisAdUnityExample {

	/** Waits for the answer sent to the game's object "PolarisAdCallback" by this method. */
	private static void answer(String method) {
		// The key joins the object name passed to init and the callback method with a dot, for
		// example "PolarisAdCallback.onReceiveIconAd".
		AdSdkHost.take(UnityPlayer.messages, "PolarisAdCallback." + method);
	}

	@Test
	public void run() throws Exception {
		AdSdkHost host = new AdSdkHost();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		PolarisAdUnityActivity.init(game, "PolarisAdCallback", AdSdkHost.APP_ID, AdSdkHost.SECRET);
		answer("onInitializeSuccess");

		PolarisAdUnityActivity.requestIconAd();
		answer("onReceiveIconAd");
		PolarisAdUnityActivity.requestIconImageUrl();
		answer("onReceiveIconImageUrl");
		PolarisAdUnityActivity.onClickIconAd();
		// getNextStartedActivity removes the intent it returns; if the click started nothing it
		// returns null and this statement fails with a NullPointerException.
		System.out.println("icon click opens " + shadowOf(host.app).getNextStartedActivity().getComponent().getShortClassName());
		PolarisAdUnityActivity.setIconCoordinates(100, 200);
		PolarisAdUnityActivity.setIconSize(96, 96);
		PolarisAdUnityActivity.iconHide();
		PolarisAdUnityActivity.iconShow();
		// The icon's position is read back as the layout's left and top padding, so this shows
		// what setIconCoordinates(100, 200) produced.
		System.out.println("icon at " + PolarisAdUnityActivity.mIconlayout.getPaddingLeft() + ","
				+ PolarisAdUnityActivity.mIconlayout.getPaddingTop() + " sized " + PolarisAdUnityActivity.mIconWidth);

		PolarisAdUnityActivity.requestBannerAd();
		answer("onReceiveBannerAd");
		// The banner takes one position argument, unlike the icon's x and y pair.
		PolarisAdUnityActivity.setBannerCoordinates(0);
		PolarisAdUnityActivity.bannerHide();
		PolarisAdUnityActivity.bannerShow();
		System.out.println("banner at " + PolarisAdUnityActivity.mBannlayout.getPaddingLeft() + ","
				+ PolarisAdUnityActivity.mBannlayout.getPaddingTop());

		PolarisAdUnityActivity.getOfferwallAdCount();
		answer("onOfferwallAdCount");
		PolarisAdUnityActivity.showOfferwall();
		System.out.println("offerwall opens " + shadowOf(host.app).getNextStartedActivity().getComponent().getShortClassName());
		PolarisAdUnityActivity.loadFeaturedAd();
		answer("onLoadFeaturedAd");
		PolarisAdUnityActivity.loadAllianceMediaAd();
		answer("onLoadAllianceMediaAd");
		PolarisAdUnityActivity.showFeaturedAd(game);
		answer("onShowPolarisAdFeatured");
		// the player closes each featured dialog in turn
		for (Dialog dialog = ShadowDialog.getLatestDialog(), shown = null; dialog != shown;
				shown = dialog, dialog = ShadowDialog.getLatestDialog()) {
			// The loop stops when getLatestDialog returns the dialog just dismissed, meaning
			// closing it brought up no newer one.
			dialog.dismiss();
			// Lets listeners posted by dismiss run on the main looper before the loop looks for
			// the next dialog.
			shadowOf(Looper.getMainLooper()).idle();
		}
		answer("onDismissPolarisAdFeatured");

		PolarisAdUnityActivity.getVirtualCurrency();
		answer("onGetPoint");
		PolarisAdUnityActivity.notifyAdComplete("ad1");
		answer("onNotifyAdComplete");
		PolarisAdUnityActivity.spendVirtualCurrency(4);
		answer("onSpendPoint");
		PolarisAdUnityActivity.notifyFunnelComplete(1);
		answer("onNotifyFunnelComplete");

		// The log calls after this send no callback, so only uploadPatternLog and sendIapLog are
		// waited for.
		PolarisAdUnityActivity.setLogLevel(PolarisAdLog.LOG_LEVEL_NONE);
		PolarisAdUnityActivity.writeTagLog("stage", "clear", "world1", null, null);
		PolarisAdUnityActivity.writeIapLog("gem pack", 0, "shop", null, 1.5f);
		PolarisAdUnityActivity.startSessionLog();
		PolarisAdUnityActivity.endSessionLog();
		PolarisAdUnityActivity.uploadPatternLog();
		answer("onUpload");
		PolarisAdUnityActivity.sendIapLog("gem pack", 0, 1.5f);
		answer("onSendIap");

		System.out.println("cross promotion params: " + PolarisAdUnityActivity.getParam());
		// The click is passed as a JSON array of ad ids in text form.
		PolarisAdUnityActivity.onClickAd("[\"ad2\"]");
		answer("onNotifyAdClick");
		System.out.println("device key: " + PolarisAdUnityActivity.getDeviceKey(game));
		host.stop();
	}
}
