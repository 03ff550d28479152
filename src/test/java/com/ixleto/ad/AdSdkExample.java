/*
 * Runs one pass through the ad SDK under Robolectric as a single test, with AdSdkHost providing
 * the app, the ad and log servers, and a shared listener. Each SDK call is followed by host.next
 * naming the callback it expects, so the calls must stay in this order. Screens that the SDK
 * starts are rebuilt from the intents the app recorded, and the test prints what each screen
 * loads.
 */
package com.ixleto.ad;

import static com.ixleto.ad.AdSdkHost.loadedUrl;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.ixleto.ad.PolarisAdUserPattern.IapResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example: an app's part with the ad SDK, against the server stand-ins, under Robolectric. It prints each
 * callback and the URL each screen loads. Run: mvn -q test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

	@Test
	public void run() throws Exception {
		AdSdkHost host = new AdSdkHost();
		// With print on, the host prints every callback it receives.
		host.print = true;
		System.out.println("ad server stand-in on port " + host.server.port() + ", log server stand-in on " + host.logServer.port());
		host.initialize();
		PolarisAd.getOfferwallAdCount(host.listener());
		host.next("onOfferwallAdCount");
		PolarisAdBanner banner = new PolarisAdBanner(host.app);
		banner.setBannerRequestListener(host.listener());
		banner.requestBannerAd();
		host.next("onReceiveBannerAd");

		PolarisAdVirtualCurrency points = PolarisAdVirtualCurrency.getInstance();
		points.getPoint(host.listener());
		host.next("onGetPoint");
		PolarisAd.notifyAdComplete("ad1", host.listener());
		host.next("onNotifyAdComplete");
		// This second point query shows the balance after the ad completion reported above.
		points.getPoint(host.listener());
		host.next("onGetPoint");
		points.spendPoint(4, host.listener());
		host.next("onSpendPoint");
		PolarisAd.notifyFunnelComplete(1, host.listener());
		host.next("onNotifyFunnelComplete");

		PolarisAdUserPattern.writeTagLog("stage", "clear", "world1", null, null);
		PolarisAdUserPattern.writeIapLog("gem pack", IapResult.PURCHASE, "shop", null, 1.5f);
		PolarisAdUserPattern.startSessionLog();
		PolarisAdUserPattern.endSessionLog();
		PolarisAdUserPattern.uploadPatternLog(host.listener());
		// The test waits until the log server holds two uploads; get(1) is the second, printed on
		// one line.
		AdSdkHost.await(() -> host.logServer.uploads().size() == 2);
		System.out.println("log server got: " + host.logServer.uploads().get(1).replace("\n", " "));
		PolarisAdUserPattern.sendIapLog("gem pack", IapResult.PURCHASE, 1.5f, host.listener());
		host.next("onSendIap");

		System.out.println("cross promotion params: " + PolarisAdCross.getParam());
		PolarisAdCross.onClickAd("[\"ad2\"]", host.listener());
		host.next("onNotifyAdClick");
		String deviceKey = PolarisAd.getDeviceKey(host.app);
		System.out.println("device key: " + deviceKey);
		PolarisAdAgent.initialize(host.app, "user-1", AdSdkHost.APP_ID, AdSdkHost.SECRET, host.listener());
		host.next("onInitialize");
		// The register request is built by hand from the cross-promotion params plus the device
		// key.
		PolarisAdAgent.deviceKeyRegister(new JSONObject().put("url", "/api/device_key_register").put("method", "POST")
				.put("argument", PolarisAdCross.getParam().put("device_key", deviceKey)), host.listener());
		host.next("deviceKeyRegister");

		PolarisAd.showOfferwall();
		// showOfferwall starts an activity on the app; the recorded intent builds the screen, and
		// setup() runs its lifecycle.
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		PolarisAdOfferwall offerwall = Robolectric.buildActivity(PolarisAdOfferwall.class, intent).setup().get();
		WebView web = AdSdkHost.webView(offerwall.getWindow().getDecorView());
		System.out.println("offerwall screen loads " + shadowOf(web).getLastLoadedUrl());

		PolarisAd.loadFeaturedAd(host.listener());
		host.next("onLoadFeaturedAd");
		PolarisAd.showFeaturedAd(Robolectric.buildActivity(Activity.class).setup().get(), host.listener());
		host.next("onShowPolarisAdFeatured");
		// After each dismiss, idling the main looper lets a follow-up dialog appear. The loop
		// stops when the latest dialog is the one just dismissed.
		for (Dialog dialog = ShadowDialog.getLatestDialog(), shown = null; dialog != shown;
				shown = dialog, dialog = ShadowDialog.getLatestDialog()) {
			System.out.println("featured dialog loads " + loadedUrl(dialog.getWindow().getDecorView()));
			dialog.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
		host.next("onDismissPolarisAdFeatured");

		// a cpv link on the offerwall page opens the video screen
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AdSdkHost.redirectLink(
				"{\"link_type\":\"cpv\",\"ad_id\":\"ad2\",\"video_url\":\"https://127.0.0.1/ad2.mp4\"}"));
		// Handling the cpv link starts the video screen read here.
		intent = shadowOf(host.app).getNextStartedActivity();
		PolarisAdVideoView screen = Robolectric.buildActivity(PolarisAdVideoView.class, intent).setup().get();
		VideoView video = AdSdkHost.find(screen.getWindow().getDecorView(), VideoView.class);
		System.out.println("video screen plays " + shadowOf(video).getVideoURIString());
		// Completion is simulated by calling the listener directly with a null player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The loop waits until the video screen has added a WebView after completion.
		AdSdkHost.await(() -> AdSdkHost.webView(screen.getWindow().getDecorView()) != null);
		System.out.println("video screen then loads " + loadedUrl(screen.getWindow().getDecorView()));
		// Stops the servers the host started.
		host.stop();
	}

}
