package com.ixleto.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixleto.ad.standin.AdServerStandIn;
import com.ixleto.ad.standin.PatternLogServerStandIn;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What an app hosting the ad SDK does here: it starts the two server stand-ins, trusts the ad server's
 * certificate, points the SDK's settings at them, has a device id and a mounted sdcard, and records every
 * callback the SDK makes through one object that implements all its listener interfaces.
 */
class AdSdkHost {
	static final String APP_ID = "app-1";
	static final String SECRET = "secret-1";

	final AdServerStandIn server;
	final PatternLogServerStandIn logServer;
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<String>();
	boolean print;
	/** Implements every listener interface of the SDK; each call is recorded as "method arg arg". */
	final Object callbacks;

	AdSdkHost() throws Exception {
		server = new AdServerStandIn(0);
		logServer = new PatternLogServerStandIn(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(AdServerStandIn.sslContext().getSocketFactory());
		app.getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE).edit()
				.putString("preference_domain", "127.0.0.1").putString("preference_port", "" + server.port())
				.putString("preference_log_domain", "127.0.0.1").putInt("preference_log_port", logServer.port())
				.commit();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
				PolarisAdInitializeListener.class, PolarisAdNotifyAdCompleteListener.class,
				PolarisAdNotifyFunnelCompleteListener.class, PolarisAdOfferwall.PolarisAdOfferwallAdCountListener.class,
				PolarisAdFeatured.PolarisAdFeaturedAdLoadingListener.class,
				PolarisAdFeatured.PolarisAdAllianceMediaAdLoadingListener.class,
				PolarisAdFeatured.PolarisAdFeaturedInterfaceListener.class,
				PolarisAdBanner.PolarisAdBannerRequestListener.class, PolarisAdIcon.PolarisAdIconRequestListener.class,
				PolarisAdIcon.PolarisAdIconImageUrlRequestListener.class,
				PolarisAdVirtualCurrency.PolarisAdGetPointListener.class,
				PolarisAdVirtualCurrency.PolarisAdSpendPointListener.class,
				PolarisAdUserPattern.PolarisAdUserPatternSendIapListener.class,
				PolarisAdUserPattern.PolarisAdUserPatternUploadListener.class, PolarisAdCross.PolarisAdClickListener.class,
				PolarisAdAgent.DeviceKeyRegisterListener.class }, (proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
					StringBuilder event = new StringBuilder(method.getName());
					for (Object arg : args == null ? new Object[0] : args) event.append(' ').append(arg);
					if (print) System.out.println("callback: " + event);
					synchronized (events) {
						events.add(event.toString());
					}
					return null;
				});
	}

	@SuppressWarnings("unchecked")
	<T> T listener() {
		return (T) callbacks;
	}

	/** Initializes the SDK against the stand-in; waits for its answer and the session's log upload. */
	String initialize() {
		PolarisAd.initialize(app, APP_ID, SECRET, this.<PolarisAdInitializeListener>listener());
		String answer = next("on");
		await(() -> logServer.uploads().size() == 1);
		return answer;
	}

	/** A link as the ad pages give one: the server prefix, then the URL-encoded link object. */
	static String redirectLink(String linkJson) throws Exception {
		return PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/" + URLEncoder.encode(linkJson, "UTF-8") + "_newad_redirect_";
	}

	/** Waits for the next callback whose text starts with prefix, and takes it from the record. */
	String next(String prefix) {
		return take(events, prefix);
	}

	/** Waits for the next entry of record (also UnityPlayer's messages) that starts with prefix, and takes it. */
	static String take(List<String> record, String prefix) {
		final String[] found = new String[1];
		await(() -> {
			synchronized (record) {
				for (Iterator<String> it = record.iterator(); it.hasNext(); ) {
					String event = it.next();
					if (event.startsWith(prefix)) {
						it.remove();
						found[0] = event;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Runs the main looper, where the SDK posts its callbacks, until done holds (network runs on threads). */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	static WebView webView(View view) {
		return find(view, WebView.class);
	}

	static String loadedUrl(View root) {
		return shadowOf(webView(root)).getLastLoadedUrl();
	}

	void stop() {
		server.stop();
		logServer.stop();
	}
}
