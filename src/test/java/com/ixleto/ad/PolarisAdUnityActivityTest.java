/*
 * These tests exercise the Unity bridge, whose static calls answer through UnityPlayer messages
 * recorded as "object.method argument". Before each test, a fresh AdSdkHost is built, the shared
 * message list is cleared, and UnityPlayer is given a current activity. PolarisAdUnityActivity is
 * then initialized for the game object "Ads", and setup waits for the initialize answer and the
 * first log upload. Each test takes answers by prefix with AdSdkHost.take.
 */
package com.ixleto.ad;

import static org.junit.Assert.*;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Unity bridge: a Unity game's static calls, answered through UnityPlayer.UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class PolarisAdUnityActivityTest {
	private AdSdkHost host;
	private String initAnswer;

	@Before
	public void start() throws Exception {
		host = new AdSdkHost();
		// The message list is static and outlives each test, so it is emptied before init adds to
		// it.
		UnityPlayer.messages.clear();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		PolarisAdUnityActivity.init(UnityPlayer.currentActivity, "Ads", AdSdkHost.APP_ID, AdSdkHost.SECRET);
		// The initialize answer is taken here so that its message cannot be matched by the "on"
		// prefix in the tests, and one test checks it.
		initAnswer = unity("onInitialize");
		AdSdkHost.await(() -> host.logServer.uploads().size() == 1);
	}

	@After
	public void stop() {
		host.stop();
	}

	private static String unity(String method) {
		// Every answer goes to the game object named at init, so the prefix starts with "Ads.".
		return AdSdkHost.take(UnityPlayer.messages, "Ads." + method);
	}

	@Test
	public void initAndTheIconRequestAnswerUnity() {
		assertEquals("Ads.onInitializeSuccess ", initAnswer);
		PolarisAdUnityActivity.requestIconAd();
		assertEquals("Ads.onReceiveIconAd ", unity("on"));
	}

	@Test
	public void aFunnelIsAnsweredWithTheFunnelsOwnNames() {
		PolarisAdUnityActivity.notifyFunnelComplete(2);
		assertEquals("Ads.onNotifyFunnelComplete 2", unity("on"));
		PolarisAdUnityActivity.notifyFunnelComplete(2);
		// A failure message joins the funnel index, the code and the text with '|'.
		assertEquals("Ads.onFailedToNotifyFunnelComplete 2|99|funnel index is already completed", unity("on"));
	}

	@Test
	@Config(qualifiers = "land")
	public void bannerCoordinatesPlaceTheBannerForTheMode() {
		PolarisAdUnityActivity.setBannerCoordinates(5);
		assertEquals(150, PolarisAdUnityActivity.mBannlayout.getPaddingLeft());
		assertEquals(242, PolarisAdUnityActivity.mBannlayout.getPaddingTop());
	}

	@Test
	public void bannerCoordinatesFollowARotationSinceInit() {
		// Turning to landscape after init must give the same padding as starting in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		PolarisAdUnityActivity.setBannerCoordinates(5);
		assertEquals(150, PolarisAdUnityActivity.mBannlayout.getPaddingLeft());
		assertEquals(242, PolarisAdUnityActivity.mBannlayout.getPaddingTop());
	}

	@Test
	public void aFailedPointsCallAnswersWithCodeAndMessage() {
		host.server.stop();
		PolarisAdUnityActivity.getVirtualCurrency();
		assertEquals("Ads.onFailedToGetPoint 99|network connection failed", unity("on"));
	}
}
