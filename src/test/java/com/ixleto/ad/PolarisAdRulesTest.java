package com.ixleto.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixleto.ad.PolarisAdUserPattern.IapResult;
import com.ixleto.ad.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad SDK's jobs rest on, against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PolarisAdRulesTest {
	private AdSdkHost host;

	@Before
	public void start() throws Exception {
		host = new AdSdkHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void callsBeforeASuccessfulInitializeMakeNoRequest() throws Exception {
		// A null secret makes initialize fail with code 99, and the calls that follow then reach
		// neither the server nor any listener.
		PolarisAd.initialize(host.app, AdSdkHost.APP_ID, null, host.<PolarisAdInitializeListener>listener());
		assertEquals("onFailedToInitialize 99 mandatory argument is null", host.next("on"));
		PolarisAd.notifyAdComplete("ad1", host.listener());
		PolarisAd.notifyFunnelComplete(1, host.listener());
		PolarisAd.getOfferwallAdCount(host.listener());
		PolarisAd.loadFeaturedAd(host.listener());
		PolarisAd.showOfferwall();
		PolarisAdVirtualCurrency.getInstance().getPoint(host.listener());
		PolarisAdCross.onClickAd("[\"ad1\"]", host.listener());
		PolarisAdUserPattern.sendIapLog("gem", IapResult.PURCHASE, 1f, host.listener());
		PolarisAdUserPattern.uploadPatternLog(host.listener());
		PolarisAdAgent.deviceKeyRegister(new JSONObject(), host.listener());
		PolarisAdIcon icon = new PolarisAdIcon(host.app);
		icon.setIconRequestListener(host.listener());
		icon.requestIconAd();
		assertFalse(PolarisAdUserPattern.writeTagLog("stage", null, "world1", null, null));
		// The sleep gives any network threads time to run, and idling the main looper delivers any
		// callback they posted, so an empty record here really means none was made.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, host.server.requestCount());
		assertTrue(host.events.toString(), host.events.isEmpty());
		// showOfferwall must not have started its screen either.
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void serverCodesFrom100ArriveMultipliedByTenAndSmallerOnesAsTheyAre() {
		// As the test's name states, codes of 100 or more come back multiplied by ten (4020,
		// 7020), while smaller ones such as 6 for the icon arrive unchanged.
		host.initialize();
		PolarisAdVirtualCurrency.getInstance().spendPoint(5, host.listener());
		assertEquals("onFailedToSpendPoint 4020 requested vc is greater than current vc", host.next("on"));
		PolarisAd.notifyAdComplete("ad1", host.listener());
		host.next("onNotifyAdComplete");
		PolarisAd.notifyAdComplete("ad1", host.listener());
		assertEquals("onFailedToNotifyAdComplete ad1 7020 already rewarded", host.next("on"));
		// Completing ad2 and ad3 as well is what leaves the icon image-URL request below with no
		// ads, answered as code 6.
		for (String adId : new String[] {"ad2", "ad3"}) {
			PolarisAd.notifyAdComplete(adId, host.listener());
			host.next("onNotifyAdComplete");
		}
		PolarisAdIcon icon = new PolarisAdIcon(host.app);
		icon.requestIconImageUrl(host.listener());
		assertEquals("onFailedToReceiveIconImageUrl 6 no more ads", host.next("on"));
	}

	@Test
	public void spendingNoPointsFailsWith91WithoutARequest() {
		host.initialize();
		int before = host.server.requestCount();
		// Zero points is refused on the device with 91, so the request count stays where
		// initialize left it.
		PolarisAdVirtualCurrency.getInstance().spendPoint(0, host.listener());
		assertEquals("onFailedToSpendPoint 91 point must be the postive number. point:0", host.next("on"));
		assertEquals(before, host.server.requestCount());
	}

	@Test
	public void aFunnelIsNotifiedOnceThenFailsWith99() {
		host.initialize();
		PolarisAd.notifyFunnelComplete(2, host.listener());
		assertEquals("onNotifyFunnelComplete 2", host.next("on"));
		PolarisAd.notifyFunnelComplete(2, host.listener());
		assertEquals("onFailedToNotifyFunnelComplete 2 99 funnel index is already completed", host.next("on"));
		assertEquals(1, host.server.received("/api/funnel_complete").size());
	}

	@Test
	public void aReplyWithError22MovesTheHost() throws Exception {
		AdServerStandIn moved = new AdServerStandIn(0);
		try {
			host.server.moveTo("127.0.0.1", moved.port());
			assertEquals("onInitializeSuccess", host.initialize());
			assertEquals(1, host.server.received("/api/initialize").size());
			assertEquals(1, moved.received("/api/initialize").size());
			assertEquals("" + moved.port(), host.app.getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE)
					.getString("preference_port", null));
			// Later calls go straight to the moved host.
			PolarisAd.getOfferwallAdCount(host.listener());
			assertEquals("onOfferwallAdCount 3", host.next("on"));
			assertEquals(1, moved.received("/api/get_offerwall_ad_count").size());
		} finally {
			moved.stop();
		}
	}

	@Test
	public void anIconImageThatCannotBeDownloadedFailsWith92() {
		host.initialize();
		// Image links now point at port 1, where the download fails, so the icon request ends with
		// 92.
		host.server.setImageBase("https://127.0.0.1:1");
		PolarisAdIcon icon = new PolarisAdIcon(host.app);
		icon.setIconRequestListener(host.listener());
		icon.requestIconAd();
		assertEquals("onFailedToReceiveIconAd 92 download icon image is null", host.next("on"));
	}
}
