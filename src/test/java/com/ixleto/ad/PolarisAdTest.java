package com.ixleto.ad;

import static com.ixleto.ad.AdSdkHost.find;
import static com.ixleto.ad.AdSdkHost.loadedUrl;
import static com.ixleto.ad.AdSdkHost.redirectLink;
import static com.ixleto.ad.AdSdkHost.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixleto.ad.PolarisAdUserPattern.IapResult;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** One test for each job of the ad SDK, through its public calls against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PolarisAdTest {
	private AdSdkHost host;

	@Before
	public void start() throws Exception {
		host = new AdSdkHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	private Map<String, String> last(String path) {
		List<Map<String, String>> received = host.server.received(path);
		return received.get(received.size() - 1);
	}

	/**
	 * This takes the next activity the app started, checks its class, and builds it from that
	 * intent through setup so its views exist; with no started activity the intent is null and the
	 * call fails.
	 */
	private <T extends Activity> T screen(Class<T> type) {
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Serves a call log holding one call of the given seconds to 0215880000, kept where the query's
	 * "duration >= ?" keeps it; returns the minimum durations queried.
	 */
	private static List<String> callLog(final int seconds) {
		// Each query appends its minimum duration (args[2]) here, so a test can wait until the SDK
		// has looked at the call log.
		final List<String> minimums = new ArrayList<String>();
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor calls = new MatrixCursor(columns);
				// The provider reads args[1] as the number and args[2] as the minimum seconds, so
				// it relies on the query passing them in those positions. The row only works if
				// the query asks for five columns, matching the values given.
				if ("0215880000".equals(args[1]) && seconds >= Long.parseLong(args[2])) calls.addRow(new Object[] {1, 2, args[1], System.currentTimeMillis(), seconds});
				minimums.add(args[2]);
				return calls;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return minimums;
	}

	/** Broadcasts the phone states in turn, as the phone does through calls. */
	private void phoneStates(String... states) {
		for (String state : states) {
			host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
			// Idling after each broadcast lets the receiver handle one state before the next one
			// arrives, so the order of the states is kept.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void initializeOpensASessionAndUploadsThePatternLog() {
		// host.initialize also waits for the first pattern-log upload, which is the one checked at
		// the end.
		assertEquals("onInitializeSuccess", host.initialize());
		Map<String, String> init = last("/api/initialize");
		assertEquals(AdSdkHost.APP_ID, init.get("app_id"));
		// The verifier is expected to be 64 characters long.
		assertEquals(64, init.get("verifier").length());
		// The first session of the day is flagged as daily_first.
		assertEquals("true", last("/api/session_init").get("daily_first"));
		// The first upload is addressed to the app id, and its body starts with an empty log list.
		assertTrue(host.logServer.uploads().get(0).startsWith("/" + AdSdkHost.APP_ID + "\n{\"list\":[]"));
	}

	@Test
	public void bannerShowsItsImageRefreshesAndOpensTheOfferwallOnClick() {
		host.initialize();
		PolarisAdBanner banner = new PolarisAdBanner(host.app);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
		banner.setBannerRequestListener(host.listener());
		// With a short refresh time the banner requests again on its own, which is where the
		// second onReceiveBannerAd below comes from.
		banner.setRefreshTime(100);
		banner.requestBannerAd();
		assertEquals("onReceiveBannerAd", host.next("on"));
		ImageView image = (ImageView) banner.getChildAt(0);
		// The loaded bitmap is scaled to the banner's width.
		assertEquals(banner.getBannerWidth(), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals("onReceiveBannerAd", host.next("on"));
		banner.setVisibility(View.GONE);

		// A click opens the offerwall for the banner's ad, carrying the ad id and type, and loads
		// the banner_click URL.
		image.performClick();
		PolarisAdOfferwall offerwall = screen(PolarisAdOfferwall.class);
		assertEquals("ad1", offerwall.getIntent().getStringExtra("ad_id"));
		assertEquals("CPA", offerwall.getIntent().getStringExtra("ad_type"));
		assertTrue(loadedUrl(offerwall.getWindow().getDecorView())
				.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/api/banner_click?"));
	}

	@Test
	public void bannerRefreshGoesOnAfterAFailedRequest() throws Exception {
		host.initialize();
		PolarisAdBanner banner = new PolarisAdBanner(host.app);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
		banner.setBannerRequestListener(host.listener());
		banner.setRefreshTime(100);
		// The socket is opened and closed at once to get a loopback port where nothing listens, so
		// the first banner request is sure to fail.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		SharedPreferences prefs = host.app.getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
		prefs.edit().putString("preference_port", "" + closed.getLocalPort()).commit();
		banner.requestBannerAd();
		host.next("onFailedToReceiveBannerAd");
		// Once the real port is restored, the refresh timer that kept running brings a success;
		// the prefix "onReceive" skips any further failure callbacks still in the record.
		prefs.edit().putString("preference_port", "" + host.server.port()).commit();
		assertEquals("onReceiveBannerAd", host.next("onReceive"));
	}

	@Test
	public void aBannerTakenOffItsScreenIsLetGo() {
		host.initialize();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PolarisAdBanner banner = new PolarisAdBanner(host.app);
		screen.setContentView(banner);
		banner.setBannerRequestListener(host.listener());
		banner.requestBannerAd();
		assertEquals("onReceiveBannerAd", host.next("on"));
		// Replacing the content view detaches the banner. The await then keeps calling gc until
		// the weak reference clears, and it times out after 20 seconds if anything still holds the
		// banner.
		screen.setContentView(new View(screen));
		WeakReference<PolarisAdBanner> gone = new WeakReference<PolarisAdBanner>(banner);
		banner = null;
		AdSdkHost.await(() -> {
			System.gc();
			return gone.get() == null;
		});
	}

	@Test
	public void offerwallCountsItsAdsAndItsScreenHandlesTheBridgeAndLinks() throws Exception {
		host.initialize();
		PolarisAd.getOfferwallAdCount(host.listener());
		assertEquals("onOfferwallAdCount 3", host.next("on"));

		PolarisAd.showOfferwall();
		PolarisAdOfferwall offerwall = screen(PolarisAdOfferwall.class);
		WebView web = webView(offerwall.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://127.0.0.1:" + host.server.port() + "/api/offerwall?"));
		// The offerwall page is requested with a limit of 10.
		assertTrue(url.contains("limit=10"));

		((PolarisAdJavascriptBridge) shadowOf(web).getJavascriptInterface("NewADJavascriptBridge")).callNative(
				"{\"method\":\"installCheck\",\"callback\":\"done\",\"param\":{\"opt_data\":\"o1\",\"packageName\":\""
						+ host.app.getPackageName() + "\"}}");
		// The installCheck call above names this app's own package, which is installed. The SDK
		// therefore reports nosdk_cpi_complete and answers the page through a javascript: URL; the
		// wait covers both, since they come from a network thread.
		AdSdkHost.await(() -> host.server.received("/api/nosdk_cpi_complete").size() == 1
				&& shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertEquals("o1", last("/api/nosdk_cpi_complete").get("opt_data"));
		// The answer calls back the page's function named in "callback", passing the result and
		// the opt_data it was given.
		assertEquals("javascript:newadAPI.onInvokeResult('done', {\"result\":\"true\",\"opt_data\":\"o1\"});",
				shadowOf(web).getLastLoadedUrl());

		// A cpv redirect link is taken over by the SDK, which returns true so the WebView does not
		// load it, and starts the video screen for that ad.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				redirectLink("{\"link_type\":\"cpv\",\"ad_id\":\"ad2\",\"video_url\":\"https://127.0.0.1/v.mp4\"}")));
		Intent video = shadowOf(host.app).getNextStartedActivity();
		assertEquals(PolarisAdVideoView.class.getName(), video.getComponent().getClassName());
		assertEquals("ad2", video.getStringExtra("extra_ad_id"));
		// The close scheme finishes the offerwall screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "newad://close"));
		assertTrue(offerwall.isFinishing());
	}

	@Test
	public void featuredAdsLoadThenShowAsAChainOfDialogs() {
		host.initialize();
		PolarisAd.loadFeaturedAd(host.listener());
		assertEquals("onLoadFeaturedAd true", host.next("on"));
		// The featured ads loaded above are shown on a new activity.
		PolarisAd.showFeaturedAd(Robolectric.buildActivity(Activity.class).setup().get(), host.listener());
		assertEquals("onShowPolarisAdFeatured", host.next("on"));
		// The dialogs come one after another: each is awaited until it has loaded its own ad's
		// featured_view URL, checked for a close button with a background, and dismissed to bring
		// up the next one.
		for (String adId : new String[] {"ad1", "ad2", "ad3"}) {
			AdSdkHost.await(() -> loadedUrl(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ad_id=" + adId));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(loadedUrl(dialog.getWindow().getDecorView()).contains("/api/featured_view?"));
			assertNotNull(find(dialog.getWindow().getDecorView(), Button.class).getBackground());
			dialog.dismiss();
		}
		// After the third dialog is dismissed, the dismiss callback comes once for the whole
		// chain.
		assertEquals("onDismissPolarisAdFeatured", host.next("on"));
		PolarisAd.loadAllianceMediaAd(host.listener());
		assertEquals("onLoadAllianceMediaAd true", host.next("on"));
		// the closed dialogs keep no phone-state receiver registered
		assertEquals(0, shadowOf(host.app).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).size());
	}

	@Test
	public void adAndFunnelCompletionsAreNotified() {
		host.initialize();
		PolarisAd.notifyAdComplete("ad2", host.listener());
		assertEquals("onNotifyAdComplete ad2", host.next("on"));
		// The completed ad goes up as a JSON array text in ad_complete_list.
		assertEquals("[\"ad2\"]", last("/api/ad_complete").get("ad_complete_list"));
		PolarisAd.notifyFunnelComplete(3, host.listener());
		assertEquals("onNotifyFunnelComplete 3", host.next("on"));
	}

	@Test
	public void pointsAreEarnedReadAndSpent() {
		host.initialize();
		PolarisAdVirtualCurrency points = PolarisAdVirtualCurrency.getInstance();
		points.getPoint(host.listener());
		assertEquals("onGetPoint gold 0 0", host.next("on"));
		PolarisAd.notifyAdComplete("ad1", host.listener());
		host.next("onNotifyAdComplete");
		points.getPoint(host.listener());
		assertEquals("onGetPoint gold 10 10", host.next("on"));
		points.spendPoint(4, host.listener());
		assertEquals("onSpendPoint gold 6", host.next("on"));
		// The spent amount is sent as vc.
		assertEquals("4", last("/api/virtual_currency/spend").get("vc"));
	}

	@Test
	public void userPatternLogsAreWrittenUploadedAndTheIapLogSent() {
		host.initialize();
		// The write calls return true once the log entry is stored.
		assertTrue(PolarisAdUserPattern.writeTagLog("stage", "clear", "world1", null, null));
		assertTrue(PolarisAdUserPattern.writeIapLog("gem pack", IapResult.PURCHASE, "shop", null, 1.5f));
		PolarisAdUserPattern.startSessionLog();
		assertTrue(PolarisAdUserPattern.endSessionLog());
		PolarisAdUserPattern.uploadPatternLog(host.listener());
		// Two uploads are awaited, because initialize already made the first one.
		AdSdkHost.await(() -> host.logServer.uploads().size() == 2);
		assertEquals("onUpload", host.next("onUpload"));
		String upload = host.logServer.uploads().get(1);
		// The IAP price 1.5f appears in the log as Tag3 text, next to the tag entry and the
		// session that was started and ended.
		assertTrue(upload, upload.contains("\"TagName\":\"stage\"") && upload.contains("\"IapName\":\"gem pack\"")
				&& upload.contains("\"Tag3\":\"1.5\"") && upload.contains("\"session\":[{\"Start\""));
		// Uploaded log files are removed from the pattern-log folder.
		assertEquals(0, new java.io.File(PolarisAdStorage.getPatternLogFolderPath()).list().length);

		PolarisAdUserPattern.sendIapLog("gem pack", IapResult.CALL, 2.0f, host.listener());
		assertEquals("onSendIapSuccess", host.next("onSendIap"));
		// IapResult.CALL is sent as "C", and the price 2.0f as "2.0".
		assertEquals("C", last("/api/iap_log").get("iap_result"));
		assertEquals("2.0", last("/api/iap_log").get("iap_price"));
	}

	@Test
	public void crossPromotionGivesItsParamsAndReportsAClick() {
		host.initialize();
		// getParam carries the app id once initialize has run.
		assertEquals(AdSdkHost.APP_ID, PolarisAdCross.getParam().optString("app_id"));
		PolarisAdCross.onClickAd("[\"ad3\"]", host.listener());
		assertEquals("onNotifyAdClick [{\"ad_id\":\"ad3\",\"result\":true}]", host.next("on"));
	}

	@Test
	public void agentInitializesAndRegistersTheDeviceKey() throws Exception {
		// The device key is the device id that AdSdkHost gave the TelephonyManager shadow, and it
		// is read before any initialize.
		String deviceKey = PolarisAd.getDeviceKey(host.app);
		assertEquals("356938035643809", deviceKey);
		// The agent's own initialize, given a user id, sends the single initialize request.
		PolarisAdAgent.initialize(host.app, "user-1", AdSdkHost.APP_ID, AdSdkHost.SECRET, host.listener());
		assertEquals("onInitializeSuccess", host.next("on"));
		assertEquals(1, host.server.received("/api/initialize").size());
		JSONObject request = new JSONObject().put("url", "/api/device_key_register").put("method", "POST")
				.put("argument", PolarisAdCross.getParam().put("device_key", deviceKey));
		PolarisAdAgent.deviceKeyRegister(request, host.listener());
		assertEquals("deviceKeyRegisterResult true ", host.next("device"));
		PolarisAdAgent.deviceKeyRegister(request, host.listener());
		assertEquals("deviceKeyRegisterResult false device key already registered", host.next("device"));
	}

	@Test
	public void iconShowsItsImageGivesItsUrlAndOpensItsDetailsOnClick() {
		host.initialize();
		PolarisAdIcon icon = new PolarisAdIcon(host.app);
		icon.setIconRequestListener(host.listener());
		icon.requestIconAd();
		assertEquals("onReceiveIconAd", host.next("on"));
		// The first icon request of the day is flagged daily_first, and the second one below is
		// not.
		assertEquals("true", last("/api/icon").get("daily_first"));
		ImageView image = (ImageView) icon.getChildAt(0);
		assertNotNull(image.getDrawable());
		// The image view is laid out at the icon's width.
		assertEquals(icon.getIconWidth(), image.getLayoutParams().width);

		icon.requestIconImageUrl(host.listener());
		assertEquals("onReceiveIconImageUrl https://127.0.0.1:" + host.server.port() + "/img/icon.png", host.next("on"));
		assertEquals("false", last("/api/icon").get("daily_first"));

		// A click opens the icon details screen, marked as an icon click, which loads the
		// featured_view page for ad1 with icon_click=true.
		image.performClick();
		PolarisAdIconDetails details = screen(PolarisAdIconDetails.class);
		assertTrue(details.getIntent().getBooleanExtra("is_icon_click", false));
		String url = loadedUrl(details.getWindow().getDecorView());
		assertTrue(url, url.contains("/api/featured_view?") && url.contains("ad_id=ad1") && url.contains("icon_click=true"));
	}

	@Test
	public void videoScreenPlaysCompletesAndPlaysTheVideoOfACpvLink() throws Exception {
		host.initialize();
		// The phone number and call duration extras make this a calling video, which is why
		// completion leads to a call page rather than an ad completion.
		Intent intent = new Intent(host.app, PolarisAdVideoView.class)
				.putExtra("extra_video_url", "https://127.0.0.1/a.mp4").putExtra("extra_ad_id", "ad2")
				.putExtra("extra_tel_num", "0215880000").putExtra("extra_call_duration", "1");
		PolarisAdVideoView screen = Robolectric.buildActivity(PolarisAdVideoView.class, intent).setup().get();
		VideoView video = find(screen.getWindow().getDecorView(), VideoView.class);
		assertEquals("https://127.0.0.1/a.mp4", shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null); // a calling video ends on its call page
		// The call page's WebView is added after completion, so the test waits until it exists.
		AdSdkHost.await(() -> webView(screen.getWindow().getDecorView()) != null);
		WebView web = webView(screen.getWindow().getDecorView());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/api/cpa_calling_video_complete_view?"));

		// A cpv link from the call page swaps in a new VideoView on the same screen, playing that
		// link's video.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				redirectLink("{\"link_type\":\"cpv\",\"ad_id\":\"ad3\",\"video_url\":\"https://127.0.0.1/b.mp4\"}")));
		video = find(screen.getWindow().getDecorView(), VideoView.class);
		assertEquals("https://127.0.0.1/b.mp4", shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		AdSdkHost.await(() -> host.server.received("/api/ad_complete").size() == 1); // the cpv video is a plain one
		assertEquals("[\"ad3\"]", last("/api/ad_complete").get("ad_complete_list"));
	}

	@Test
	public void callingAdIsCompletedAfterTheCall() throws Exception {
		host.initialize();
		// The call log holds a 65-second call to the ad's number, enough for call_time "1",
		// whereas the 30-second call in aCallShorterThanTheAdsMinutesDoesNotCompleteIt is not.
		callLog(65);
		PolarisAd.showOfferwall();
		PolarisAdOfferwall offerwall = screen(PolarisAdOfferwall.class);
		WebView web = webView(offerwall.getWindow().getDecorView());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectLink(
				"{\"link_type\":\"cpa_calling\",\"ad_id\":\"ad3\",\"tel_num\":\"0215880000\",\"call_time\":\"1\"}")));
		// Following the calling link dials the ad's number.
		assertEquals("tel:0215880000", shadowOf(host.app).getNextStartedActivity().getDataString());
		// OFFHOOK and then IDLE ends the placed call; the SDK then reads the call log and
		// completes the ad, on a thread, hence the await.
		phoneStates(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
		AdSdkHost.await(() -> host.server.received("/api/ad_complete").size() == 1);
		assertEquals("[\"ad3\"]", last("/api/ad_complete").get("ad_complete_list"));

		// An incoming call answered is not the ad's call; the call placed after it is.
		List<String> completed = new ArrayList<String>();
		PolarisAdPhoneStateReceiver.getInstance().setCallingAdCompleteListener((adId, number, duration) -> completed.add(adId));
		// The RINGING state comes first, so the answered incoming call's OFFHOOK and IDLE must not
		// count; only the second OFFHOOK and IDLE pair does.
		phoneStates(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
				TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(Arrays.asList("ad3"), completed);
	}

	@Test
	public void twoFunnelsCompletedBeforeEitherAnswerAreBothSentAndKept() {
		host.initialize();
		PolarisAd.notifyFunnelComplete(1, host.listener());
		PolarisAd.notifyFunnelComplete(2, host.listener());
		// Both requests are in flight at once, so their answers may come in either order and are
		// compared as a set.
		List<String> answers = Arrays.asList(host.next("onNotifyFunnelComplete"), host.next("onNotifyFunnelComplete"));
		assertTrue(answers.toString(), answers.contains("onNotifyFunnelComplete 1") && answers.contains("onNotifyFunnelComplete 2"));
		PolarisAd.notifyFunnelComplete(1, host.listener());
		// Both funnels were kept as completed, so repeating funnel 1 is refused with 99.
		assertEquals("onFailedToNotifyFunnelComplete 1 99 funnel index is already completed", host.next("on"));
	}

	@Test
	public void theSessionIdStaysWhenTheAppStartsAgainWithTheSameVersion() throws Exception {
		host.initialize();
		String sessionId = PolarisAdSession.getInstance().getSessionId();
		// Clearing the session singleton through reflection makes the next initialize start as a
		// new run of the same app.
		java.lang.reflect.Field session = PolarisAdSession.class.getDeclaredField("mInstance");
		session.setAccessible(true);
		session.set(null, null); // the app starts again
		PolarisAd.initialize(host.app, AdSdkHost.APP_ID, AdSdkHost.SECRET, host.<PolarisAdInitializeListener>listener());
		assertEquals("onInitializeSuccess", host.next("on"));
		// The count stays at 1, so the second initialize makes no initialize request, and the
		// session id is the one from before.
		assertEquals(1, host.server.received("/api/initialize").size());
		assertNotNull(sessionId);
		assertEquals(sessionId, PolarisAdSession.getInstance().getSessionId());
	}

	@Test
	public void logsWrittenWhileAnUploadIsOnItsWayGoWithTheNextUpload() {
		host.initialize();
		assertTrue(PolarisAdUserPattern.writeTagLog("stage", "clear", "world1", null, null));
		PolarisAdUserPattern.uploadPatternLog(host.listener());
		// world2 is written while the first upload is still in flight.
		assertTrue(PolarisAdUserPattern.writeTagLog("stage", "clear", "world2", null, null));
		assertEquals("onUpload", host.next("onUpload"));
		PolarisAdUserPattern.uploadPatternLog(host.listener());
		assertEquals("onUpload", host.next("onUpload"));
		// Upload 0 is from initialize and upload 1 carries world1, so upload 2 must carry world2
		// only.
		String upload = host.logServer.uploads().get(2);
		assertTrue(upload, upload.contains("\"Tag1\":\"world2\"") && !upload.contains("\"Tag1\":\"world1\""));
	}

	@Test
	public void aCallShorterThanTheAdsMinutesDoesNotCompleteIt() throws Exception {
		host.initialize();
		// Here the call log holds a 30-second call, too short for call_time "1".
		final List<String> queries = callLog(30);
		PolarisAd.showOfferwall();
		WebView web = webView(screen(PolarisAdOfferwall.class).getWindow().getDecorView());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectLink(
				"{\"link_type\":\"cpa_calling\",\"ad_id\":\"ad3\",\"tel_num\":\"0215880000\",\"call_time\":\"1\"}")));
		phoneStates(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
		// The test waits until the SDK has queried the call log. It then sleeps for a second to
		// give a wrong ad_complete request time to show up.
		AdSdkHost.await(() -> !queries.isEmpty());
		Thread.sleep(1000);
		assertEquals(0, host.server.received("/api/ad_complete").size());
	}
}
